/*
 * Registers a JavaPOS printer entry for font download over an RS-232 link once a handle proves to
 * be a POS printer. updateHandle stores the handle in the inherited field and inspects its
 * implementation. A printer handle is initialized, checked, made visible and then gets its entry
 * from createJposEntry, which also keeps it in the inherited jposEntry field.
 */
package com.ibm.jpos.tools.sdicc.fontdownload;

import com.ibm.posj.Handle;
import com.ibm.posj.bus.rs232.AbstractRs232HandleImp;
import com.ibm.posj.util.DevBuses;
import com.ibm.posj.util.DevCats;

import jpos.config.JposEntry;
import jpos.config.simple.SimpleEntry;
import jpos.loader.JposServiceLoader;
import jpos.util.JposEntryUtility;

public class FontDownloadRs232Plugin extends FontDownloadPlugin {

	public void FontDownloadRs232Plugin() {
	}
	/**
	 * Builds a new entry under the logical name "fontDownloadUseOnly" and adds it to the loader's
	 * registry, so the printer service can later be opened by that name.
	 */
	protected JposEntry createJposEntry() {
		trace("-->entering createJposEntry()");
		jposEntry = new SimpleEntry();
		jposEntry.addProperty("logicalName", "fontDownloadUseOnly");
		jposEntry.addProperty("serviceInstanceFactoryClass","com.ibm.jpos.services.IBMJposServiceInstanceFactory");
		jposEntry.addProperty("serviceClass", "com.ibm.jpos.services.SdiIBM4610EPOSPrinter");
		jposEntry.addProperty("deviceCategory", DevCats.POSPRINTER_DEVCAT);
		jposEntry.addProperty("deviceBus", DevBuses.RS232_DEVBUS);
		jposEntry.addProperty("abstractionClass","com.ibm.jpos.services.SdiIBM4610EPOSPrinter");
		jposEntry.addProperty("impClass","com.ibm.jpos.services.sdi.IBM4610PrinterServiceImp");
		jposEntry.addProperty("jposVersion", "1.5.0");
		jposEntry.addProperty("vendorName", "Sample Vendor Inc.");
		jposEntry.addProperty("vendorURL", "htp://www.vendor.example");
		jposEntry.addProperty("productName", "Sample SDI JavaPOS Services");
		jposEntry.addProperty("productDescription", "Sample SDI JavaPOS Services");
		jposEntry.addProperty("productURL", "http://www.vendor.example");
		jposEntry.addProperty("deviceBus", DevBuses.RS232_DEVBUS.toString());
		jposEntry.addProperty("portName", "COM1");
		jposEntry.addProperty("flowControl", "Xon/Xoff");
		// Fills any required properties not set above before the entry is registered.
		JposEntryUtility.addMissingRequiredProps(jposEntry);
		JposServiceLoader.getManager().getEntryRegistry().addJposEntry(jposEntry);
		trace("<--leaving createJposEntry()");
		return jposEntry;
	}

	/**
	 * A handle whose implementation is not RS-232 leaves plugin visibility unchanged.
	 */
	protected void updateHandle(Handle handle) {
		this.handle = handle;
		try {
			if (handle.getHandleImp() instanceof AbstractRs232HandleImp) {
				AbstractRs232HandleImp hidHandleImp = (AbstractRs232HandleImp)handle.getHandleImp();
				if (hidHandleImp.getDevCat().equals(DevCats.POSPRINTER_DEVCAT)) {
					// The handle is initialized before checkHandle and entry creation run.
					handle.init();
					checkHandle();
					setPluginVisible(true);
					createJposEntry();
					trace("Registry created:" + jposEntry.getLogicalName());
				}
				else {
					setPluginVisible(false);
				}
			}
		} catch (Exception e) {
			// Any failure is only traced, so the caller never sees an exception.
			trace("Exception:" + e);
		}
	}

}
