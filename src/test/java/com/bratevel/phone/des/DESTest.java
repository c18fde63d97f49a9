package com.bratevel.phone.des;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import org.junit.Test;

/** Plain JVM test: the server stand-in enciphers with this class outside Android. */
public class DESTest {

	@Test
	public void downloadUrlEncipheredAndReadBack() {
		String url = "http://public.reader.example/v1/file/magazine/m1.pdf?token=戏剧";
		String enc = DES.encryptDES(url);
		// The ciphertext must not contain the plain host name.
		assertFalse(enc.contains("public.reader"));
		assertEquals(enc, DES.encryptDES(url)); // fixed key: the server and the app agree
		assertEquals(url, DES.decryptDES(enc));
		// Input that is not valid ciphertext gives null, not an exception; null input also gives
		// null.
		assertNull(DES.decryptDES("not enciphered"));
		assertNull(DES.encryptDES(null));
	}
}
