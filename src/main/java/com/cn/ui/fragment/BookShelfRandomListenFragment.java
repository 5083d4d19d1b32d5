/*
 * Plays a server-supplied random list of articles next to a list of locally stored periodicals.
 * Each resume rewires the listeners, syncs the volume bar with the music stream, reloads the
 * periodicals from the DAO and requests a new random list, whose RandomArticle entries are
 * unwrapped into randomArticles. Playback is driven by intents with PlayerService actions (bind
 * list, next, previous, toggle, skip). The ReaderPlayer singleton calls back through
 * readerPlayerListener to update the play/pause icon, the times and the progress bar. The fragment
 * tracks its own index of the current article to highlight it in the random list, and slides that
 * list's panel in and out with animations.
 */
package com.cn.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.cn.rallazo.BookShelfPeriodicalAdapter;
import com.cn.rallazo.RandomListAdapter;
import com.cn.db.PeriodicalDao;
import com.cn.http.ListenReaderClient;
import com.loopj.android.http.TextHttpResponseHandler;
import com.cn.almenex.PlayerService;
import com.cn.almenex.ReaderPlayer;
import com.cn.almenex.ReaderPlayerListener;
import com.cn.model.Article;
import com.cn.model.Periodical;
import com.cn.model.RandomArticle;
import com.cn.model.Result;
import com.cn.calnovan.LogUtil;
import com.cn.calnovan.ToastUtil;
import com.lovereader.R;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class BookShelfRandomListenFragment extends BaseFragment implements Animation.AnimationListener, View.OnClickListener, AdapterView.OnItemClickListener{
	private View randomView;
	private ListView mListView;
	private ImageView toggleImageView;
	private ListView randomListView;
	private ImageView zyImageView;
	private TextView changeTextView;
	private Animation enterAnimation;
	private Animation exitAnimation;
	/**
	 * Set to true as soon as opening starts; the panel is only hidden once the exit animation has
	 * ended.
	 */
	private boolean randomListShown = false;
	private AudioManager audioManager;
	private SeekBar volumeBar;
	private ImageView nextImageView;
	private View controlView;
	private ImageView preImageView;
	private TextView songContentTextView;
	private TextView currentTimeTextView;
	private TextView totalTimeTextView;
	private SeekBar playProgressBar;
	private ReaderPlayer readerPlayer;
	/**
	 * Cleared by startService, so after any playback start the control button sends toggle intents
	 * instead.
	 */
	private boolean isFirst = true;
	private ProgressBar loadBar;
	private PeriodicalDao periodicalDao;
	private List<Periodical> periodicals;
	private BookShelfPeriodicalAdapter mAdapter;
	/**
	 * Pads seconds to two digits, e.g. 5 becomes "05".
	 */
	private static final DecimalFormat DF = new DecimalFormat("00");
	private List<Article> randomArticles;
	private RandomListAdapter randomListAdapter;
	private ImageView stateImageView;
	/**
	 * Row the fragment highlights in the random list; it is reset to 0 for a new list, set by item
	 * taps, and moved by next/previous within the list bounds.
	 */
	private int index;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_random_listen, null);
		mListView=(ListView) v.findViewById(R.id.random_periodical_list);
		songContentTextView = (TextView) v.findViewById(R.id.random_song_content_tx);
		currentTimeTextView = (TextView) v.findViewById(R.id.random_song_current_tx);
		totalTimeTextView = (TextView) v.findViewById(R.id.random_song_total_time_tx);
		
		playProgressBar = (SeekBar) v.findViewById(R.id.random_song_progress_bar);
		volumeBar = (SeekBar) v.findViewById(R.id.random_volume_progress_bar);
	
		preImageView = (ImageView) v.findViewById(R.id.random_song_pre_img);
		controlView =  v.findViewById(R.id.random_song_play_control);
		nextImageView = (ImageView) v.findViewById(R.id.random_song_next_img);
		loadBar=(ProgressBar) v.findViewById(R.id.progress_bar_buffer);
		stateImageView = (ImageView) v.findViewById(R.id.play_state);
		
		toggleImageView = (ImageView) v.findViewById(R.id.random_toggle_img);
		randomListView = (ListView) v.findViewById(R.id.random_list);
		randomView = v.findViewById(R.id.random_listen_layout1);
		zyImageView = (ImageView) v.findViewById(R.id.random_zy_img);
		changeTextView = (TextView) v.findViewById(R.id.random_change_tx);
		enterAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.random_list_enter);
		exitAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.random_list_exit);
		
		return v;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Play controls are not wired here; setPlayerListener only runs once a random list has
		// loaded.
		setListener();
		initArticlePlayer();
		initListView();
		getRandomList();
		songContentTextView.requestFocus();
		// Reset on every resume unless the shared player is playing, so the first play tap after
		// returning starts the service again from position 0, or pauses what plays.
		isFirst = readerPlayer == null || !readerPlayer.getIsPlaying();
	}
	
	private void setListener() {
		toggleImageView.setOnClickListener(this);
		zyImageView.setOnClickListener(this);
		exitAnimation.setAnimationListener(this);
		enterAnimation.setAnimationListener(this);
		randomListView.setOnItemClickListener(this);
		changeTextView.setOnClickListener(this);
		// readerPlayer is only assigned in startService, so the icon is synced only after this
		// fragment has started playback once.
		if(readerPlayer!=null){
			if(readerPlayer.getIsPlaying()){
				stateImageView.setImageResource(R.drawable.pause);
			}else{
				stateImageView.setImageResource(R.drawable.play);
			}
		}
	}
	
	private void initListView() {
		if(periodicalDao == null){
			periodicalDao=new PeriodicalDao(mContext);
		}
		periodicals=periodicalDao.getAllPeriodical();
		mAdapter = new BookShelfPeriodicalAdapter(mContext, periodicals);
		mListView.setAdapter(mAdapter);
	}
	
	private void toggleRandomList() {
		// Opening makes the panel visible before the animation runs; closing leaves it visible
		// until onAnimationEnd hides it.
		if (!randomListShown) {
			randomListShown = true;
			randomView.startAnimation(enterAnimation);
			randomView.setVisibility(View.VISIBLE);
			toggleImageView.setImageResource(R.drawable.nav_close);
		} else {
			randomListShown = false;
			randomView.startAnimation(exitAnimation);
			toggleImageView.setImageResource(R.drawable.nav_open);
		}
	}
	
	private void getRandomList() {
		// Each call replaces randomArticles with a freshly parsed list, so the change button
		// yields a new set.
		ListenReaderClient.get("http://203.0.113.10/randomlisten/list", null,
        		new TextHttpResponseHandler(){

        			@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {
						Result result=JSON.parseObject(responseString, Result.class);
						if(result.isSuccess()){
							// The response's list field is itself a JSON array of RandomArticle,
							// parsed separately from the outer Result.
							List<RandomArticle> randomData=JSON.parseArray(result.getList(), RandomArticle.class);
							if(randomData!=null&&randomData.size()>0){
								randomArticles=new ArrayList<Article>();
								for(RandomArticle randomArticle:randomData){
									randomArticles.add(randomArticle.getArticle());
								}
								// index is reset to 0 here, but setRandomList sets the adapter
								// highlight to -1, so no row is marked until the user taps or
								// steps.
								index=0;
								LogUtil.d(TAG, randomArticles.size()+"");
								if(randomArticles != null && randomArticles.size()>0){
									setRandomList();
								}
							}else{
								// On a null or empty list a toast is shown and the previous
								// randomArticles stays in place.
								ToastUtil.showToast(mContext, "获取数据失败!");
							}
						}else{
							ToastUtil.showToast(mContext, result.getMessage());
						}
					
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						// A network failure is only logged; the UI keeps its previous state.
						LogUtil.e(TAG, throwable.toString());
					}
		});
	}
	
	
	private void setRandomList(){
		setPlayerListener();
		randomListAdapter=new RandomListAdapter(mContext,randomArticles);
		randomListView.setAdapter(randomListAdapter);
		// -1 matches no row, so nothing is highlighted.
		randomListAdapter.setIndex(-1);
		randomListAdapter.notifyDataSetChanged();
	}
	
	
	private void setPlayerListener() {
		preImageView.setOnClickListener(preClickListener);
		controlView.setOnClickListener(controlClickListener);
		nextImageView.setOnClickListener(nextClickListener);
		playProgressBar.setOnSeekBarChangeListener(mPlayProgressSeekListener);
		volumeBar.setOnSeekBarChangeListener(mVolumeSeekListener);
	}
	
	private void initArticlePlayer() {
		audioManager = (AudioManager) mContext
				.getSystemService(Context.AUDIO_SERVICE);
		int maxVolume = audioManager
				.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		// The bar's maximum equals the stream's maximum, so each bar step is one volume step.
		volumeBar.setMax(maxVolume);
		int volume = getVolume();
		volumeBar.setProgress(volume);
		
	}
	
	private void setVolume(int i) {
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, i,
				AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
	}
	
	private int getVolume() {
		return audioManager
				.getStreamVolume(AudioManager.STREAM_MUSIC);
	}
	
	private SeekBar.OnSeekBarChangeListener mPlayProgressSeekListener = new SeekBar.OnSeekBarChangeListener() {

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			// Only user drags seek, so the setProgress calls in onProgress don't send skip intents
			// back to the service. The bar is read as a percentage: a drag to 25 sends scale 0.25.
			if (fromUser) {
				skip(progress * 1.0f / 100);
			}
		}
	};

	private SeekBar.OnSeekBarChangeListener mVolumeSeekListener = new SeekBar.OnSeekBarChangeListener() {

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			// Only user changes are applied; the initial setProgress in initArticlePlayer does not
			// set the stream volume.
			if (fromUser) {
				setVolume(progress);
			}
		}
	};
	
	
	private ReaderPlayerListener readerPlayerListener = new ReaderPlayerListener() {

		@Override
		public void onStop() {
		}

		@Override
		public void onStart(Article article, int durationTime) {
			// Ends the buffering state shown by the next, previous and item taps: the spinner is
			// hidden and the pause icon shown.
			stateImageView.setImageResource(R.drawable.pause);
			loadBar.setVisibility(View.GONE);
			stateImageView.setVisibility(View.VISIBLE);
			// The int passed as durationTime is formatted as milliseconds for the total time.
			totalTimeTextView.setText(formatFromMillis(durationTime));
			songContentTextView.setText(article.getName());
		}

		@Override
		public void onProgress(int percentProgress,
				long millis,Article article,int durationTime) {
			// percentProgress goes straight to the bar, which the seek listener treats as a 0–100
			// scale.
			playProgressBar.setProgress(percentProgress);
			currentTimeTextView.setText(formatFromMillis(millis));
			totalTimeTextView.setText(formatFromMillis(durationTime));
		}

		@Override
		public void onPause() {
			stateImageView.setImageResource(R.drawable.play);
		}

		@Override
		public void onBufferProgress() {
		}

		@Override
		public void onLrcPrepared(String contents) {
		}

		@Override
		public void onIsPlay(boolean isPlaying) {
		}
	};
	
	/**
	 * Example: 125000 ms gives 125 s, so 2 minutes and 5 seconds, giving "2:05". Minutes are
	 * neither padded nor wrapped, so 3700000 ms gives "61:40".
	 */
	private String formatFromMillis(long millis) {
		long seconds = millis / 1000;
		long min = seconds / 60;
		String secondsStr = DF.format(seconds % 60);
		return new StringBuilder().append(min).append(":")
				.append(secondsStr).toString();
	}
	
	private void startService(int position){
		readerPlayer = ReaderPlayer.getInstance();
		// The listener is registered on the singleton before the service starts, so the first
		// callbacks already reach this fragment.
		readerPlayer.setRemoteListener(readerPlayerListener);
		Intent i = new Intent(getActivity(),PlayerService.class);
		i.setAction(PlayerService.ACTION_BIND_LIST);
		Bundle b = new Bundle();
		// The whole list and the start position are sent, so the service can step through the list
		// with next and previous.
		b.putSerializable("list", (Serializable) randomArticles);
		b.putInt("index", position);
		i.putExtras(b);
		getActivity().startService(i);
		isFirst = false;
	}

	private void playNext() {
		Intent i = new Intent(getActivity(),PlayerService.class);
		i.setAction(PlayerService.ACTION_NEXT);
		getActivity().startService(i);
	}
	
	private void playPrev() {
		Intent i = new Intent(getActivity(),PlayerService.class);
		i.setAction(PlayerService.ACTION_PREV);
		getActivity().startService(i);
	}
	
	private void toggle() {
		Intent i = new Intent(getActivity(),PlayerService.class);
		i.setAction(PlayerService.ACTION_TOGGLE);
		getActivity().startService(i);
	}
	
	/**
	 * scale is the fraction of the track to jump to, from 0 to 1.
	 */
	private void skip(float scale){
		Intent i = new Intent(getActivity(),PlayerService.class);
		i.setAction(PlayerService.ACTION_SKIP);
		Bundle b = new Bundle();
		b.putFloat("scale", scale);
		i.putExtras(b);
		getActivity().startService(i);
	}
	
	private View.OnClickListener controlClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			LogUtil.d(TAG, "=============="+isFirst);
			// The first tap after a resume starts playback at position 0 unless the shared player
			// was playing then; later taps toggle play/pause.
			if (isFirst) {
				startService(0);
			} else {
				toggle();
			}
		}
	};
	
	private View.OnClickListener nextClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			playNext();
			// The spinner stays until readerPlayerListener.onStart reports the new article.
			stateImageView.setVisibility(View.GONE);
			loadBar.setVisibility(View.VISIBLE);
			totalTimeTextView.setText(formatFromMillis(0));
			playProgressBar.setProgress(0);
			if(randomArticles!=null&&randomArticles.size()!=0){
				// With 3 articles at index 2, next makes it 3, which is clamped back to 2 and
				// leaves the highlight as it was.
				index++;
				if(index>randomArticles.size()-1){
					index=randomArticles.size()-1;
				}else{
					randomListAdapter.setIndex(index);
				}
			}
		}
	};
	
	private View.OnClickListener preClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			playPrev();
			stateImageView.setVisibility(View.GONE);
			loadBar.setVisibility(View.VISIBLE);
			totalTimeTextView.setText(formatFromMillis(0));
			playProgressBar.setProgress(0);
			// At index 0, previous makes it -1, which is clamped back to 0 and leaves the
			// highlight as it was.
			index--;
			if(index<0){
				index=0;
			}else{
				randomListAdapter.setIndex(index);
			}
			
		}
	};

	
	@Override
	public void onAnimationEnd(Animation animation) {
		// Re-enabled only when an animation ends, so taps cannot start a second animation while
		// one is running.
		toggleImageView.setEnabled(true);
		if(!randomListShown){
			// Hiding waits for the exit animation, so the slide-out stays visible while it runs.
			randomView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
		
	}

	@Override
	public void onAnimationStart(Animation animation) {
		toggleImageView.setEnabled(false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.random_toggle_img:
			toggleRandomList();
			break;
		case R.id.random_change_tx:
			// Requests a new random list from the server and replaces the current one when it
			// arrives.
			getRandomList();
			break;
		case R.id.random_zy_img:
			toggleRandomList();
			break;

		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Tapping a row rebinds the whole list at that position, which also clears isFirst, and
		// moves the highlight to the tapped row.
		startService(position);
		stateImageView.setVisibility(View.GONE);
		loadBar.setVisibility(View.VISIBLE);
		totalTimeTextView.setText(formatFromMillis(0));
		songContentTextView.setText("");
		playProgressBar.setProgress(0);
		index=position;
		randomListAdapter.setIndex(position);
		randomListAdapter.notifyDataSetChanged();
		
	}
}
