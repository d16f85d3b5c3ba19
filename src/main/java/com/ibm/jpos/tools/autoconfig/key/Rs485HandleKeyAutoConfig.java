/*
 * Fills a JposEntry from an RS-485 handle key. It adds the shared bus properties, the device
 * number in decimal, and the SIO slot, device and port numbers as hex text.
 */
package com.ibm.jpos.tools.autoconfig.key;

import com.ibm.posj.bus.rs485.Rs485HandleKey;

import jpos.config.JposEntry;

/** RS485 handle key JposEntry auto config. */
public class Rs485HandleKeyAutoConfig extends HandleKeyAutoConfig
{
	public Rs485HandleKeyAutoConfig() {}

	/** Add properties specific to an RS485 handle key. */
	public JposEntry addProperties(JposEntry jE, Rs485HandleKey key)
	{
		super.addProperties(jE,key);

		addJposEntryProperty(jE,"com.ibm.posj.bus.deviceNumber",
							 Integer.toString(key.getNumber()));

		// Integer.toString with radix 16 gives unpadded lowercase hex, so a slot number of 26 is
		// stored as "0x1a".
		addJposEntryProperty(jE,"com.ibm.posj.bus.rs485.sioSlotNumber",
							 "0x" + Integer.toString(key.getSioSlotNumber(),16));
		addJposEntryProperty(jE,"com.ibm.posj.bus.rs485.sioDeviceNumber",
							 "0x" + Integer.toString(key.getSioDeviceNumber(),16));
		addJposEntryProperty(jE,"com.ibm.posj.bus.rs485.sioPortNumber",
							 "0x" + Integer.toString(key.getSioPortNumber(),16));

		return jE;
	}
}
