package com.dorrotor.license;

/**
 * A feature entry of the licence: the class that checks the licence, the
 * name of its check method and the entry's value.
 */
class LicenseFeature
{
	/**
	 * All fields start empty, never null.
	 */
	protected String provider = "";

	protected String feature = "";

	protected String value = "";
}
