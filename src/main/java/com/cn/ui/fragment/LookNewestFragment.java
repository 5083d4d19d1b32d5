/*
 * Hosts two child fragments, newest articles and newest periodicals, switched by a radio group.
 * Each resume fetches the child fragment manager, registers the checked-change listener, syncs the
 * buttons to isArticleTab, and replaces the container with the selected fragment. The two child
 * instances are created once and kept in fields. Switching back therefore reuses the same instance
 * and its kept adapter, which lets its onResume reattach the list instead of starting empty.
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
 * Holds the article and periodical tabs in a child container. isArticleTab picks which one is shown.
 */
public class LookNewestFragment extends BaseFragment implements RadioGroup.OnCheckedChangeListener {
	private RadioGroup radioGroup;
	private RadioButton articleRadioButton;
	private RadioButton periodicalRadioButton;
	private View lineView;
	private FragmentManager manager;
	private LookNewestArticleFragment mArticleFragment;
	private LookNewestPeriodicalFragment mPeriodicalFragment;
	/**
	 * Kept in the field across resumes, so coming back to this screen restores the last chosen
	 * tab.
	 */
	private boolean isArticleTab = true;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_look_newest, null);
		radioGroup = (RadioGroup) v
				.findViewById(R.id.look_newest_radio_group);
		articleRadioButton=(RadioButton) v.findViewById(R.id.look_newest_article_radio_button);
		periodicalRadioButton=(RadioButton) v.findViewById(R.id.look_newest_periodical_radio_button);
		lineView=v.findViewById(R.id.look_newest_line_v);
		// The periodical button and its divider line are forced visible here, whatever the layout
		// sets.
		periodicalRadioButton.setVisibility(View.VISIBLE);
		lineView.setVisibility(View.VISIBLE);
		return v;
	}

	@Override
	public void onResume() {
		super.onResume();
		initManager();
		setListener();
		switchRadioButton();
		switchContent();
	}

	/**
	 * 设置监听器
	 */
	private void setListener() {
		radioGroup.setOnCheckedChangeListener(this);
	}

	/**
	 * 初始化manager
	 */
	private void initManager() {
		// Uses the child manager so the tab fragments are tied to this fragment's lifecycle.
		manager = getChildFragmentManager();
	}

	/**
	 * 初始化内容区
	 */
	private void switchContent() {
		Fragment fragment;
		if (isArticleTab) {
			if (mArticleFragment == null) {
				mArticleFragment = new LookNewestArticleFragment();
			}
			fragment = mArticleFragment;
		} else {
			if (mPeriodicalFragment == null) {
				mPeriodicalFragment = new LookNewestPeriodicalFragment();
			}
			fragment = mPeriodicalFragment;
		}
		// replace removes whichever tab fragment is in the container, so only one tab is attached
		// at a time.
		manager.beginTransaction().replace(R.id.fragment_container_layout, fragment).commit();
	}

	/**
	 * 切换radiobutton的颜色
	 */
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
		// The flag is set before switchContent and switchRadioButton run, because both read it to
		// pick the tab.
		switch (checkedId) {
		case R.id.look_newest_article_radio_button:
			isArticleTab = true;
			switchContent();
			switchRadioButton();
			break;
		case R.id.look_newest_periodical_radio_button:
			isArticleTab = false;
			switchContent();
			switchRadioButton();
			break;
		}

	}

}
