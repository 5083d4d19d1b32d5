/*
 * A single no-argument callback; the implementer decides what to refresh.
 */
package com.cn.listener;

/**
 * 侧滑菜单通知所在Activity刷新登录状态
 */
public interface FragmentToActivityListener {

	public void transfermsg();
}
