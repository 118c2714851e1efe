/*
 * Parses a license record into product fields and a JintegraLicenseStruct, and renders it back as
 * text. parseLicense reads the record's fields in order. It checks the first field against a hash
 * of productName and version, then fills in type, seat count, date, term and limit, publishing
 * some of them to Container as it goes. productName and version must be set before parseLicense is
 * called, and toString reads the struct that parseLicense filled.
 */
package com.dorrotor.license;

import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.StringTokenizer;

class JintegraProductSpecificLicenseImpl
{

	protected String productName = "";

	protected String version = "";

	protected String vendor = "";

	protected String licensee = "";

	protected JintegraLicenseStruct licenseStruct = new JintegraLicenseStruct();

	protected String edition = "";

	protected String userName = "";

	protected String licenseData = "";

	protected int seatCount = 0;

	protected int daysRemaining = 0;

	protected String seed = "";

	protected String registration = "";

	protected String serialNumber = "";

	protected String issuedDate = "";

	protected JintegraProductSpecificLicenseImpl()
	{
	}

	/**
	 * Fields are numbered from 1, only the first five are read, and any later ones are ignored. A
	 * hash mismatch on field 1 throws LicenseException before any other field is stored.
	 */
	protected void parseLicense(String licenseString)
	{
		licenseData = licenseString;
		StringTokenizer tokens = new StringTokenizer(licenseData, "");

		for (int index = 1; tokens.hasMoreTokens(); ++index)
		{
			String lineValue = tokens.nextToken();

			switch (index)
			{
			case 1:
			{
				if (!lineValue.equals(JintegraHelpers.hashString(productName
				        + "" + version)))
				{
					throw new LicenseException(decodeString(""));
				}
				break;
			}

			case 2:
			{
				// a value starting with 'T' holds the license type followed by a seat count
				char c = lineValue.charAt(0);
				if (c == 'T')
				{
					// The type field is split again: sub-field 1 replaces lineValue as the type
					// and sub-field 2 becomes seatCount. A non-numeric seat count leaves seatCount
					// at its previous value.
					StringTokenizer tempTokens = new StringTokenizer(lineValue,
					        "");

					for (int tempIndex = 1; tempTokens.hasMoreTokens(); ++tempIndex)
					{
						String tempValue = tempTokens.nextToken();

						if (tempIndex == 1)
						{
							lineValue = tempValue;
						}

						if (tempIndex == 2)
						{
							try
							{
								this.seatCount = new Integer(tempValue)
								        .intValue();
							}
							catch (Exception e)
							{
							}
						}
					}
				}
				licenseStruct.licenseType = lineValue;

				if (licenseStruct.licenseType.equalsIgnoreCase(decodeString("")))
					Container.put(decodeString(""), new Object());

				break;
			}

			case 3:
			{
				licenseStruct.licenseDate = lineValue;
				// Field 3 should end up as a millisecond count in text form. Numeric text is kept
				// as it is, text in US long date style is converted to milliseconds, and anything
				// else is stored as given.
				try
				{
					Long.parseLong(lineValue);
				}
				catch (NumberFormatException nfe)
				{
					// not a millisecond value, so try it as a date
					try
					{
						Date parseDate = DateFormat.getDateInstance(
						        DateFormat.LONG, Locale.US).parse(lineValue);
						licenseStruct.licenseDate = parseDate.getTime() + "";
					}
					catch (Exception e)
					{
					}
				}
				break;
			}

			case 4:
			{
				licenseStruct.licenseTerm = lineValue;

				daysRemaining = JintegraHelpers
				        .parseLeadingInt(licenseStruct.licenseTerm);

				break;
			}

			case 5:
			{
				// Two license types get an unlimited limit of Integer.MAX_VALUE without reading
				// this field at all.
				if (licenseStruct.licenseType
				        .equalsIgnoreCase(decodeString(""))
				        || licenseStruct.licenseType
				                .equalsIgnoreCase(decodeString("")))
				{
					Container.put(decodeString(""), new Object());
					Container.put(decodeString(""),
					        new Integer(Integer.MAX_VALUE));
					Container.put(decodeString(""), new Object());
					licenseStruct.limit = Integer.MAX_VALUE;
					break;
				}

				// A non-numeric limit throws inside the try and is ignored, so licenseStruct.limit
				// keeps its earlier value. For example, 250 is stored as 1000 while 5000 is kept
				// as 5000.
				try
				{
					if (lineValue.equalsIgnoreCase(""))
					{
						Container.put(decodeString(""), new Object());
						Container.put(decodeString(""),
						        new Integer(Integer.MAX_VALUE));

					}
					else
					{
						// values below 1000 are raised to 1000
						int value = new Integer(lineValue).intValue();
						if (value < 1000)
						{
							value = 1000;
						}

						licenseStruct.limit = value;
						Container.put(decodeString(""),
						        new Integer(value));
					}
				}
				catch (Exception e)
				{

				}
				break;
			}
			}
		}
	}

	public String toString()
	{
		// licenseDate is parsed as a millisecond count, the form parseLicense stores. The date is
		// formatted in the default locale, unlike the US-locale parsing in parseLicense.
		Date type = new java.util.Date(Long.parseLong(licenseStruct.licenseDate));

		String toReturn = "";

		toReturn += decodeString("");
		toReturn += "" + productName;
		toReturn += decodeString("");
		toReturn += "" + version;
		toReturn += decodeString("");
		toReturn += "" + DateFormat.getDateInstance(DateFormat.LONG).format(type);
		toReturn += decodeString("");
		toReturn += "" + licenseStruct.licenseType;
		// The seat count is shown only when a 'T' type field supplied a positive number.
		if (seatCount > 0)
		{
			toReturn += decodeString("");
			toReturn += "" + seatCount;
		}

		toReturn += decodeString("");
		toReturn += "" + licenseStruct.licenseTerm;

		if (licenseStruct.licenseType.equals(decodeString("")))
			toReturn += decodeString("") + licenseStruct.limit
			        + decodeString("") + "";

		return toReturn;
	}

	/**
	 * XORs each character with one of five constants chosen by its index mod 5; for example, index
	 * 7 uses the case 2 constant. Applying it twice returns the input.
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
				magicNumber = 0x9;
				break;
			case 1:
				magicNumber = 0x29;
				break;
			case 2:
				magicNumber = 0x37;
				break;
			case 3:
				magicNumber = 0x52;
				break;
			default:
				magicNumber = 0x30;
				break;
			}
			chars[i] = (char) (chars[i] ^ magicNumber);
		}
		return new String(chars);
	}
}
