package com.ibm.posj.bus.embedded;

import com.ibm.posj.DefaultHardTotalsHandle;
import com.ibm.posj.PosException;
import com.ibm.posj.bus.AbstractHandlePopulator;
import com.ibm.posj.util.DevBuses;
import com.ibm.posj.util.DevCats;

/**
 * The populator of the embedded bus (com.ibm.posj.bus.Embedded.populatorClass). The only
 * embedded device of this machine is the hard totals memory, kept in the store file of
 * DefaultHardTotalsHandle: it adds its Handle, EmbeddedHandleKey( HardTotals, 0 ).
 */
public class EmbeddedHandlePopulator extends AbstractHandlePopulator
{
	public EmbeddedHandlePopulator()
	{
		super( "EmbeddedHandlePopulator", DevBuses.EMBEDDED_DEVBUS );
	}

	protected void populate() throws PosException
	{
		addHandle( new DefaultHardTotalsHandle( new EmbeddedHardTotalsHandleImp(
			new EmbeddedHandleKey( DevCats.HARDTOTALS_DEVCAT, 0 ) ) ) );
	}
}
