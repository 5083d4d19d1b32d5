/*
 * Hosts two child fragments, boutique articles and boutique periodicals, and switches between them
 * with a radio group. isArticleTab is the single switch: switchRadioButton shows it on the
 * buttons, and switchContent puts the matching child into fragment_container_layout. Each child is
 * created once and then reused, so its loaded list and adapter survive tab switches. Each time
 * this fragment resumes, onResume sets up the manager, listener, button state and content again.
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
 * 窥视精品
 * 
 */
public class LookBoutiqueFragment extends BaseFragment implements RadioGroup.OnCheckedChangeListener {

	/**
	 * This is the child fragment manager, so the tab fragments live inside this fragment; onResume
	 * fetches it before switchContent uses it.
	 */
	private FragmentManager manager;
	/**
	 * 单选按钮
	 */
	private RadioGroup radioGroup;
	/**
     * 分割线
     */
	private View lineView;
	
	/**
	 * 精品文章
	 */
	private RadioButton articleRadioButton;
	/**
	 * 精品刊物
	 */
	private RadioButton periodicalRadioButton;
	
	/**
	 * 标志  true：精品文章   false：精品刊物
	 */
	private boolean isArticleTab;

	/**
	 * 精品文章
	 */
	private LookBoutiqueArticleFragment mArticleFragment;
	/**
	 * 精品刊物
	 */
	private LookBoutiquePeriodicalFragment mPeriodicalFragment;


	/**
	 * isArticleTab true means the article tab is shown first.
	 */
	public LookBoutiqueFragment(){
		isArticleTab = true;
	}

	@Override
	public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v =inflater.inflate(R.layout.fragment_look_boutique,null);

		radioGroup = (RadioGroup) v.findViewById(R.id.look_boutique_radio_group);
		articleRadioButton = (RadioButton) v.findViewById(R.id.look_boutique_article_radio_button);
		periodicalRadioButton = (RadioButton) v.findViewById(R.id.look_boutique_periodical_radio_button);
		lineView = v.findViewById(R.id.look_boutique_article_line_v);
		
		// The periodical button and the divider line are made visible here, so both tabs can be
		// chosen.
		periodicalRadioButton.setVisibility(View.VISIBLE);
		lineView.setVisibility(View.VISIBLE);

		return v;
	}

	@Override
	public void onResume() {
		super.onResume();
		// initManager must run before switchContent, because switchContent calls
		// manager.beginTransaction.
		initManager();
		setListener();
		switchRadioButton();
		switchContent();
	}
	
	private void setListener(){
		radioGroup.setOnCheckedChangeListener(this);
	}

	private void initManager(){
		manager = getChildFragmentManager();
	}
	/*****************************
	 * 根据标志切换显示的Fragment
	 ****************************/
	private void switchContent(){
		Fragment fragment;
		if(isArticleTab){
			// Creating the child lazily keeps one instance per tab, so switching back does not
			// start a new first fetch.
			if(mArticleFragment == null){
				mArticleFragment = new LookBoutiqueArticleFragment();
			}
			fragment = mArticleFragment;
		}else{
			if(mPeriodicalFragment == null){
				mPeriodicalFragment = new LookBoutiquePeriodicalFragment();
			}
			fragment = mPeriodicalFragment;
		}
		// replace removes whichever child is in the container, so one tab's fragment is attached
		// at a time; commit schedules the change rather than running it at once.
		manager.beginTransaction().replace(R.id.fragment_container_layout, fragment).commit();
	}

	/*****************************
	 * 当Fragment改变的时候radioButton状态跟着改变
	 ****************************/
	private void switchRadioButton(){
		// The two buttons are set explicitly so their checked state matches isArticleTab even when
		// it was restored from a previous tab choice.
		if(isArticleTab){
			articleRadioButton.setChecked(true);
			periodicalRadioButton.setChecked(false);
		}else{
			articleRadioButton.setChecked(false);
			periodicalRadioButton.setChecked(true);
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// isArticleTab is updated before switchContent and switchRadioButton, because both read it.
		switch (checkedId) {
			case R.id.look_boutique_article_radio_button:
				isArticleTab = true;
				switchContent();
				switchRadioButton();
				break;
			case R.id.look_boutique_periodical_radio_button:
				isArticleTab = false;
				switchContent();
				switchRadioButton();
				break;
		}
	}
}
