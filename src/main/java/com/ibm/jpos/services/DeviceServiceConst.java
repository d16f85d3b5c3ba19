package com.ibm.jpos.services;

import com.ibm.jpos.Version;

/**
 * This interface defines the constants used by the business service.
 */
public interface DeviceServiceConst {

	/** Fully qualified name of the conrete business abstraction class. */
	static final String DEVICESERVICEABSTRACTION_CLASS_NAME
		= "com.ibm.jpos.services.DeviceServiceAbstraction";

	/** Fully qualifed name of the conrete business implementation interface. */
	static final String SERVICEINSTANCEIMP_INTERFACE_NAME
		= "com.ibm.jpos.services.ServiceInstanceImp";

	/** Method name to create the concrete business implementation object from the factory. */
	static final String CREATEIMP_METHOD_NAME = "createImp";

	/** Version ID of this file */
	public static final String PARSE =
		"src/com/ibm/jpos/services/DeviceServiceConst.java, JavaPOS.common, javapos1.12.1, 27";

	/** A version number used to implement the JPOS interface version number.  */
	public static final int DEVICE_SERVICE_VERSION_NUMBER =
		Version.makeIntVersion(PARSE);
}
