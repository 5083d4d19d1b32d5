/*
 * Starts the newest-article list adapter with an empty, mutable ArrayList, so the list shows only
 * rows that are added after construction.
 */
package com.cn.rallazo;

import android.content.Context;

import com.cn.model.Article;

import java.util.ArrayList;

/**
 * 听书文章列表：与最新文章列表相同的行，数据由ListenBaseFragment按页放入
 */
public class ReaderListenAdapter extends LookReaderNewestListArticleAdapter {

	public ReaderListenAdapter(Context context) {
		super(context, new ArrayList<Article>());
	}
}
