/*
 * Hex-encodes the MD5 digest of a string's UTF-8 bytes in lower case; a null string throws.
 */
package com.bradevo.android.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5 {

	/**
	 * 字符串(UTF-8)的MD5，32位小写十六进制
	 */
	public static String getMD5(String s) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
			StringBuilder b = new StringBuilder();
			for (byte d : digest) {
				// Masking with 0xf drops sign extension: byte -1 shifted right stays -1, and & 0xf
				// makes it 15, "f". Each byte thus gives exactly two digits, 32 for the 16 digest
				// bytes.
				b.append(Integer.toHexString((d >> 4) & 0xf));
				b.append(Integer.toHexString(d & 0xf));
			}
			return b.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException(e);
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}
}
