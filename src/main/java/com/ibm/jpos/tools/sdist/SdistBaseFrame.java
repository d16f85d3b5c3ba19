/*
 * Keeps one lazily created shared object holding three image icons loaded from the classpath.
 * Static helpers center a frame or dialog on the screen.
 */
package com.ibm.jpos.tools.sdist;

import java.awt.Dimension;
import java.awt.Toolkit;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JFrame;

public class SdistBaseFrame {

	//singleton implementation
	private SdistBaseFrame() {
		// Class loader resource paths are relative to the classpath root, so they take no leading
		// slash.
		APP_ICON = new javax.swing.ImageIcon(getClass().getClassLoader().getResource("com/ibm/jpos/res/images/sdist_appicon.gif"));
		APP_RIGTH_IMAGE = new javax.swing.ImageIcon(getClass().getClassLoader().getResource("com/ibm/jpos/res/images/sdist_rimage.jpg"));
		MAIN_MNU_ITEM = new javax.swing.ImageIcon(getClass().getClassLoader().getResource("com/ibm/jpos/res/images/sdist_mnuitm.gif"));
	}
	
	public static SdistBaseFrame getInstance() {
		// The first call builds the instance and loads the images; later calls reuse it.
		if (myInstance == null) {
			myInstance = new SdistBaseFrame();
		}
		return myInstance;
	}
	
	//frame centering
	public static void center(JFrame wnd) {
		// Get the size of the screen
		java.awt.Dimension scr = Toolkit.getDefaultToolkit().getScreenSize();
		// Center frame
		wnd.setLocation((scr.width - wnd.getSize().width) / 2, (scr.height - wnd
				.getSize().height) / 2);
	}
	
	/**
	 * The window must already have its size, since x is (screen width − window width) / 2; for
	 * example, 1920 and 800 give 560.
	 */
	public static void center(JDialog wnd){
		// Get the size of the screen
		java.awt.Dimension scr = Toolkit.getDefaultToolkit().getScreenSize();
		// Center frame
		wnd.setLocation((scr.width - wnd.getSize().width) / 2, (scr.height - wnd
				.getSize().height) / 2);
	}
	
	//reference to frames singleton
	private static SdistBaseFrame myInstance = null;
			
	//attributes
	public ImageIcon APP_ICON = null;
	public ImageIcon APP_RIGTH_IMAGE = null;
	public ImageIcon MAIN_MNU_ITEM = null;
}
