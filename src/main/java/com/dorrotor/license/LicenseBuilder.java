package com.dorrotor.license;

/**
 * Loads the licence data and builds the licence object from it.
 */
interface LicenseBuilder
{
	void loadLicenseData();

	/**
	 * Builds the licence object from the data that loadLicenseData loads.
	 */
	ReflectiveLicense loadLicense();
}
