/*
 * Reply bean with res_code and res_message strings; "0".equals(res_code) tests for success without
 * risking a null.
 */
package com.cn.model;

/**
 * 短信网关返回，res_code为"0"表示已发送
 */
public class SmsServiceInfo {

	private String res_code;
	private String res_message;

	public String getRes_code() {
		return res_code;
	}

	public void setRes_code(String res_code) {
		this.res_code = res_code;
	}

	public String getRes_message() {
		return res_message;
	}

	public void setRes_message(String res_message) {
		this.res_message = res_message;
	}
}
