/*
 * Unit tests for the licensing classes. They check that the parser refuses malformed XML and keeps
 * only its first successful load, and that SecureVector serves items only to a LicenseOptions
 * holder. They also check that chosen members are not public, that a product licence with a wrong
 * code throws, and that the trial-expiry check honours its day count.
 */
package com.dorrotor.license;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.lang.reflect.Modifier;

import com.lantelio.jintegra.Dispatch;

import org.junit.Test;

public class LicenseDataTest
{
	private static InputStream xml(String text)
	{
		return new ByteArrayInputStream(text.getBytes());
	}

	@Test
	public void licenceXmlIsParsedOnceAndBadXmlIsRefused()
	{
		JintegraLicParser parser = new JintegraLicParser();
		try
		{
			// The child element is never closed, so the parser must throw LicenseException.
			parser.load("licence.xml", xml("<root><child>text</root>"));
			fail("malformed XML was read");
		}
		catch (LicenseException expected)
		{
		}
		parser.load("licence.xml", xml("<root><child a=\"1\">text</child><other/></root>"));
		// the data is read on the first successful load only
		parser.load("licence.xml", xml("<root><child>text</root>"));
	}

	@Test
	public void secureVectorServesLicenseOptionsHoldersOnly()
	{
		// The same JintegraLicParser instance is the key for adding and for reading items.
		SecureVector items = new SecureVector();
		LicenseOptions holder = new JintegraLicParser();
		items.addItem(holder, "first");
		assertEquals(1, items.size(holder));
		assertEquals("first", items.elementAt(holder, 0));
		try
		{
			// A plain Object as caller must be refused with a RuntimeException.
			items.size(new Object());
			fail("an outside caller read the items");
		}
		catch (RuntimeException expected)
		{
		}
	}

	@Test
	public void licenceStoreAndControlFlagsCannotBeSetFromOutside() throws Exception
	{
		// getDeclaredMethod and getDeclaredField throw when the member is absent, so a missing
		// member also fails the test.
		assertFalse(Modifier.isPublic(Container.class.getDeclaredMethod("put", String.class, Object.class).getModifiers()));
		for (String flag : new String[] { "a", "flowFlag" })
			assertFalse(flag, Modifier.isPublic(LicenseException.class.getDeclaredField(flag).getModifiers()));
		for (String flag : new String[] { "controlFlag", "flowFlag", "I", "mode" })
			assertFalse(flag, Modifier.isPublic(Dispatch.class.getDeclaredField(flag).getModifiers()));
	}

	@Test(expected = LicenseException.class)
	public void productLicenceWithAWrongCodeIsRefused()
	{
		JintegraProductSpecificLicenseImpl licence = new JintegraProductSpecificLicenseImpl();
		licence.productName = "product";
		licence.version = "1";
		licence.parseLicense("0123456789abcdef");
	}

	@Test
	public void trialExpiresAfterItsDays()
	{
		LicenseChecker checker = new JintegraLicenseChecker();
		long day = 24L * 60 * 60 * 1000;
		// Start times are given as millisecond strings: 10 days ago with 30 trial days has not
		// expired, 40 days ago has expired, and an unparsable string counts as expired.
		assertFalse(checker.isExpired("" + (System.currentTimeMillis() - 10 * day), 30));
		assertTrue(checker.isExpired("" + (System.currentTimeMillis() - 40 * day), 30));
		assertTrue(checker.isExpired("not a date", 30));
	}
}
