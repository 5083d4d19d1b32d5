/*
 * Search hit holding either an article or a periodical, with read-only getters.
 */
package com.cn.model;

/**
 * 搜索结果：文章或期刊
 */
public class GlobalSearch {

	private Article article;
	private Periodical periodical;
	/** true 为文章，false 为期刊 */
	private boolean isArticle;
	private boolean canListen;

	public Article getArticle() {
		return article;
	}

	public Periodical getPeriodical() {
		return periodical;
	}

	/**
	 * Read getArticle when this is true and getPeriodical when it is false.
	 */
	public boolean isArticle() {
		return isArticle;
	}

	public boolean isCanListen() {
		return canListen;
	}
}
