/*
 * Plays a list of articles as audio while showing each article's text, letting the user scroll
 * through that text as they listen. It reads the list and start index from the launching intent
 * and copies them into ListenReaderApp.playArticles and playIndex. It then starts PlayerService
 * with intents, and later sends it toggle, next, previous and seek commands the same way. The
 * player reports back through readerPlayerListener, registered on the ReaderPlayer singleton,
 * which updates the title, times, seek bar, play icon and text, and posts recently-viewed and
 * ranking records. When the text arrives, the saved scroll position for readArticle is restored
 * from ReadingDao, and onStop writes it back.
 */
package com.cn.ui.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.PowerManager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.cn.app.ListenReaderApp;
import com.cn.bean.ReadingInfo;
import com.cn.control.ScrollViewX;
import com.cn.db.ArticleDao;
import com.cn.db.ReadingDao;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.cn.http.ListenReaderClient;
import com.loopj.android.http.TextHttpResponseHandler;
import com.cn.almenex.PlayerService;
import com.cn.almenex.ReaderPlayer;
import com.cn.almenex.ReaderPlayerListener;
import com.cn.model.Article;
import com.cn.model.ArticleRanking;
import com.cn.model.RecentlyViewed;
import com.cn.model.UserInfo;
import com.cn.calnovan.BrightnessUtil;
import com.cn.calnovan.LogUtil;
import com.cn.calnovan.PopupWindowUtil;
import com.cn.calnovan.ReaderPlayerUtil;
import com.cn.calnovan.ReaderViewConfig;
import com.cn.calnovan.ResourceUtil;
import com.cn.calnovan.TimeUtil;
import com.cn.calnovan.ToastUtil;
import com.lovereader.R;

import java.io.File;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;

/**
 * Implements OnSettingConfigListener so the settings popup built in showSetWindow can report text
 * size, theme and reading-progress changes back through the callbacks below; onSeekComplete has an
 * empty body.
 */
