/*
 * Wraps a Vector so that every read or add requires a caller-supplied object that implements
 * LicenseOptions, such as LastCheckOwner. Anything else, including null, makes the call throw
 * RuntimeException before the Vector is touched.
 */
package com.dorrotor.license;

import java.util.Enumeration;
import java.util.Vector;

class SecureVector
{

	private Vector items = null;

	protected SecureVector()
	{
		items = new Vector();
	}

	protected SecureVector(int initialCapacity)
	{
		items = new Vector(initialCapacity);
	}

	protected SecureVector(int initialCapacity, int capacityIncrement)
	{
		items = new Vector(initialCapacity, capacityIncrement);
	}

	protected int size(Object license)
	{
		checkSecure(license);
		return items.size();
	}

	protected boolean isEmpty(Object license)
	{
		checkSecure(license);
		return items.isEmpty();
	}

	protected Enumeration elements(Object license)
	{
		checkSecure(license);
		return items.elements();
	}

	protected Object elementAt(Object license, int index)
	{
		checkSecure(license);
		// Index checks are left to Vector, which throws ArrayIndexOutOfBoundsException for an
		// index outside the current size.
		return items.elementAt(index);
	}

	protected void addItem(Object license, Object obj)
	{
		checkSecure(license);
		items.addElement(obj);
	}

	private void checkSecure(Object license)
	{
		if (!(license instanceof LicenseOptions))
		{
			throw new RuntimeException(decodeString(""));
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
				magicNumber = 0x17;
				break;
			case 1:
				magicNumber = 0x47;
				break;
			case 2:
				magicNumber = 0x61;
				break;
			case 3:
				magicNumber = 0x35;
				break;
			default:
				magicNumber = 0x24;
				break;
			}
			chars[i] = (char) (chars[i] ^ magicNumber);
		}
		return new String(chars);
	}
}
