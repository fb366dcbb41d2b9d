/*
 * Maps gender between the three enum constants, their Chinese display labels and integer keys, and
 * converts a stored integer back into a constant.
 */
package com.bradevo.android.enums;

/**
 * 性别
 */
public enum Gender {

	MALE{
		public String getValue() {
			return "男";
		}
	},
	FEMALE{
		public String getValue() {
			return "女";
		}
	},
	UNKNOWN{
		public String getValue() {
			return "保密";
		}
	};
	
	public abstract String getValue();
	
	public int getKey() {
		return ordinal();
	}
	
	/**
	 * Compares the given number with each constant's position, so 0 yields MALE and 2 yields
	 * UNKNOWN; null or any other value such as 3 yields null.
	 */
	public static final Gender findGender(Integer gender){
		Gender g = null;
		if (gender!=null) {
			if(gender==Gender.MALE.ordinal()){
				g = Gender.MALE;
			}else if(gender==Gender.FEMALE.ordinal()){
				g = Gender.FEMALE;
			}else if(gender==Gender.UNKNOWN.ordinal()){
				g = Gender.UNKNOWN;
			}
		}
		
		return g;
	}
}
