package com.umeng.socialize.weixin.view;

import android.app.Activity;

/**
 * Stand-in for Umeng's WeChat share callback screen (WeChat can't be had here): a plain screen.
 */
public class WXCallbackActivity extends Activity {
}
