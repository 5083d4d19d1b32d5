/*
 * Wraps one Article as a ranking entry with no fields of its own.
 */
package com.cn.model;

/**
 * 排行
 */
public class ArticleRanking {

	private Article article;

	public Article getArticle() {
		return article;
	}

	public void setArticle(Article article) {
		this.article = article;
	}
}
