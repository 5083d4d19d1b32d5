/*
 * Wraps one Article for the random listening list, with no other fields.
 */
package com.cn.model;

/**
 * 随便听听
 */
public class RandomArticle {

	private Article article;

	public Article getArticle() {
		return article;
	}

	public void setArticle(Article article) {
		this.article = article;
	}
}
