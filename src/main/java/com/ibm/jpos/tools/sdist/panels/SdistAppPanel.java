package com.ibm.jpos.tools.sdist.panels;

/**
 * This Class is to keep the same characteristics for all panels
 * @class SdistAppPanel
 */
public interface SdistAppPanel {

	/** Returns the panel name to show after */
	public String getNextPanelID();
	/** Returns the panel name to go back to */
	public String getPrevPanelID();
	/** returns false in case the panel don't want to be hide */	
	public boolean beforeHidePanel();
	/** returns false in case the panel don't want to be show and swap to the next one */
	public boolean beforeShowPanel();
	/** Called after the panel has been showed */
	public void afterShowPanel();
	/** Return the main ID */
	public String getID();
}
