/*
 * Collects the UTF-8 bytes of every string passed to d in one buffer, and toString returns the MD5
 * digest of all of them as lowercase hex.
 */
package com.dorrotor.license.Acme.Crypto;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HexFormat;

/**
 * A message digest (MD5) of the strings added to it, shown in hex.
 */
public class h
{
	private ByteArrayOutputStream data = new ByteArrayOutputStream();

	public h()
	{
	}

	public void d(String text)
	{
		byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
		data.write(bytes, 0, bytes.length);
	}

	public String toString()
	{
		try
		{
			// The buffer is never reset, so later calls to d extend the same input.
			return HexFormat.of().formatHex(MessageDigest.getInstance("MD5").digest(data.toByteArray()));
		}
		catch (NoSuchAlgorithmException e)
		{
			throw new IllegalStateException(e);
		}
	}
}