public class ListenActivity extends BaseActivity implements ReaderViewConfig.OnSettingConfigListener , MediaPlayer.OnSeekCompleteListener {
	/**
	 * The sender must put a serializable List of Article under this key; processLogic casts it
	 * without checking its element type.
	 */
	public static final String EXTRA_ARTICLES = "extra_articles";
	/**
	 * Read with a default of 0, so a missing extra starts at the first article.
	 */
	public static final String EXTRA_PLAY_INDEX = "extra_play_index";
	private static final String TAG = ListenActivity.class.getSimpleName();
	private Button btnBack;
	private TextView tvTitle;
	private Button btnAddComment;
	private LinearLayout layContent;
	private TextView tvPlayTime;
	private TextView tvTotalTime;
	private SeekBar seekPlayProgress;
	private PowerManager powerManager;
	private ImageView articlePre;
	private ImageView articleNext;
	private View playControl;
	private ImageView ivPlayState;
	private ProgressBar pbBuffer;
	/**
	 * Pads seconds to two digits for formatFromMillis, so 5 seconds prints as "05".
	 */
	private static final DecimalFormat DF = new DecimalFormat("00");
	private View downloadMP3;
	private ProgressBar progressBarDownload;
	/**
	 * Set in the download handler's onStart and cleared in its onFinish; while it is true,
	 * download clicks open no confirmation dialog.
	 */
	private boolean isDownloadingAudio = false;
	private TextView myTextView;
	private ImageView shareImageView,commentImageView,setImageView;
	private LayoutInflater mInflater;
	private PopupWindowUtil mPopupWindowUtil;
	/**
	 * readArticle is chosen locally at start, next and previous, and keys the saved reading
	 * position. currentArticle comes only from player callbacks and is what comment, share and
	 * download act on.
	 */
	private Article readArticle,currentArticle;
	private ScrollViewX scView;
	private PowerManager.WakeLock wakeLock;
	private ReadingDao readingDao;
	/**
	 * Latest vertical scroll offset from onScrollChanged; onStop saves it as the reading position.
	 */
	private int coordinate_y = 0;
	/**
	 * Filled by rollPosition from ReadingDao; only the first entry is ever used for restoring.
	 */
	List<ReadingInfo> readingList = new ArrayList<ReadingInfo>();//阅读位置
	ReadingInfo readingInfo = new ReadingInfo();
	/**
	 * Last playback percent from onProgress, passed to the settings popup in showSetWindow.
	 */
	private int currentProgress;// 当前播放进度;
	private SeekBar seekVolume;// 音量控制SeekBar
	private AudioManager audioManager;
	/**
	 * Used as the volume SeekBar's max, so a SeekBar progress value maps directly to a stream
	 * volume index.
	 */
	private int maxVolume;
	 /**
     * 播放进度条拖动  
     */
    private SeekBar.OnSeekBarChangeListener mPlayProgressSeekListener = new SeekBar.OnSeekBarChangeListener() {
		@Override public void onStopTrackingTouch(SeekBar seekBar) { }
		@Override public void onStartTrackingTouch(SeekBar seekBar) { }
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			// Only user drags seek. The setProgress calls in onProgress also fire this listener,
			// and without this check every progress report would send a skip back to the service.
			// For example, dragging to 40 sends scale 0.4.
			if (fromUser) {
				//对音乐控制
				float f = progress * 1.0f / 100;
                skip(f);
			}
		}
	};
	
	 /**
     * 音量进度条拖动  
     */
    private SeekBar.OnSeekBarChangeListener mVolumeSeekListener = new SeekBar.OnSeekBarChangeListener() {
		@Override public void onStopTrackingTouch(SeekBar seekBar) { }
		@Override public void onStartTrackingTouch(SeekBar seekBar) { }
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			// Ignores the programmatic setProgress in initSettings, so showing the current volume
			// does not set it again.
			if (fromUser) {
				setVolume(progress);
			}
		}
	};

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_listen);
	}
	@Override
	protected void findViewById() {
		System.out.println("findViewById()");
		this.btnBack = (Button) findViewById(R.id.btn_back);
		this.btnAddComment = (Button) findViewById(R.id.btn_add_comment);
		this.tvTitle = (TextView) findViewById(R.id.tv_title);
		this.layContent = (LinearLayout) findViewById(R.id.lay_content);
		this.tvPlayTime = (TextView) findViewById(R.id.tv_play_time);
		this.tvTotalTime = (TextView) findViewById(R.id.tv_total_time);
		this.seekPlayProgress = (SeekBar) findViewById(R.id.seek_play_progress);
		// A max of 100 matches the percent values from onProgress and the division by 100 in the
		// seek listener.
		this.seekPlayProgress.setMax(100);
		this.seekVolume = (SeekBar) findViewById(R.id.volume_seek_bar);
		this.articlePre = (ImageView) findViewById(R.id.article_pre);
		this.articleNext = (ImageView) findViewById(R.id.article_next);
		this.playControl = findViewById(R.id.play_control);
		this.ivPlayState = (ImageView) findViewById(R.id.play_state);
		this.ivPlayState.setVisibility(View.VISIBLE);
		this.ivPlayState.setImageResource(R.drawable.play);
		this.pbBuffer = (ProgressBar) findViewById(R.id.progress_bar_buffer);
		this.downloadMP3 = findViewById(R.id.download_mp3);
		this.progressBarDownload = (ProgressBar) findViewById(R.id.progress_bar_download);
		// INVISIBLE keeps the bar's layout space, so showing it during a download does not shift
		// neighbouring views.
		this.progressBarDownload.setVisibility(View.INVISIBLE);
		this.myTextView = (TextView) findViewById(R.id.listener_txtview);
		this.scView = (ScrollViewX)findViewById(R.id.scView);
		
		this.shareImageView = (ImageView)findViewById(R.id.reader_share_img);
		this.commentImageView = (ImageView)findViewById(R.id.reader_comment_img);
		this.setImageView = (ImageView)findViewById(R.id.reader_set_img);
	}

	@Override
	protected void setlistener() {
		System.out.println("setlistener()");
		this.btnBack.setOnClickListener(this);
		this.btnAddComment.setOnClickListener(this);
		this.articlePre.setOnClickListener(this);
		this.articleNext.setOnClickListener(this);
		this.playControl.setOnClickListener(this);
		this.downloadMP3.setOnClickListener(this);
		this.shareImageView.setOnClickListener(this);
		this.commentImageView.setOnClickListener(this);
		this.setImageView.setOnClickListener(this);
		
		seekPlayProgress.setOnSeekBarChangeListener(mPlayProgressSeekListener);
		seekVolume.setOnSeekBarChangeListener(mVolumeSeekListener);
	}

	@Override
	protected void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_add_comment:
			if(currentArticle!=null){
				addComment(currentArticle);
			}
			break;
		case R.id.article_pre:
			playPrev();
			break;
		case R.id.play_control:
			toggle();
			break;
		case R.id.article_next:
			playNext();
			break;
		case R.id.download_mp3:
			// While a download runs, further taps are ignored instead of queueing a second request
			// for the same file.
			if (!isDownloadingAudio) {
				onSurePressed();
			}
			break;
		case R.id.reader_share_img:
			// Share is offered only when the current article has a non-empty name; the text embeds
			// that name and the article id.
			if(currentArticle!=null&&currentArticle.getName()!=null&&!currentArticle.getName().equals(""))
				initUMShare("来自爱上读者分享的文章<<"+currentArticle.getName()+">>\n下载地址:http://3g.reader.example/link/atpage.htm?id="+currentArticle.getId(),"http://3g.reader.example/link/atpage.htm?id="+currentArticle.getId());
			break;
		case R.id.reader_comment_img:
			 if(currentArticle != null){
				gotoCommentList(currentArticle);
			 }
			break;
		case R.id.reader_set_img:
			showSetWindow();
			break;
		default:
			break;
		}
	}
	@Override
	protected void processLogic() {
		// All views used here are looked up in findViewById, which must have run before this
		// method.
		mInflater = LayoutInflater.from(this);
		mPopupWindowUtil = new PopupWindowUtil();
		// Play control stays disabled and the buffer spinner is shown until the player reports
		// onStart or onLrcPrepared, which re-enable it.
		playControl.setEnabled(false);
		ivPlayState.setVisibility(View.GONE);
		pbBuffer.setVisibility(View.VISIBLE);
		initSettings();
		Intent intent = getIntent();
		// getSerializableExtra returns null when the extra is absent, and that case falls to the
		// toast below.
		List<Article> articles = (List<Article>) intent.getSerializableExtra(EXTRA_ARTICLES);
		// Stored app-wide because playNext and playPrev read the list and index from
		// ListenReaderApp, not from this activity.
		ListenReaderApp.playArticles = articles;
		int playIndex = intent.getIntExtra(EXTRA_PLAY_INDEX, 0);
		ListenReaderApp.playIndex = playIndex;
		if (articles != null && articles.size() > 0) {
			// playIndex must be a valid position in the list; it is not range-checked before get.
			readArticle = articles.get(playIndex);
			startService(playIndex, articles);
		} else {
			ToastUtil.showToast(mContext, "没有获取到文章");
		}
		
	}
	/**
	 * 恢复上次的阅读位置，并记录滚动位置
	 */
	public void rollPosition() {
		// Saved positions are keyed by readArticle, the article at the starting index or the one
		// that next and previous moved to.
		readingDao = new ReadingDao(getApplicationContext());
		// Loads saved positions for the article currently being read.
		readingList = readingDao.getAllReadingByArticleID(readArticle.getId());
		scView.setOnScrollListener(new ScrollViewX.OnScrollListener() {  
			@Override  
			public void onScrollStopped() {
				 if (!scView.isAtTop()) {  
					 scView.isAtBottom();
	            }  
			}
			
			@Override
			public void onScrollChanged(int x, int y, int oldX, int oldY) {
				// Only the latest offset is kept; onStop saves it.
				coordinate_y = y;
			}

			@Override
			public void onScrolling() { }  
		});  
		// Posting defers the scroll until after layout, so the text set in onLrcPrepared is
		// measured before scrollTo runs.
		scView.post(scrollToSavedPosition); // 布局完成后再滚动
	}
	
	 private Runnable scrollToSavedPosition = new Runnable() {   //滚动到保存的阅读位置
		 public void run() {   
			 // Only the first saved record is applied, and its stored screen size is printed but
			 // does not scale the offset.
			 if(readingList!=null && readingList.size()>0){
				 System.out.println("list_ri.get(0).getCoordinate_y()--->>>"+readingList.get(0).getCoordinate_y());
				 System.out.println("list_ri.get(0).getScreen_width()--->>>"+readingList.get(0).getScreen_width());
				 System.out.println("list_ri.get(0).getScreen_high()--->>>"+readingList.get(0).getScreen_high());
				 scView.scrollTo(0, readingList.get(0).getCoordinate_y());
			 }  
		 }   
	 }; 

	private void startService(int index, List<Article> articles) {
		ReaderPlayer readerPlayer = ReaderPlayer.getInstance();
		// The listener is registered before the service starts, so callbacks produced by the bind
		// below reach this activity.
		readerPlayer.setRemoteListener(readerPlayerListener);
		Intent i = new Intent(this, PlayerService.class);
		// ACTION_BIND_LIST hands the whole list to the service under "list", with the start
		// position under "index".
		i.setAction(PlayerService.ACTION_BIND_LIST);
		Bundle b = new Bundle();
		b.putSerializable("list", (Serializable) articles);
		b.putInt("index", index);
		i.putExtras(b);
		startService(i);
	}

	public void onSurePressed() {
		new AlertDialog.Builder(this).setTitle("确认下载吗？").setIcon(android.R.drawable.ic_dialog_info).setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (currentArticle != null) {
					downloadArticleAudio(currentArticle);
				}
			}
		}).setNegativeButton("返回", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		}).show();
	}

	private void downloadArticleAudio(Article article) {
		// ReaderPlayerUtil.getMp3 picks the local file; FileAsyncHttpResponseHandler writes the
		// response body into it.
		File articleAudio = ReaderPlayerUtil.getMp3(article);
		AsyncHttpClient client = ListenReaderClient.getAsyncHttpClient();
		// The request path comes from the article's audio path appended to a fixed host.
		client.get("http://203.0.113.10" + article.getAudio().getPath(), new FileAsyncHttpResponseHandler(articleAudio) {
			@Override
			public void onSuccess(int statusCode, Header[] headers, File file) {
				Toast.makeText(mContext, "下载完成，保存在 " + file.getAbsolutePath(), Toast.LENGTH_LONG).show();
			}
			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
				ToastUtil.showToast(mContext, "下载失败");
			};

			@Override
			public void onStart() {
				super.onStart();
				// onStart and onFinish bracket the request, so the flag and the bar reset after
				// both success and failure.
				isDownloadingAudio = true;
				progressBarDownload.setVisibility(View.VISIBLE);
			}

			@Override
			public void onFinish() {
				super.onFinish();
				isDownloadingAudio = false;
				progressBarDownload.setVisibility(View.INVISIBLE);
			}
		});
	}

	private void initSettings() {
		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		// The volume bar is scaled to the music stream's range and set to its current level.
		maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		seekVolume.setMax(maxVolume);
		int volume = getVolume();
		seekVolume.setProgress(volume);
		// The theme background and text color are restored from the last saved reader background.
		int readBgId = ReaderViewConfig.getLastReaderBackground();
		int tcolorId = ReaderViewConfig.getColor4Theme(readBgId);
		changeReadThemeBg(readBgId, tcolorId);
		//获取电源管理器对象
		powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
		//获取PowerManager.WakeLock对象,最后的是LogCat里用的Tag
		wakeLock = this.powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK, "My Lock");
		int brightness = ReaderViewConfig.getLastBrightness();
		// -1 means no brightness has been saved yet, so the current system brightness is read and
		// stored as the starting value.
		if(brightness == -1) {
			brightness = BrightnessUtil.getScreenBrightness(this);
			ReaderViewConfig.saveBrightness(brightness);
		}
		BrightnessUtil.setBrightness(this, brightness);
		// Resets the time label and seek bar before the first onProgress report.
		tvPlayTime.setText("0:00");
		seekPlayProgress.setProgress(0);
	}

	private void changeReadThemeBg(int bgId, int textColorId) {
		layContent.setBackgroundResource(bgId);
		myTextView.setTextColor(textColorId);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with the release in onPause, so each acquire is matched and the screen stays on
		// only while this activity is in the foreground.
		wakeLock.acquire();
	}
	@Override
	protected void onPause() {
		super.onPause();
		wakeLock.release();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * 设置音量
	 * @param volume
	 */
	private void setVolume(int volume) {
		// FLAG_REMOVE_SOUND_AND_VIBRATE changes the volume without a sound or vibration; volume
		// ranges from 0 to maxVolume.
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
	}
	
	/**
	 * 获取系统音量
	 * @return
	 */
	private int getVolume() {
		return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
	}
	private void showShareWindow(){
		View contentView = mInflater.inflate(R.layout.popu_share, null);
		mPopupWindowUtil.closePopup();
		mPopupWindowUtil.getWFillBottomPopup(contentView, layContent, 0);
		
	}
	private void showSetWindow(){
		mPopupWindowUtil.closePopup();
		// The popup gets currentProgress and this activity as its listener, and sits at the bottom
		// of layContent offset by 50 dp.
		mPopupWindowUtil.getWFillBottomPopup(ReaderViewConfig.createSettingPopup(this, currentProgress, this), layContent, ResourceUtil.dp2px(mContext, 50.0f));
		
	}
	
	@Override
	public void onTextSizeChanged(float oldTextSize, float newTextSize) {
		// The size is applied in pixels, matching the unit the popup reports.
		myTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, newTextSize);
	}

	@Override
	public void onBrightnessChanged(int oldBrightness, int newBrightness) {
	}

	@Override
	public void onReaderThemeChanged(int newThemeBgId, int newTextColorId) {
		changeReadThemeBg(newThemeBgId, newTextColorId);
	}

	@Override
	public void onReadProgressChanged(int progress) {
		// A measured height of 0 means the text has not been laid out yet, so nothing is scrolled.
		int scHeight = myTextView.getMeasuredHeight();
		if(scHeight != 0 ) {
			int scrollHeight = scView.getChildAt(0).getMeasuredHeight() - scView.getHeight();
			if(scrollHeight > 0){
				// The offset is proportional to the scrollable range. For example, content of
				// 4000 px in a 1000 px view at progress 25 scrolls to y 750. Scrolling happens
				// only when the content is taller than the view.
				int y = scrollHeight * progress / 100;
				scView.scrollTo(0, y);
			}
		}
	}
	
	private void gotoCommentList(Article article) {
		    if(article != null){
				Intent i = new Intent(mContext, ArticleComments.class);
				Bundle b = new Bundle();
				b.putSerializable("article", article);
				i.putExtras(b);
				startActivity(i);
			 } 
    }
	private void addComment(Article article) {
	    if(article != null){
			Intent i = new Intent(mContext, AddCommentsActivity.class);
			Bundle b = new Bundle();
			b.putSerializable("article", article);
			i.putExtras(b);
			startActivity(i);
		 } 
   }
	@Override
	public void onSeekComplete(MediaPlayer mp) {
		
	}
	private String formatFromMillis(long millis) {
	    // Minutes are not wrapped into hours. For example, 125000 ms gives 125 s, which prints as
	    // "2:05", and 3725000 ms prints as "62:05".
	    long seconds = millis / 1000;
	    long min = seconds / 60;
	    String secondText = DF.format(seconds % 60);
	    return new StringBuilder(String.valueOf(min)).append(":").append(secondText).toString();
	}
	
    private void addRecentlyArticle(Article article) { //记录最近阅读
    	RecentlyViewed recently = new RecentlyViewed();
    	UserInfo userInfo = new UserInfo();
    	// The record carries the user id from getLoginUserId and the current time.
    	userInfo.setId(ListenReaderApp.getLoginUserId());
    	recently.setUserInfo(userInfo);
    	// The record names the article's periodical, not the article itself.
    	recently.setPeriodical(article.getPeriodical());
    	recently.setLastReadTime(TimeUtil.getNowTime());
    	StringEntity entity;
		try {
			// The object is serialized to JSON with fastjson and sent as a UTF-8 body; an encoding
			// failure only prints a stack trace, and nothing is sent.
			entity = new StringEntity(JSON.toJSONString(recently),"UTF-8");
			AsyncHttpClient client = ListenReaderClient.getAsyncHttpClient();
			client.post(mContext,"http://203.0.113.10/recentlyViewed/add", entity,"application/json", 
				    new TextHttpResponseHandler() {
				        @Override 
				        public void onSuccess(int statusCode, Header[] headers,String responseString) {
				        	LogUtil.d(TAG,"最近阅读添加成功!");
				        }
				        @Override
				        public void onFailure(int statusCode, Header[] headers,String responseString, Throwable throwable) {
				        	LogUtil.d(TAG,"添加成功!");
				        }
				        @Override
				        public void onStart() {
				            // called before request is started
				            super.onStart();
				        }

				        @Override
				        public void onFinish() {
				            super.onFinish();
				        }
				    }
				);
			
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
    }
    
    private void addRanking(Article article) { //记录文章排行
    	ArticleRanking articleRanking = new ArticleRanking();
    	// Only the id is copied into a fresh Article, so the ranking body carries no other article
    	// fields.
    	Article mArticle = new Article();
    	mArticle.setId(article.getId());
    	articleRanking.setArticle(mArticle);
    	LogUtil.d(TAG,TimeUtil.getNowTime());
    	LogUtil.d(TAG,"http://203.0.113.10/articleRanking/add");
    	LogUtil.d(TAG,JSON.toJSONString(articleRanking));
    	try {
			StringEntity entity = new StringEntity(JSON.toJSONString(articleRanking),"UTF-8");
			AsyncHttpClient client = ListenReaderClient.getAsyncHttpClient();
			// The post is fire-and-forget; both outcomes are only logged.
			client.post(mContext,"http://203.0.113.10/articleRanking/add", entity,"application/json", 
				    new TextHttpResponseHandler() {
				        @Override 
				        public void onSuccess(int statusCode, Header[] headers,String responseString) {
				        	LogUtil.d(TAG,"排行成功!");
				        }
				        @Override
				        public void onFailure(int statusCode, Header[] headers,String responseString, Throwable throwable) {
				        	LogUtil.d(TAG,"排行失败!" + throwable.getMessage());
				        }
				    }
				);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
    }
    
	private ReaderPlayerListener readerPlayerListener = new ReaderPlayerListener() {
		@Override
		public void onStop() {
			System.out.println("onStop()");
		}
		@Override
		public void onStart(Article article ,int duration) {
			System.out.println("onStart()");
			// The first start report swaps the buffering spinner for the pause icon, meaning
			// playback is running.
			tvTitle.setText(article.getName());
			ivPlayState.setVisibility(View.VISIBLE);
			pbBuffer.setVisibility(View.GONE);
			ivPlayState.setImageResource(R.drawable.pause);
			// The duration is treated as milliseconds by formatFromMillis.
			tvTotalTime.setText(formatFromMillis(duration));
			// Each start report posts a recently-viewed record and a ranking record, then stores
			// the article through ArticleDao.
			addRecentlyArticle(article);
			addRanking(article);
			ArticleDao articleDao = new ArticleDao(ListenActivity.this);
			articleDao.addArticle(article);
			playControl.setEnabled(true);
			// currentArticle is null until the first onStart or progress report, which is why
			// comment, share and download check it before use.
			currentArticle = article;
		}
		@Override
		public void onProgress(int progress, long curPosition,Article article, int duration) {
			System.out.println("onProgress()");
			// A second bind of the playing article gives no onStart, so its progress names it.
			tvTitle.setText(article.getName());
			// Each progress report refreshes the title, total time, percent bar and elapsed time,
			// and keeps currentArticle in step with the service.
			tvTotalTime.setText(formatFromMillis(duration));
			currentArticle = article;
			currentProgress = progress;
			seekPlayProgress.setProgress(progress);
			tvPlayTime.setText(formatFromMillis(curPosition));
			// The first report after a next or previous request, which showed the spinner,
			// restores the pause icon.
			if (pbBuffer.getVisibility() == View.VISIBLE) {
				ivPlayState	.setVisibility(View.VISIBLE);
				pbBuffer.setVisibility(View.GONE);
				ivPlayState	.setImageResource(R.drawable.pause);
			}
		}
		@Override
		public void onPause() {
			System.out.println("onPause()");
			// The icon shows the action the next tap performs, so a paused player shows play.
			ivPlayState.setImageResource(R.drawable.play);
		}
		@Override
		public void onBufferProgress() {
			System.out.println("onBufferProgress()");
		}
		@Override
		public void onLrcPrepared(String text) {
			System.out.println("onLrcPrepared()");
			// The control is enabled once the text is ready, even if audio has not started yet.
			playControl.setEnabled(true);
			myTextView.setText(text);
			// Runs on every text arrival, which reloads saved positions for readArticle and
			// replaces the scroll listener.
			rollPosition();
			LogUtil.d(TAG, text);
		}
		@Override
		public void onIsPlay(boolean isplay) {
			System.out.println("isplay---->>>>>"+isplay);
			// Both branches hide the spinner. The icon is pause while playing and play while
			// stopped.
			if(isplay){
				ivPlayState.setVisibility(View.VISIBLE);
				pbBuffer.setVisibility(View.GONE);
				ivPlayState.setImageResource(R.drawable.pause);
			}else{
				ivPlayState.setVisibility(View.VISIBLE);
				pbBuffer.setVisibility(View.GONE);
				ivPlayState.setImageResource(R.drawable.play);
			}
			
		}
	};
	
	private void toggle() {
		// The service reports the resulting state back through onIsPlay or onPause.
		Intent i = new Intent(this, PlayerService.class);
		i.setAction(PlayerService.ACTION_TOGGLE);
		startService(i);
	}
	
    private void playNext() {
    	if (ListenReaderApp.playArticles == null) {
    		return;
    	}
    	int index = ListenReaderApp.playIndex;
    	++index;
		// With three articles and playIndex 2, the index becomes 3, which is past the end, so only
		// a toast is shown and no service command is sent.
		if (index > ListenReaderApp.playArticles.size() - 1) {
			index = ListenReaderApp.playArticles.size() - 1;
			ToastUtil.showToast(ListenReaderApp.mContext, "已经是最后一首了");
		} else {
			ListenReaderApp.playIndex = index;
			// Only VIP users advance playback. Others are sent to doLogin when not logged in, or
			// to doVip otherwise, and no service intent is sent.
			if (ListenReaderApp.isVip()) {
				// readArticle is updated so the next restore and save use the new article's
				// position.
				readArticle = ListenReaderApp.playArticles.get(index);
				Intent i = new Intent(this, PlayerService.class);
				i.setAction(PlayerService.ACTION_NEXT);
				startService(i);
				// The spinner stays until onStart or the next onProgress reports the new article.
				ivPlayState.setVisibility(View.GONE);
				pbBuffer.setVisibility(View.VISIBLE);
			} else {
				if (!ListenReaderApp.isLogin()) {
					doLogin();
				} else {
					doVip();
				}
			}
		}
	}
    
    private void playPrev() {
    	int index = ListenReaderApp.playIndex;
    	--index;
    	// From index 0 the index becomes -1, so the method shows a toast and returns without
    	// changing playIndex.
    	if (index < 0) {
        	ToastUtil.showToast(ListenReaderApp.mContext, "已经是第一首");
        	return ;
        }else{
        	ListenReaderApp.playIndex = index;
        	if (ListenReaderApp.isVip()) {
        		// Same VIP rule as playNext; readArticle follows the index for position tracking.
        		readArticle = ListenReaderApp.playArticles.get(index);
        		Intent i = new Intent(this, PlayerService.class);
        		i.setAction(PlayerService.ACTION_PREV);
        		startService(i);
        		ivPlayState.setVisibility(View.GONE);
        		pbBuffer.setVisibility(View.VISIBLE);
        	} else {
        		if (!ListenReaderApp.isLogin()) {
					doLogin();
				} else {
					doVip();
				}
        	}
        }
    }
    
    private void skip(float scale) {
        Intent i = new Intent(this, PlayerService.class);
        i.setAction(PlayerService.ACTION_SKIP);
        Bundle b = new Bundle();
        // The service receives the target as a fraction from 0 to 1 under the key "scale".
        b.putFloat("scale", scale);
        i.putExtras(b);
        startService(i);
   }
    
	 @Override
		protected void onStop() {
			// readingDao is set only in rollPosition, which runs after the text arrives, so a position is
			// saved only once the text has been shown. readingInfo is one reused instance, refilled on
			// every stop.
			if(this.readArticle != null && readArticle.getId()!= null && readingDao != null){
				System.out.println("保存Y："+coordinate_y);
				readingInfo.setArticle_id(readArticle.getId());
				readingInfo.setCoordinate_y(coordinate_y);
				System.out.println("screenWidth--->>>"+screenWidth);
				System.out.println("screenHeight--->>>"+screenHeight);
				readingInfo.setScreen_width(screenWidth);
				readingInfo.setScreen_high(screenHeight);
				// The DAO's boolean result is only printed; the activity continues stopping either
				// way.
				boolean baocun = readingDao.addReading(readingInfo);
				System.out.println("baocun--->>>"+baocun);
			}
			super.onStop();
		}
}
