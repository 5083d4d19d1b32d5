package com.cn.buy;

import android.app.Activity;
import android.content.Context;

import com.cn.calnovan.ToastUtil;
import com.cn.ui.activity.BuyActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

/**
 * Stand-in for the Alipay payment (a billing service that can't be had here). It makes the order
 * number the pay-record server stores, and answers every payment unpaid: 支付失败. Only a test's
 * own call to answerPaidForTest may make it answer paid.
 */
public class ZhiFuBaoBuy {

	private static boolean sAnswerPaid = false;

	private final Context mContext;

	public ZhiFuBaoBuy(Context context, Activity activity) {
		mContext = context;
	}

	/**
	 * For tests only: the next payments answer paid (true) or unpaid (false).
	 */
	public static void answerPaidForTest(boolean paid) {
		sAnswerPaid = paid;
	}

	/**
	 * 订单号：时间加三位随机数
	 */
	public String getOutTradeNo() {
		return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date())
				+ (100 + new Random().nextInt(900));
	}

	public void buy_zhifubao(BuyActivity.Product product, String outTradeNo) {
		ToastUtil.showToast(mContext, sAnswerPaid ? "支付成功" : "支付失败");
	}
}
