package com.ibm.jpos.services.micr.xmlres;

import com.ibm.jpos.services.micr.MICRFormats;
import com.ibm.jutil.FileUtil;
import com.ibm.jutil.tracing.Tracer;
import com.ibm.jutil.tracing.TracerFactory;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.ListIterator;

import org.apache.xerces.parsers.DOMParser;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

 /**
 * Loads the MICR exception entry rules from an XML file. Both the XML
 * entries (converted to {@link com.ibm.jpos.services.micr.MICRFormats.XMLMICRFormat})
 * and the legacy property entries are read and kept in memory.
 * 
 * @see com.ibm.jpos.services.micr.MICRFormats
 */
public class XMLMICRExceptionEntryLoader
{
	/**
	 * Constructs and initializes the objects of this class and parse the XML
	 * file and stores the parsed data on memory.
	 * <p>
	 * This constructor will attempt to load and parse the specified file that
	 * has been passed as the parameter.
	 * </p>
	 * 
	 * @param fileName
	 *            The MICR data XML file name
	 * @throws SAXException
	 *             If the file could not be parsed
	 * @throws IOException
	 *             If the file cannot be read or found
	 */
	public XMLMICRExceptionEntryLoader(String fileName)
			throws SAXException, IOException
	{
		if (tracer.isOn())
			tracer.println(2, "--> <init>");
		//We load the file and parse it...
		ht = new Hashtable();
		this.parser = new DOMParser(); 
		InputStream is = FileUtil.loadFile(fileName, true, true);

		if (tracer.isOn())
			tracer.println(2, "Parsing file '" + fileName + "'...");
		// external general entities are never needed by the MICR file
		parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
		// try to set entity resolver for DTD file
		// this will be used to find the DTD file in the classpath
		parser.setEntityResolver(new EntityResolver() {
			public InputSource resolveEntity(String publicId, String systemId)
					throws SAXException, IOException
				{
					if (IBM_PUBLICID.equals(publicId)) {
						// See if DTD is in the classpath, if so use from there,
						// otherwise return null
						InputStream is = getClass().getResourceAsStream(
								MICR_DTD_PATH);
						if (is != null)	{
							if (tracer.isOn())
								tracer.println(2, 
									"DTD File found in classpath");
							return new InputSource(new InputStreamReader(is));
						} else {
							if (tracer.isOn())
								tracer.println(2, 
										"DTD File was NOT found in classpath");
						}
					} else {
						if (tracer.isOn())
							tracer.println(2, 
								"DTD's PublicID not matching");
					}						
					return null;
				}
		});
		parser.parse(new InputSource(is));
		this.rootElement = parser.getDocument().getDocumentElement();
		NodeList auxList = rootElement.getChildNodes();
		this.entryNodesSize = 0;
		//...we count the element entries
 		this.xmlList = new LinkedList();
 		this.legacyList = new LinkedList();
		for (int i = 0; i < auxList.getLength(); i++)
			if (auxList.item(i).getNodeType() == Node.ELEMENT_NODE)
				entryNodesSize++;
		//Initializing the XMLElementValidators to expected state
		//to parse data on the file
		ht.put("SkipCharacterLength",
					new XMLElementValidator(new String[] {
							"SkipCharacterLength", "AccountNumberLength",
							"SerialNumberLength" }, new String[] { "value||" },
							false, new String[] { "" }, ht));
		ht.put("AccountNumberLength", ht.get("SkipCharacterLength"));
		ht.put("SerialNumberLength", ht.get("SkipCharacterLength"));
		xevOnUsFieldParsingRule = new XMLElementValidator(
				new String[] { "OnUsFieldParsingRule" }, new String[] {},
				false,
				new String[] {
						"SkipCharacterLength? AccountNumberLength SkipCharacterLength? SerialNumberLength?",
						"SkipCharacterLength? SerialNumberLength? SkipCharacterLength? AccountNumberLength" },
				ht);
		ht.put("OnUsFieldParsingRule", xevOnUsFieldParsingRule);
		ht.put("AuxOnUsFieldParsingRule", new XMLElementValidator(
				new String[] { "AuxOnUsFieldParsingRule" }, new String[] {},
				false, new String[] { "SerialNumberLength" }, ht));
		xevExceptionEntry = new XMLElementValidator(
				new String[] { "ExceptionEntry" }, 
				new String[] {"TransitField||", "CheckType*|Business|Personal|" }, 
				false, new String[] { "OnUsFieldParsingRule AuxOnUsFieldParsingRule? " }, ht);
		xevprop = new XMLElementValidator(new String[] { "prop" },
				new String[] { "name", "type*", "value" }, false,
				new String[] { "" }, ht);
		ht.put("ExceptionEntry", xevExceptionEntry);
		ht.put("prop", xevprop);
		xevMICRExceptionTable = new XMLElementValidator(
				new String[] { "MICRExceptionTable" },
				new String[] { "FormatToUse*|XML|Legacy|" }, false);
		//Loading the data...
		loadData();
		if (tracer.isOn())
			tracer.println(2, "<-- <init>");
	}
	
