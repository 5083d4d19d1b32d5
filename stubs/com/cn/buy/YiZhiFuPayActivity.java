package com.cn.buy;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Stand-in for the Bestpay SDK's payment screen: it returns at once with the extra "result",
 * "fail" unless a test made the stand-in answer paid ("success").
 */
public class YiZhiFuPayActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setResult(RESULT_OK, new Intent().putExtra("result", YiZhiFuBuy.sAnswerPaid ? "success" : "fail"));
		finish();
	}
}
