/*
 * Encrypts a string with AES in ECB mode under a fixed key and returns the ciphertext as lowercase
 * hex. No IV is used, so equal inputs always give equal output.
 */
package com.travel.haoma.aes;

import java.nio.charset.Charset;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 手机号等账号加密：AES/ECB/PKCS5Padding，十六进制小写输出（可用于网址和用户名），密钥与后台共用
 */
public class AES {
	/**
	 * Cipher.init rejects keys that are not 16, 24 or 32 bytes long, which would surface as
	 * IllegalStateException.
	 */
	private static final byte[] KEY = "HaomaAesShare016".getBytes(Charset.forName("UTF-8"));

	private AES() {
	}

	public static String Encrypt(String s) {
		try {
			Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
			c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "AES"));
			StringBuilder sb = new StringBuilder();
			for (byte b : c.doFinal(s.getBytes(Charset.forName("UTF-8")))) {
				// Padding rounds up to whole 16-byte blocks, so an 11-byte input gives 32 hex
				// characters and a 16-byte one gives 64.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}
}
