/*
 * Builds XML response and event strings by direct string concatenation. Error responses, single or
 * multiple device instances built from CIMDevice property maps, and service instance lists each
 * begin with PROLOG and a <response> element. Instance change events begin with PROLOG and an
 * <event> element. Both CIMDeviceToXml overloads share CIMDeviceToXMLBody to write one <instance>
 * each. A tracer is created lazily to log exceptions and null array entries. Event output also
 * looks up the manufacturer name by parsing a service's statistics through UPOSStatisticsParser.
 */
package jpos.sysmgmt.xml;

import com.ibm.jutil.tracing.Tracer;
import com.ibm.jutil.tracing.TracerFactory;

import java.util.Iterator;
import java.util.Map;

import jpos.sysmgmt.CIMDevice;
import jpos.sysmgmt.UPOSManagementService;

/**
 * XML reference implementation for jpos.sysmgmt.xml.ResponseXmlGenerator
 */

class DefaultResponseXmlGenerator implements ResponseXmlGenerator{

	public static final String PROLOG = "<?xml version='1.0' encoding='UTF-8' standalone='no' ?>";		
	
	/**
	 * @see jpos.sysmgmt.xml.ResponseXmlGenerator#errorToXml(String ,int)
	 */
	public String errorToXml(String error, int ec)
	{
		// For example, errorToXml("bad", 1) returns PROLOG followed by <response><error name='bad'
		// code='1'/></response>.
		StringBuffer sb = new StringBuffer();
		sb.append( PROLOG );
		sb.append( "<response>");
		if (null == error)
			error = "";
		sb.append("<error name='" + error
			+ "' code='" + ec
			+ "'/>");
		sb.append("</response>");
		return sb.toString();
	}
		
	/**
	 * @see jpos.sysmgmt.xml.ResponseXmlGenerator#CIMDeviceToXml(CIMDevice)
	 */
	public String CIMDeviceToXml (CIMDevice device)
	{
		StringBuffer sb = new StringBuffer();
		try {
			sb.append( PROLOG );
			sb.append( "<response>");
			CIMDeviceToXMLBody(device, sb);
			sb.append("</response>");
		} catch (Exception e) {
			// The partially built buffer is thrown away, so the caller gets a complete error
			// response with code 1 instead of half an instance.
			sb = new StringBuffer();
			if (getTracer().isOn())
				getTracer().print(e);
			sb.append(errorToXml (
				"Error when converting CIMDeviceToXML :  " + e.getMessage(), 
				1));
		}
		return sb.toString();
	}
	
	/**
	 * @see jpos.sysmgmt.xml.ResponseXmlGenerator#UPOSManagementServiceToXml (UPOSManagementService, int, int)
	 */
	 public String UPOSManagementServiceToXml (
	 	UPOSManagementService service, int type, int status)
	 {
			// Writes an <event> element rather than a <response>, with the category as classname,
			// the device ID and the manufacturer name as fields.
			StringBuffer sb = new StringBuffer();
			sb.append( PROLOG );
			// type codes: 1 = add, 2 = delete, 3 = modify
			if (type == 3)
				sb.append("<event type=\"" + EVENT_MODIFY_INSTANCE + "\" ");
			else if (type == 1)
				sb.append("<event type=\"" + EVENT_ADD_INSTANCE + "\" ");
			else if (type == 2)
				sb.append("<event type=\"" + EVENT_DEL_INSTANCE + "\" ");
			
			sb.append ("classname=\"" + service.getDeviceCategory() + "\" ");
			// The status is written only for modify events; for example, type 3 with status 5
			// gives modifyInstanceCode="5", while add and delete get an empty attribute.
			if (type == 3)
				sb.append ("modifyInstanceCode=\"" + status + "\">");
			else
				sb.append ("modifyInstanceCode=\"\">");
			
			// The manufacturer name comes from parsing the device's statistics XML and is "" when
			// that parse reports an error.
			String manufacturer = getManufacturerFromStats(service);
			sb.append ("<field name=\"DeviceID\" type=\"string\">" +
				service.getID() + "</field>");
			sb.append ("<field name=\"ManufacturerName\" type=\"string\">" +
				manufacturer + "</field>");
			sb.append ("</event>");
			return sb.toString();
	 }
	
