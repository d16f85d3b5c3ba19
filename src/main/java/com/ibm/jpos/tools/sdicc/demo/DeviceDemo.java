package com.ibm.jpos.tools.sdicc.demo;

import jpos.JposException;

public interface DeviceDemo {
	public String [][] getButtonLabels();
	public void buttonPressed(String button) throws JposException;
	public String getDevCat();
	/**
	 * Called each time the device is shown, not only once.
	 */
	public void setUI(DemoUI ui); // so the demo can force messages in the debug
									// area
}
