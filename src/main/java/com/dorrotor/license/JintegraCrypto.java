package com.dorrotor.license;

import java.nio.charset.StandardCharsets;

/**
 * Decrypts the encrypted values of the licence data with a key: the text form
 * is turned into bytes, which are XOR-ed with the repeated bytes of the key.
 */
class JintegraCrypto
{
	private byte[] key;

	protected JintegraCrypto(String key)
	{
		// The key is used as UTF-8 bytes. An empty key makes the modulo below throw
		// ArithmeticException once there is data.
		this.key = key.getBytes(StandardCharsets.UTF_8);
	}

	protected String decrypt(String encrypted)
	{
		byte[] data = com.dorrotor.license.Acme.Crypto.a.a(com.dorrotor.license.Acme.Crypto.a.b(encrypted));
		for (int i = 0; i < data.length; i++)
		{
			// The key repeats: with a 4-byte key, data byte 5 uses key byte 1, since 5 % 4 = 1.
			data[i] ^= key[i % key.length];
		}
		return new String(data, StandardCharsets.UTF_8);
	}
}
