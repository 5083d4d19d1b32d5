/*
 * Shows a second payment screen with two mutually exclusive choices, ZhangDan and YiZhiFu, whose
 * selection also sets buy_type (true means submit an order first, false means pay directly).
 * Commit builds a new YiZhiFuBuy from this activity and the current buy_type, then calls buy().
 * The outcome comes back through onActivityResult, where a "result" extra equal to "success" shows
 * a success dialog and any other value shows a failure dialog.
 */
package com.cn.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cn.buy.YiZhiFuBuy;
import com.lovereader.R;

/**
 * 翼支付支付界面
 * 
 */
public class BuyYizhifuActivity extends BaseActivity {

	private Button btnTopBarBack;// 侧边栏按钮，返回栏
	private TextView tvTitle;// 标题
	private Button btnTopBarAction;// 标题的下一步帧

	RelativeLayout buy_zhangdan;
	RelativeLayout buy_yizhifu;
	CheckBox select_buy_zhangdan;
	CheckBox select_buy_yizhifu;
	Button btn_commit;

	private int Select_buy = 0x0;// // 默认不选
	private int SelectBuyType_ZhangDan = 0x1;// 账单支付
	private int SelectBuyType_YiZhiFu = 0x2;// 翼支付

	YiZhiFuBuy yizhifuBuy;
	
	/**
	 * Starts true to match the ZhangDan box that processLogic checks, so a commit without any tap
	 * submits an order.
	 */
	private boolean buy_type = true;//true为提交订单,false为直接支付
	
	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_buy_yizhifu);
	}

	@Override
	protected void findViewById() {
		buy_zhangdan = (RelativeLayout) findViewById(R.id.buy_zhangdan);
		buy_yizhifu = (RelativeLayout) findViewById(R.id.buy_yizhifu);
		select_buy_zhangdan = (CheckBox) findViewById(R.id.select_buy_zhangdan);
		select_buy_yizhifu = (CheckBox) findViewById(R.id.select_buy_yizhifu);
		btn_commit = (Button) findViewById(R.id.btn_commit);

		tvTitle = (TextView) findViewById(R.id.tv_title);
		btnTopBarBack = (Button) findViewById(R.id.btn_back);
		btnTopBarAction = (Button) findViewById(R.id.btn_top_bar_action);

	}

	@Override
	protected void setlistener() {
		buy_zhangdan.setOnClickListener(this);
		buy_yizhifu.setOnClickListener(this);
		select_buy_zhangdan.setOnClickListener(this);
		select_buy_yizhifu.setOnClickListener(this);

		btn_commit.setOnClickListener(this);
		btnTopBarBack.setOnClickListener(this);
	}

	@Override
	protected void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.buy_yizhifu:
			setButType(SelectBuyType_YiZhiFu);
			break;
		case R.id.select_buy_yizhifu:
			setButType(SelectBuyType_YiZhiFu);
			break;
		case R.id.btn_commit:
			// 启动翼支付
			yizhifuBuy = new YiZhiFuBuy(BuyYizhifuActivity.this,buy_type);
			yizhifuBuy.buy();
			break;

		case R.id.buy_zhangdan:
			setButType(SelectBuyType_ZhangDan);
			break;
		case R.id.select_buy_zhangdan:
			setButType(SelectBuyType_ZhangDan);
			break;
		case R.id.btn_back:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void processLogic() {
		tvTitle.setText("翼支付");
		btnTopBarAction.setText("付款");
		btnTopBarAction.setVisibility(View.GONE);

		// Only the box is checked here, not through setButType. buy_type is already true, but
		// Select_buy stays 0x0 until the user taps a choice.
		select_buy_zhangdan.setChecked(true);

	}

	/**
	 * Keeps the two boxes exclusive. A tap on a checked box toggles it off before this runs, and
	 * the setter checks it again, so one choice always stays selected.
	 */
	private void setButType(int i) {
		if (i == SelectBuyType_ZhangDan) {
			select_buy_zhangdan.setChecked(true);
			select_buy_yizhifu.setChecked(false);
			Select_buy = SelectBuyType_ZhangDan;
			//提交订单
			buy_type = true;
		} else if (i == SelectBuyType_YiZhiFu) {
			select_buy_zhangdan.setChecked(false);
			select_buy_yizhifu.setChecked(true);
			Select_buy = SelectBuyType_YiZhiFu;
			//不提交订单，直接支付
			buy_type = false;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A null Intent returns here without showing any dialog.
		if (data == null) {
			return;
		}
		String resMsg = "";
		// 支付返回信息 成功与失败
		resMsg = data.getStringExtra("result");
		System.out.println("resMsg--->>>" + resMsg);
		
		// A missing "result" extra gives null, which does not equal "success", so it is reported
		// as a failure.
		if ("success".equals(resMsg)) {
			resMsg = "支付成功";
		} else {
			resMsg = "支付失败";
		}
		AlertDialog dialog = new AlertDialog.Builder(BuyYizhifuActivity.this)
				.setTitle("支付结果").setMessage(resMsg)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					// The positive button has no action of its own; the dialog just closes.
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				}).create();
		dialog.show();
	}


}
