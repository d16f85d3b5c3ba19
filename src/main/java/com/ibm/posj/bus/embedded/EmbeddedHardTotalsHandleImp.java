package com.ibm.posj.bus.embedded;

import com.ibm.posj.HandleConst;
import com.ibm.posj.bus.HandleImpVisitor;

/**
 * The bus side of the hard totals memory. The data go through the Handle's RamDevice
 * (DefaultHardTotalsHandle.getRamDevice), so only the system commands come here, the device
 * information telling an unknown hard totals device.
 */
public class EmbeddedHardTotalsHandleImp extends AbstractEmbeddedHandleImp
{
	public EmbeddedHardTotalsHandleImp( EmbeddedHandleKey key )
	{
		super( key );
	}

	public void accept( HandleImpVisitor visitor ) { visitor.visitHardTotals( this ); }

	/**
	 * The device information request answers with this id, an unknown hard totals device, since no
	 * more exact one is known.
	 */
	protected int getDeviceId() { return HandleConst.DEV_INFO_ID_HARDTOTALS_UNKNOWN; }
}
