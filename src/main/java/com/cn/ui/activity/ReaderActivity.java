/*
 * Shows an article's text in a scrolling text view, along with its cover image, share, comment and
 * collect actions, and top and bottom bars that slide away. On each resume, getData reads the
 * Article from the intent and derives mFileName. downLoadFile fetches the text into the SD-card
 * cache if needed, and refreshUI decodes it into mTextView. The resume pass also posts
 * recently-viewed and ranking records to the server. The reading position is kept twice: a
 * percentage in ConfigSPUtil keyed by mFileName (saved in onPause, restored after first layout or
 * from the settings popup) and a pixel offset in ReadingDao (saved in onStop, restored by
 * rollPosition). The settings popup reports text size, theme and progress changes back through the
 * OnSettingConfigListener callbacks.
 */
package com.cn.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.cn.app.ListenReaderApp;
import com.cn.bean.ReadingInfo;
import com.cn.ixdavik.ImageLoaderConfig;
import com.cn.control.ScrollViewX;
import com.cn.db.ArticleDao;
import com.cn.db.ReadingDao;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.cn.http.ListenReaderClient;
import com.loopj.android.http.TextHttpResponseHandler;
import com.cn.model.Article;
import com.cn.model.ArticleRanking;
import com.cn.model.CollectionArticle;
import com.cn.model.RecentlyViewed;
import com.cn.model.Result;
import com.cn.model.UserInfo;
import com.cn.calnovan.BrightnessUtil;
import com.cn.calnovan.CharSetUtil;
import com.cn.calnovan.ConfigSPUtil;
import com.cn.calnovan.LogUtil;
import com.cn.calnovan.PopupWindowUtil;
import com.cn.calnovan.ProgressUtil;
import com.cn.calnovan.ReaderViewConfig;
import com.cn.calnovan.ResourceUtil;
import com.cn.calnovan.SDcardUtils;
import com.cn.calnovan.TimeUtil;
import com.cn.calnovan.ToastUtil;
import com.lovereader.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;

/**
 * 图文阅读页面
 * 
 */
