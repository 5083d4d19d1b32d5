package com.cn.buy;

import android.app.Activity;
import android.content.Intent;

/**
 * Stand-in for the Bestpay (翼支付) payment (a billing service that can't be had here). buy()
 * opens the payment screen YiZhiFuPayActivity for a result, as the real SDK opens its own; that
 * screen answers unpaid. Only a test's own call to answerPaidForTest may make it answer paid.
 */
public class YiZhiFuBuy {

	static boolean sAnswerPaid = false;

	private final Activity mActivity;

	public YiZhiFuBuy(Activity activity, boolean submitOrder) {
		mActivity = activity;
	}

	/**
	 * For tests only: the next payments answer paid (true) or unpaid (false).
	 */
	public static void answerPaidForTest(boolean paid) {
		sAnswerPaid = paid;
	}

	public void buy() {
		mActivity.startActivityForResult(new Intent(mActivity, YiZhiFuPayActivity.class), 0);
	}
}
