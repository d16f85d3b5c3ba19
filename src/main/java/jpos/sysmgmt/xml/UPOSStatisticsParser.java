/*
 * Parses a statistics XML document whose root must be named UPOSStat and answers lookups against
 * it. parse clears the error state, builds one DocumentBuilder on first use and stores the
 * document root. The getters then read from the root of the most recent parse. Value and attribute
 * lookups use the first Equipment element. Parameter and manufacturer-specific lookups scan the
 * first Event element for an entry whose Name text matches. Every lookup returns EMPTY_STRING
 * instead of null when the element, attribute or text is absent.
 */
package jpos.sysmgmt.xml;

import java.io.ByteArrayInputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

public class UPOSStatisticsParser {

public static final String EMPTY_STRING = "";

public void parse(String stats) {

// Only the error flag and message are cleared; root is replaced only when a new document parses.
reset();

// The text is encoded as UTF-8 bytes before parsing. Malformed XML or any other failure lands in
// the catch and is reported through isInError and getError.
try {


// if not initialized
if (!isInit()) init();

// doc contains the result of the parse
Document doc = builder.parse(new ByteArrayInputStream(stats.getBytes("UTF-8")));

//get document root, should be <UPOSStat>
root = doc.getDocumentElement();

//check root name
if ( !root.getNodeName().equals ("UPOSStat") )
{
// The name check is exact and case-sensitive, and root keeps the wrongly named element even while
// the error flag is set.
isInError = true;
error = "XML root element must be : <UPOSStat>";
}


} catch (Exception pe) {
isInError = true;
error = pe.getMessage();
   }
}


/**
 * Takes the first Equipment element anywhere under root, then its first descendant named elem,
 * then that element's first child as text. For example,
 * <UPOSStat><Equipment><ManufacturerName>abc</ManufacturerName></Equipment></UPOSStat> with
 * "ManufacturerName" returns "abc".
 */
public String getEquipmentElemValue(String elem)
{

   NodeList nodeList = root.getElementsByTagName("Equipment");
  
// if nodeList is empty
   if (nodeList.getLength() == 0) return EMPTY_STRING;
   nodeList = ((Element)nodeList.item(0)).getElementsByTagName(elem);
   
// if nodeList is empty
   if (nodeList.getLength() == 0) return EMPTY_STRING;
   nodeList = nodeList.item(0).getChildNodes();
   
// if nodeList is empty
   if (nodeList.getLength() == 0) return EMPTY_STRING;
   String result = ((Text)nodeList.item(0)).getData();
   if (result != null)
      return result;
   else
      return EMPTY_STRING;
}


/**
 * Uses the same descent as getEquipmentElemValue, but returns the named attribute of the first
 * matching element, or "" when that attribute is missing.
 */
public String getEquipmentElemAttribute(String elem, String attr)
{
   NodeList nodeList = root.getElementsByTagName("Equipment");
   
// if nodeList is empty
   if (nodeList.getLength() == 0) return EMPTY_STRING;
   nodeList = ((Element)nodeList.item(0)).getElementsByTagName(elem);
   
// if nodeList is empty
   if (nodeList.getLength() == 0) return EMPTY_STRING;
   Node node = nodeList.item(0).getAttributes().getNamedItem(attr);
   
   if ( node == null)
   {
      return EMPTY_STRING;
   }
   String result = node.getNodeValue();
   if (result != null)
      return result;
   else
      return EMPTY_STRING;
}
                                      

/**
 * Walks the Parameter elements under the first Event in document order and skips those whose first
 * Name text differs from param. For example, Parameters (A,1) and (B,2) with "B" return "2". A
 * matching Parameter without a Value returns "" at once, and later parameters are not tried.
 */
public String getEventParamValue(String param)
{
   Element paramNode;
   
   NodeList nodeList = root.getElementsByTagName("Event");
   
// if nodeList is empty
   if (nodeList.getLength() == 0) return EMPTY_STRING;
   NodeList paramList = ((Element)nodeList.item(0)).getElementsByTagName("Parameter");
   
   for (int i = 0; i < paramList.getLength(); i++)
   {
      paramNode = (Element) paramList.item(i);
      nodeList = paramNode.getElementsByTagName("Name");
      if (nodeList.getLength() == 0 || !param.equals (((Text)nodeList.item(0).getChildNodes().item(0)).getData() ) )
         continue;
      
      nodeList = paramNode.getElementsByTagName("Value");
// if nodeList is empty
      if (nodeList.getLength() == 0) return EMPTY_STRING;
      nodeList = nodeList.item(0).getChildNodes();
// if nodeList is empty
      if (nodeList.getLength() == 0) return EMPTY_STRING;
      String result = ((Text)nodeList.item(0)).getData();
      if (result != null)
         return result;
      else
         return EMPTY_STRING;
   }
   return EMPTY_STRING;
}


/**
 * Same search as getEventParamValue, but over ManufacturerSpecific elements instead of Parameter
 * elements.
 */
public String getEventManufacturerSpecificValue(String param)
{

   Element paramNode;
   
   NodeList nodeList = root.getElementsByTagName("Event");
   
// if nodeList is empty
   if (nodeList.getLength() == 0) return EMPTY_STRING;
   NodeList paramList = ((Element)nodeList.item(0)).getElementsByTagName("ManufacturerSpecific");
   
   for (int i = 0; i < paramList.getLength(); i++)
   {
      paramNode = (Element) paramList.item(i);
      nodeList = paramNode.getElementsByTagName("Name");
      if (nodeList.getLength() == 0 || !param.equals (((Text)nodeList.item(0).getChildNodes().item(0)).getData() ) )
         continue;
      nodeList = paramNode.getElementsByTagName("Value");
// if nodeList is empty
      if (nodeList.getLength() == 0) return EMPTY_STRING;
      nodeList = nodeList.item(0).getChildNodes();
// if nodeList is empty
      if (nodeList.getLength() == 0) return EMPTY_STRING;
      String result = ((Text)nodeList.item(0)).getData();
      if (result != null)
         return result;
      else
         return EMPTY_STRING;
   }
   return EMPTY_STRING;
}



public boolean isInError() {
	return isInError;
}

public String getError() {
	return error;
}

/**
 * Leaves root, builder and isInit untouched so the cached builder is reused.
 */
protected void reset() {
	isInError = false;
	error = EMPTY_STRING;
}

/**
 * Disables external general and parameter entities when the factory supports those features, and
 * otherwise keeps the factory defaults before building the single reusable builder.
 */
protected void init() throws ParserConfigurationException {
	// gets the factory to build documents
	DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
	try {
		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
	} catch (ParserConfigurationException e) {
		// parser does not support these features, keep its defaults
	}
	
	// builder is the document builder
	builder = factory.newDocumentBuilder();
	isInit = true;
}

protected boolean isInit() {
	return isInit;
}

private DocumentBuilder builder = null;
/**
 * Set by each successful parse and read by every getter, so a getter called before any parse has
 * no document to read.
 */
private Element root = null;
private boolean isInit = false;
private boolean isInError = false;
private String error = EMPTY_STRING;
}
