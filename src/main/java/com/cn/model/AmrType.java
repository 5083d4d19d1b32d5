/*
 * Holds an int resid, exposed through a getter only.
 */
package com.cn.model;

/**
 * 爱名人分类图片
 */
public class AmrType {

	private int resid;

	public int getResid() {
		return resid;
	}
}
