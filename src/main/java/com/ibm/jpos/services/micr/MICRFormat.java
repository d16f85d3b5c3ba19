/*
 * Declares format-rule constants and the transit, rule-type and PB accessors that a MICR format
 * supplies.
 */
package com.ibm.jpos.services.micr;

interface MICRFormat
{

	public static final char POSITION_SKIP = 10; // '\n'
	public static final char SYMBOL = 20; // '\024'
	public static final char XML = 30; // '\036'
	public static final char OPOS_POSITION_SKIP = 40; // '('

	public abstract String getTransit();

	public abstract char getRuleType();

	public abstract char getPB();

}
