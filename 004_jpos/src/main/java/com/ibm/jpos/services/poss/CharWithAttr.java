package com.ibm.jpos.services.poss;

/**
 * Class which contains the information for a particular character on the screen, its
 * attribute and its value.
 *
 */
class CharWithAttr {
	public byte attr;
	public int charCode;
	
	/**
	 * The default cell holds a blank with attribute 0.
	 */
	public CharWithAttr() {
		attr = 0;
		charCode = ' ';
	}
	
	public CharWithAttr(byte ar, int cc) {
		attr = ar;
		charCode = cc;
	}
}
