/*
 * Runs a purchase screen where the user picks one of three payment-method rows and one of two
 * subscription rows, and each pick is mirrored so exactly one check box per group stays checked.
 * The view lookups in findViewById must run before setlistener and processLogic, because both use
 * those fields. processLogic checks ZhiFuBao and BaoNian by default and creates the ZhiFuBaoBuy
 * helper that commit depends on. On commit with the ZhiFuBao box checked, it builds a Product,
 * takes an order number from zhf_buy and calls setOrder. setOrder records the order on the server,
 * and only when the reply code is "0" does it hand the product and number to zhf_buy.buy_zhifubao;
 * with the YiZhiFu box checked, commit opens BuyYizhifuActivity instead.
 */
package com.cn.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.cn.app.ListenReaderApp;
import com.cn.bean.ResultInfo;
import com.cn.buy.ZhiFuBaoBuy;
import com.cn.http.ListenReaderClient;
import com.loopj.android.http.TextHttpResponseHandler;
import com.cn.calnovan.ProgressUtil;
import com.cn.calnovan.ToastUtil;
import com.lovereader.R;

import org.apache.http.Header;

public class BuyActivity extends BaseActivity {

	public static final String TAG = "alipay-sdk";

	private Button btnTopBarBack;// 侧边栏按钮，返回栏

	private TextView tvTitle;// 标题

	private Button btnTopBarAction;
	private Button btnBuy;// 提交按钮

	private RelativeLayout relative_zhifubao;// 支付框 RelativeLayout
	private RelativeLayout relative_weixin;// 支付框 RelativeLayout
	private RelativeLayout relative_yizhifu;// 支付框 RelativeLayout

	private CheckBox checkbox_zhifubao;// 支付选择按钮
	private CheckBox checkbox_weixin;// 支付选择按钮
	private CheckBox checkbox_yizhifu;// 易支付选择按钮

	private RelativeLayout relative_baoyue;// 包月框 RelativeLayout
	private RelativeLayout relative_baonian;// 包年框 RelativeLayout

	private CheckBox checkbox_baoyue;// 包月择按钮
	private CheckBox checkbox_baonian;// 包年择按钮

	private int order_baoyue = 1;// 包月类型
	private int order_baonian = 2;// 包年类型
	/**
	 * Holds order_baoyue (1) or order_baonian (2); setButCommodity sets it and getParams sends it
	 * as order_type, so it must be set before the first commit.
	 */
	private int order_type;// 订单类型

	private Product product;

	/**
	 * Created in processLogic and reused for every commit, both to issue order numbers and to
	 * start the payment after the server accepts the record.
	 */
	ZhiFuBaoBuy zhf_buy;

	private int Select_but = 0x0;// 默认不选
	private int SelectBuyType_ZhiFuBao = 0x1;// 支付宝支付
	private int SelectBuyType_WeiXin = 0x2;// 微信支付
	private int SelectBuyType_YiZhiFu = 0x3;// 易支付支付

