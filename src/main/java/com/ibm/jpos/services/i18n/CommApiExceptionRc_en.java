package com.ibm.jpos.services.i18n;

public class CommApiExceptionRc_en extends CommApiExceptionRc {
	/**
	 * English variant of the CommApiException bundle; with an empty table, lookups fall back to
	 * the base bundle.
	 */
	public Object[][] getContents() {
		return contents;
	}

	/**
	 * The resource bundle for CommApiExceptions
	 */
	static private final Object[][] contents = new Object[][] {};
}
