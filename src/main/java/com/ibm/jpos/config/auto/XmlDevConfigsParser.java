/*
 * Reads device configuration XML into an array of DevConfig objects through a single Xerces SAX
 * reader that has namespaces and validation turned on. parseFromXml opens or wraps the input,
 * initParser wires features and handlers into the reader once, and the reader then drives the
 * inner content handler. The handler's start and end callbacks build hardware, handle-key and
 * property objects through a DevConfigFactory and collect each finished DevConfig in a list. The
 * reader, handlers and factory are per-instance fields, so every document parsed by one instance
 * reuses the same handler state, most of which startDocument clears.
 */
package com.ibm.jpos.config.auto;

import com.ibm.jpos.tools.autoconfig.AutoConfigException;
import com.ibm.jutil.FileUtil;
import com.ibm.jutil.Util;
import com.ibm.jutil.patterns.factory.FactoryException;
import com.ibm.jutil.tracing.Tracing;
import com.ibm.posj.HandleKey;
import com.ibm.posj.util.DevBus;
import com.ibm.posj.util.DevBuses;
import com.ibm.posj.util.DevCat;
import com.ibm.posj.util.DevCats;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

import org.apache.xerces.parsers.SAXParser;
import org.xml.sax.Attributes;
import org.xml.sax.EntityResolver;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Parses device configurations from XML using the Xerces SAX parser directly,
 * validating against the built-in schema.
 */
