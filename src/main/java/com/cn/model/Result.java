/*
 * Generic server reply with a success flag and a message; list and t hold JSON text that callers
 * parse into their own type in a second step.
 */
package com.cn.model;

/**
 * 服务器返回：list和t是JSON文本，再按需要解析
 */
public class Result {

	private boolean success;
	private String message;
	/**
	 * list and t stay unparsed here, so a malformed payload only surfaces when a caller parses it.
	 */
	private String list;
	private String t;

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getList() {
		return list;
	}

	public void setList(String list) {
		this.list = list;
	}

	public String getT() {
		return t;
	}

	public void setT(String t) {
		this.t = t;
	}
}
