/*
 * Resolves the app's folders on external storage: a root named after APPConfig.APP_NAME with pic,
 * voice and download subfolders, each created on request. Each getter checks the mount state again
 * and returns null when storage is not mounted.
 */
package com.cn.calnovan;

import android.os.Environment;

import com.cn.ixdavik.APPConfig;

import java.io.File;

public class SDcardUtils {


    private static String pic_cache = "pic";//图片
    
    private static String voice_cache = "voice";//音频

    private static String download_cache = "download";//下载

    
    /**
     * 应用缓存根目录
     */
    private static String SDCARD_CACHE_ROOT_PATH = null;
    
    /**
     * 判断SDcard是否可用
     * @return true 可用. false 不可用
     */
    public static  boolean isCanUsedSDCard() {
        boolean can = false;  
        String status = Environment.getExternalStorageState();  
        if (status.equals(Environment.MEDIA_MOUNTED)) {  
            // The root path is set here as a side effect and only when storage is mounted. Each
            // getter therefore calls this method before it reads SDCARD_CACHE_ROOT_PATH; when
            // storage is not mounted the field keeps its last value or null.
            SDCARD_CACHE_ROOT_PATH = Environment.getExternalStorageDirectory().getPath()+"/"+APPConfig.APP_NAME+"/";  
            can = true;  
        } 
        return can;  
    }  
    
    /**
     * 获取下载缓存路径
     * @return
     */
    public static File getDownloadCacheOnSdCard() {
    	File file = null;
    	if(isCanUsedSDCard()) {
    		file = new File(SDCARD_CACHE_ROOT_PATH, download_cache);
    		// mkdirs also creates the app root folder on first use.
    		if(!file.exists()) {
    			file.mkdirs();
    		}
    	}
    	return file;
    }
    
    /**
     * 获取音频缓存路径
     * @return
     */
    public static File getVoiceCacheOnSdCard() {
    	File file = null;
    	if(isCanUsedSDCard()) {
    		file = new File(SDCARD_CACHE_ROOT_PATH, voice_cache);
    		if(!file.exists()) {
    			file.mkdirs();
    		}
    	}
    	return file;
    }
    
    /**
     * 获取图片缓存路径
     * @return
     */
    public static File getPicCacheFromSdCard() {
    	File file = null;
    	if(isCanUsedSDCard()) {
    		file = new File(SDCARD_CACHE_ROOT_PATH, pic_cache);
    		if(!file.exists()) {
    			file.mkdirs();
    		}
    	}
    	return file;
    }
    
    /**
     * 判断SDcard是否可用
     * @return true 可用. false 不可用
     */
    public static boolean hasSDCard() {
		// Runs the same mount test as isCanUsedSDCard but does not set the root path.
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}
}
