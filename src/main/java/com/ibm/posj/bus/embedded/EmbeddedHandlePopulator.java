package com.ibm.posj.bus.embedded;

import com.ibm.posj.DefaultHardTotalsHandle;
import com.ibm.posj.DefaultMotionSensorHandle;
import com.ibm.posj.PosException;
import com.ibm.posj.bus.AbstractHandlePopulator;
import com.ibm.posj.util.DevBuses;
import com.ibm.posj.util.DevCats;

/**
 * The populator of the embedded bus (com.ibm.posj.bus.Embedded.populatorClass). The embedded
 * devices of this machine are the hard totals memory, kept in the store file of
 * DefaultHardTotalsHandle, and the motion sensor, whose state is in the file of
 * EmbeddedMotionSensorHandleImp: it adds their Handles, EmbeddedHandleKey( HardTotals, 0 ) and
 * EmbeddedHandleKey( MotionSensor, 0 ).
 */
public class EmbeddedHandlePopulator extends AbstractHandlePopulator
{
	public EmbeddedHandlePopulator()
	{
		super( "EmbeddedHandlePopulator", DevBuses.EMBEDDED_DEVBUS );
	}

	protected void populate() throws PosException
	{
		// Each category has a single embedded device, number 0. Each Handle gets its own imp and
		// key.
		addHandle( new DefaultHardTotalsHandle( new EmbeddedHardTotalsHandleImp(
			new EmbeddedHandleKey( DevCats.HARDTOTALS_DEVCAT, 0 ) ) ) );
		addHandle( new DefaultMotionSensorHandle( new EmbeddedMotionSensorHandleImp(
			new EmbeddedHandleKey( DevCats.MOTIONSENSOR_DEVCAT, 0 ) ) ) );
	}
}
