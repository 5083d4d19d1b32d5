/*
 * Adds nothing to the socialize library's WXCallbackActivity, so all behaviour comes from that
 * base class.
 */
package com.cn.ui.activity;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {

}
