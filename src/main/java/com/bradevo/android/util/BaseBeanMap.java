/*
 * Wraps an int together with its decimal string, built once in the constructor so toString returns
 * it without formatting again.
 */
package com.bradevo.android.util;

public class BaseBeanMap {
	private int value;
	private String stringValue;
	private BaseBeanMap(int value){
		this.value=value;
		this.stringValue=String .valueOf(value);
	}
	public int getValue() {
		return value;
	}
	@Override
	public String toString() {
		return stringValue;
	}
	public final static BaseBeanMap getInstance(int value){
		return new BaseBeanMap(value);
	}
}
