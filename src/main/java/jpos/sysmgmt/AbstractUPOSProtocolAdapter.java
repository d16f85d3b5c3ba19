/*
 * Bridges the management registry and an XML management protocol in two directions. Lifecycle and
 * status events for a management service become XML notifications passed to sendMessage. In the
 * other direction, receiveMessage parses an incoming request, dispatches it to
 * enumerateInstanceNames, enumerateInstances or getInstance, and returns the XML reply. The
 * parser, response generator, device visitor and tracer are created lazily on first use and then
 * reused by every later call on the same adapter. The visitor carries state from accept to
 * getCIMDevice, so those two calls must stay paired.
 */
package jpos.sysmgmt;

import com.ibm.jutil.tracing.Tracer;
import com.ibm.jutil.tracing.TracerFactory;

import jpos.sysmgmt.xml.RequestXmlParser;
import jpos.sysmgmt.xml.ResponseXmlGenerator;
import jpos.sysmgmt.xml.UPOSXmlFactory;

public abstract class AbstractUPOSProtocolAdapter implements UPOSProtocolAdapter {
    public void createInstanceOccurred(UPOSManagementService service) {
    	
    	if (getTracer().isOn())
    		getTracer().println("->createInstance(" + service + ")<-");
    	
        // Each event kind passes its own fixed code as the second argument: 1 here, 2 for deletion
        // and 3 for a set. Creation and deletion always report 0 as the status.
        sendMessage(getResponder().UPOSManagementServiceToXml(service, 1, 0));
    }

    public void deleteInstanceOccurred(UPOSManagementService service) {
    	
    	if (getTracer().isOn())
    		getTracer().println("->deleteInstance(" + service + ")<-");
    	
        sendMessage(getResponder().UPOSManagementServiceToXml(service, 2, 0));
    }

    public void setInstanceOccurred(UPOSManagementService service, int[] statusList) {
    	
    	if (getTracer().isOn())
    		getTracer().println("->setInstance(" + service + "," + convertTo(statusList) + ")<-");
    	
        // statusList must be non-null. An empty array reports status 0, and only element 0 of a
        // longer array is sent, so {5, 7} sends 5.
        int status = 0;
        if (statusList.length > 0) {
        	status = statusList[0];
        }
            
        sendMessage(getResponder().UPOSManagementServiceToXml(service, 3, status));
    }

    public String receiveMessage(String msg) {
        RequestXmlParser parser = getRequestXmlParser();
        String response = "";
        
        // The parser is shared by every call, so the results read below belong to the message just
        // parsed and are replaced by the next parse.
        parser.parse(msg);

        // A parse error takes precedence over any request type: the reply is an error built from
        // FAILED followed by the parser's error text, and no dispatch happens.
        if (parser.isInError()) {
            response = getResponder().errorToXml(FAILED + parser.getError(), 1);
            return response;
        }
        
        if (parser.isEnumerateInstanceNames()) {
            response = enumerateInstanceNames(parser.getArgument());
        }
        else if (parser.isEnumerateInstances()) {
            response = enumerateInstances(parser.getArgument());
        }
        else if (parser.isGetInstance()) {
            response = getInstance(parser.getArgument());
        }
        else {
            response = getResponder().errorToXml(NOT_SUPPORTED, 1);
        }

        return response;
    }

    /**
     * Creates and returns XML String representation of the names of the
     * requested devices of the given class.
     */
    protected String enumerateInstanceNames(String className) {
        UPOSManagementService[] services = null;
        // Validation comes first, so a null or unknown name such as "UPOS_Belt" gets
        // INVALID_CLASS, and the equals call below never runs on null.
        if (!isValidClass(className)) {
            return getResponder().errorToXml(INVALID_CLASS, 1);
        }

        // UPOS_LogicalDevice returns every registered service, while any other supported name asks
        // the registrar for that category only.
        if (className.equals(UPOSLOGICAL_DEVICE)) {
            services = getRegistrar().toArray();
        }
        else {
        	services = getRegistrar().toArray(className);
        }

        return getResponder().UPOSManagementServiceToXML(services);
    }

    /**
     * Creates and returns XML String representation of requested devices (with
     * their current state). "UPOS_LogicalDevice" selects all devices.
     */
    protected String enumerateInstances(String className) {
        if (!isValidClass(className)) {
            return getResponder().errorToXml(INVALID_CLASS, 1);
        }

        UPOSManagementService[] services = null;

        if (className.equals(UPOSLOGICAL_DEVICE)) {
            services = getRegistrar().toArray();
        }
        else {
            services = getRegistrar().toArray(className);
        }
                      
        // One result slot per service, in the same order as the service list.
        CIMDevice[] cimDevices = new CIMDevice[services.length];
        for (int i = 0; i < cimDevices.length; i++) {
            try {
                // accept fills the shared visitor and getCIMDevice reads what that visit produced,
                // so the pair must run in this order for the same service before the loop moves
                // on.
                services[i].accept(getUPOSDeviceAdapterVisitor());
                cimDevices[i] = getUPOSDeviceAdapterVisitor().getCIMDevice();
            }
            catch (Exception e) {
            	if (getTracer().isOn()) {
            		getTracer().println("Error when getting instance, ignoring device.");
            		getTracer().print(e);
            	}
            }
        }                        

        return getResponder().CIMDeviceToXml(cimDevices);
    }

