package com.ibm.jpos.tools.autoconfig.key;

import com.ibm.posj.bus.poskbd.PosKbdHandleKey;

import jpos.config.JposEntry;

/** Handle key auto config for POSKbd bus key JPOS entries. */
public class PosKbdHandleKeyAutoConfig extends HandleKeyAutoConfig
{
	public PosKbdHandleKeyAutoConfig() {}

	/** Add properties specific to an POSKbd handle key. */
	public JposEntry addProperties(JposEntry jE, PosKbdHandleKey key)
	{
		super.addProperties(jE,key);

		addJposEntryProperty(jE,"com.ibm.posj.bus.poskbd.keyboardNumber",
							 Integer.toString(key.getKeyboardNumber()));

		addJposEntryProperty(jE,"com.ibm.posj.bus.poskbd.functionNumber",
							 Integer.toString(key.getFunctionNumber()));

		return jE;
	}
}
