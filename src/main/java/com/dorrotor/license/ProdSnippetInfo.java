package com.dorrotor.license;

/**
 * The lines of one product entry of a licence text file.
 */
class ProdSnippetInfo
{
	/**
	 * All text fields start empty, never null.
	 */
	protected String name = "";

	protected String version = "";

	protected String vendor = "";

	protected String edition = "";

	protected String key = "";

	protected boolean written = false;
}
