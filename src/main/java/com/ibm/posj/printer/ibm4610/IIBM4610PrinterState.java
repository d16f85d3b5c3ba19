/*
 * Declares the 4610-specific state accessors: the old-style flag, the flags decoded from integer
 * bit masks (MCT sent, compatibility mode, noise level), font matrix, logo memory size and the
 * mct6f value.
 */
package com.ibm.posj.printer.ibm4610;

/**
 * 4610 printer state interface
 */
public interface IIBM4610PrinterState {
	
	public boolean isOldStyle4610();
	public void setOldStyle4610(boolean oldStyle4610);
	public void setMctNumberSent(int value);
	public boolean isMctNumberSent();
	public void setCompatibilityMode(int value);
	public boolean isCompatibilitytMode();
	public void setNoiseLevel(int value);
	public boolean isNoiseLevelInCompatibility();
	public void setFontMatrix(int value);
	public int getFontMatrix();
	public void setLogoMemorySize(int value);
	public int getLogoMemorySize();	
	public void setMct6f(int value);
	public int getMct6f();
}
