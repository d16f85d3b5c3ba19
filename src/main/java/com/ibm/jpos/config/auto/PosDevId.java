/*
 * Identifies a device by its device, slot, port, type and subtype numbers. The string key, used by
 * the registry for lookups, is computed once in the constructor.
 */
package com.ibm.jpos.config.auto;

public final class PosDevId
{
	public PosDevId
	(
			int dNumber, int sNumber, int pNumber, 
			byte devType, byte devSubtype
	)
	{
		deviceNumber = dNumber;
		slotNumber = sNumber;
		portNumber = pNumber;
		type = devType;
		subtype = devSubtype;
		uniqueKey = createUniqueKey
		(deviceNumber, slotNumber, portNumber, type, subtype);
	}


	/**
	 * Static, so callers can build a lookup key without making a PosDevId. For example, device 53,
	 * slot 8, port 0, type 3 and subtype 0 give "<d = 0x35, s = 0x8, p = 0x0; type = 0x3, subtype
	 * = 0x0". Bytes are sign-extended, so (byte)-1 prints as ffffffff.
	 */
	public static String createUniqueKey
	(
			int deviceNumber, int slotNumber, int portNumber,
			byte type, byte subtype
	)
	{
		return "<d = 0x" + Integer.toHexString(deviceNumber) +
		", s = 0x" + Integer.toHexString(slotNumber) +
		", p = 0x" + Integer.toHexString(portNumber) +
		"; type = 0x" + Integer.toHexString(type) +
		", subtype = 0x" + Integer.toHexString(subtype);
	}


	public String toString()
	{
		return getUniqueKey();
	}


	public int getDeviceNumber()
	{
		return deviceNumber;
	}


	public int getSlotNumber()
	{
		return slotNumber;
	}


	public int getPortNumber()
	{
		return portNumber;
	}


	public byte getType()
	{
		return type;
	}


	public byte getSubtype()
	{
		return subtype;
	}


	public String getUniqueKey()
	{
		return uniqueKey;
	}

	private int deviceNumber = -1;
	private int slotNumber = -1;
	private int portNumber = -1;
	private byte type = (byte)-1;
	private byte subtype = (byte)-1;
	private String uniqueKey = "";
}
