package com.ibm.posj;

import com.ibm.posj.bus.embedded.EmbeddedHandleKey;
import com.ibm.posj.bus.hid.HidHandleKey;
import com.ibm.posj.bus.poskbd.PosKbdHandleKey;
import com.ibm.posj.bus.rs232.Rs232HandleKey;
import com.ibm.posj.bus.rs485.Rs485HandleKey;
import com.ibm.posj.bus.usb.UsbHandleKey;

/**
 * Visitor over the HandleKey of each bus.
 */
public interface HandleKeyVisitor
{
	/**
	 * Adding a method here breaks every implementing visitor; a key of a new bus can use
	 * visitUnknownHandleKey instead.
	 */
	public void visitHidHandleKey( HidHandleKey key );
	public void visitUsbHandleKey( UsbHandleKey key );
	public void visitEmbeddedHandleKey( EmbeddedHandleKey key );
	public void visitPosKbdHandleKey( PosKbdHandleKey key );
	public void visitRs232HandleKey( Rs232HandleKey key );
	public void visitRs485HandleKey( Rs485HandleKey key );
	/** For a key of a bus without its own visit method. */
	public void visitUnknownHandleKey( HandleKey key );
}
