/*
 * Base class for license checkers. Subclasses implement doCheck and can capture the current call
 * stack as text lines, test whether any line contains a given string, and measure time elapsed
 * since a millisecond timestamp. captureStack must run before containsEntry, which only searches
 * the lines from the most recent capture.
 */
package com.dorrotor.license;

import java.io.ByteArrayOutputStream;
import java.io.PrintWriter;
import java.util.Date;
import java.util.StringTokenizer;
import java.util.Vector;

abstract class LicenseChecker
{

	public abstract boolean doCheck(StringBuffer productName,
	        StringBuffer version);

	protected Vector stackLines = new Vector();

	protected String lineSeparator = "";

	/**
	 * If reading the property throws, lines are split on a newline instead.
	 */
	protected LicenseChecker()
	{
		try
		{
			lineSeparator = System.getProperty(decodeString(""));
		}
		catch (Exception e)
		{
			lineSeparator = "\n";
		}

	}

	protected void captureStack()
	{
		stackLines.removeAllElements();

		Exception e = new Exception();

		ByteArrayOutputStream os = new ByteArrayOutputStream();

		PrintWriter pw = new PrintWriter(os);

		e.fillInStackTrace();
		e.printStackTrace(pw);

		pw.flush();

		String splitStackLines = os.toString();

		splitLines(splitStackLines);
	}

	private void splitLines(String mySplit)
	{
		// Each character of lineSeparator acts as a separate delimiter and empty tokens are
		// dropped, so a two-character separator produces no blank lines.
		StringTokenizer stLines = new StringTokenizer(mySplit, lineSeparator);

		for (; stLines.hasMoreTokens();)
		{
			String line = stLines.nextToken();

			stackLines.addElement(line);
		}
	}

	protected boolean containsEntry(String str)
	{
		for (int c = 0; c < stackLines.size(); ++c)
		{
			String foundString = (String) stackLines.elementAt(c);

			if (foundString.equals(str))
			{
				return true;
			}

			// The substring scan tries only starting positions below foundString.length() -
			// str.length() - 1. For example, a 10-character line and a 3-character str try starts
			// 0 to 5.
			if (str.length() <= foundString.length())
			{
				for (int i = 0; i < (foundString.length() - str.length() - 1); ++i)
				{

					if (foundString.substring(i, i + str.length()).equals(str))
					{
						return true;
					}
				}
			}
		}

		return false;
	}

	protected boolean isExpired(String getExpiryDate, int getDaysSince)
	{
		boolean expired = false;

		try
		{
			Date expiryDate = new Date(Long.parseLong(getExpiryDate));
			Date currentDate = new Date();

			long diffInSec = (currentDate.getTime() - expiryDate.getTime()) / 1000;
			// The allowed seconds are computed in int arithmetic; 30 days gives 2,592,000. The
			// result stays exact only up to 24855 days. Expiry needs strictly more seconds elapsed
			// than allowed, and an unparsable date counts as expired.
			long diffInDays = getDaysSince * 24 * 60 * 60;

			if (diffInSec > diffInDays)
			{
				expired = true;
			}
		}
		catch (Exception nfe)
		{
			JintegraHelpers.logError(nfe);
			expired = true;
		}

		return expired;
	}

	protected int daysSince(String getExpiryDate)
	{
		try
		{
			Date expiryDate = new Date(Long.parseLong(getExpiryDate));
			Date currentDate = new Date();

			long diffInSec = (currentDate.getTime() - expiryDate.getTime()) / 1000;
			// Returns whole days elapsed, truncated toward zero: 36 hours gives 1, and a future
			// timestamp gives zero or less. Non-numeric text returns 0.
			return (int) ((diffInSec / (60 * 60)) / (24));
		}
		catch (NumberFormatException nfe)
		{
			JintegraHelpers.logError(nfe);
		}
		return 0;
	}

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
				magicNumber = 0x7c;
				break;
			case 1:
				magicNumber = 0x3a;
				break;
			case 2:
				magicNumber = 0x6;
				break;
			case 3:
				magicNumber = 0x4d;
				break;
			default:
				magicNumber = 0x68;
				break;
			}
			chars[i] = (char) (chars[i] ^ magicNumber);
		}
		return new String(chars);
	}
}
