package com.dorrotor.license;

/**
 * The named constants that make up the key of the licence data. Their values
 * are not in these files, so none is handed out and no key is made.
 */
class JintegraConstants
{
	protected JintegraConstants()
	{
	}

	protected Object getConstant(String name, Object caller)
	{
		// Always throws, with the requested name as the message.
		throw new LicenseException(name);
	}
}
