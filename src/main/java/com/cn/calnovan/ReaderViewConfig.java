/*
 * Stores and adjusts the reader's brightness, lyric text size and background in shared preferences
 * through ConfigSPUtil, and builds the settings panel whose buttons drive those changes. Each
 * button reads the last saved value, computes and saves the new one, then reports old and new to
 * an OnSettingConfigListener. The seek bar passes user-made progress straight through.
 * ConfigSPUtil.initConfigFile must have run first, since every read and write goes through its
 * shared preferences.
 */
package com.cn.calnovan;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.SeekBar;

import com.lovereader.R;

public final class ReaderViewConfig {

	private static final String TAG = ReaderViewConfig.class.getSimpleName();
	
	/** 亮度 */
	private static final String PREF_BRIGHTNESS = "reader_brightness";
	
	/** 歌词文本字体大小 */
	private static final String PREF_LRC_TEXT_SIZE = "lrc_text_size";
	
	/** 背景 */
	private static final String PREF_READER_BACKGROUND = "reader_background";
	
	/** 背景默认ID */
	private static final int READER_BACKGROUND_DEFAULT = R.drawable.showbg_green;
	
	/** 歌词文本字体大小默认,单位dp */
	private static final int LRC_TEXT_SIZE_DEFAULT_DP = 16;
	
	/** 歌词文本字体大小每次改变的值,单位dp  */
	private static final int   LRC_TEXT_SIZE_STEP_DP = 2;
	
	
	

	/**
	 * 保存亮度值
	 * 
	 * @param brightness
	 */
	public static void saveBrightness(int brightness) {
		ConfigSPUtil.putInt(PREF_BRIGHTNESS, brightness);
	}

	/**
	 * 获取上次亮度值，未保存时为-1
	 * 
	 * @return
	 */
	public static int getLastBrightness() {
		return ConfigSPUtil.getInt(PREF_BRIGHTNESS);
	}
	
	
	/**
	 * 获取歌词文本字体大小
	 * @param ctt 上下文 用来获取转换因子
	 * @return 转换为屏幕分辨率一致
	 */
	public static float getLastLrcTextSize(Context ctt) {
		// ConfigSPUtil.getFloat returns -1 for a missing key, so -1 means nothing is saved yet.
		// The 16dp default is converted to pixels and saved at once, so every later read and step
		// works in pixels.
		float size = ConfigSPUtil.getFloat(PREF_LRC_TEXT_SIZE);
		if(size == -1) {
			size = ResourceUtil.dp2px(ctt, LRC_TEXT_SIZE_DEFAULT_DP);
			ConfigSPUtil.putFloat(PREF_LRC_TEXT_SIZE, size);
		}
		return size;
	}
	
	/**
	 * 歌词字体增大,并保存起来
	 * @return
	 */
	public static float addLrcTextSize(Context ctt, float textSize) {
		// Adds 2dp in px with no upper bound. Cuts stop at 2dp, so the size stays above zero.
		float tmp = textSize + ResourceUtil.dp2px(ctt, LRC_TEXT_SIZE_STEP_DP);
		// The new size is saved before it is returned, so the next click reads it as its starting
		// point.
		saveLrcTextSize(tmp);
		return tmp;
	}
	
	/**
	 * 歌词字体减小，并保存起来
	 * @param ctt
	 * @return
	 */
	public static float cutLrcTextSize(Context ctt, float textSize) {
		// Takes 2dp off but never drops below 2dp. With a 4px step, 36 becomes 32, while 6 becomes
		// 4 instead of 2.
		float tmp = Math.max(textSize - ResourceUtil.dp2px(ctt, LRC_TEXT_SIZE_STEP_DP),
				ResourceUtil.dp2px(ctt, LRC_TEXT_SIZE_STEP_DP));
		saveLrcTextSize(tmp);
		return tmp;
	}
	
	/**
	 * 保存歌词字体大小
	 * @param size
	 */
	private static void saveLrcTextSize(float size) {
		ConfigSPUtil.putFloat(PREF_LRC_TEXT_SIZE, size);
	}
	
	
	/**
	 * 背景图片
	 * @return
	 */
	public static int getLastReaderBackground() {
		// -1 is ConfigSPUtil's value for a missing key, so the first read stores the green
		// background as the default.
		int background = ConfigSPUtil.getInt(PREF_READER_BACKGROUND);
		if(background == -1) {
			background = READER_BACKGROUND_DEFAULT;
			ConfigSPUtil.putInt(PREF_READER_BACKGROUND, background);
		}
		return background;
	}
	
	
	/**
	 * Stores a drawable resource ID, which getColor4Theme maps back to a text color.
	 */
	public static void saveReaderBackground(int background) {
		ConfigSPUtil.putInt(PREF_READER_BACKGROUND, background);
	}
	
	
	/**
	 * 根据背景获取字体颜色
	 * @return
	 */
	public static int getColor4Theme(int theme) {
		// Maps a background drawable ID to the lyric text color: light gray on black, dark tones
		// on blue and pink, and black for khaki, green, white and any unknown ID.
		int color;
		// 背景选择哪个，再去确定颜色
		switch (theme) {
		case R.drawable.showbg_black:
			color = Color.rgb(200, 200, 200);
			break;
		case R.drawable.showbg_blue:
			color = Color.rgb(0, 40, 60);
			break;
		case R.drawable.showbg_khaki:
		case R.drawable.showbg_green:
		case R.drawable.showbg_white:
		default:
			color = Color.rgb(0, 0, 0);
			break;
		// Although this case is listed after default, it still matches pink, because a switch
		// selects by value, not by position.
		case R.drawable.showbg_pink:
			color = Color.rgb(65, 40, 70);
			break;

		}
		
		return color;
	}
	
	
	
