package com.ibm.jsio.os.sockets;

import com.ibm.jsio.SioException;
import com.ibm.jutil.tracing.Tracer;
import com.ibm.jutil.tracing.TracerFactory;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.xerces.parsers.SAXParser;
import org.xml.sax.Attributes;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

/**
 * This class provides XML parsing capabilities based on the SAX2 Parsing
 * specs. It accomplishes this by being a facade for the Apache Xerces SAXParser.
 * Additional Content Handlers and Error Handlers can be plugged in to
 * extend/modify processing behavior. The parsed device list is used to
 * instantiate SioSlots and SioDevices according to the map sent by HA/SIO Server.
 */
public class SioQueryXercesParser implements SioQueryParser {


/**
 * Parses an XML input and returns the devices described
 * in the XML input
 * @param input
 * 				the XML input containing the query response
 * @return List
 * @throws SioException
 * 				something went wrong parsing the query XML input
 */
	public List parse(String input) throws SioException {

		if (tracer.isOn()) 
			tracer.println(3, "--> parse()");
		
		List devList = null;
		
		try {

		    initParser();
			// String.getBytes uses the platform default charset, so non-ASCII content depends on
			// the host encoding.
			xmlReader.parse(new InputSource(new ByteArrayInputStream(input.getBytes())));
			// Null if the input had no query or update element, since the list is only created
			// when one of those starts.
			devList = contentHandler.getDeviceList();
			
		}
		catch (SAXException se) {
			// Only the reader's toString goes into the message, not the input text.
			throw new SioException("Could not parse XML file: " + xmlReader, se);
		} 
		catch (IOException ioe) {
			throw new SioException("Could not parse XML file: " + xmlReader + " IOException.message = " + ioe.getMessage(), ioe);
		}
		
		if (tracer.isOn()) 
			tracer.println(3, "<-- parse()");

		return devList;
	}


/**
 * Initializes the SAX Parser implementation.
 * Note that this can be replaced by other SAX Parser implementations.
 */
	protected void initParser() throws SioException {

		// Setup runs once per instance; the same reader and handlers are reused on every later
		// parse.
		if (parserInitialized)
			return;

		// External entities are turned off first and a parser that rejects these features is still
		// used rather than failing.
		try {
			xmlReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			xmlReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		}
		catch (SAXException se) {
			// the parser does not support turning off external entities
		}

		try {

			xmlReader.setFeature("http://xml.org/sax/features/namespaces", true);
			xmlReader.setContentHandler(contentHandler);
			xmlReader.setErrorHandler(errorHandler);
			parserInitialized = true;

		}
		catch (SAXException se) {
			throw new SioException("Could not initialize SAX parser!", se);
		}
	}


//////////////////////////////////
//Inner Class: Default Content Handler
//////////////////////////////////

/**
 * This is a default content handler that customizes implementations
 * currently supplied by the Apache Xerces SAXParser Framework
 */
	protected class DefaultContentHandler extends DefaultHandler	 {

		/**
		 * Stays null until a query or update element starts, so device elements outside one would
		 * fail when added.
		 */
		private ArrayList deviceList			= null;
		private SioQueryDeviceElement devElement= null;
		private String characters				= null;

//////////////////////////////////		
// ContentHandler Methods: SAX
//////////////////////////////////

	public DefaultContentHandler() {
		super();
	}

