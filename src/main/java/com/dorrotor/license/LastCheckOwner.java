/*
 * Runs a final license check on an object. It serializes the object, hashes the bytes, loads saved
 * state into itself, then hands a looked-up value to a JintegraLastCheck.IntChk task. Because the
 * class implements LicenseOptions, an instance can serve as the token that SecureVector requires.
 */
package com.dorrotor.license;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;

public class LastCheckOwner implements LicenseOptions
{

	protected LastCheckOwner()
	{
	}

	/**
	 * Every exception is logged and swallowed, so callers never see a failure. The hash result is
	 * not kept.
	 */
	protected void checkObject(Object toCheck)
	{
		try
		{
			ByteArrayOutputStream os = new ByteArrayOutputStream();
			ObjectOutputStream oos = new ObjectOutputStream(os);
			oos.writeObject(toCheck);

			JintegraHelpers.hashString(com.dorrotor.license.Acme.Crypto.a.c(os
			        .toByteArray()));

			LicenseFeature lf = (LicenseFeature) Container
			        .getValue(decodeString(""));
			JintegraHelpers.loadSerialized(this);

			String actualLicense = JintegraHelpers
			        .lookup(decodeString(""));

			// No task is created when the lookup returns null or empty text.
			if ((actualLicense != null) && !actualLicense.equals(""))
			{
				JintegraLastCheck.IntChk lrr = new JintegraLastCheck.IntChk(this);
				lrr.payload = actualLicense;
				// run in a background thread, or inline if no thread can be started
				try
				{
					Thread t = new Thread(lrr);
					t.setDaemon(true);

					t.start();
				}
				catch (Throwable reporterException)
				{
					lrr.run();
				}
			}
		}
		catch (Exception e)
		{
			JintegraHelpers.logError(e);
		}
	}

	/**
	 * Same XOR scheme as the other license classes, with a different set of five constants chosen
	 * by index mod 5.
	 */
	private static String decodeString(String toDecode)
	{
		char[] chars = toDecode.toCharArray();
		int length = chars.length;

		for (int i = 0; i < length; i++)
		{
			int magicNumber;
			switch (i % 5)
			{
			case 0:
				magicNumber = 0x6d;
				break;
			case 1:
				magicNumber = 0x2;
				break;
			case 2:
				magicNumber = 0xd;
				break;
			case 3:
				magicNumber = 0x53;
				break;
			default:
				magicNumber = 0x50;
				break;
			}
			chars[i] = (char) (chars[i] ^ magicNumber);
		}
		return new String(chars);
	}
}
