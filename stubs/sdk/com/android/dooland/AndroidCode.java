/*
 * Stand-in for com.android.dooland.AndroidCode, the app's native file cipher (a JNI library that can't be had here).
 * A small symmetric in-place cipher: every byte is XORed with a stream made from a key, so applying a key twice gives
 * the file back. gs() is the server's key (the server stand-in serves files enciphered with it), os(udid) a key derived
 * from the device id, op(path, key) toggles a file with one key, optp(path, from, to) re-keys it. Answers "1" on
 * success, "0" on failure.
 */
package com.android.dooland;

import java.io.RandomAccessFile;
import java.security.MessageDigest;

public class AndroidCode {
	private static AndroidCode instance;

	public static synchronized AndroidCode getInstance() {
		if (instance == null) {
			instance = new AndroidCode();
		}
		return instance;
	}

	public String gs() {
		return "bratevel-server-key";
	}

	public String os(String udid) {
		return "device-" + hex(digest("udid:" + udid)).substring(0, 16);
	}

	public String op(String path, String key) {
		return transform(path, digest(key), null);
	}

	public String optp(String path, String from, String to) {
		return transform(path, digest(from), digest(to));
	}

	private static String transform(String path, byte[] k1, byte[] k2) {
		try (RandomAccessFile raf = new RandomAccessFile(path, "rw")) {
			byte[] buf = new byte[64 * 1024];
			long pos = 0;
			int n;
			while ((n = raf.read(buf)) > 0) {
				for (int i = 0; i < n; i++) {
					buf[i] ^= stream(k1, pos + i);
					if (k2 != null) {
						buf[i] ^= stream(k2, pos + i);
					}
				}
				raf.seek(pos);
				raf.write(buf, 0, n);
				pos += n;
			}
			return "1";
		} catch (Exception e) {
			return "0";
		}
	}

	private static byte stream(byte[] k, long pos) {
		return (byte) (k[(int) (pos % k.length)] ^ (pos / k.length) * 131);
	}

	private static byte[] digest(String key) {
		try {
			return MessageDigest.getInstance("SHA-256").digest(String.valueOf(key).getBytes("UTF-8"));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static String hex(byte[] b) {
		StringBuilder sb = new StringBuilder();
		for (byte x : b) {
			sb.append(String.format("%02x", x));
		}
		return sb.toString();
	}
}
