package com.bratevel.phone.des;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * DES/CBC/PKCS5Padding, UTF-8 text, Base64 (standard alphabet) output.
 * The key and IV are fixed and shared with the server (download URLs, buy content, passwords, order ids).
 */
public class DES {

	private static final byte[] KEY = "bratevel".getBytes(StandardCharsets.UTF_8);
	private static final byte[] IV = { 1, 2, 3, 4, 5, 6, 7, 8 };

	private static Cipher cipher(int mode) throws Exception {
		Cipher c = Cipher.getInstance("DES/CBC/PKCS5Padding");
		c.init(mode, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(KEY)),
				new IvParameterSpec(IV));
		return c;
	}

	/** 加密；null 或失败时返回 null */
	public static String encryptDES(String text) {
		if (text == null)
			return null;
		try {
			byte[] out = cipher(Cipher.ENCRYPT_MODE).doFinal(text.getBytes(StandardCharsets.UTF_8));
			return Base64.getEncoder().encodeToString(out);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/** 解密；null 或失败时返回 null */
	public static String decryptDES(String text) {
		if (text == null)
			return null;
		try {
			byte[] in = Base64.getDecoder().decode(text.trim());
			return new String(cipher(Cipher.DECRYPT_MODE).doFinal(in), StandardCharsets.UTF_8);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
