/*
 * Wraps a single JavaPOS tracing panel in a one-tab tabbed pane and forwards each lifecycle call
 * to it; it has no next or previous panel of its own.
 */
package com.ibm.jpos.tools.sdist.panels;

import java.awt.BorderLayout;

import javax.swing.JTabbedPane;

public class SdistPnlTracing extends javax.swing.JPanel 
implements SdistAppPanel {
	private JTabbedPane jTab;
	
	public SdistPnlTracing() {
		super();
		initGUI();
	}
	
	private void initGUI() {
	try {
		BorderLayout thisLayout = new BorderLayout();
		this.setLayout(thisLayout);
		{
			jTab = new JTabbedPane();
			this.add(jTab, BorderLayout.CENTER);
			jTab.setPreferredSize(new java.awt.Dimension(78, 147));
			{
				// This is its own instance, separate from the one the detail panel registers under
				// "JavaPOSPnl".
				pnlJavaPOSTracing = new SdistPnlJavaPOSTracing();
				jTab.addTab("JavaPOS", null, pnlJavaPOSTracing, null);
			}
		}
		this.setSize(540, 358);
	} catch (Exception e) {
	    e.printStackTrace();
	}
}

public String getNextPanelID() {
	return null;
}

public String getPrevPanelID() {
	return null;
}

public boolean beforeHidePanel() {
		return pnlJavaPOSTracing.beforeHidePanel();
}

public boolean beforeShowPanel() {
  return pnlJavaPOSTracing.beforeShowPanel();
}

public void afterShowPanel() {
	pnlJavaPOSTracing.afterShowPanel();
}

public String getID() {
	return PANEL_ID;
}

	private SdistPnlJavaPOSTracing  pnlJavaPOSTracing = null;

	/**
	 * Matches the detail panel's tree root label, which is how a tree selection finds this panel.
	 */
	public static final String PANEL_ID = "JavaPOS";
}
