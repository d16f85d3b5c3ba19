package com.ibm.posj.bus.poskbd;

import com.ibm.posj.HandleKey;
import com.ibm.posj.HandleKeyVisitor;
import com.ibm.posj.util.DevBuses;
import com.ibm.posj.util.DevCat;

/**
 * The key of a function of a POS keyboard (keyboard, keylock, MSR, display...): the number
 * of the keyboard and of the function (com.ibm.posj.bus.poskbd.keyboardNumber and
 * functionNumber of its JposEntry).
 */
public class PosKbdHandleKey extends HandleKey
{
	public PosKbdHandleKey( DevCat devCat, int keyboardNumber, int functionNumber )
	{
		// The bus address is always 0; the keyboard and function numbers tell the keys apart, and
		// getAddressString shows them.
		super( devCat, DevBuses.POSKBD_DEVBUS, 0 );
		this.keyboardNumber = keyboardNumber;
		this.functionNumber = functionNumber;
	}

	public int getKeyboardNumber() { return keyboardNumber; }

	public int getFunctionNumber() { return functionNumber; }

	public void accept( HandleKeyVisitor visitor ) { visitor.visitPosKbdHandleKey( this ); }

	protected String getAddressString()
	{
		return "keyboardNumber=" + keyboardNumber + ", functionNumber=" + functionNumber;
	}

	private int keyboardNumber = 0;
	private int functionNumber = 0;
}
