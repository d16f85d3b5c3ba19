/*
 * Request for statistics whose category is neither Equipment nor Manufacturer; it calls the
 * visitor's device-specific method and runs the base execution unchanged.
 */
package com.ibm.jpos.services.statistics;

import com.ibm.jpos.services.DeviceServiceImp;
import com.ibm.posj.Handle;
import com.ibm.posj.HandleException;
import com.ibm.posj.StatisticDefinition;

import jpos.JposException;

public class DeviceSpecificStatisticRequest extends AbstractStatisticRequest {

	
	public DeviceSpecificStatisticRequest(StatisticDefinition def, DeviceServiceImp imp) {
		super(def, imp);
	}

	public void accept(StatisticRequestVisitor visitor) {
		visitor.visitDeviceSpecificStatisticRequest(this);
	}

	public void execute(Handle handle) throws HandleException, JposException {
		super.execute(handle);
	}
}