	/**
	 * Gets the Legacy entry list iterator  
	 * 
	 * @returns The Legacy entry list iterator
	 * 
	 * @see java.util.ListIterator
	 */
	public ListIterator getLegacyIterator() {
		return legacyList.listIterator(0);
	}

	/**
	 * Gets the XML MICR format entry list iterator  
	 * 
	 * @returns The XML MICR format entry list iterator
	 * 
	 * @see java.util.ListIterator
	 */	
	public ListIterator getXMLIterator() {
		return xmlList.listIterator(0);
	}	
	
	/**
	 * Tells if the XML format has priority over the Legacy format when loading
	 * 
	 * @returns True if the XML format has priority when loading, false otherwise
	 */
	public boolean xmlHasPriority() {
		return xmlPriority;
	}
	
	private void loadData() {
		String includeVar= "com.ibm.jpos.sdi.config.MICR.exceptionTable";
		int found = -2; //-1 is not found flag
		int iter = 0;
		
		if (xevMICRExceptionTable.validates(rootElement)) {
			if (rootElement.hasAttribute("FormatToUse"))
				xmlPriority =
					rootElement.getAttribute("FormatToUse").equals("XML");
			else
				xmlPriority = true;
		} else
			xmlPriority = true;
		
		if (tracer.isOn())
			tracer.println(2, 
					"'" + (xmlPriority ? "XML" : "Legacy") +
					"' format has priority over the '" + 
					(xmlPriority ? "Legacy" : "XML") + "' format on loading");
		
		while (found != -1)
		{
			found = -1;
			//We look for legacy entries on the file
			for (int i = 0; found == -1 && i < entryNodesSize; i++)
			{
				if (xevprop.validates(getEntryAt(i)))
				{
					if (getEntryAt(i).getAttribute("name").equals(includeVar + iter))
					{
						found = i; //We found it
					}
				}
			}
			if (found != -1)
			{
				//We found a legacy entry
				if (tracer.isOn())
					tracer.println(2, 
						"Valid Legacy entry '" + getEntryAt(found).getAttribute("name") +
						"=" + getEntryAt(found).getAttribute("value") +
						"' was found on the file, storing in memory");
				legacyList.add(getEntryAt(found).getAttribute("value"));
			}
			iter++;
		}
		//Now look for XML entries...
		for (int i = 0; i < entryNodesSize; i++)
		{
			if (xevExceptionEntry.validates(getEntryAt(i)))
			{
				MICRFormats.XMLMICRFormat xf = convertToMICRFormat(getEntryAt(i));
				if (xf.isValid())
				{
					if (tracer.isOn())
						tracer.println(2, 
							"Valid XML entry '" + xf +
							"' was found on the file, storing in memory");
					xmlList.add(xf);
				}
			}
		}
	}
	
