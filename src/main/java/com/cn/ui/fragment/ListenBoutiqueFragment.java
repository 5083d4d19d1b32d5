/*
 * Switches between the article list and the periodical grid inside a child container, driven by a
 * radio group. onResume gets the child fragment manager, attaches the listener, checks the button
 * for the current tab and places that tab's fragment. onCheckedChanged updates isArticleTab and
 * repeats the same swap. Each child fragment is created once and kept in a field, so a tab that
 * comes back reuses its instance along with the adapter it holds.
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
 * Hosts the article and periodical tabs. isArticleTab true selects articles, and isArticleTab false selects
 * periodicals.
 */
public class ListenBoutiqueFragment extends BaseFragment implements RadioGroup.OnCheckedChangeListener{
	
	private RadioGroup radioGroup;
	private RadioButton articleRadioButton, periodicalRadioButton;
	private FragmentManager manager;
	private ListenBoutiqueArticleFragment mArticleFragment;
	private ListenBoutiquePeriodicalFragment mPeriodicalFragment;
	private boolean isArticleTab = true;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_look_boutique, null);
		radioGroup = (RadioGroup) view.findViewById(R.id.look_boutique_radio_group);
		articleRadioButton = (RadioButton) view.findViewById(R.id.look_boutique_article_radio_button);
		periodicalRadioButton = (RadioButton) view.findViewById(R.id.look_boutique_periodical_radio_button);
		return view;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// switchContent needs manager set, so initManager must run first; these setup calls repeat
		// on every resume.
		initManager();
		setListener();
		switchRadioButton();
		switchContent();
	}
	
	private void setListener() {
		radioGroup.setOnCheckedChangeListener(this);
	}

	private void initManager() {
		manager = getChildFragmentManager();
	}
	/**
	 * 切换不同的Fragment内容
	 */
	private void switchContent() {
		Fragment fragment;
		if (isArticleTab) {
			if (mArticleFragment == null) {
				mArticleFragment = new ListenBoutiqueArticleFragment();
			}
			fragment = mArticleFragment;
		} else {
			if (mPeriodicalFragment == null) {
				mPeriodicalFragment = new ListenBoutiquePeriodicalFragment();
			}
			fragment = mPeriodicalFragment;
		}
		// replace removes whatever fragment is in the container, so one tab's fragment is attached
		// at a time. When a kept instance is placed again, its onResume reattaches its existing
		// adapter instead of fetching.
		manager.beginTransaction()
				.replace(R.id.fragment_container_layout, fragment).commit();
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
		case R.id.look_boutique_article_radio_button:
			isArticleTab = true;
			switchContent();
			// Re-checking the buttons keeps them in step with isArticleTab after the swap.
			switchRadioButton();
			break;
		case R.id.look_boutique_periodical_radio_button:
			isArticleTab = false;
			switchContent();
			switchRadioButton();
			break;
		default:
			break;
		}
	}
}