	public List getDeviceList(){
		return deviceList;
	}
    
/**
 * Collects the character data since the last element start, which is read when the enclosing
 * element ends.
 */
        public void characters(char[] ch, int start, int length) throws SAXException {
            // Text that the parser delivers in several chunks is joined before parsing as a number.
            characters = (characters == null) ? new String(ch, start, length) : characters + new String(ch, start, length);
        }
		
/**
 * Resets the list of devices
 */
	public void startDocument() throws SAXException {
		// Clears the previous result so a failed parse cannot return the devices of an earlier
		// document.
		deviceList = null;
	}

/**
 * Does nothing
 */ 
	public void endDocument() throws SAXException { }

/**
 * On <query> or <update> element, this method will create a new device list;
 * on <device> element, it will create a new Device Element
 */
	public void startElement(String namespaceURI, String localName, String qName, Attributes attrs) throws SAXException {
		characters = null;
		try {
			// Tags are compared by qualified name, so a prefixed element such as ns:device would
			// not match.
			if (qName.equals(TAG_QUERY) || qName.equals(TAG_UPDATE)) {
				// both query and update responses start a new device list
				deviceList = new ArrayList();
			}
			else if (qName.equals(TAG_DEVICE)) {
				devElement = new SioQueryDeviceElement();
			}
		}
		catch (Exception e) {
			throw new SAXException(e);
		}
	}

/**
 * Sets the data for the ended Device information section. 
 */
	public void endElement(String namespaceURI, String localName, String qName) throws SAXException {

		
		if (tracer.isOn()) 
			tracer.println(3, "endElement: qName = " + qName);

        try {
            // The device is added only at its closing tag, after its child values have been set.
            if (qName.equals(TAG_DEVICE)) {
                addDevice(devElement);
            }
            else if (qName.equals(TAG_SLOT_NUMBER)) {
                // Values are decimal and must fit a signed byte, so 128..255 throw
                // NumberFormatException and the whole parse fails.
                devElement.setSlotNumber(Byte.parseByte(characters, DECIMAL));
            }
            else if (qName.equals(TAG_PORT_NUMBER)) {
                devElement.setPortNumber(Byte.parseByte(characters, DECIMAL));
            }
            else if (qName.equals(TAG_DEVICE_NUMBER)) {
                // A device number of 0, or a missing deviceNumber element, makes addDevice reject
                // the device.
                devElement.setDeviceNumber(Byte.parseByte(characters, DECIMAL));
            }
            else if (qName.equals(TAG_TCP_PORT)) {
                devElement.setTcpPort(Integer.parseInt(characters, DECIMAL));
            }
        }
        catch (Exception e) {
            // Any failure, including a value element outside a device where devElement is null,
            // ends the parse as a SAXException.
            throw new SAXException(e);
        }
        

	}
	
/**
 * Adds the given device to the device list
 */
     private void addDevice(SioQueryDeviceElement dev) throws SAXException {
         // Zero is the unset default, so it marks a device whose number was never given.
         if (dev.getDeviceNumber() == 0) {
             throw new SAXException("Parsing Error. Unexpected device number");
         }
         deviceList.add(dev);
     }
     
	}



//////////////////////////////////////////////
//Inner Class: DefaultErrorHandler
//////////////////////////////////////////////

/** 
 * This is a default Error Handler that customises implementations
 * currently supplied by the Apache Xerces SAXParser Framework
 */	
	protected class DefaultErrorHandler implements ErrorHandler {
		
		public DefaultErrorHandler(){
			super();
		}
		
		/**
		 * Warnings and recoverable errors are only traced; parsing continues past them.
		 */
		public void warning(SAXParseException exception) throws SAXException {
            if (tracer.isOn()) 
                tracer.println(3, "warning: exception = " + exception.getMessage());
		}
		
		public void error(SAXParseException exception) throws SAXException {
            if (tracer.isOn()) 
                tracer.println(3, "error: exception = " + exception.getMessage());
		}

		/**
		 * Only traced here; the parser still stops and parse reports the failure as a
		 * SioException.
		 */
		public void fatalError(SAXParseException exception) throws SAXException {
            if (tracer.isOn()) 
                tracer.println(3, "fatalError: exception = " + exception.getMessage());
		}		
	}
	
	
    //////////////////////////////////////////////
   //Data Members
  ////////////////////////////////////////////// 
   
    private boolean	parserInitialized 		= false;
    /**
     * One reader per instance and it is not synchronized, so concurrent parse calls on one
     * instance would share handler state.
     */
    private XMLReader xmlReader 				= new SAXParser();
    private DefaultContentHandler contentHandler= new DefaultContentHandler();
	private ErrorHandler errorHandler			= new DefaultErrorHandler();
	private Tracer tracer 						= TracerFactory.getInstance().createTracer("JSIO", SioImpUtil.getClassName(this));
	public static final int DECIMAL				= 10;
	public static final int HEX					= 16;
	
	// Tag constants
	public static final String TAG_QUERY		= "query";
	public static final String TAG_UPDATE		= "update";
	public static final String TAG_DEVICE		= "device";
	public static final String TAG_DEVICE_NUMBER= "deviceNumber";
	public static final String TAG_SLOT_NUMBER	= "slotNumber";
	public static final String TAG_PORT_NUMBER	= "portNumber";
	public static final String TAG_TCP_PORT 	= "tcpPort";


}
