/*
 * Builds PosDevId objects through a static method. The private constructor blocks instantiation.
 */
package com.ibm.jpos.config.auto;

final class PosDevIdFactory
{

	private PosDevIdFactory()
	{
		// no-arg constructor to block default constructor
	}


	public static PosDevId createPosDevId
	(
			int dNumber, int sNumber, int pNumber,
			byte devType, byte devSubtype
	)
	{
		return new PosDevId(dNumber, sNumber, pNumber, devType, devSubtype);
	}

}
