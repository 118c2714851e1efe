package com.dorrotor.license;

/**
 * Marks the classes of this package that may read the licence data.
 */
interface LicenseOptions
{
}
