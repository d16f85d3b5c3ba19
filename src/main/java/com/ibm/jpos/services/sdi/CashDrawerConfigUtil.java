/*
 * Reads the cash drawer open timeout from a JposEntry and returns 255 when the property is absent,
 * cannot be parsed, or lies outside 0 to 255.
 */
package com.ibm.jpos.services.sdi;

import jpos.config.JposEntry;

/**
 * Utility class for getting values of CashDrawer specific property entries in
 * the JposEntry.
 */
public class CashDrawerConfigUtil {
	
	public static final String OPEN_TIME_OUT_PROPERTY = 
		"com.ibm.jpos.sdi.config.CashDrawer.OpenTimeOut";
	
	private CashDrawerConfigUtil() {}
		
	public static int getOpenTimeOut(JposEntry entry) {
		int openTimeOut = 255;
		if (entry.hasPropertyWithName(OPEN_TIME_OUT_PROPERTY)) {
			Object value = entry.getPropertyValue(OPEN_TIME_OUT_PROPERTY);
			try {
				// Integer.decode accepts decimal, 0x hex or leading-zero octal, so "0x20" yields
				// 32; a value that cannot be parsed leaves 255.
				openTimeOut = Integer.decode(value.toString()).intValue();
			} catch(NumberFormatException nfe) {
				// IGNORED
			}
			if (openTimeOut > 255 || openTimeOut < 0) {
				openTimeOut = 255;
			}
		}
		return openTimeOut;
	}
}
