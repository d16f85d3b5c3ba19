package com.ibm.posj;

import com.ibm.posj.bus.IBM4610MICRHandleImp;

/**
 * The handle of the MICR of an IBM 4610 printer.
 */
public class DefaultMICRHandle extends AbstractHandle implements MICRHandle {

	public DefaultMICRHandle(IBM4610MICRHandleImp handleImp) {
		super(handleImp);
	}

	public MICRCmd.Factory getMICRCmdFactory() {
		return cmdFactory;
	}

	/** The 4610's MICR has a visit of its own. */
	public void accept(HandleVisitor visitor) {
		// Always the 4610 visit, never the default one, because the constructor takes only a 4610
		// MICR imp.
		visitor.visit4610MICR(this);
	}

	public MICRHandle.State getMICRState() {
		return ((IBM4610MICRHandleImp) getHandleImp()).getState();
	}

	private final MICRCmd.Factory cmdFactory = new MICRCmd.DefaultFactory();
}
