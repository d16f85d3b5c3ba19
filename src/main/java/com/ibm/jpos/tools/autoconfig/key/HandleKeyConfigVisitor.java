package com.ibm.jpos.tools.autoconfig.key;

import com.ibm.jutil.tracing.Tracer;
import com.ibm.jutil.tracing.TracerFactory;
import com.ibm.posj.Handle;
import com.ibm.posj.HandleKey;
import com.ibm.posj.HandleKeyVisitor;
import com.ibm.posj.bus.embedded.EmbeddedHandleKey;
import com.ibm.posj.bus.hid.HidHandleKey;
import com.ibm.posj.bus.poskbd.PosKbdHandleKey;
import com.ibm.posj.bus.rs232.Rs232HandleKey;
import com.ibm.posj.bus.rs485.Rs485HandleKey;
import com.ibm.posj.bus.usb.UsbHandleKey;

import jpos.config.JposEntry;

/**
 Concrete HandleKeyVisitor for adding properties to a JposEntry based
 on a Handle's HandleKey.

 @see com.ibm.posj.HandleKeyVisitor
 @see com.ibm.posj.HandleKey
*/
public class HandleKeyConfigVisitor implements HandleKeyVisitor
{
	/** The HandleKeyConfigVisitor performs the visits to the handle obj one at a time. */
	private Object visitLock			= new Object();
	/** The currently being visited handle obj's property vector. */
	private JposEntry currentJposEntry	= null;

	protected HidHandleKeyAutoConfig hidConfig = new HidHandleKeyAutoConfig();
	protected UsbHandleKeyAutoConfig usbConfig = new UsbHandleKeyAutoConfig();
	protected PosKbdHandleKeyAutoConfig posKbdConfig = new PosKbdHandleKeyAutoConfig();
	protected Rs232HandleKeyAutoConfig rs232Config = new Rs232HandleKeyAutoConfig();
	protected Rs485HandleKeyAutoConfig rs485Config = new Rs485HandleKeyAutoConfig();
	protected EmbeddedHandleKeyAutoConfig embeddedConfig = new EmbeddedHandleKeyAutoConfig();

	protected Tracer tracer = TracerFactory.getInstance().
		createTracer("AutoConfig","HandleKeyConfigVisitor");

	/**
	 Adds appropriate properties to the JposEntry argument. This is
	 the only way this class should be used as it insures consistent
	 use of the internal data useful for setting properties.
	*/
	public JposEntry addProperties(JposEntry jE, Handle handle) {
		// The visit callbacks get the entry through the shared currentJposEntry field, so one lock
		// spans setting it, visiting and clearing it, and concurrent callers can't write into each
		// other's entries.
		synchronized(visitLock) {
			currentJposEntry = jE;
			// Double dispatch: the key calls back the visit method for its own bus type, which
			// then fills currentJposEntry.
			handle.getHandleKey().accept(this);
			// Not reached if accept throws, so currentJposEntry can keep a stale entry until the
			// next call replaces it.
			currentJposEntry = null;
		}

		return jE;
	}

	/* HandleKeyVisitor methods */
	public void visitHidHandleKey(HidHandleKey key) {
		// The visit methods read currentJposEntry, so they are only meaningful while addProperties
		// holds the lock.
		hidConfig.addProperties(currentJposEntry,key);
	}

	public void visitUsbHandleKey(UsbHandleKey key) {
		usbConfig.addProperties(currentJposEntry,key);
	}

	public void visitEmbeddedHandleKey(EmbeddedHandleKey key) {
		embeddedConfig.addProperties(currentJposEntry,key);
	}

	public void visitPosKbdHandleKey(PosKbdHandleKey key) {
		posKbdConfig.addProperties(currentJposEntry,key);
	}

	public void visitRs232HandleKey(Rs232HandleKey key) {
		rs232Config.addProperties(currentJposEntry,key);
	}

	public void visitRs485HandleKey(Rs485HandleKey key) {
		rs485Config.addProperties(currentJposEntry,key);
	}

	public void visitUnknownHandleKey(HandleKey key) {
		// Unknown key types add no properties; the entry is returned unchanged.
		if (tracer.isOn()) {
			tracer.println("ERROR : Unknown HandleKey found.");
		}
	}
}
