/*
 * Joins the text of every PDU in an incoming SMS broadcast and passes the first run of six digits
 * to the registered listener. Nothing is reported if there is no listener, no extras, no PDUs or
 * no match.
 */
package com.cn.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 收到短信时取出其中的6位验证码，交给监听者填入输入框
 */
public class SMSBroadcastReceiver extends BroadcastReceiver {

	/**
	 * Any six consecutive digits match, so a longer run such as 1234567 yields its first six,
	 * 123456.
	 */
	private static final Pattern CODE = Pattern.compile("\\d{6}");

	public interface MessageListener {
		public void onReceived(String message);
	}

	private MessageListener mMessageListener;

	public void setOnReceivedMessageListener(MessageListener messageListener) {
		mMessageListener = messageListener;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle extras = intent.getExtras();
		if (extras == null || mMessageListener == null) {
			return;
		}
		Object[] pdus = (Object[]) extras.get("pdus");
		if (pdus == null) {
			return;
		}
		StringBuilder body = new StringBuilder();
		// A long message can arrive split over several PDUs; joining them first lets a code that
		// spans a split still match.
		for (Object pdu : pdus) {
			// The format extra tells the platform whether to decode each PDU as 3GPP or 3GPP2.
			body.append(SmsMessage.createFromPdu((byte[]) pdu, extras.getString("format")).getMessageBody());
		}
		Matcher matcher = CODE.matcher(body);
		if (matcher.find()) {
			mMessageListener.onReceived(matcher.group());
		}
	}
}
