/*
 * Declares an empty fragment that inherits all its behaviour from BaseFragment.
 */
package com.cn.ui.fragment;

public class UserCenterFragment extends BaseFragment {

	
}
