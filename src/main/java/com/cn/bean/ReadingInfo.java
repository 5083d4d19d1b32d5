/*
 * Plain bean for one saved reading position, with getter/setter pairs for each field except id,
 * which has only a setter.
 */
package com.cn.bean;

/**
 * 阅读位置：文章、纵向偏移和当时的屏幕尺寸
 */
public class ReadingInfo {

	private String id;
	private String article_id;
	/**
	 * The vertical offset is a bare int whose meaning depends on the screen size stored beside it.
	 */
	private int coordinate_y;
	private int screen_width;
	private int screen_high;

	public void setId(String id) {
		this.id = id;
	}

	public String getArticle_id() {
		return article_id;
	}

	public void setArticle_id(String article_id) {
		this.article_id = article_id;
	}

	public int getCoordinate_y() {
		return coordinate_y;
	}

	public void setCoordinate_y(int coordinate_y) {
		this.coordinate_y = coordinate_y;
	}

	public int getScreen_width() {
		return screen_width;
	}

	public void setScreen_width(int screen_width) {
		this.screen_width = screen_width;
	}

	public int getScreen_high() {
		return screen_high;
	}

	public void setScreen_high(int screen_high) {
		this.screen_high = screen_high;
	}
}
