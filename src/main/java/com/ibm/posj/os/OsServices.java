package com.ibm.posj.os;

import com.ibm.posj.os.linux.LinuxDriverServices;

/**
 * A singular main access point for low level kernel/operating system services
 * programatically accessed through native interface implementations.
 */
public final class OsServices{
	
	
	/**
	 * Private constructor.
	 */
	private OsServices(){
	}

	/**
	 * @return OsServices - The fully configured OsServices.
	 * @throws OsServicesException if the services cannot be created.
	 */
	public static synchronized OsServices getInstance() 
	throws OsServicesException {
		// Synchronized lazy creation gives one shared instance; a failed init leaves no instance
		// behind, so a later call tries again.
		if(instance == null){
			instance = new OsServices();
			try{
				instance.init();
			}catch(OsServicesException oe){
				// Clearing the reference stops a half-initialized object with no driver services
				// from being returned later.
				instance = null;
				throw oe;
			}
		}
		return instance;
	}
	
	/**
	 *  @return DriverServices - The DriverServices interface.
	 */
	public DriverServices getDriverServices(){
		return driverServices;
	}

	/**
	 * Inits the OsServices for the operating system named by the os.name property.
	 */
	private void init()
	throws OsServicesException {
		String osName = System.getProperty("os.name");
		// Only Linux is supported; an os.name property that is missing would throw
		// NullPointerException here, not OsServicesException.
		if(osName.equalsIgnoreCase("Linux")){
			driverServices = new LinuxDriverServices();
		} else {
			throw new OsServicesException("OS named = " + osName + " is not supported");		
		}//if
	}//init()
	
	
	// Instance variables:

	private DriverServices driverServices = null;
	
	private static OsServices instance = null;
	
}//class OsServices