    /**
     * Creates and returns XML String representation of requested device (with
     * its current state).
     */
    protected String getInstance(String id) {
        UPOSManagementService service = getRegistrar().get(id);
        
        // An unknown id gives a NOT_FOUND error reply instead of an exception.
        if (service == null) {
            return getResponder().errorToXml(NOT_FOUND, 1);
        }

        try {
            service.accept(getUPOSDeviceAdapterVisitor());
        }
        catch (Exception e) {
        	if (getTracer().isOn()) {
        		getTracer().println("Fatal error when getting instance.");
        		getTracer().print(e);
        	}
            return getResponder().errorToXml(FAILED + e.getMessage(), 1);
        }
        
        return getResponder().CIMDeviceToXml(getUPOSDeviceAdapterVisitor().getCIMDevice());
    }

    /**
     * Returns whether the class is supported.
     */
    protected boolean isValidClass(String c) {
        // Linear, case-sensitive exact match against SUPPORTED_CLASSES: "UPOS_Scanner" is
        // accepted, while "upos_scanner" and null are not.
        for (int i = 0; i < SUPPORTED_CLASSES.length; i++) {
            if (SUPPORTED_CLASSES[i].equals(c)) {
                return true;
            }
        }

        return false;
    }

    protected ResponseXmlGenerator getResponder() {
    	// Created once per adapter and reused for every later reply.
    	if (responseXmlGen == null) {
    		responseXmlGen = UPOSXmlFactory.createResponseXmlGenerator();
    	}
    	
    	return responseXmlGen;
    }
    
    protected RequestXmlParser getRequestXmlParser() {
    	if (requestXmlParser == null) {
    		requestXmlParser = UPOSXmlFactory.createRequestXmlParser();
    	}
    	
    	return requestXmlParser;
    }
    
    protected UPOSDeviceAdapterVisitor getUPOSDeviceAdapterVisitor() {
    	if (deviceAdapterVisitor == null) {
    		deviceAdapterVisitor = new UPOSDeviceAdapterVisitor();
    	}
    	
    	return deviceAdapterVisitor;
    }
    
    protected UPOSManagementServicesRegistrar getRegistrar() {
    	// Not cached: each call asks the registrar singleton, so every adapter sees the same
    	// registry.
    	return UPOSManagementServicesRegistrar.getInstance();
    }
    
    protected Tracer getTracer() {
    	
    	if (tracer == null) {
    		// The tracer is named after the runtime class, so a subclass traces under its own
    		// name. Cutting up to the last dot turns "jpos.sysmgmt.Foo" into "Foo", and a name
    		// with no dot stays whole because lastIndexOf returns -1.
    		String className = getClass().getName();
    		className = className.substring(className.lastIndexOf('.')+1);
    		
    		tracer = TracerFactory.getInstance().createTracer("SystemMgmt", 
    				                                          className);
    	}
    	
    	return tracer;
    }
    
    /**
     * Builds a trace-only text form of an int array. {1, 2} gives "int[2] { {1}, {2}, }", with a
     * comma after the last element, and an empty array gives "int[0] { }".
     */
    protected static String convertTo(int[] array) {
    	StringBuffer sb = new StringBuffer();
    	sb.append("int[" + array.length + "] { ");
    	
    	for (int i=0; i<array.length; i++) {
    		sb.append("{" + array[i] + "}" + ", ");
    	}
    	
    	sb.append("}");
    	return sb.toString();
    }
    
    /**
     * These stay null until their getters first run, so code should read them through the getters.
     */
    private ResponseXmlGenerator responseXmlGen = null;
    private RequestXmlParser requestXmlParser = null;
    private UPOSDeviceAdapterVisitor deviceAdapterVisitor = null;
    //traceable
    private Tracer tracer = null;
    
    //Messages.
    public static final String FAILED = "some unspecified error occurred : ";
    /**
     * These texts become error reply bodies through errorToXml. FAILED, above, is always used as a
     * prefix, with the parser error or exception message appended.
     */
    public static final String INVALID_CLASS = "invalid class";
    public static final String NOT_FOUND = "instance does not exist";
    public static final String NOT_SUPPORTED = "method not supported";

    //Default part of CIM class.
    public static final String UPOS_PREFIX = "UPOS_";
    /**
     * Besides naming a class, this value selects every registered device in both enumerate
     * requests. It is the first entry of SUPPORTED_CLASSES, so it passes isValidClass.
     */
    public static final String UPOSLOGICAL_DEVICE = UPOS_PREFIX + "LogicalDevice";

    //Supported classes.
    public static final String[] SUPPORTED_CLASSES = { UPOSLOGICAL_DEVICE,
                                                       "UPOS_CashDrawer",
                                                       "UPOS_CheckScanner",
                                                       "UPOS_FiscalPrinter",
                                                       "UPOS_HardTotals",
                                                       "UPOS_Keylock",
                                                       "UPOS_LineDisplay",
                                                       "UPOS_MICR",
                                                       "UPOS_MotionSensor",
                                                       "UPOS_MSR",
                                                       "UPOS_POSKeyboard",
                                                       "UPOS_POSPrinter",
                                                       "UPOS_Scale",
                                                       "UPOS_Scanner",
                                                       "UPOS_ToneIndicator"};
}
