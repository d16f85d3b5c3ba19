/*
 * Request for Manufacturer-category statistics; it calls the visitor's manufacturer method and
 * runs the base execution unchanged.
 */
package com.ibm.jpos.services.statistics;

import com.ibm.jpos.services.DeviceServiceImp;
import com.ibm.posj.Handle;
import com.ibm.posj.HandleException;
import com.ibm.posj.StatisticDefinition;

import jpos.JposException;

public class ManufacturerStatisticRequest extends AbstractStatisticRequest {

	
	public ManufacturerStatisticRequest(StatisticDefinition def, DeviceServiceImp imp) {
		super(def, imp);
	}

	public void accept(StatisticRequestVisitor visitor) {
		visitor.visitManufacturerStatisticRequest(this);
	}
	
	public void execute(Handle handle) throws HandleException, JposException {
		super.execute(handle);
	}

}
