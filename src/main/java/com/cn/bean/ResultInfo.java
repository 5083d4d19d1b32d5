/*
 * Bean for a server reply; code is a String, so compare it with equals("0"), not ==.
 */
package com.cn.bean;

/**
 * 支付记录服务器返回，code为"0"表示已记录
 */
public class ResultInfo {

	private String code;
	private String result;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}
}
