/*
 * The record ListenReaderApp keeps as the logged-in user: its id, mobilePhone and associator feed
 * getLoginUserId, getPhoneNumber and isVip. Besides profile fields, it carries password,
 * newPassword and oldPassword as plain String fields, so they go with it whenever it is serialized
 * or passed to ConfigSPUtil.saveUserInfo. The int fields default to 0 when unset, which reads as
 * male for sex and as no membership for associator.
 */
package com.cn.model;

import java.io.Serializable;

/**
 * 用户
 */
public class UserInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String username;
	private String password;
	/**
	 * These are separate fields; setting newPassword or oldPassword leaves password unchanged.
	 */
	private String newPassword;
	private String oldPassword;
	private String nickname;
	private String mobilePhone;
	private String email;
	/**
	 * age is an int and birthday is a string; nothing here keeps the two consistent.
	 */
	private int age;
	/** yyyy-MM-dd */
	private String birthday;
	/**
	 * Free text, not checked against the labels DialogUtil offers.
	 */
	private String constellation;
	/** 0 男，1 女 */
	private int sex;
	private String hobbiesAndInterests;
	private String individualitySignature;
	/** 会员：1 手机报会员 */
	private int associator;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getNewPassword() {
		return newPassword;
	}

	public void setNewPassword(String newPassword) {
		this.newPassword = newPassword;
	}

	public String getOldPassword() {
		return oldPassword;
	}

	public void setOldPassword(String oldPassword) {
		this.oldPassword = oldPassword;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getMobilePhone() {
		return mobilePhone;
	}

	public void setMobilePhone(String mobilePhone) {
		this.mobilePhone = mobilePhone;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public int getAge() {
		return age;
	}

	public void setAge(int age) {
		this.age = age;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getConstellation() {
		return constellation;
	}

	public void setConstellation(String constellation) {
		this.constellation = constellation;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public String getHobbiesAndInterests() {
		return hobbiesAndInterests;
	}

	public void setHobbiesAndInterests(String hobbiesAndInterests) {
		this.hobbiesAndInterests = hobbiesAndInterests;
	}

	public String getIndividualitySignature() {
		return individualitySignature;
	}

	public void setIndividualitySignature(String individualitySignature) {
		this.individualitySignature = individualitySignature;
	}

	public int getAssociator() {
		return associator;
	}

	public void setAssociator(int associator) {
		this.associator = associator;
	}
}