	private int Select_Commodity = 0x0;// // 默认不选
	private int SelectCommodityType_BaoYue = 0x1;// 包月
	private int SelectCommodityType_BaoNian = 0x2;// 包年

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_buy);
	}

	@Override
	protected void findViewById() {
		relative_zhifubao = (RelativeLayout) findViewById(R.id.buy_zhifubao);
		relative_weixin = (RelativeLayout) findViewById(R.id.buy_weixin);
		relative_yizhifu = (RelativeLayout) findViewById(R.id.buy_yizhifu);

		checkbox_zhifubao = (CheckBox) findViewById(R.id.select_buy_zhifubao);
		checkbox_weixin = (CheckBox) findViewById(R.id.select_buy_weixin);
		checkbox_yizhifu = (CheckBox) findViewById(R.id.select_buy_yizhifu);

		relative_baoyue = (RelativeLayout) findViewById(R.id.commodity_baoyue);
		relative_baonian = (RelativeLayout) findViewById(R.id.commodity_baonian);

		checkbox_baoyue = (CheckBox) findViewById(R.id.select_commodity_baoyue);
		checkbox_baonian = (CheckBox) findViewById(R.id.select_commodity_baonian);

		btnBuy = (Button) findViewById(R.id.btn_commit);

		tvTitle = (TextView) findViewById(R.id.tv_title);
		btnTopBarBack = (Button) findViewById(R.id.btn_back);

		btnTopBarAction = (Button) findViewById(R.id.btn_top_bar_action);
	}

	@Override
	protected void setlistener() {
		relative_zhifubao.setOnClickListener(this);
		relative_weixin.setOnClickListener(this);
		relative_yizhifu.setOnClickListener(this);

		checkbox_zhifubao.setOnClickListener(this);
		checkbox_weixin.setOnClickListener(this);
		checkbox_yizhifu.setOnClickListener(this);

		relative_baoyue.setOnClickListener(this);
		relative_baonian.setOnClickListener(this);

		checkbox_baoyue.setOnClickListener(this);
		checkbox_baonian.setOnClickListener(this);

		btnTopBarBack.setOnClickListener(this);
		btnBuy.setOnClickListener(this);

		btnTopBarBack.setOnClickListener(this);
		btnTopBarAction.setOnClickListener(this);
	}

	@Override
	protected void onClickEvent(View v) {
		// A row and its check box call the same setter. A tapped CheckBox toggles itself before
		// this listener runs, so a tap on an already checked box briefly unchecks it, and
		// setButType or setButCommodity then checks it again, which stops a group from ending up
		// empty.
		switch (v.getId()) {
		case R.id.buy_zhifubao:
			setButType(SelectBuyType_ZhiFuBao);
			break;
		case R.id.select_buy_zhifubao:
			setButType(SelectBuyType_ZhiFuBao);
			break;
		case R.id.buy_yizhifu:
			setButType(SelectBuyType_YiZhiFu);
			break;
		case R.id.select_buy_yizhifu:
			setButType(SelectBuyType_YiZhiFu);
			break;
		case R.id.buy_weixin:
			setButType(SelectBuyType_WeiXin);
			break;
		case R.id.select_buy_weixin:
			setButType(SelectBuyType_WeiXin);
			break;
		case R.id.commodity_baoyue:
			setButCommodity(SelectCommodityType_BaoYue);
			break;
		case R.id.select_commodity_baoyue:
			setButCommodity(SelectCommodityType_BaoYue);
			break;
		case R.id.commodity_baonian:
			setButCommodity(SelectCommodityType_BaoNian);
			break;
		case R.id.select_commodity_baonian:
			setButCommodity(SelectCommodityType_BaoNian);
			break;

		case R.id.btn_commit:
			// Commit decides by the check boxes' current state, not by Select_but or
			// Select_Commodity. The WeiXin choice leads to neither branch, so a commit with it
			// checked does nothing.
			if (checkbox_zhifubao.isChecked()) {
				product = new Product();

				// The subscription text and the price string "5" or "60" follow the checked
				// commodity box. The else-if leaves the Product fields null if neither box is
				// checked.
				if (checkbox_baoyue.isChecked()) {
					product.subject = "爱上读者包月";
					product.body = "爱上读者包月";
					product.price = "5";
				} else if (checkbox_baonian.isChecked()) {
					product.subject = "爱上读者包年";
					product.body = "爱上读者包年";
					product.price = "60";
				}
				// The number is stored in a field, not a local, because setOrder puts it in the
				// query and the asynchronous success callback later passes the same field to
				// buy_zhifubao.
				OutTradeNo = zhf_buy.getOutTradeNo();
				// 提交订单记录
				setOrder();
				System.out.println("ListenReaderApp.getUserId--->>>"
						+ ListenReaderApp.getLoginUserId());
				System.out.println("ListenReaderApp.getPhoneNumber--->>>"
						+ ListenReaderApp.getPhoneNumber());
				System.out.println("OutTradeNo--->>>" + OutTradeNo);
			} else if (checkbox_yizhifu.isChecked()) {
				// 启动等待界面进行支付
				Intent intent = new Intent(BuyActivity.this,
						BuyYizhifuActivity.class);
				startActivity(intent);
			}
			break;

		case R.id.btn_back:
			// 左上角的返回
			finish();
			break;
		default:
			break;
		}
	}

	// 提交记录订单
	private String OutTradeNo;

	/**
	 * Appends the values to the query as given. For user id 42, tel "555", order "A1" and type 2,
	 * it returns "?id=42&tel=555&order_id=A1&order_type=2".
	 */
	public String getParams(String OutTradeNo, int order_type) {
		String paramString = "?id=" + ListenReaderApp.getLoginUserId() + "&tel="
				+ ListenReaderApp.getPhoneNumber() + "&order_id=" + OutTradeNo
				+ "&order_type=" + order_type;
		return paramString;
	}

	/**
	 * Records the order with a GET before any payment starts. The request runs asynchronously, so
	 * the payment call happens only in the success callback, after the server has replied.
	 */
	private void setOrder() {

		ListenReaderClient.get("http://203.0.113.1:8080/reader_pay/pay_record_save.do"
				+ getParams(OutTradeNo, order_type), null,
				new TextHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {

						// The reply body is parsed as a ResultInfo; its code decides whether
						// payment goes ahead.
						ResultInfo result = JSON.parseObject(responseString,
								ResultInfo.class);
						System.out
								.println("result.getCode--->>>" + result.getCode());
						// Code "0" means the record was saved, and payment then starts only if a
						// commodity box is checked. Any other code shows the server's result text
						// and starts no payment.
						if (result.getCode().equals("0")) {
							// 提交订单记录成功
							if (checkbox_baonian.isChecked()
									|| checkbox_baoyue.isChecked()) {
								zhf_buy.buy_zhifubao(product, OutTradeNo);
							}
						} else {
							ToastUtil.showToast(mContext, result.getResult());
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						// A transport or HTTP failure shows a fixed message, and no payment is
						// attempted.
						ToastUtil.showToast(mContext, "提交订单失败..");
					}

					@Override
					public void onStart() {
						super.onStart();
						// The progress dialog opened here is closed in onFinish, so the screen is
						// blocked for the length of the request.
						ProgressUtil.showCustomProgressDialog(mContext);
					}

					@Override
					public void onFinish() {
						super.onFinish();
						ProgressUtil.dismiss();
					}
				});
	}

	@Override
	protected void processLogic() {
		tvTitle.setText("支付");
		btnTopBarAction.setText("付款");
		btnTopBarAction.setVisibility(View.GONE);
		// These defaults also set order_type to 2, so a commit without any tap records a BaoNian
		// order paid by ZhiFuBao.
		setButType(SelectBuyType_ZhiFuBao);
		setButCommodity(SelectCommodityType_BaoNian);
		zhf_buy = new ZhiFuBaoBuy(getApplicationContext(), BuyActivity.this);
	}

	/**
	 * Keeps the three method check boxes mutually exclusive and records the choice in Select_but.
	 * A value other than 1, 2 or 3 changes nothing.
	 */
	private void setButType(int i) {
		if (i == SelectBuyType_ZhiFuBao) {
			checkbox_zhifubao.setChecked(true);
			checkbox_weixin.setChecked(false);
			checkbox_yizhifu.setChecked(false);
			Select_but = SelectBuyType_ZhiFuBao;
		} else if (i == SelectBuyType_WeiXin) {
			checkbox_zhifubao.setChecked(false);
			checkbox_weixin.setChecked(true);
			checkbox_yizhifu.setChecked(false);
			Select_but = SelectBuyType_WeiXin;
		} else if (i == SelectBuyType_YiZhiFu) {
			checkbox_zhifubao.setChecked(false);
			checkbox_weixin.setChecked(false);
			checkbox_yizhifu.setChecked(true);
			Select_but = SelectBuyType_YiZhiFu;
		}
	}

	/**
	 * Sets order_type together with the boxes so the value sent to the server matches the visible
	 * choice, for example BaoYue gives order_type 1.
	 */
	private void setButCommodity(int i) {
		if (i == SelectCommodityType_BaoYue) {
			order_type = order_baoyue;
			checkbox_baoyue.setChecked(true);
			checkbox_baonian.setChecked(false);
			Select_Commodity = SelectCommodityType_BaoYue;
		}

		else if (i == SelectCommodityType_BaoNian) {
			order_type = order_baonian;
			checkbox_baoyue.setChecked(false);
			checkbox_baonian.setChecked(true);
			Select_Commodity = SelectCommodityType_BaoNian;
		}

	}
	/**
	 * 
	 * 产品对象
	 * 
	 */
	public static class Product {
		public String subject;
		public String body;
		public String price;
	}
}
