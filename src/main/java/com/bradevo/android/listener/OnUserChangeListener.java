/*
 * Receives results of user account actions: loading profile information, registration, login,
 * logout, and sending and checking a validation code.
 */
package com.bradevo.android.listener;

import com.bradevo.android.bean.User;

public abstract class OnUserChangeListener {

	public void onGetUserInfoSuccess(User user){};
	public void onGetUserInfoFail(String errorMsg){};
	
	/**
	 * Registration and login success pass the user's integer id.
	 */
	public void onRegistSuccess(Integer uid){};
	public void onRegistFail(String errorMsg){};
	
	public void onLoginSuccess(Integer uid){};
	public void onLoginFail(String errorMsg){};
	
	public void onLogoutSuccess(){};
	public void onLogoutFail(){};
	
	public void onGetVaildCodeSuccess(){};
	public void onGetVaildCodeFail(String errorMsg){};
	
	public void onCheckVaildCodeSuccess(){};
	public void onCheckVaildCodeFail(){};
}