public class ReaderActivity extends BaseActivity implements
		ReaderViewConfig.OnSettingConfigListener {
	/**
	 * Log tag passed to every LogUtil.d call in this class.
	 */
	private static final String TAG = ReaderActivity.class.getSimpleName();

	/**
	 * Height of the bottom-anchored popups, converted to pixels with dp2px each time one opens.
	 */
	private static final int POPUP_HEIGHT_DP = 50;

	private TextView mTextView;

	private ImageView collectImageView, backImageView, imageView,
			shareImageView, commentImageView, setImageView;

	private Button listImageView;

	private PopupWindowUtil mPopupWindowUtil;

	/**
	 * Last path segment of the article's content path. It is both the cache file name on the SD
	 * card and the ConfigSPUtil key for the saved percentage.
	 */
	private String mFileName;

	private LayoutInflater mInflater;

	private View topView, bottomView;// 顶部和底部栏view

	private ScrollViewX scView;

	private PowerManager powerManager;

	private PowerManager.WakeLock wakeLock;

	private boolean isShow; // 底部,顶部栏是否显示

	private Article article;

	/**
	 * Vertical scroll offset in pixels, updated by the scroll listener installed in rollPosition
	 * and written to the database in onStop.
	 */
	private int coordinate_y = 0;// 屏幕上移距离

	/**
	 * Recreated on every resume by rollPosition; onStop depends on that instance.
	 */
	private ReadingDao readingDao;// 同步阅读dao

	/**
	 * Holds the saved positions read back in rollPosition. It is replaced on every resume.
	 */
	List<ReadingInfo> readingList = new ArrayList<ReadingInfo>();

	/**
	 * One instance reused across stops; onStop overwrites all four fields before each save.
	 */
	ReadingInfo readingInfo = new ReadingInfo();

	@Override
	protected void loadViewLayout() {
		// Must run before findViewById, since every id looked up there belongs to this layout.
		setContentView(R.layout.activity_reader);
	}

	@Override
	protected void findViewById() {
		// Each cast assumes the view type declared in the layout; a mismatch throws
		// ClassCastException here.
		mTextView = (TextView) findViewById(R.id.reader_txtview);
		scView = (ScrollViewX) findViewById(R.id.scView);
		topView = findViewById(R.id.reader_top_bar);
		bottomView = findViewById(R.id.reader_bottom_bar);
		collectImageView = (ImageView) findViewById(R.id.reader_collect_img);
		backImageView = (ImageView) findViewById(R.id.reader_back_img);
		imageView = (ImageView) findViewById(R.id.reader_img);
		listImageView = (Button) findViewById(R.id.reader_list_img);
		shareImageView = (ImageView) findViewById(R.id.reader_share_img);
		commentImageView = (ImageView) findViewById(R.id.reader_comment_img);
		setImageView = (ImageView) findViewById(R.id.reader_set_img);
	}

	@Override
	protected void setlistener() {
		// imageView gets no listener; tapping the text itself is what shows or hides the bars.
		mTextView.setOnClickListener(this);
		collectImageView.setOnClickListener(this);
		shareImageView.setOnClickListener(this);
		commentImageView.setOnClickListener(this);
		setImageView.setOnClickListener(this);
		backImageView.setOnClickListener(this);
		listImageView.setOnClickListener(this);
	}

	@Override
	protected void onClickEvent(View v) {
		// reader_comment_img opens the comment list, while reader_list_img opens the screen for
		// writing a comment.
		switch (v.getId()) {

		/** 收藏 **/
		case R.id.reader_collect_img:
			// Collecting needs a logged-in user id; otherwise a toast shows and the login screen
			// opens, and the collect request is not retried afterwards.
			if (ListenReaderApp.isLogin()) {
				collectArticle();
			} else {
				ToastUtil.showToast(mContext, "请您登录!");
				Intent i = new Intent(this, LoginActivity.class);
				startActivity(i);
			}
			break;
		/** 分享 **/
		case R.id.reader_share_img:
			// Depends on article being set by getData in onResume; the share text embeds the
			// article name and id.
			initUMShare(
					"来自爱上读者分享的文章<<" + article.getName()
							+ ">>\n下载地址:http://3g.reader.example/link/atpage.htm?id="
							+ article.getId(), "http://3g.reader.example/link/atpage.htm?id="
							+ article.getId());
			break;
		/** 评论、查看评论 **/
		case R.id.reader_comment_img:
			Intent i = new Intent(this, ArticleComments.class);
			Bundle b = new Bundle();
			// Uses the same "article" extra key that getData reads in this screen.
			b.putSerializable("article", article);
			i.putExtras(b);
			startActivity(i);

			break;
		case R.id.reader_set_img:
			showSetWindow();
			break;
		/** 隐藏/显示 底部、顶部栏 **/
		case R.id.reader_txtview:
			toggle();
			break;
		case R.id.reader_back_img:
			finish();
			break;
		case R.id.reader_list_img:
			addComment();
			break;
		default:
			break;
		}
	}

	@Override
	protected void processLogic() {
		// Assumes findViewById has run, since mTextView is read below. The single PopupWindowUtil
		// is shared by the share and settings popups.
		mInflater = LayoutInflater.from(this);
		mPopupWindowUtil = new PopupWindowUtil();

		initSettings();

		// Restores the saved percentage once, after the first layout, when the measured heights
		// that setReadProgress needs are available.
		ViewTreeObserver vto = mTextView.getViewTreeObserver();
		vto.addOnGlobalLayoutListener(layoutListener);

	}

	private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

		@Override
		public void onGlobalLayout() {
			// A stored 0 means no saved progress or the top of the text, so no scroll is done.
			int readProgress = ConfigSPUtil.getInt(mFileName);
			if (readProgress > 0) {
				setReadProgress(ConfigSPUtil.getInt(mFileName));
			}
			// The listener removes itself so the restore happens only on the first layout; the
			// removal method was renamed at API 16.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
				mTextView.getViewTreeObserver().removeGlobalOnLayoutListener(
						this);
			} else {
				mTextView.getViewTreeObserver().removeOnGlobalLayoutListener(
						this);
			}
		}

	};

	private void initSettings() {
		// 设置阅读背景和阅读文字颜色
		int readBgId = ReaderViewConfig.getLastReaderBackground();
		int tcolorId = ReaderViewConfig.getColor4Theme(readBgId);
		changeReadThemeBg(readBgId, tcolorId);

		// 保持屏幕常亮
		powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
		// Created once here, then acquired in onResume and released in onPause, so each acquire is
		// paired with one release.
		wakeLock = this.powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK, "My Lock");

		// 设置亮度为上一次调整的亮度
		int brightness = ReaderViewConfig.getLastBrightness();
		// -1 marks that no brightness has been saved yet; the current system value is then saved
		// and reused on later launches.
		if (brightness == -1) {
			// 如果是-1，说明是第一次使用，则获取当前系统亮度，并保存
			brightness = BrightnessUtil.getScreenBrightness(this);
			ReaderViewConfig.saveBrightness(brightness);
		}
		// 设置亮度
		BrightnessUtil.setBrightness(this, brightness);
	}

	/**
	 * Reapplied on every resume so changes made in the settings popup persist; the size is in
	 * pixels, matching onTextSizeChanged.
	 */
	private void initReadView() {
		// 设置文字颜色
		mTextView.setTextColor(ReaderViewConfig
				.getColor4Theme(ReaderViewConfig.getLastReaderBackground()));
		// 设置文字大小
		mTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				ReaderViewConfig.getLastLrcTextSize(mContext));
		// 设置背景
		scView.setBackgroundResource(ReaderViewConfig
				.getLastReaderBackground());

	}

	/**
	 * 加载资源
	 */
	@Override
	protected void onResume() {
		// getData must run first, since downLoadFile, addRecentlyArticle, addRanking and
		// rollPosition all read article or mFileName.
		super.onResume();
		wakeLock.acquire();
		getData();
		// 网络加载
		downLoadFile();
		// 应用阅读设置
		initReadView();
		addRecentlyArticle();
		// 添加排行榜
		addRanking();
		rollPosition();
	}

	/**
	 * Loads the saved rows for this article, installs the scroll listener that feeds coordinate_y,
	 * then queues the scroll restore.
	 */
	public void rollPosition() {
		// 滑到刚开始看的地方
		readingDao = new ReadingDao(getApplicationContext());
		readingList = readingDao.getAllReadingByArticleID(this.article.getId());
		scView.setOnScrollListener(new ScrollViewX.OnScrollListener() {

			public void onScrollChanged(int l, int t, int oldl, int oldt) {
				// t is the new vertical offset in pixels, later saved by onStop.
				coordinate_y = t;
			}

			public void onScrolling() {
			}

			public void onScrollStopped() {
				if (scView.isAtTop()) {
					// Top Reached
				} else if (scView.isAtBottom()) {
					// Bottom Reached
				}
			}

		});

		// Posting defers the scroll until the view's message queue runs, after the pending layout,
		// so there is content height to scroll into.
		scView.post(scrollToSavedPosition);

	}

	private Runnable scrollToSavedPosition = new Runnable()

	{
		public void run() {
			// Only the first saved row is used, and its offset is applied as absolute pixels
			// without scaling by the stored screen size.
			if (readingList != null && readingList.size() > 0) {
				System.out.println("list_ri.get(0).getCoordinate_y()--->>>"
						+ readingList.get(0).getCoordinate_y());
				System.out.println("list_ri.get(0).getScreen_width()--->>>"
						+ readingList.get(0).getScreen_width());
				System.out.println("list_ri.get(0).getScreen_high()--->>>"
						+ readingList.get(0).getScreen_high());
				scView.scrollTo(0, readingList.get(0).getCoordinate_y());

			}

		}
	};

	/**
	 * 保存阅读进度
	 */
	@Override
	protected void onPause() {
		super.onPause();
		// Stores the percentage under the file name so the global layout listener can restore it
		// next time.
		ConfigSPUtil.putInt(mFileName, getReadProgress());
		wakeLock.release();
	}

	/**
	 * 切换阅读主题
	 * 
	 * @param textColorId
	 */
	private void changeReadThemeBg(int bgId, int textColorId) {
		// 设置背景
		if (scView == null) {
			System.out.println("scView---null");
		}
		scView.setBackgroundResource(bgId);
		// 设置字体颜色
		if (mTextView != null) {
			mTextView.setTextColor(textColorId);
		}
	}

	/**
	 * 获取数据
	 */
	private void getData() {
		// Reads the Serializable "article" extra and records the article locally through
		// ArticleDao on every resume.
		article = (Article) getIntent().getExtras().get("article");
		ArticleDao articleDao = new ArticleDao(this);// 添加到本地
		articleDao.addArticle(article);
		String path = article.getContent().getPath();
		// Keeps only what follows the last slash, or the whole path if it has none; for example,
		// "/docs/a/b.txt" yields "b.txt".
		int lastSlashPos = path.lastIndexOf('/');
		if (lastSlashPos != -1) {
			path = path.substring(lastSlashPos + 1);
		}
		mFileName = path;
	}

	/**
	 * 下载文本内容
	 */
	private void downLoadFile() {
		// A file already in the cache is read directly with no network request; otherwise it is
		// downloaded to the same path.
		File f = new File(SDcardUtils.getDownloadCacheOnSdCard()
				.getAbsolutePath() + "/" + mFileName);
		if (!f.exists()) {
			// The content path is appended straight after the host, so it must begin with "/" to
			// form a valid URL.
			ListenReaderClient.get(
					"http://203.0.113.10" + article.getContent().getPath(),
					null, new FileAsyncHttpResponseHandler(f) {

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								File file) {
							// Both branches end in refreshUI, so the text is shown from the cache
							// file either way.
							refreshUI();
						}

						@Override
						public void onFailure(int statusCode,
								Header[] headers, Throwable throwable, File file) {
							ToastUtil.showToast(mContext, "文章内容加载失败!");
						}

						@Override
						public void onStart() {
							// The dialog shown here is dismissed in onFinish, which runs after
							// either success or failure.
							super.onStart();
							ProgressUtil.showCustomProgressDialog(mContext);
						}

						@Override
						public void onFinish() {
							super.onFinish();
							ProgressUtil.dismiss();
						}
					});
		} else {
			refreshUI();
		}

	}

	/**
	 * Decodes the cached file with the given charset name, ending every line with "\n". Returns
	 * null if any exception occurs or the file is missing.
	 */
	private String getStringFromFile(String code) {
		try {
			StringBuffer sBuffer = new StringBuffer();
			FileInputStream fInputStream = new FileInputStream(new File(
					SDcardUtils.getDownloadCacheOnSdCard(), this.mFileName));
			InputStreamReader inputStreamReader = new InputStreamReader(
					fInputStream, code);
			BufferedReader in = new BufferedReader(inputStreamReader);

			if (new File(SDcardUtils.getDownloadCacheOnSdCard(), mFileName).exists()) {
				// ready() ends the loop once no more buffered input is immediately available.
				while (in.ready()) {
					String temp = in.readLine();
					if (temp != null) {
						System.out.println("in.readLine ()" + temp);
						sBuffer.append(temp + "\n");
					} else {
						System.out.println("in.readLinenull ()" + temp);
						sBuffer.append("\n");
					}
				}
				in.close();
				return sBuffer.toString();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 刷新文本内容
	 */
	private void refreshUI() {
		try {
			// The file's encoding is guessed first so that text in different charsets decodes
			// correctly; a null result leaves the text view empty.
			CharSetUtil charSetUtil = new CharSetUtil();
			String fileEncoding = charSetUtil.guessFileEncoding(SDcardUtils
					.getDownloadCacheOnSdCard().getAbsolutePath()
					+ "/"
					+ mFileName);
			String s = getStringFromFile(fileEncoding);
			mTextView.setText(s);
			ImageLoader imageLoader = ImageLoader.getInstance();
			// The cover image loads asynchronously from the article's withMap path into the header
			// image view.
			imageLoader.displayImage(
					"http://203.0.113.10" + article.getWithMap().getPath(),
					imageView, ImageLoaderConfig.options);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 显示分享页面
	 */
	private void showShareWindow() {
		View contentView = mInflater.inflate(R.layout.popu_share, null);
		mPopupWindowUtil.closePopup();
		mPopupWindowUtil.getWFillBottomPopup(contentView, bottomView,
				ResourceUtil.dp2px(mContext, POPUP_HEIGHT_DP));
	}

	/**
	 * 显示设置页面
	 */
	private void showSetWindow() {

		// The current percentage is passed in so the popup can start from it; this activity
		// receives the popup's callbacks below.
		mPopupWindowUtil.closePopup();
		mPopupWindowUtil.getWFillBottomPopup(ReaderViewConfig
				.createSettingPopup(this, getReadProgress(), this),
				bottomView, ResourceUtil.dp2px(mContext, POPUP_HEIGHT_DP));
	}

	/**
	 * 字体大小改变
	 * 
	 * @param oldTextSize
	 * @param newTextSize
	 */
	@Override
	public void onTextSizeChanged(float oldTextSize, float newTextSize) {
		// newTextSize is in pixels, the same unit initReadView uses.
		mTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, newTextSize);
	}

	/**
	 * 亮度改变
	 */
	@Override
	public void onBrightnessChanged(int oldBrightness, int newBrightness) {
	}

	/**
	 * 背景改变
	 */
	@Override
	public void onReaderThemeChanged(int newThemeBgId, int newTextColorId) {
		changeReadThemeBg(newThemeBgId, newTextColorId);
	}

	@Override
	public void onReadProgressChanged(int progress) {
		// Moves the view to the percentage chosen in the settings popup.
		setReadProgress(progress);
	}

	/**
	 * 获取读文进度百分比
	 */
	private int getReadProgress() {
		// Percentage = scrollY * 100 / (child height - viewport height), with integer division.
		// For example, child 3000, viewport 1000 and scrollY 500 gives 25. Text that fits the
		// viewport yields 0.
		int progress = 0;
		if (scView.getChildAt(0).getMeasuredHeight() - scView.getHeight() > 0) {
			progress = scView.getScrollY() * 100
					/ (scView.getChildAt(0).getMeasuredHeight() - scView
							.getHeight());
		}

		return progress;
	}

	/**
	 * 设置读文进度
	 */
	private void setReadProgress(int progress) {
		// Inverse of getReadProgress, using the same scroll range: range 2000 at 25 gives y = 500.
		// Truncation can lose a pixel on a round trip (501 gives 25, then 500). Nothing happens
		// before the text is measured or when it fits the viewport.
		int scHeight = mTextView.getMeasuredHeight();
		if (scHeight != 0
				&& scView.getChildAt(0).getMeasuredHeight() - scView.getHeight() > 0) {
			// 与getReadProgress使用同一可滚动范围
			int y = (scView.getChildAt(0).getMeasuredHeight() - scView
					.getHeight()) * progress / 100;
			scView.scrollTo(0, y);
		}
	}

	/**
	 * 最近阅读
	 */
	private void addRecentlyArticle() {
		// Posts the periodical, the logged-in user id and the current time as JSON on every
		// resume. The result is only logged.
		RecentlyViewed recently = new RecentlyViewed();
		UserInfo userInfo = new UserInfo();
		recently.setPeriodical(article.getPeriodical());
		userInfo.setId(ListenReaderApp.getLoginUserId());
		recently.setUserInfo(userInfo);
		recently.setLastReadTime(TimeUtil.getNowTime());
		try {
			StringEntity entity = new StringEntity(
					JSON.toJSONString(recently), "UTF-8");
			LogUtil.d(TAG, JSON.toJSONString(recently));
			AsyncHttpClient client = ListenReaderClient.getAsyncHttpClient();
			client.post(mContext, "http://203.0.113.10"
					+ "/recentlyViewed/add", entity, "application/json",
					new TextHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								String responseString) {
							// The server's Result flag, not the HTTP status alone, decides which
							// message is logged.
							Result result = JSON.parseObject(responseString, Result.class);
							LogUtil.d(TAG, JSON.toJSONString(responseString));
							if (result.isSuccess()) {
								LogUtil.d(TAG, "最近阅读添加成功!");
							} else {
								LogUtil.d(TAG, "最近阅读添加失败!");
							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								String responseString, Throwable throwable) {
							LogUtil.d(TAG, "最近阅读添加失败!");
						}
					});
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 评论文章
	 */
	private void addComment() {
		Intent i = new Intent(this, AddCommentsActivity.class);
		Bundle b = new Bundle();
		b.putSerializable("article", article);
		i.putExtras(b);
		startActivity(i);
	}

	/**
	 * 文章收藏
	 */
	private void collectArticle() {
		// Sends a minimal Article carrying only the id, together with the user id and the creation
		// time.
		CollectionArticle myCollection = new CollectionArticle();
		Article mArticle = new Article();
		UserInfo userInfo = new UserInfo();
		mArticle.setId(article.getId());
		userInfo.setId(ListenReaderApp.getLoginUserId());
		myCollection.setUserInfo(userInfo);
		myCollection.setArticle(mArticle);

		myCollection.setCreateTime(TimeUtil.getNowTime());
		LogUtil.d(TAG, TimeUtil.getNowTime());
		LogUtil.d(TAG, ListenReaderApp.getLoginUserId());
		LogUtil.d(TAG, "http://203.0.113.10"
				+ "/collection/article/add");
		LogUtil.d(TAG, JSON.toJSONString(myCollection));
		try {
			StringEntity entity = new StringEntity(
					JSON.toJSONString(myCollection), "UTF-8");
			AsyncHttpClient client = ListenReaderClient.getAsyncHttpClient();
			client.post(mContext, "http://203.0.113.10"
					+ "/collection/article/add", entity, "application/json",
					new TextHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								String responseString) {
							// The response body is not inspected; any success callback is reported
							// as a successful collect.
							LogUtil.d(TAG, "收藏成功!");
							ToastUtil.showToast(mContext, "收藏成功!");
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								String responseString, Throwable throwable) {
							LogUtil.d(TAG, "收藏失败!" + throwable.getMessage());
							ToastUtil.showToast(mContext, "收藏失败!");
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

	private void addRanking() {
		// Posts only the article id on every resume. The outcome is only logged, so a failure is
		// invisible to the reader.
		ArticleRanking articleRanking = new ArticleRanking();
		Article mArticle = new Article();
		mArticle.setId(article.getId());
		articleRanking.setArticle(mArticle);
		LogUtil.d(TAG, TimeUtil.getNowTime());
		LogUtil.d(TAG, "http://203.0.113.10" + "/articleRanking/add");
		LogUtil.d(TAG, JSON.toJSONString(articleRanking));
		try {
			StringEntity entity = new StringEntity(
					JSON.toJSONString(articleRanking), "UTF-8");
			AsyncHttpClient client = ListenReaderClient.getAsyncHttpClient();
			client.post(mContext, "http://203.0.113.10"
					+ "/articleRanking/add", entity, "application/json",
					new TextHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								String responseString) {
							LogUtil.d(TAG, "排行成功!");
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								String responseString, Throwable throwable) {
							LogUtil.d(TAG, "排行失败!" + throwable.getMessage());
						}
					});
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 隐藏/显示 底部、顶部栏
	 */
	private void toggle() {
		// The isShow value read below is the state before the flip. When it is false the bars
		// slide off and fullscreen is set; the flip then sets it to true, so the next call brings
		// them back.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
			// If the ViewPropertyAnimator API is available,
			// use it to animate the in-layout UI controls
			// at the top and bottom of the screen.
			if (mControlsHeight == 0) {
				// Read lazily because the height is 0 before layout; the bottom bar's height is
				// used to move both bars.
				mControlsHeight = bottomView.getHeight();
			}
			if (mShortAnimTime == 0) {
				mShortAnimTime = getResources().getInteger(
						android.R.integer.config_shortAnimTime);
			}
			// The top bar moves up and the bottom bar moves down by the same distance, and both
			// return to 0 when shown.
			topView.animate()
					.translationY(isShow ? 0 : -mControlsHeight)
					.setDuration(mShortAnimTime);
			bottomView.animate()
					.translationY(isShow ? 0 : mControlsHeight)
					.setDuration(mShortAnimTime);
		} else {
			// If the ViewPropertyAnimator APIs aren't
			// available, simply show or hide the in-layout UI
			// controls.
			topView.setVisibility(isShow ? View.VISIBLE : View.GONE);
			bottomView.setVisibility(isShow ? View.VISIBLE : View.GONE);
		}

		if (!isShow) {
			// Hide the system bar
			getWindow()
					.setFlags(
							WindowManager.LayoutParams.FLAG_FULLSCREEN,
							WindowManager.LayoutParams.FLAG_FULLSCREEN);
		} else {
			// Show the system bar
			final WindowManager.LayoutParams attrs = getWindow()
					.getAttributes();
			// Clears the fullscreen bit directly in the attributes and also drops
			// FLAG_LAYOUT_NO_LIMITS, so the status bar reappears.
			attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
			getWindow().setAttributes(attrs);
			getWindow().clearFlags(
					WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		}
		// Flipped last, so the branches above see the previous state.
		isShow = !isShow;
	}

	/**
	 * Both are cached by toggle; 0 means not read yet.
	 */
	int mControlsHeight;
	int mShortAnimTime;
	/**
	 * Created during field initialisation on the main thread, so the delayed toggle runs on the UI
	 * thread.
	 */
	Handler mHideHandler = new Handler();
	Runnable mHideRunnable = new Runnable() {
		@Override
		public void run() {
			toggle();
		}
	};

	private void delayedHide(int delayMillis) {
		// Removing first keeps at most one hide pending when this is called again.
		mHideHandler.removeCallbacks(mHideRunnable);
		mHideHandler.postDelayed(mHideRunnable, delayMillis);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Hides the bars 100 ms after creation, since isShow starts out false.
		delayedHide(100);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// only respond to menu key
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			toggle();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onStop() {
		// 在视图停止显示前将窗体的y坐标，视图的宽、高度保存到数据库中
		System.out.println("保存Y：" + coordinate_y);
		// Relies on onResume having run, since readingDao is created in rollPosition. coordinate_y only
		// changes through the scroll listener, so it stays 0 if the reader never scrolled.
		readingInfo.setArticle_id(this.article.getId());
		readingInfo.setCoordinate_y(coordinate_y);
		System.out.println("screenWidth--->>>" + screenWidth);
		System.out.println("screenHeight--->>>" + screenHeight);
		readingInfo.setScreen_width(screenWidth);
		readingInfo.setScreen_high(screenHeight);
		// Screen width and height are stored next to the pixel offset. rollPosition reads them
		// only for logging.
		boolean baocun = readingDao.addReading(readingInfo);
		System.out.println("baocun--->>>" + baocun);
		super.onStop();
	}
	
	
}
