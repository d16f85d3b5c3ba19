package com.ibm.jpos.tools.autoconfig.key;

import com.ibm.posj.bus.embedded.EmbeddedHandleKey;

import jpos.config.JposEntry;

/** Handle key auto config for embedded bus handles. */
public class EmbeddedHandleKeyAutoConfig extends HandleKeyAutoConfig
{
	public EmbeddedHandleKeyAutoConfig() {}

	/** Add properties specific to an embedded bus handle key. */
	public JposEntry addProperties(JposEntry jE, EmbeddedHandleKey key)
	{
		// The common bus properties are written first, so a deviceNumber set here overwrites any
		// earlier value under that key.
		super.addProperties(jE,key);

		addJposEntryProperty(jE,"com.ibm.posj.bus.deviceNumber",
							 Integer.toString(key.getNumber()));

		return jE;
	}
}