public class XmlDevConfigsParser implements DevConfigsParser
{
	/**
	 * Default information for:
	 * 
	 * <pre>
	 * XMLReader class = org.apache.xerces.parsers.SAXParser
	 * XMLReader feature namespaces = true
	 * XMLReader feature validation = true
	 * ContentHandler class = DefaultContentHandler
	 * ErrorHandler class = DefaultErrorHandler
	 * EntityResolver class = DefaultEntityResolver
	 * DevConfigFactory class = DefaultDevConfigFactory
	 * </pre>
	 */
	public XmlDevConfigsParser()
	{
	}
	/**
	 * Configures the shared reader on first use; later calls return at once, so features and
	 * handlers are set only once per instance.
	 */
	protected void initParser() throws AutoConfigException
	{
		if (parserInitialized)
		{
			return;
		}
		try
		{
			xmlReader.setFeature( "http://xml.org/sax/features/namespaces", true );
			xmlReader.setFeature( "http://xml.org/sax/features/validation", true );
			xmlReader.setContentHandler( contentHandler );
			xmlReader.setErrorHandler( errorHandler );
			xmlReader.setEntityResolver( entityResolver );
			// Set only after every setter succeeded, so a SAXException leaves the flag false and
			// the next call retries the whole setup.
			parserInitialized = true;
		}
		catch (SAXException se)
		{
			throw new AutoConfigException( "Could not initialize SAX parser!  SAXException.message = " + se.getMessage() );
		}
	}
	/**
	 * Parses the whole stream, then copies the list the content handler filled into a typed array.
	 * SAX and I/O failures become AutoConfigException; a runtime exception from the copy step is
	 * not caught here.
	 */
	public DevConfig[] parseFromXml(Reader reader) throws AutoConfigException
	{
		DevConfig[] devConfigArray = new DevConfig[0];
		try
		{
			initParser();
			xmlReader.parse( new InputSource( reader ) );
			// The list exists only if a DevConfigs start tag was seen. Otherwise it is null and
			// size() throws NullPointerException.
			List devConfigList = contentHandler.getDevConfigList();
			devConfigArray = new DevConfig[devConfigList.size()];
			for (int i = 0; i < devConfigList.size(); i++)
			{
				devConfigArray[i] = (DevConfig) devConfigList.get( i );
			}
		}
		catch (SAXException se)
		{
			throw new AutoConfigException( "Could not parse XML file: " + xmlReader + " SAXException.message = " + se.getMessage() );
		}
		catch (IOException ioe)
		{
			throw new AutoConfigException( "Could not parse XML file: " + xmlReader + " IOException.message = " + ioe.getMessage() );
		}
		return devConfigArray;
	}
	/**
	 * Opens the named file with the platform default charset and delegates to the Reader overload;
	 * a missing file is reported before any parsing starts.
	 */
	public DevConfig[] parseFromXml(String xmlFileName) throws AutoConfigException
	{
		FileReader fileReader = null;
		try
		{
			fileReader = new FileReader( new File( xmlFileName ) );
		}
		catch (FileNotFoundException fnfe)
		{
			throw new AutoConfigException( "Could not find XML file: " + xmlFileName );
		}
		return this.parseFromXml( fileReader );
	}
	private boolean parserInitialized = false;
	/**
	 * One reader and one content handler per parser instance, so parsing two documents at once on
	 * the same instance would mix handler state.
	 */
	private XMLReader xmlReader = new SAXParser();
	private DefaultContentHandler contentHandler = new DefaultContentHandler();
	private ErrorHandler errorHandler = new DefaultErrorHandler();
	private EntityResolver entityResolver = new DefaultEntityResolver();
	/**
	 * Used by the inner handlers to build every configuration object, so replacing it changes what
	 * all parsed objects are.
	 */
	private DevConfigFactory devConfigFactory = new DefaultDevConfigFactory();
	/**
	 * Only traces each warning, error and fatal error and never rethrows. As a result, validation
	 * errors reported through error() do not stop the parse.
	 */
	protected class DefaultErrorHandler implements ErrorHandler
	{
		public DefaultErrorHandler()
		{
		}
		public void warning(SAXParseException exception) throws SAXException
		{
			Tracing.println( "warning: exception = " + exception.getMessage() );
		}
		public void error(SAXParseException exception) throws SAXException
		{
			Tracing.println( "error: exception = " + exception.getMessage() );
		}
		public void fatalError(SAXParseException exception) throws SAXException
		{
			Tracing.println( "fatalError: exception = " + exception.getMessage() );
		}
	}
	protected class DefaultEntityResolver implements EntityResolver
	{
		/**
		 * Resolves exactly one system id, the built-in schema path, loading it with FileUtil. Any
		 * other entity makes the parse fail with a SAXException, as does a missing schema file.
		 */
		public InputSource resolveEntity(String publicId, String systemId) throws SAXException, IOException
		{
			try
			{
				// This EntityResolver can only deal with resolving the 'built-in' schema..
				if (systemId.equals( XSD_FILE ))
				{
					return new InputSource( FileUtil.loadFile( XSD_FILE, true, true ) );
				}
				throw new SAXException( "Cannot resolve entity: publicId=" + publicId + ", systemId=" + systemId );
			}
			catch (FileNotFoundException fne)
			{
				throw new SAXException( "Could not find XSD file: " + XSD_FILE );
			}
		}
	}
	/**
	 * Builds configuration objects from SAX callbacks, relying on document order: a parent's start
	 * tag stores state in fields that later child callbacks read. A DevConfig's devCat must be set
	 * before its key-info children, HandleKeyInfo before UsbKeyInfo or PosKbdKeyInfo, and
	 * Properties before any PropertyList.
	 */
	protected class DefaultContentHandler extends DefaultHandler
	{
		public DefaultContentHandler()
		{
		}
		public List getDevConfigList()
		{
			return devConfigList;
		}
		/**
		 * Each call replaces the stored text rather than appending. Description therefore receives
		 * whatever chunk arrived last before its end tag.
		 */
		public void characters(char[] data, int start, int length) throws SAXException
		{
			characters = new String( data, start, length );
		}
		/**
		 * Resets the per-document state at the start of each parse; description and devBus are not
		 * in this list and keep their previous values until reassigned.
		 */
		public void startDocument() throws SAXException
		{
			devConfigList = null;
			propertyListList = null;
			devConfig = null;
			hardwareInfo = null;
			handleKeyInfo = null;
			handleKey = null;
			characters = null;
			propertyList = null;
			property = null;
			devCat = null;
		}
		public void endDocument() throws SAXException
		{
		}
		/**
		 * Dispatches on the qualified name. Each recognised element creates its object and
		 * returns; any other name ends in an exception.
		 */
		public void startElement(String namespaceURI, String localName, String qName, Attributes attributes) throws SAXException
		{
			Tracing.println( "startElement: qName = " + qName );
			try
			{
				if (qName.equals( "DevConfigs" ))
				{
					devConfigList = new ArrayList();
					return;
				}
				if (qName.equals( "PropertyList" ))
				{
					// The created list only becomes part of a DevConfig when its end tag adds it
					// to propertyListList.
					propertyList = createPropertyList( attributes );
					return;
				}
				if (qName.equals( "property" ))
				{
					property = createProperty( attributes );
					// Appends to the most recent PropertyList; with no enclosing PropertyList,
					// propertyList is null and the resulting NullPointerException is wrapped
					// below.
					propertyList.add( property );
					return;
				}
				if (qName.equals( "HardwareInfo" ))
				{
					hardwareInfo = createHardwareInfo( attributes );
					return;
				}
				if (qName.equals( "DevConfig" ))
				{
					// The category is stored at the DevConfig start tag because the handle-key
					// builders below pass it to the factory.
					devCat = createDevCat( attributes );
					return;
				}
				if (qName.equals( "HandleKeyInfo" ))
				{
					handleKeyInfo = createHandleKeyInfo( attributes );
					// Both values come from the same bus attribute: handleKeyInfo keeps the raw
					// string, while devBus is the looked-up DevBus that must match a known name.
					devBus = createDevBus( attributes );
					return;
				}
				if (qName.equals( "UsbKeyInfo" ))
				{
					handleKey = createUsbHandleKey( attributes, handleKeyInfo );
					return;
				}
				if (qName.equals( "PosKbdKeyInfo" ))
				{
					handleKey = createPosKbdHandleKey( attributes, handleKeyInfo );
					return;
				}
				if (qName.equals( "Rs485KeyInfo" ))
				{
					handleKey = createRs485HandleKey( attributes, handleKeyInfo );
					return;
				}
				if (qName.equals( "Rs232KeyInfo" ))
				{
					handleKey = createRs232HandleKey( attributes, handleKeyInfo );
					return;
				}
				if (qName.equals( "Properties" ))
				{
					propertyListList = new ArrayList();
					return;
				}
				if (qName.equals( "Description" ))
				{
					return;
				}
				// This exception is thrown inside the try, so the generic catch below wraps it in
				// a second SAXException.
				throw new SAXException( "Invalid element!" );
			}
			catch (FactoryException fe)
			{
				throw new SAXException( fe );
			}
			catch (Exception e)
			{
				throw new SAXException( e );
			}
		}
		public void endElement(String namespaceURI, String localName, String qName) throws SAXException
		{
			Tracing.println( "endElement: qName = " + qName );
			try
			{
				// Runs when a DevConfig closes and assembles it from the fields its children set.
				// propertyListList must have been created by a Properties tag, or size() throws.
				if (qName.equals( "DevConfig" ))
				{
					PropertyList[] propertyListArray = new PropertyList[propertyListList.size()];
					for (int i = 0; i < propertyListList.size(); i++)
					{
						propertyListArray[i] = (PropertyList) propertyListList.get( i );
					}
					devConfig = devConfigFactory.createDevConfig( description, devCat, devBus, hardwareInfo, handleKey, propertyListArray );
					devConfigList.add( devConfig );
				}
				else if (qName.equals( "Description" ))
				{
					// An element with no text seen since the document started yields an empty
					// description rather than null.
					description = (characters == null ? "" : characters);
				}
				else if (qName.equals( "PropertyList" ))
				{
					// Property lists are collected in document order, and that order is kept in
					// the array passed to createDevConfig.
					propertyListList.add( propertyList );
				}
			}
			catch (FactoryException fe)
			{
				throw new SAXException( fe );
			}
			catch (Exception e)
			{
				throw new SAXException( e );
			}
		}
		/**
		 * Passes the target and category attributes unchanged; an absent attribute arrives as
		 * null.
		 */
		protected PropertyList createPropertyList(Attributes attributes) throws SAXException, FactoryException
		{
			String target = attributes.getValue( "target" );
			String category = attributes.getValue( "category" );
			propertyList = devConfigFactory.createPropertyList( target, category );
			return propertyList;
		}
		/**
		 * Converts the value attribute to an object according to the type attribute, and turns any
		 * conversion failure into a FactoryException carrying the original message.
		 */
		protected Property createProperty(Attributes attributes) throws SAXException, FactoryException
		{
			String name = attributes.getValue( "name" );
			String stringValue = attributes.getValue( "value" );
			String type = attributes.getValue( "type" );
			Object value = null;
			try
			{
				value = Util.convertStringPrimitiveValue( stringValue, type );
			}
			catch (Exception e)
			{
				throw new FactoryException( getClass(), "createProperty", e.getMessage() );
			}
			property = devConfigFactory.createProperty( name, value );
			return property;
		}
		/**
		 * Name, type and year are passed to the factory as raw strings, with no parsing or checks
		 * here.
		 */
		protected DevConfig.HardwareInfo createHardwareInfo(Attributes attributes) throws SAXException, FactoryException
		{
			String name = attributes.getValue( "name" );
			String type = attributes.getValue( "type" );
			String year = attributes.getValue( "year" );
			hardwareInfo = devConfigFactory.createHardwareInfo( name, type, year );
			return hardwareInfo;
		}
		/**
		 * A bus name with no matching DevBus is rejected here, so an unknown bus fails the parse
		 * at the HandleKeyInfo tag.
		 */
		protected DevBus createDevBus(Attributes attributes) throws SAXException, FactoryException
		{
			String busString = attributes.getValue( "bus" );
			DevBus devBus = DevBuses.getDevBusForName( busString );
			if (devBus == null)
			{
				throw new FactoryException( getClass(), "createDevBus", "HandleKeyInfo bus attribute is not valid" );
			}
			return devBus;
		}
		/**
		 * The number attribute must be decimal: "3" gives 3, while "0x3" or a missing attribute
		 * throws NumberFormatException, reported as a FactoryException.
		 */
		protected DevConfig.HandleKeyInfo createHandleKeyInfo(Attributes attributes) throws SAXException, FactoryException
		{
			String busString = attributes.getValue( "bus" );
			String numberString = attributes.getValue( "number" );
			int number = 0;
			try
			{
				number = Integer.parseInt( numberString );
			}
			catch (NumberFormatException nfe)
			{
				throw new FactoryException( getClass(), "createHandleKeyInfo", nfe.getMessage() );
			}
			handleKeyInfo = devConfigFactory.createHandleKeyInfo( busString, number );
			return handleKeyInfo;
		}
		/**
		 * Builds a USB key from the enclosing HandleKeyInfo's number, the two ids and the current
		 * DevConfig's category, after checking that the bus is USB.
		 */
		protected HandleKey createUsbHandleKey(Attributes attributes, DevConfig.HandleKeyInfo handleKeyInfo) throws SAXException, FactoryException
		{
			String vendorIdString = attributes.getValue( "vendorId" );
			String productIdString = attributes.getValue( "productId" );
			int vendorId = 0;
			int productId = 0;
			try
			{
				// A lowercase "0x" prefix means hexadecimal: "0x1A" gives 26, while "26" parses as
				// decimal 26. "0X1A" fails, and a missing attribute throws NullPointerException,
				// not NumberFormatException.
				vendorId = (vendorIdString.startsWith( "0x" ) ? Integer.parseInt( vendorIdString.substring( 2 ), 16 ) : Integer.parseInt( vendorIdString ));
				productId = (productIdString.startsWith( "0x" ) ? Integer.parseInt( productIdString.substring( 2 ), 16 ) : Integer.parseInt( productIdString ));
			}
			catch (NumberFormatException nfe)
			{
				throw new FactoryException( getClass(), "createUsbHandleKey", nfe.getMessage() );
			}
			// handleKeyInfo comes from the HandleKeyInfo start tag; the bus string must equal
			// USB_DEVBUS.toString().
			if (handleKeyInfo == null)
			{
				throw new FactoryException( getClass(), "createUsbHandleKey", "HandleKeyInfo should have been created" );
			}
			else if (!DevBuses.USB_DEVBUS.toString().equals( handleKeyInfo.getBus() ))
			{
				throw new FactoryException( getClass(), "createUsbHandleKey", "HandleKeyInfo.getBus().equals( \"USB\" )" );
			}
			handleKey = devConfigFactory.createUsbHandleKey( handleKeyInfo.getNumber(), vendorId, productId, devCat );
			return handleKey;
		}
		/**
		 * Both attributes must be decimal integers. The bus check below compares against
		 * POSKBD_DEVBUS.getName(), and the HandleKeyInfo number is not passed to the factory.
		 */
		protected HandleKey createPosKbdHandleKey(Attributes attributes, DevConfig.HandleKeyInfo handleKeyInfo) throws SAXException, FactoryException
		{
			String keyboardNumberString = attributes.getValue( "keyboardNumber" );
			String functionNumberString = attributes.getValue( "functionNumber" );
			int keyboardNumber = 0;
			int functionNumber = 0;
			try
			{
				keyboardNumber = Integer.parseInt( keyboardNumberString );
				functionNumber = Integer.parseInt( functionNumberString );
			}
			catch (NumberFormatException nfe)
			{
				throw new FactoryException( getClass(), "createPosKbdHandleKey", nfe.getMessage() );
			}
			if (handleKeyInfo == null)
			{
				throw new FactoryException( getClass(), "createPosKbdHandleKey", "HandleKeyInfo should have been created" );
			}
			else if (!DevBuses.POSKBD_DEVBUS.getName().equals( handleKeyInfo.getBus() ))
			{
				throw new FactoryException( getClass(), "createPosKbdHandleKey", "HandleKeyInfo.getBus().equals( \"PosKbd\" )" );
			}
			handleKey = devConfigFactory.createPosKbdHandleKey( keyboardNumber, functionNumber, devCat );
			return handleKey;
		}
		protected HandleKey createRs485HandleKey(Attributes attributes, DevConfig.HandleKeyInfo handleKeyInfo) throws SAXException, FactoryException
		{
			// Any Rs485KeyInfo element ends the parse with this exception, wrapped by
			// startElement.
			throw new FactoryException( getClass(), "createRs485HandleKey", "RS485 is not yet supported!" );
		}
		protected HandleKey createRs232HandleKey(Attributes attributes, DevConfig.HandleKeyInfo handleKeyInfo) throws SAXException, FactoryException
		{
			// Any Rs232KeyInfo element ends the parse with this exception, wrapped by
			// startElement.
			throw new FactoryException( getClass(), "createRs232HandleKey", "RS232 is not yet supported!" );
		}
		/**
		 * Looks up the devCat attribute of a DevConfig start tag and rejects names with no
		 * matching DevCat.
		 */
		protected DevCat createDevCat(Attributes attributes) throws SAXException, FactoryException
		{
			String devCatString = attributes.getValue( "devCat" );
			DevCat devCat = DevCats.getDevCatForName( devCatString );
			if (devCat == null)
			{
				throw new FactoryException( getClass(), "createDevCat", "DevConfig devCat attribute is not valid" );
			}
			return devCat;
		}
		/**
		 * Parse state shared across callbacks; values set for one DevConfig stay in place until a
		 * later tag overwrites them or startDocument clears them.
		 */
		private List devConfigList = null;
		private List propertyListList = null;
		private DevConfig devConfig = null;
		private DevConfig.HardwareInfo hardwareInfo = null;
		private DevConfig.HandleKeyInfo handleKeyInfo = null;
		private HandleKey handleKey = null;
		private String characters = null;
		private String description = null;
		private PropertyList propertyList = null;
		private Property property = null;
		private DevCat devCat = null;
		private DevBus devBus = null;
	}
	/**
	 * Classpath location of the built-in schema used for validation.
	 */
	public static final String XSD_FILE = "com/ibm/jpos/res/autoconfig.xsd";
}