	private MICRFormats.XMLMICRFormat convertToMICRFormat(Element entry) {
		int iter          = 0;
		String trnsit  = null;
		boolean bussCheck = false;
		boolean accntComes1st = false;
		char onUsSkipLngth1 = '\u0000';
		char onUsSkipLngth2 = '\u0000';
		char onUsSralLngth  = '}';
		char onUsAccntLngth = '\u0000';
		char auxOnUsSralLngth = '}';
		boolean sralComes1st = false, skipCame = false;
		Element temporal;
		
		if (entry.hasAttribute("CheckType"))
			bussCheck = entry.getAttribute("CheckType").equals("Business");
		else 
			bussCheck = false;
		trnsit  = entry.getAttribute("TransitField");
		while ((temporal = getChildElementAt(getChildElementAt(entry, 0), iter)) != null) {
			iter++;
			if (temporal.getNodeName().equals("SkipCharacterLength")) {
				if (skipCame)
					onUsSkipLngth2 = (char)Byte.parseByte(temporal.getAttribute("value"));
				else {
					skipCame = true;
					onUsSkipLngth1 = (char)Byte.parseByte(temporal.getAttribute("value"));
				}
			}
			if (temporal.getNodeName().equals("AccountNumberLength")) {
				onUsAccntLngth = (char)Byte.parseByte(temporal.getAttribute("value"));
				if (!sralComes1st)
					accntComes1st = true;
			}
			if (temporal.getNodeName().equals("SerialNumberLength")) {
				onUsSralLngth = (char)Byte.parseByte(temporal.getAttribute("value"));
				if (!accntComes1st)
					sralComes1st = true;
			}
		}
		if (getChildElementAt(entry, 1) != null) { //if there's aux onus field
			temporal = getChildElementAt(getChildElementAt(entry, 1), 0);
			auxOnUsSralLngth = (char)Byte.parseByte(temporal.getAttribute("value"));
		}
		return new MICRFormats.XMLMICRFormat(trnsit, bussCheck, accntComes1st,
				onUsSkipLngth1, onUsSkipLngth2, onUsSralLngth, onUsAccntLngth, auxOnUsSralLngth);
	}	

	/**
	 * This method gets the {@link org.w3c.dom.Element} in position
	 * <code>ei</code> from the root element of this class's XML file
	 * 
	 * @param ei
	 *            The position of the element we are looking for
	 * @return the element we were looking for (or null if not found)
	 */
	protected org.w3c.dom.Element getEntryAt(int ei)
	{
		return getChildElementAt(rootElement, ei);
	}

	/**
	 * This method gets the {@link org.w3c.dom.Element} in position
	 * <code>i</code> from the element <code>e</code>'s childs
	 * 
	 * @param e
	 *            The element whose childs are to be exploited
	 * @param i
	 *            The position of the element we are looking for
	 * @return the element we were looking for (or null if not found)
	 */
	protected org.w3c.dom.Element getChildElementAt(org.w3c.dom.Node e, int i)
	{
		int c = 0;
		org.w3c.dom.Element ret = null;
		org.w3c.dom.NodeList l = e.getChildNodes();
		for (; c < l.getLength() && i >= 0; c++)
			if (l.item(c).getNodeType() == Node.ELEMENT_NODE)
				i--;
		if (i < 0)
			ret = (org.w3c.dom.Element) l.item(c - 1);
		return ret;
	}

    private String IBM_PUBLICID = "-//IBMJavaPOS//DTD//EN";
    private String MICR_DTD_PATH = "/com/ibm/jpos/res/ibmmicrexception.dtd";
	private Tracer tracer = TracerFactory.getInstance().createTracer(
			"MICR", "XMLMICRExceptionEntryLoader");
	private LinkedList legacyList;
	private LinkedList xmlList;
	private Hashtable ht;
	private DOMParser parser;
	private org.w3c.dom.Element rootElement;
	private int entryNodesSize;
	private XMLElementValidator xevprop;
	private XMLElementValidator xevOnUsFieldParsingRule;
	private XMLElementValidator xevExceptionEntry;
	private XMLElementValidator xevMICRExceptionTable;
	private boolean xmlPriority;
}
