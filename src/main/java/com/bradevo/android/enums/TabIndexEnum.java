package com.bradevo.android.enums;

/**
 * 导航
 */
public enum TabIndexEnum {

	/**
	 * 首页
	 */
	index, 
	/**
	 * 类型
	 */
	type, 
	/**
	 * 更多
	 */
	more, 
	/**
	 * 用户
	 */
	user, 
	/**
	 * 车子
	 */
	car
}