	/**
	 * 增加亮度,并保存值
	 * @param activity
	 */
	public static int addBrightness(Activity activity, int oldBrightness) {
		// There is no clamping here; the raw value is saved, and BrightnessUtil keeps the window
		// within 0 to 255. From the unsaved -1, one increase gives 16 and one decrease gives -18.
		oldBrightness += 17;
		LogUtil.d(TAG, "add=" + oldBrightness);
		// The window is updated before the value is saved, and the unclamped value is returned so
		// the listener gets the same number that was stored.
		BrightnessUtil.setBrightness(activity, oldBrightness);
		saveBrightness(oldBrightness);
		return oldBrightness;
	}
	
	/**
	 * 降低亮度,并保存值
	 * @param activity
	 */
	public static int cutBrightness(Activity activity, int oldBrightness) {
		// Works like addBrightness with -17. Repeated decreases keep lowering the saved value
		// below zero: -1, then -18, then -35.
		oldBrightness -= 17 ;
		LogUtil.d(TAG, "cut=" + oldBrightness);
		BrightnessUtil.setBrightness(activity, oldBrightness);
		saveBrightness(oldBrightness);
		return oldBrightness;
	}
	
	
	
	
	/**
	 * Callbacks from the settings panel. Text sizes come in pixels, old and new.
	 * onReadProgressChanged gets the seek bar's new progress from 0 to 100. A theme change gives
	 * the drawable ID and its text color, and brightness gives the saved values before and after.
	 */
	public interface OnSettingConfigListener {
		
		public void onTextSizeChanged(float oldSize, float newSize);
		
		public void onReadProgressChanged(int oldProgress);
		
		public void onReaderThemeChanged(int bgId, int color);
		
		public void onBrightnessChanged(int oldBri, int newBri);
	}
	
	
	
	
	/**
	 * 创建设置弹出窗口
	 * 
	 * @param activity
	 *            所在的Activity
	 * @param progress
	 *            当前阅读进度
	 * @param listener
	 *            设置变化的回调
	 * @return
	 */
	public static  View createSettingPopup(final Activity activity, int progress, final OnSettingConfigListener listener) {
		// Inflated without a parent; the caller attaches the returned view.
		View contentView = LayoutInflater.from(activity).inflate(
				R.layout.popu_set, null);
		
		
		View textSizeUp = contentView.findViewById(R.id.text_size_up);
		textSizeUp.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Every handler returns without saving anything when listener is null.
				if(listener != null) {
					// The saved size is re-read on each click rather than kept locally, so
					// repeated clicks build on one another.
					float old = getLastLrcTextSize(activity);
					float newValue = addLrcTextSize(activity, old);
					listener.onTextSizeChanged(old, newValue);
				}
			}
		});
		View textSizeDown = contentView.findViewById(R.id.text_size_down);
		textSizeDown.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(listener != null) {
					float old = getLastLrcTextSize(activity);
					float newValue = cutLrcTextSize(activity, old);
					listener.onTextSizeChanged(old, newValue);
				}
			}
		});
		// 歌词皮肤
		View.OnClickListener changeThemeListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(listener != null) {
					// Each theme view carries its drawable ID in its tag, set below, so one
					// listener serves all six.
					int themeResId = (Integer) v.getTag();
					saveReaderBackground(themeResId);
					// 根据当前背景图片选择歌词字体颜色
					int lrcTextColor = getColor4Theme(themeResId);
					listener.onReaderThemeChanged(themeResId, lrcTextColor);
				}

			}
		};
		View themeGreen = contentView.findViewById(R.id.iv_theme_green);
		themeGreen.setTag(R.drawable.showbg_green);
		themeGreen.setOnClickListener(changeThemeListener);
		View themeKhaki = contentView.findViewById(R.id.iv_theme_khaki);
		themeKhaki.setTag(R.drawable.showbg_khaki);
		themeKhaki.setOnClickListener(changeThemeListener);
		View themeBlue = contentView.findViewById(R.id.iv_theme_blue);
		themeBlue.setTag(R.drawable.showbg_blue);
		themeBlue.setOnClickListener(changeThemeListener);
		View themePink = contentView.findViewById(R.id.iv_theme_pink);
		themePink.setTag(R.drawable.showbg_pink);
		themePink.setOnClickListener(changeThemeListener);
		View themeWhite = contentView.findViewById(R.id.iv_theme_white);
		themeWhite.setTag(R.drawable.showbg_white);
		themeWhite.setOnClickListener(changeThemeListener);
		View themeBlack = contentView.findViewById(R.id.iv_theme_black);
		themeBlack.setTag(R.drawable.showbg_black);
		themeBlack.setOnClickListener(changeThemeListener);
		// 亮度调节
		View brightUp = contentView.findViewById(R.id.iv_bright_up);
		brightUp.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(listener != null) {
					// getLastBrightness returns -1 until the first save, so the first step starts
					// from -1.
					int old = getLastBrightness();
					int newBright = addBrightness(activity, old);
					listener.onBrightnessChanged(old, newBright);
				}
			}
		});
		View brightDown = contentView.findViewById(R.id.iv_bright_down);
		brightDown.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(listener != null) {
					int old = getLastBrightness();
					int newBri = cutBrightness(activity, old);
					listener.onBrightnessChanged(old, newBri);
				}
			}
		});
		
		
		//进度调节
		SeekBar seekProgress = (SeekBar)contentView.findViewById(R.id.seek_progress);
		// Progress is a 0 to 100 scale, and it starts at the value the caller passed in.
		seekProgress.setMax(100);
		seekProgress.setProgress(progress);
		seekProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				//是由用户引起的改变
				if(fromUser && listener != null) {
					listener.onReadProgressChanged(progress);
				}
			}
		});

		return contentView;
	}

}
