package com.ibm.jpos.tools.autoconfig.key;

import com.ibm.posj.bus.hid.HidHandleKey;

import jpos.config.JposEntry;

/** Handle key auto config properties for HID handles. */
public class HidHandleKeyAutoConfig extends HandleKeyAutoConfig
{
	public HidHandleKeyAutoConfig() {}

	/** Add properties specific to an HID handle key. */
	public JposEntry addProperties(JposEntry jE, HidHandleKey key)
	{
		super.addProperties(jE,key);

		addJposEntryProperty(jE,"com.ibm.posj.bus.deviceNumber",
							 Integer.toString(key.getNumber()));
		
		// Masking with 0xFFFF keeps only the low 16 bits, so a sign-extended negative value
		// becomes positive hex, for example -1 gives "0xffff".
		addJposEntryProperty(jE,"com.ibm.posj.bus.hid.usagePage",
							 "0x" + Integer.toString((0x0000FFFF & key.getUsagePage()),16));

		addJposEntryProperty(jE,"com.ibm.posj.bus.hid.usageId",
							 "0x" + Integer.toString((0x0000FFFF & key.getUsageID()),16));

		return jE;
	}
}
