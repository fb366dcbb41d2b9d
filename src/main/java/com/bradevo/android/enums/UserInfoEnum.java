/*
 * Names the editable user profile fields, each constant giving the Chinese label to show for that
 * field through getValue.
 */
package com.bradevo.android.enums;

/**
 * 用户信息项
 */
public enum UserInfoEnum {

	/**
	 * 电话
	 */
	phone {
		public String getValue() {
			return "手机号码";
		}
	}, 
	/**
	 * 邮箱
	 */
	email{
		public String getValue() {
			return "邮箱";
		}
	}, 
	/**
	 * 昵称
	 */
	nick{
		public String getValue() {
			return "昵称";
		}
	}, 
	/**
	 * 简介
	 */
	introduce{
		public String getValue() {
			return "简介";
		}
	};
	
	public abstract String getValue();
}
