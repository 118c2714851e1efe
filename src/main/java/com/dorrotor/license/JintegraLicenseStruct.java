package com.dorrotor.license;

/**
 * The type, date, term and limit of a product licence.
 */
class JintegraLicenseStruct
{
	/**
	 * All fields start empty or 0, never null.
	 */
	protected String licenseType = "";

	// milliseconds since the epoch, as text
	protected String licenseDate = "";

	protected String licenseTerm = "";

	protected int limit = 0;
}
