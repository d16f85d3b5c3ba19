package com.ibm.posj.bus.embedded;

import com.ibm.posj.HandleKey;
import com.ibm.posj.HandleKeyVisitor;
import com.ibm.posj.util.DevBuses;
import com.ibm.posj.util.DevCat;

/**
 * The key of a device embedded in the system unit (cash drawer port, keylock, hard totals
 * memory...): its category and number.
 */
public class EmbeddedHandleKey extends HandleKey
{
	public EmbeddedHandleKey( DevCat devCat, int number )
	{
		// The bus is always the embedded one; only the category and the number vary.
		super( devCat, DevBuses.EMBEDDED_DEVBUS, number );
	}

	public void accept( HandleKeyVisitor visitor ) { visitor.visitEmbeddedHandleKey( this ); }

	protected String getAddressString()
	{
		// Embedded devices have no bus address, so every embedded key shows the same text.
		return "embedded";
	}
}
