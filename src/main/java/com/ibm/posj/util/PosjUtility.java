package com.ibm.posj.util;

import java.net.URL;

import javax.swing.ImageIcon;

/**
 * Helpers for the POSj tools.
 */
public class PosjUtility
{
	/** Not instantiated: only the static methods are used. */
	private PosjUtility() {}

	/**
	 * Loads an image from the class path, e.g. "com/ibm/jpos/res/images/online.gif".
	 * @param resourceName the path of the image in the class path
	 * @return the image, or null if the class path does not hold it
	 */
	public static ImageIcon getTreeImage( String resourceName )
	{
		// The class loader resolves the path from the class path root, so the name takes no
		// leading slash.
		URL url = PosjUtility.class.getClassLoader().getResource( resourceName );
		return url == null ? null : new ImageIcon( url );
	}
}
