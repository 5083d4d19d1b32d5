/*
 * Hosts three tabs in one container, switched by a radio group: recent reading, collected articles
 * and collected periodicals. The three child fragments are made once in onCreate and reused on
 * every switch, so each keeps its own fields across tab changes. onCheckedChanged records the
 * choice in currentTab, switchContent puts that fragment in the container, and switchRadioButton
 * keeps the checked button in step. onResume applies currentTab again after the view is rebuilt.
 */
package com.cn.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.lovereader.R;

/**
 * 书架——>收藏
 * 
 */
public class BookShelfCollectionFragment extends BaseFragment implements
		RadioGroup.OnCheckedChangeListener, View.OnClickListener {

	private RadioGroup radioGroup;
	private RadioButton articleRadioButton;
	private RadioButton periodicalRadioButton;
	private RadioButton recentlyRadioButton;
	private FragmentManager manager;
	private BookShelfRecentFragment mRecentFragment;
	private BookShelfCollectionArticleFragment mArticleFragment;
	private BookShelfCollectionPeriodicalFragment mPeriodicalFragment;
	
	// 0: 最近阅读, 1: 收藏文章, 2: 收藏期刊
	private int currentTab = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Child fragments are placed through this fragment's own manager. It is taken in onCreate
		// so that it exists before onResume first calls switchContent.
		manager = getChildFragmentManager();
		createFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent, so the container's layout params are not applied to the root
		// view.
		View v = inflater.inflate(R.layout.fragment_collection, null);
		radioGroup = (RadioGroup) v
				.findViewById(R.id.book_shelf_collection_radio_group);
		articleRadioButton = (RadioButton) v
				.findViewById(R.id.book_shelf_collection_article_radio_button);
		periodicalRadioButton = (RadioButton) v
				.findViewById(R.id.book_shelf_collection_periodical_radion_button);
		recentlyRadioButton = (RadioButton) v
				.findViewById(R.id.book_shelf_collection_recently_radion_button);
		return v;
	}

	@Override
	public void onResume() {
		super.onResume();
		// The listener is registered again on each resume because radioGroup comes from the latest
		// onCreateView.
		setListener();
		switchRadioButton();
		// Restores the tab that was last shown from currentTab after the view is rebuilt.
		switch (currentTab) {
		case 0:
			switchContent(mRecentFragment);
			break;
		case 1:
			switchContent(mArticleFragment);
			break;
		case 2:
			switchContent(mPeriodicalFragment);
			break;
		default:
			break;
		}
	}

	private void createFragment() {
		mArticleFragment = new BookShelfCollectionArticleFragment();
		mPeriodicalFragment = new BookShelfCollectionPeriodicalFragment();
		mRecentFragment = new BookShelfRecentFragment();
	}

	private void setListener() {
		radioGroup.setOnCheckedChangeListener(this);
	}

	private void switchContent(Fragment fragment) {
		// Falls back to a fresh instance matching currentTab, so currentTab must be set before this call.
		if (fragment == null) {
			switch (currentTab) {
			case 0:
				fragment = new BookShelfRecentFragment();
				break;
			case 1:
				fragment = new BookShelfCollectionArticleFragment();
				break;
			case 2:
				fragment = new BookShelfCollectionPeriodicalFragment();
				break;
			}
		}
		// replace removes whatever child is in the container before adding this one. The commit is
		// scheduled on the main thread rather than run at once.
		manager.beginTransaction()
				.replace(R.id.collection_fragment_container, fragment)
				.commit();
	}

	/**
	 * Keeps the radio buttons in step with currentTab, checking exactly one of them.
	 */
	private void switchRadioButton() {
		switch (currentTab) {
		case 0:
			articleRadioButton.setChecked(false);
			periodicalRadioButton.setChecked(false);
			recentlyRadioButton.setChecked(true);
			break;
		case 1:
			articleRadioButton.setChecked(true);
			periodicalRadioButton.setChecked(false);
			recentlyRadioButton.setChecked(false);
			break;
		case 2:
			articleRadioButton.setChecked(false);
			periodicalRadioButton.setChecked(true);
			recentlyRadioButton.setChecked(false);
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// currentTab is updated first because switchContent reads it when the fragment is null.
		switch (checkedId) {
		case R.id.book_shelf_collection_recently_radion_button:
			currentTab = 0;
			switchContent(mRecentFragment);
			switchRadioButton();
			break;
		case R.id.book_shelf_collection_article_radio_button:
			currentTab = 1;
			switchContent(mArticleFragment);
			switchRadioButton();
			break;
		case R.id.book_shelf_collection_periodical_radion_button:
			currentTab = 2;
			switchContent(mPeriodicalFragment);
			switchRadioButton();
			break;
		}
	}

}
