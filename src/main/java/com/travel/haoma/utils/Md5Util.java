/*
 * Gives the lowercase MD5 digest of a string's UTF-8 bytes through the shared helper.
 */
package com.travel.haoma.utils;

import cn.fensatec.base.utils.MD5Util;

import java.nio.charset.Charset;

public class Md5Util {
	private Md5Util() {
	}

	/** UTF-8 字符串的 MD5，十六进制小写 */
	public static String getMD5(String s) {
		return MD5Util.getMD5Str(s.getBytes(Charset.forName("UTF-8"))).toLowerCase();
	}
}
