/*
 * Hosts two tabs, articles and periodicals, picked with a radio group, and shows the chosen child
 * fragment in fragment_container_layout through the child fragment manager. isArticleTab keeps the
 * choice across resumes. Each child fragment is created once and reused, so switching back finds
 * the adapter it kept and does not fetch again. onResume has to fetch the manager before
 * switchContent uses it.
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

/** 听□最新
 * @ClassName: ListenNewestFragment
 */
public class ListenNewestFragment extends BaseFragment  implements RadioGroup.OnCheckedChangeListener {
	private FragmentManager manager;
	private RadioGroup radioGroup;
	private RadioButton articleRadioButton, periodicalRadioButton;
	private ListenNewestArticleFragment mArticleFragment;
	private ListenNewestPeriodicalFragment mPeriodicalFragment;
	/**
	 * The articles tab is shown first, until the radio group changes it.
	 */
	private boolean isArticleTab = true;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_look_newest, null);
		radioGroup = (RadioGroup) v.findViewById(R.id.look_newest_radio_group);
		articleRadioButton = (RadioButton) v.findViewById(R.id.look_newest_article_radio_button);
		periodicalRadioButton = (RadioButton) v.findViewById(R.id.look_newest_periodical_radio_button);
		return v;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		initManager();
		setListener();
		// The listener is set before this call, so checking a button here can fire
		// onCheckedChanged, which also replaces the content.
		switchRadioButton();
		switchContent();
	}
	
	private void setListener() {
		radioGroup.setOnCheckedChangeListener(this);
	}

	private void initManager() {
		manager = getChildFragmentManager();
	}
	
	private void switchContent() {
		Fragment fragment;
		if (isArticleTab) {
			if (mArticleFragment == null) {
				mArticleFragment = new ListenNewestArticleFragment();
			} 
			fragment = mArticleFragment;
		} else {
			if (mPeriodicalFragment == null) {
				mPeriodicalFragment = new ListenNewestPeriodicalFragment();
			}
			fragment = mPeriodicalFragment;
		}
		// Replacing with a kept instance reattaches it; its onResume then reuses its adapter
		// instead of requesting page 0 again.
		manager.beginTransaction().replace(R.id.fragment_container_layout, fragment).commit();
	}
	
	private void switchRadioButton() {
		if (isArticleTab) {
			articleRadioButton.setChecked(true);
			periodicalRadioButton.setChecked(false);
		} else {
			articleRadioButton.setChecked(false);
			periodicalRadioButton.setChecked(true);
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.look_newest_article_radio_button:
			// isArticleTab must change before switchContent, which reads it.
			isArticleTab = true;
			switchContent();
			switchRadioButton();
			break;
		case R.id.look_newest_periodical_radio_button:
			isArticleTab = false;
			switchContent();
			switchRadioButton();
			break;
		default:
			break;
		}
	}
}
