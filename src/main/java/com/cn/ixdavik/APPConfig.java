/*
 * Holds app-wide static settings: content-type strings, download folder paths formed as APP_NAME
 * plus a subfolder (for example ListenReader/download), and four integer flags numbered 0 to 3.
 */
package com.cn.ixdavik;

public class APPConfig {
	public static String APP_NAME="ListenReader";
	public static String ARTICLE="article";
	public static String PERIODICAL="periodical";
	public static String AUDIO="audio";
	public static String LYRICS="lyrics";
	public static String DOWN_LOAD_DIR_TYPE=APP_NAME+"/download";
	public static String DOWN_LOAD_MP3_DIR_TYPE=APP_NAME+"/voice";
	public static String SUB_PATH="/";
	
	public static int LOOK_FLAG=1;
	public static int LISTEN_FLAG=2;
	public static int BOOKSHELF_FLAG=0;
	public static int LOCAL_FLAG=3;
}
