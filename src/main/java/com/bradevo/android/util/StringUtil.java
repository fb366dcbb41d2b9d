/*
 * Null-tolerant date parsing and formatting with SimpleDateFormat, plus a two-level directory name
 * derived from a string's hash.
 */
package com.bradevo.android.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class StringUtil {

	/**
	 * 按格式把字符串转成日期，空或格式不符时返回null
	 */
	public static Date toDate(String date, String pattern) {
		if (date == null) {
			return null;
		}
		try {
			// A new formatter per call, since SimpleDateFormat is not thread-safe; an invalid
			// pattern throws IllegalArgumentException, which is not caught here.
			return new SimpleDateFormat(pattern).parse(date);
		} catch (ParseException e) {
			return null;
		}
	}

	/**
	 * 按格式把日期转成字符串，日期为空时返回null
	 */
	public static String toDateString(Date date, String pattern) {
		if (date == null) {
			return null;
		}
		return new SimpleDateFormat(pattern).format(date);
	}

	/**
	 * 图片的散列目录，如 "3/a"
	 */
	public static String buildHashDirectory(String uuid) {
		int hash = uuid.hashCode();
		// Low nibble, then the next nibble, of hashCode: a hash of 0x3a (58) gives "a/3". A null
		// uuid throws.
		return Integer.toHexString(hash & 0xf) + "/" + Integer.toHexString((hash >> 4) & 0xf);
	}
}
