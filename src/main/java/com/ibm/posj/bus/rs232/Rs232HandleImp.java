package com.ibm.posj.bus.rs232;

import com.ibm.posj.HandleKey;
import com.ibm.posj.bus.HandleImp;
import com.ibm.rs232.Rs232Port;

/**
 * The HandleImp of an RS-232 device of any category: the device's data reach the Handle's
 * listeners as DataEvents, the system commands' bytes go to the device.
 */
public class Rs232HandleImp extends AbstractRs232HandleImp
{
	public Rs232HandleImp( HandleKey key, Rs232Port port )
	{
		// All behaviour comes from AbstractRs232HandleImp; this class only makes it concrete.
		super( key, port );
	}
}
