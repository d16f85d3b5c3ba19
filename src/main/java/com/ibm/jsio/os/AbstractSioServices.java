package com.ibm.jsio.os;

import com.ibm.jsio.SioServices;
import com.ibm.jsio.event.DefaultSioServicesEventHelper;
import com.ibm.jsio.event.SioServicesEventHelper;
import com.ibm.jsio.event.SioServicesListener;

/**
This is a basic implementation of the SioServices.
*/
public abstract class AbstractSioServices implements SioServices
{

	//========================================================================
	// Public methods.
	//========================================================================

	/**
	Adds the SioServicesListener to the services.
	@param listener  the SioServicesListener to add.
	*/
	public void addSioServicesListener(SioServicesListener listener) {
		eventHelper.addSioServicesListener(listener);
	}

	

	/**
	Removes the SioServicesListener from the services.
	@param listener  the SioServicesListener to remove.
	*/
	public void removeSioServicesListener(SioServicesListener listener) {
		eventHelper.removeSioServicesListener(listener);
	}


	
	//========================================================
	// Private data members.
	//========================================================
	private SioServicesEventHelper eventHelper = new DefaultSioServicesEventHelper();
}
