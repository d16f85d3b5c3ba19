/*
 * Base resource bundle for CommApiException messages; its table is empty, so no key resolves here.
 */
package com.ibm.jpos.services.i18n;

import java.util.ListResourceBundle;

public class CommApiExceptionRc extends ListResourceBundle {
	/**
	 * ListResourceBundle reads this once to build its lookup table.
	 */
	public Object[][] getContents() {
		return contents;
	}

	/**
	 * The resource bundle for CommApiExceptions
	 */
	static private final Object[][] contents = new Object[][] {};
}
