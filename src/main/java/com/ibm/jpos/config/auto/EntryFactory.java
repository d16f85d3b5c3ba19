/*
 * Builds a registry entry for a device by setting the logical name on one static visitor, letting
 * the device dispatch to it, and returning the entry it built.
 */
package com.ibm.jpos.config.auto;

import jpos.config.JposEntry;

class EntryFactory
{
	public static JposEntry createEntry(PosDevInfo devInfo, String logicalName)
	{
		entryFactoryV.setLogicalName(logicalName);
		devInfo.accept(entryFactoryV); 

		return entryFactoryV.getLastEntry();
	} // createEntry()

	private static EntryFactoryV entryFactoryV = new EntryFactoryV();
} // EntryFactory
