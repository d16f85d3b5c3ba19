/*
 * Request for Equipment-category statistics, which may take their value from the definition
 * instead of querying the device.
 */
package com.ibm.jpos.services.statistics;

import com.ibm.jpos.services.DeviceServiceImp;
import com.ibm.posj.Handle;
import com.ibm.posj.HandleException;
import com.ibm.posj.StatisticDefinition;

import jpos.JposException;

public class EquipmentStatisticRequest extends AbstractStatisticRequest {

	
	public EquipmentStatisticRequest(StatisticDefinition def, DeviceServiceImp imp) {
		super(def, imp);
	}

	public void accept(StatisticRequestVisitor visitor) {
		visitor.visitEquipementStatisticRequest(this);
	}

	
	/**
	 * A precomputed value takes priority over querying the device, and an unsupported statistic
	 * yields an empty string instead of leaving the old result.
	 */
	public void execute(Handle handle) throws HandleException, JposException {
		if(getDefinition().hasPrecomputedValue())
			setRequestedData(getDefinition().getPrecomputedValue());
		else if( getDefinition().isSupported())
			super.execute(handle);
		else
			setRequestedData("");
	}
}
