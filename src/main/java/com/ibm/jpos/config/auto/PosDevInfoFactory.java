package com.ibm.jpos.config.auto;

import jpos.JposException;
import jpos.POSPrinter;

final class PosDevInfoFactory
{
	private PosDevInfoFactory()
	{
		// no-arg ctor to block instantiation of this class
	}


	/**
	 * Maps the type byte to the infos the device exposes. Unknown types yield an empty array, not
	 * null, so callers register the key with no infos.
	 */
	static PosDevInfo[] createPosDevInfos(PosDevId id)
	{
		byte type = id.getType();
		PosDevInfo[] posDevInfos = null;

		switch (type)
		{
		case 2:
		{
			posDevInfos = new PosDevInfo[1];
			// create LineDisplayDevInfo
			posDevInfos[0] = new LineDisplayDevInfo(id);
			break;
		}
		case 9:
		{
			posDevInfos = createPOSKeyboardPosDevInfos(id);
			break;
		}

		case 3:
		{
			posDevInfos = createPOSPrinterPosDevInfos(id);
			break;
		}
		case 5:
		{
			posDevInfos = new PosDevInfo[1];
			// create MSRDevInfo
			posDevInfos[0] = new MSRDevInfo(id);
			break;
		}
		case 4:
		{
			posDevInfos = new PosDevInfo[1];
			// create ScannerDevInfo
			posDevInfos[0] = new ScannerDevInfo(id);
			break;
		}
		case 6:
		{
			posDevInfos = new PosDevInfo[1];
			// create a CashDrawerDevInfo
			posDevInfos[0] = new CashDrawerDevInfo(id);
			break;
		}
		case 11:
		{
			posDevInfos = new PosDevInfo[1];
			// create ScaleDevInfo
			posDevInfos[0] = new ScaleDevInfo(id);
			break;
		}
		case 8:
		{
			posDevInfos = new PosDevInfo[1];
			// create HardTotalsDevInfo
			posDevInfos[0] = new HardTotalsDevInfo(id);
			break;
		}
		default:
		{
			// unknown device degenerates to no device
			posDevInfos = new PosDevInfo[0];
			break;
		}

		}
		return posDevInfos;
	}


	private static PosDevInfo[] createPOSKeyboardPosDevInfos(PosDevId id)
	{
		PosDevInfo[] posDevInfos = null;

		// Subtype 6 yields tone indicator and keyboard, and subtype 12 yields keylock and tone
		// indicator. Every other subtype yields all three.
		if (id.getSubtype() == 6)
		{
			posDevInfos = new PosDevInfo[2];
			// create a ToneIndicatorDevInfo
			posDevInfos[0] = new ToneIndicatorDevInfo(id);
			// create a POSKeyboardDevInfo
			posDevInfos[1] = new POSKeyboardDevInfo(id);
		} 
		else if (id.getSubtype() == 12)
		{
			posDevInfos = new PosDevInfo[2];
			// create a KeylockDevInfo
			posDevInfos[0] = new KeylockDevInfo(id);
			// create a ToneIndicatorDevInfo
			posDevInfos[1] = new ToneIndicatorDevInfo(id);
		}
		else
		{
			posDevInfos = new PosDevInfo[3];
			// create a KeylockDevInfo
			posDevInfos[0] = new KeylockDevInfo(id);
			// create a ToneIndicatorDevInfo
			posDevInfos[1] = new ToneIndicatorDevInfo(id);
			// create a POSKeyboardDevInfo
			posDevInfos[2] = new POSKeyboardDevInfo(id);
		}
		return posDevInfos;
	}


	private static PosDevInfo[] createPOSPrinterPosDevInfos(PosDevId id)
	{
		PosDevInfo[] posDevInfos = null;

		// if the device is a 4610 POSPrinter, check if it has MICR capability
		if (id.getDeviceNumber() == 53)
		{
			// The probe uses a throwaway info, so its temporary logical name never reaches the
			// infos that are returned.
			if (isPOSPrinter4610WithMICR(new POSPrinterDevInfo(id)))
			{
				posDevInfos = new PosDevInfo[2];
				// create POSPrinterDevInfo
				posDevInfos[0] = new POSPrinterDevInfo(id);
				// create MICRDevInfo
				posDevInfos[1] = new MICRDevInfo(id);
			}
			else
			{
				posDevInfos = new PosDevInfo[1];
				// create a POSPrinterDevInfo
				posDevInfos[0] = new POSPrinterDevInfo(id);
			}
		}
		else
		{
			posDevInfos = new PosDevInfo[1];
			// create a POSPrinterDevInfo
			posDevInfos[0] = new POSPrinterDevInfo(id);
		}
		return posDevInfos;
	}


	private static boolean isPOSPrinter4610WithMICR(POSPrinterDevInfo posPrinterDevInfo)
	{
		String posPrinterLogicalName = "";
		boolean micrPresent = false;

		// make sure a JposEntry exists for the POSPrinterDevInfo
		if (!JposEntryRegUtility.hasJposEntryFor(posPrinterDevInfo))
		{
			// With device number 53 the temporary name is POSPrinter461053_Temp.
			posPrinterLogicalName = 
				"POSPrinter4610" + posPrinterDevInfo.getDeviceNumber() + "_Temp";
			posPrinterDevInfo.setLogicalName(posPrinterLogicalName);
			JposEntryRegUtility.addJposEntryToRegistry(
					EntryFactory.createEntry(posPrinterDevInfo, 
							posPrinterDevInfo.getLogicalName()));
		}
		else
		{
			// When an entry already exists, this info's logical name is still "" because nothing
			// set it, so open receives an empty name.
			posPrinterLogicalName = posPrinterDevInfo.getLogicalName();
		}

		// at this point, there is a JposEntry that exists for the POSPrinterDevInfo

		POSPrinter printer = new POSPrinter();
		try
		{
			printer.open(posPrinterLogicalName);
			printer.claim(CLAIM_TIMEOUT);
			printer.setDeviceEnabled(true);
			boolean[] boolArray = new boolean[1];
			// directIO command 17 reports whether a MICR is present
			printer.directIO
			(
					17, null, boolArray
			);
			// Only element 0 of the out array carries the answer.
			micrPresent = boolArray[0];
		}
		catch(Exception e)
		{
			// Any failure counts as no MICR. Cleanup still runs and the entry is removed, even
			// when it existed before the probe.
			micrPresent = false;
			try
			{
				printer.release();
				printer.close();
			}
			catch(JposException jE)
			{
				// don't care
			}

			JposEntryRegUtility.removeJposEntryInRegistry(posPrinterLogicalName);
			return micrPresent;
		}
		catch(Throwable e)
		{
			try
			{
				printer.release();
				printer.close();
			}
			catch(JposException jE)
			{
				// don't care
			}

			JposEntryRegUtility.removeJposEntryInRegistry(posPrinterLogicalName);
			return micrPresent;
		}

		// On success the probe releases and closes the printer, then removes the entry, the same
		// as the failure paths.
		try
		{
			printer.release();
			printer.close();
		}
		catch(JposException jE)
		{
			// don't care
		}

		JposEntryRegUtility.removeJposEntryInRegistry(posPrinterLogicalName);
		return micrPresent;
	}


	/**
	 * Passed to claim, in milliseconds.
	 */
	public static final int CLAIM_TIMEOUT = 1000; // milliseconds
}
