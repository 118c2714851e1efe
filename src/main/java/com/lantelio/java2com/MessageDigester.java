/*
 * Wraps an MD5 digest. init must run first to create it, then update feeds the first length bytes
 * of each array, and digest returns the hash and resets it for new input.
 */
package com.lantelio.java2com;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digest of the bytes given to it.
 */
class MessageDigester {
	private MessageDigest md5;

	void init() {
		try {
			md5 = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException(e.toString());
		}
	}

	void update(byte[] data, int length) {
		md5.update(data, 0, length);
	}

	byte[] digest() {
		return md5.digest();
	}
}
