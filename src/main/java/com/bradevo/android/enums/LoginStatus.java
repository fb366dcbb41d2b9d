package com.bradevo.android.enums;

/**
 * 登录状态
 */
public enum LoginStatus {
	/**
	 * 空
	 */
	none, 
	/**
	 * 有用户名
	 */
	uin, 
	/**
	 * 有密码
	 */
	pass, 
	/**
	 * 已登录
	 */
	login
}
