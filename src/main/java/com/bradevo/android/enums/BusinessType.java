/*
 * Defines the fixed set of business categories, each pairing a Chinese display label from getValue
 * with an integer key taken from its position.
 */
package com.bradevo.android.enums;

/**
 * 商家类型
 */
public enum BusinessType {

	FOOD {
		public String getValue() {
			return "餐饮美食";
		}
	},
	ENTERTAINMENT {
		public String getValue() {
			return "休闲娱乐";
		}
	},
	GOODS {
		public String getValue() {
			return "时尚购物";
		}
	},
	SERVICE {
		public String getValue() {
			return "生活服务";
		}
	},
	ROOM {
		public String getValue() {
			return "生活住宿";
		}
	},
	LUXURY {
		public String getValue() {
			return "奢侈品类";
		}
	};

	public abstract String getValue();

	/**
	 * The key is the declaration position, so FOOD is 0 and LUXURY is 5; reordering or inserting
	 * constants changes every stored key.
	 */
	public int getKey() {
		return ordinal();
	}
}
