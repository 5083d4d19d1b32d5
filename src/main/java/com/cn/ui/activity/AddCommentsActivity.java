/*
 * Lets the logged-in user write a comment of at most 150 characters on an article and posts it as
 * JSON with the async HTTP client, closing the screen once the server reports success. The screen
 * opens either with an "article" extra for a fresh comment or, when that extra is absent, with a
 * "myComments" extra. In that case its article is reused and its text is prefilled as a repost,
 * "content//@nickname:", with the nickname coloured. A text watcher keeps the remaining-character
 * counter in step with the editor.
 */
package com.cn.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.cn.app.ListenReaderApp;
import com.loopj.android.http.AsyncHttpClient;
import com.cn.http.ListenReaderClient;
import com.loopj.android.http.TextHttpResponseHandler;
import com.cn.model.Article;
import com.cn.model.Comments;
import com.cn.model.UserInfo;
import com.cn.calnovan.LogUtil;
import com.cn.calnovan.ProgressUtil;
import com.cn.calnovan.TimeUtil;
import com.cn.calnovan.ToastUtil;
import com.lovereader.R;

import java.io.UnsupportedEncodingException;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;

public class AddCommentsActivity extends BaseActivity {
	private static final String TAG = AddCommentsActivity.class.getSimpleName();
	private static final int NICKNAME_COLOR = Color.rgb(107, 197, 179);
	private static final String COMMENT = "comment";
	private ImageView backImageView;
	private TextView sendTextView;
	private EditText mEditText;
	private TextView countTextView;
	private Article article;
	private Comments comments;
	private String contentString;

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_add_comments);
	}

	@Override
	protected void findViewById() {
		backImageView = (ImageView) findViewById(R.id.add_comment_back);
		sendTextView = (TextView) findViewById(R.id.add_comment_send);
		mEditText = (EditText) findViewById(R.id.add_comment_edit);
		countTextView = (TextView) findViewById(R.id.add_comment_text_count);
	}

	@Override
	protected void setlistener() {

		sendTextView.setOnClickListener(this);
		backImageView.setOnClickListener(this);
	}

	@Override
	protected void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.add_comment_back:
			finish();
			break;
		case R.id.add_comment_send:
			// Checks run in order: non-empty text, then at most 150 characters (150 - length >= 0,
			// so exactly 150 passes), then login; a logged-out user is sent to LoginActivity and
			// the text stays in the editor.
			if (!mEditText.getText().toString().equals("")) {
				if (150 - mEditText.getText().toString().length() >= 0) {
					if (ListenReaderApp.isLogin()) {
						addComment();
					} else {
						ToastUtil.showToast(mContext, "请您登录!");
						Intent i = new Intent(this, LoginActivity.class);
						startActivity(i);
					}
				} else {
					ToastUtil.showToast(mContext, "您输入内容太长，请重新编辑!");
				}

			} else {
				ToastUtil.showToast(mContext, "请输入内容!");
			}

			break;

		}
	}

	@Override
	protected void processLogic() {
		setEditListener();
		// Requires that getExtras() is present with one of the two extras; the repost path also
		// needs myComments to carry an article and an author with a nickname.
		if (getIntent().getExtras().get("article") == null) {
			comments = (Comments) getIntent().getExtras().get("myComments");
			article = comments.getArticle();
			contentString = comments.getContent() + "//@" + comments.getMyself().getNickname() + ":";
			setCommentContent(contentString);
			// Shows the remaining count for the prefilled text, e.g. a 40-character prefix shows
			// 110.
			countTextView.setText(150 - mEditText.getText().toString().length() + "");
		} else {
			article = (Article) getIntent().getExtras().get("article");
		}

	}

	private void addComment() {
		// The request carries only the article id and user id, not the full objects, plus the text
		// and current time; this local name shadows the comments field used for reposts.
		Comments comments = new Comments();
		UserInfo u = new UserInfo();
		Article mArticle = new Article();
		mArticle.setId(article.getId());
		u.setId(ListenReaderApp.getLoginUserId());
		comments.setArticle(mArticle);
		comments.setMyself(u);
		comments.setContent(mEditText.getText().toString());
		comments.setCommentsTime(TimeUtil.getNowTime());

		LogUtil.d(TAG, "http://203.0.113.10/comments/add");
		LogUtil.d(TAG, "UserID:" + ListenReaderApp.getLoginUserId());
		LogUtil.d(TAG, JSON.toJSONString(comments));
		try {
			StringEntity entity = new StringEntity(JSON.toJSONString(comments), "UTF-8");
			AsyncHttpClient client = ListenReaderClient.getAsyncHttpClient();
			// The handler's callbacks arrive on the main thread here, so they can call finish and
			// the progress helpers directly. onStart shows the progress dialog and onFinish
			// dismisses it after either outcome; only success closes the screen, while a failure
			// is just logged and the text stays for another try.
			client.post(mContext, "http://203.0.113.10/comments/add", entity, "application/json",
					new TextHttpResponseHandler() {

						@Override
						public void onSuccess(int statusCode, Header[] headers, String result) {
							LogUtil.d(TAG, "评论成功!");
							finish();
						}

						@Override
						public void onFailure(int statusCode, Header[] headers, String result, Throwable throwable) {
							LogUtil.d(TAG, "评论失败!" + throwable.getMessage());
						}

						@Override
						public void onStart() {
							super.onStart();
							ProgressUtil.showCustomProgressDialog(mContext);
						}

						@Override
						public void onFinish() {
							super.onFinish();
							ProgressUtil.dismiss();
						}
					});

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

	}

	// 将内容中 "//@昵称:" 的 "@昵称" 部分标色
	private void setCommentContent(String content) {
		// Maps the index of '@' in each "//@" marker to the index of the next colon, preferring
		// full-width "：" over ":"; e.g. "hi//@Tom:" gives start 2, key 4, end 8, so the span
		// covers "@Tom".
		SparseIntArray indexs = new SparseIntArray();
		int searchStart = 0;
		while (true) {
			final int start = content.indexOf("//@", searchStart);
			if (start == -1) {
				break;
			}
			int end = content.indexOf("：", start);
			if (end == -1) {
				end = content.indexOf(":", start);
			}
			// Searching resumes one past each marker so the loop advances and ends when no further
			// "//@" exists; a marker with no colon after it gets no span.
			searchStart = start + 1;
			if (start != -1 && end != -1) {
				indexs.put(start + 2, end);
			}

		}
		SpannableString ss = new SpannableString(content);
		if (indexs.size() > 0) {
			for (int i = 0; i < indexs.size(); i++) {
				int key = indexs.keyAt(i);
				ss.setSpan(new ForegroundColorSpan(NICKNAME_COLOR), key, indexs.get(key),
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		mEditText.setText(ss);
		// The cursor moves to the end so typing continues after the prefilled repost prefix.
		mEditText.setSelection(ss.length());
	}

	private void setEditListener() {
		mEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Remaining count is 150 minus current length and goes negative past the limit,
				// e.g. 155 characters show -5, which the send check then rejects.
				countTextView.setText(150 - mEditText.getText().toString().length() + "");
			}
		});
	}

}
