package com.ibm.jpos.services.i18n;

public class CommApiExceptionRc_fr extends CommApiExceptionRc {
	/**
	 * French variant of the CommApiException bundle; its empty table gives lookups no French text
	 * yet.
	 */
	public Object[][] getContents() {
		return contents;
	}

	/**
	 * The resource bundle for CommApiExceptions
	 */
	static private final Object[][] contents = new Object[][] {};
}
