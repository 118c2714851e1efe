/*
 * Builds License objects and caches them by the package of the requesting class. getLicense
 * delegates to loadLicense, which holds the cache lock and returns a cached license or builds one
 * through LicenseManagerFactory and LicenseBuilder for recognised packages. Failures of any kind
 * reach callers as LicenseException.
 */
package com.dorrotor.license;

import com.lantelio.spi.License;

import java.util.Hashtable;

/**
 *
 * Creates license objects and caches them per package.
 *
 */
public class LicenseFactory
{

	protected static Hashtable cache = new Hashtable();

	protected static final String licensePrefix = "";

	protected static final String licenseSuffix = "";

	/**
	 *	Returns a proper license object.
	 *
	 *  @param classRef - a reference of the class which wishes a license handler.
	 */
	public static License getLicense(Class classRef)
	{
		try
		{
			return loadLicense(classRef);
		}
		catch (Throwable t)
		{
			JintegraHelpers.logError(t);
			// A LicenseException keeps its message, and any other throwable is replaced with a
			// fixed message.
			if (t instanceof LicenseException)
				throw new LicenseException(t.getMessage());
			else
				throw new LicenseException(
				        decodeString(""));
		}
	}

	private static License loadLicense(Class classRef)
	{
		synchronized (cache)
		{
			ReflectiveLicense toReturn = null;

			String fullClassName = classRef.getName();

			// The package name is the class name up to its last separator.
			String packageName = fullClassName.substring(0, fullClassName
			        .lastIndexOf(""));

			toReturn = (ReflectiveLicense) cache.get(packageName);

			if (null == toReturn)
			{
				try
				{
					// Only two package names get a license. Any other package returns null and is
					// not cached, so later calls repeat this check.
					if (packageName
					        .equals(decodeString(""))
					        || packageName.equals(decodeString(""))

					)
					{

						LicenseBuilder lb = LicenseManagerFactory
						        .create(decodeString(""));
						// loadLicenseData must run before loadLicense.
						lb.loadLicenseData();
						toReturn = lb.loadLicense();
						cache.put(packageName, toReturn);
					}
				}
				catch (Throwable t)
				{
					JintegraHelpers.logError(t);
					if (t instanceof LicenseException)
						throw new LicenseException(t.getMessage());
					else
						throw new LicenseException(
						        decodeString(""));
				}
			}

			return toReturn;
		}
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
				magicNumber = 0x28;
				break;
			case 1:
				magicNumber = 0x77;
				break;
			case 2:
				magicNumber = 0x6a;
				break;
			case 3:
				magicNumber = 0x67;
				break;
			default:
				magicNumber = 0x2b;
				break;
			}
			chars[i] = (char) (chars[i] ^ magicNumber);
		}
		return new String(chars);
	}
}
