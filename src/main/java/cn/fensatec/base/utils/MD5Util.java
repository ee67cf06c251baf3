/*
 * Hashes bytes with MD5 and renders the 16-byte digest as 32 uppercase hex characters.
 */
package cn.fensatec.base.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class MD5Util {

	private MD5Util() {
	}

	/** 字节的 MD5，十六进制大写 */
	public static String getMD5Str(byte[] bytes) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
				// The formatter treats a negative byte as unsigned, so -1 becomes FF and each byte
				// gives exactly two characters.
				sb.append(String.format("%02X", b));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
