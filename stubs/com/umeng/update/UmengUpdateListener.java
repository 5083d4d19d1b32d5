package com.umeng.update;

/**
 * Stand-in for Umeng's update callback: updateStatus 0 update, 1 no update, 2 no wifi, 3 time-out.
 */
public interface UmengUpdateListener {

	public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
