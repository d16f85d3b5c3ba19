package com.ibm.jpos.services.i18n;

public class CommApiExceptionRc_en_US extends CommApiExceptionRc_en {
	/**
	 * United States English variant; its empty table defers every lookup to its parent bundles.
	 */
	public Object[][] getContents() {
		return contents;
	}

	/**
	 * The resource bundle for CommApiExceptions
	 */
	static private final Object[][] contents = new Object[][] {};
}
