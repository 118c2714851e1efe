package com.dorrotor.license.Acme.Crypto;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * Turns binary data into text and back (Base64).
 */
public class a
{
	/** The text form of the bytes. */
	public static String c(byte[] data)
	{
		// The basic encoder adds no line breaks, so the output is always one line.
		return Base64.getEncoder().encodeToString(data);
	}

	/** The characters of a text form, as bytes. */
	public static byte[] b(String text)
	{
		// ISO-8859-1 maps each char from 0 to 255 to one byte, so Base64 text passes unchanged;
		// any higher char becomes '?'.
		return text.getBytes(StandardCharsets.ISO_8859_1);
	}

	/** The bytes that a text form stands for; line breaks are skipped. */
	public static byte[] a(byte[] text)
	{
		// The MIME decoder skips line breaks and other characters outside the alphabet. Bad
		// padding throws IllegalArgumentException.
		return Base64.getMimeDecoder().decode(text);
	}
}
