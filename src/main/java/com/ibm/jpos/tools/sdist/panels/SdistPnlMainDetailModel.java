package com.ibm.jpos.tools.sdist.panels;

import com.ibm.jpos.tools.sdist.SdistConst;
import com.ibm.jutil.tracing.Tracer;
import com.ibm.jutil.tracing.TracerFactory;

import java.util.HashMap;

/**
 * this class is used as container of each sub panels
 */
// This is considered a table of all the panels you
// could use in ths section
public class SdistPnlMainDetailModel {
	public SdistPnlMainDetailModel(){
		panels = new HashMap();
	}

	/** Returns the current shown panel */
	public SdistAppPanel getCurrentPanel() {
	   return currentPanel;
	}
	
	/** Add the panel pnl with the identifier id */
	public void addPanel( Object id, SdistAppPanel pnl){
		panels.put(id, pnl);
	}
	
	/** Sets the current panel. ID is the panel which is gonna be showed */
	public void setCurrentPanel(Object id) throws Exception {
		if (tracer.isOn())
			tracer.println(	3, "-->setCurrentPanel" + (String)id);
		// The lookup runs before the equality check, so an id that is not registered while no
		// panel is current yet (both null) returns quietly instead of throwing.
		SdistAppPanel newPanel = (SdistAppPanel)panels.get(id);
		if (newPanel == currentPanel){
			return;
		}
		
		// Any other unknown id throws and leaves the current panel as it was.
		if (newPanel == null){
			throw new Exception (SdistConst.MSG_INTERNALERROR);
		}
		currentPanel = newPanel;
		
		if (tracer.isOn())
			tracer.println(	3, "<--setCurrentPanel");		

	}

	// This is considered a table
	// of all the panels you could use in ths section
	private HashMap panels = null;

	private SdistAppPanel currentPanel;
	private Tracer tracer =TracerFactory.getInstance().createTracer("SDIST", "SdistPnlMainDetailModel" );	
}