	/**
	 * @see jpos.sysmgmt.xml.ResponseXmlGenerator#CIMDeviceToXml (CIMDevice[])
	 */
	 public String CIMDeviceToXml (CIMDevice[] devices)
	 {
		StringBuffer sb = new StringBuffer();
		// Only a one-element array holding null is rejected. Longer arrays just skip null entries,
		// so two nulls or an empty array yield an empty <response></response>.
		if (devices.length == 1 && devices[0] == null)
			return errorToXml ("The CIMDevice array has null elements, cannot create response ", 
				1);
					
		sb.append( PROLOG );
		sb.append( "<response>");
		for (int i = 0; i < devices.length; ++i)
		{
			if (devices[i] == null)
			{
				if (getTracer().isOn())
					getTracer().println("Null CIMDevice at position " + i);
			}
			else
			{
				// Each non-null device appends its own <instance> inside the single shared
				// <response>.
				CIMDeviceToXMLBody(devices[i], sb);
			}
		}
		sb.append("</response>");
		return sb.toString();
	 }

	
	/**
	 * @see jpos.sysmgmt.xml.ResponseXmlGenerator#UPOSManagementServiceToXML (UPOSManagementService[])
	 */
	 public String UPOSManagementServiceToXML (UPOSManagementService[] devices)
	 {
		StringBuffer sb = new StringBuffer();
		// Same null rule as the CIMDevice array overload, so a lone null entry returns an error
		// response with code 1.
		if (devices.length == 1 && devices[0] == null)
			return errorToXml ("The CIMDevice array has null elements, cannot create response ", 
				1);
					
		sb.append( PROLOG );
		sb.append( "<response>");
		for (int i = 0; i < devices.length; ++i){
			if (devices[i] == null)
			{
				if (getTracer().isOn())
					getTracer().println("Null CIMDevice at position " + i);
			}
			else
			{
				// Each service becomes an instance named by its category, with a single DeviceID
				// field; no other properties are written.
				sb.append ("<instance name='" +
					devices[i].getDeviceCategory() + 
					"' id='" +
					devices[i].getID() + "'>");
				sb.append ("<field name='DeviceID' type='string'>" +
								devices[i].getID() + "</field>");
				sb.append ("</instance>");
			}
		}
		sb.append("</response>");
		return sb.toString();
	 }
	 
	 /**
	  * Prepare the Instance XML Body from the CIMDevice
	  * This method is separated from the CIMDeviceToXml (CIMDevice) 
	  * in order to be called when iterating on a list of CIMDevices
	  * @param device device to translate
	  * @param sb output for conversion
	  */
	  protected void CIMDeviceToXMLBody(CIMDevice device, StringBuffer sb)
	  {
	  	// The id attribute comes from getDeviceId, while each field comes from the device's map.
	  	sb.append("<instance name='" + 
		  	device.getDeviceCategory()
		  	+ "' id='" + device.getDeviceId() + "'>");
			CIMDevice.Property property = null;
			String key = null;
			Map h = device.getMap();
			// Fields appear in the map's key set iteration order. Keys are cast to String and
			// values to CIMDevice.Property, so other types throw ClassCastException, which the
			// single-device caller turns into an error response.
			Iterator i = h.keySet().iterator();

			while(i.hasNext())
			{
				key = (String)(i.next());
				property = (CIMDevice.Property)(h.get(key));
				sb.append("<field name='"
					+ key
					+ "' type='"
					+ property.getType()
					+ "'>"
					+ property.getValue()
					+ "</field>");
			}
			sb.append("</instance>");
	  }
	  
	  	
	  /**
		* Prepare the Tracer
		* @see com.ibm.jutil.tracing.Tracer
		*/
		protected Tracer getTracer()
	  {
			// Created once per generator instance on first use and named after the simple class
			// name. For example, "jpos.sysmgmt.xml.DefaultResponseXmlGenerator" becomes
			// "DefaultResponseXmlGenerator" under the "SystemMgmt" component.
			if (null == tracer)
			{
				String className = getClass().getName();
				className = className.substring(className.lastIndexOf('.')+1);
        tracer =
          TracerFactory.getInstance().createTracer(
            "SystemMgmt", className);
      }
      return tracer;
		}
		
		
		protected String getManufacturerFromStats(UPOSManagementService service){
				String data = 
					service.getUPOSManagementServicesDevice().getDeviceInformationStat();
				// A fresh parser per call keeps statistics from one service from mixing with
				// another's.
				UPOSStatisticsParser parser = new UPOSStatisticsParser();
				parser.parse (data);
				String mf;
				if (!parser.isInError())
					mf = parser.getEquipmentElemValue("ManufacturerName");
				else
					mf = "";
				return mf;
		}
		
		/**
		 * Left null until getTracer first runs.
		 */
		private Tracer tracer = null;
  	/**
  	 * These values become the type attribute of generated <event> elements.
  	 */
  	public static final String EVENT_ADD_INSTANCE = "addInstance";
  	public static final String EVENT_DEL_INSTANCE = "delInstance";
  	public static final String EVENT_MODIFY_INSTANCE = "modifyInstance";
}
