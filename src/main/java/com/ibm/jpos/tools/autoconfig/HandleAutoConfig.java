package com.ibm.jpos.tools.autoconfig;

import com.ibm.jpos.Version;
import com.ibm.jpos.tools.autoconfig.devcat.DevCatConfigVisitor;
import com.ibm.jpos.tools.autoconfig.key.HandleKeyConfigVisitor;
import com.ibm.posj.Handle;

import jpos.config.JposEntry;
import jpos.config.JposRegPopulator;
import jpos.config.simple.SimpleEntry;

/** 
 * This class is responsible for converting com.ibm.posj.Handle objects into jpos.config.JposEntry objects.
 */
public class HandleAutoConfig {
    /**
     * Constructor with the JposRegPopulator
     * 
     * @param oR    the populator
     */
	public HandleAutoConfig(JposRegPopulator oR) {
		pR = oR;
	}
	/**
	 * General method to create a JposEntry from a Handle.  This is done using visitors that add the properties.
	 * 
	 * @param h
	 * @return JposEntry
	 * @throws AutoConfigException
	 */
	public JposEntry handleToJposEntry(Handle h) throws AutoConfigException {
		// create a new SimpleEntry, and hand it off to the visitor
		JposEntry jE = new SimpleEntry(this.pR);
		// we must also put a couple of extra properties
		// the instance factory
		jE.addProperty(JposEntry.SI_FACTORY_CLASS_PROP_NAME, "com.ibm.jpos.services.IBMJposServiceInstanceFactory");
		// the vendor
		jE.addProperty(JposEntry.VENDOR_NAME_PROP_NAME, VENDOR_NAME);
		// Need vendor URL
		jE.addProperty(JposEntry.VENDOR_URL_PROP_NAME, VENDOR_URL);
		// JavaPOS version: the major and minor of the services' version, as JCL's schema wants it
		jE.addProperty(JposEntry.JPOS_VERSION_PROP_NAME, Version.getVersionString().replaceFirst("^(\\d+\\.\\d+).*", "$1"));
		// product URL
		jE.addProperty(JposEntry.PRODUCT_URL_PROP_NAME, PRODUCT_URL);
		// Key properties are added before the device-category properties; the second visitor may
		// depend on or overwrite what the first one set.
		hkcV.addProperties(jE, h);
		dccV.addProperties(jE, h);
		return jE;
	}

    protected HandleKeyConfigVisitor hkcV = new HandleKeyConfigVisitor();
    protected DevCatConfigVisitor dccV = new DevCatConfigVisitor();
    private JposRegPopulator pR = null;
    /**
     * Same class name as the one written into each entry above, but that call uses its own literal
     * rather than this constant.
     */
    public static final String FACTORY_CLASS = "com.ibm.jpos.services.IBMJposServiceInstanceFactory";
    public static final String VENDOR_NAME = "Example Vendor";
    public static final String VENDOR_URL = "http://www.vendor.example";
    public static final String PRODUCT_URL = "http://store.vendor.example/";
}
