/*
 * Parses an XML request string into one of three request kinds plus one argument, and exposes the
 * outcome through getters. parse first clears every result field, then builds a DocumentBuilder
 * once on first use and reuses it. It then reads the text of the "type" element.
 * "enumerateInstances" and "enumerateInstanceNames" take their argument from the "class" element,
 * and "getInstance" takes it from "id". Any other type, or any exception, sets the error flag and
 * message instead. Results stay in the fields until the next parse call, so callers read the
 * getters between calls.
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

/**
 *  XML reference implementation for jpos.sysmgmt.xml.RequestXmlParser
 */
class DefaultRequestXmlParser implements RequestXmlParser {

	/**
	 * @see jpos.sysmgmt.xml.RequestXmlParser#parse(String)
	 */
	public void parse (String request)
	{
	      // Clearing first means flags and the argument from an earlier request never carry over,
	      // even when this parse fails.
	      reset();

		   try {

		      if (!isInit()) init();

		      // Java's UTF-16 encoding writes a byte order mark, so the parser can detect the
		      // encoding from the bytes themselves.
		      Document doc = builder.parse(new ByteArrayInputStream(request.getBytes("UTF-16")));

		      //get document root
		      Element root = doc.getDocumentElement();
		      
		      //get request type
		      String typeValue = this.getElement(root, "type");
		      
		      // When no "type" element exists, typeValue is "" and lands in the final else,
		      // producing "Unexpected request type received : ".
		      if (typeValue.equals("enumerateInstances")){
		      		isEnumerateInstances = true;
		      		argument = getElement(root,"class");
		      } else if (typeValue.equals("enumerateInstanceNames")){
		      		isEnumInstanceNames = true;
		      		argument = getElement(root,"class");
		      } else if (typeValue.equals("getInstance")){
		      		isGetInstance = true;
		      		argument = getElement(root,"id");
		      } else {
		      		// The argument stays "" here because reset cleared it, and no request flag is
		      		// set.
		      		isInError = true;
		      		error = "Unexpected request type received : " + typeValue;
		      }

		   } catch (Exception pe) {
		       // Parse and configuration failures share this path, so getError carries the
		       // exception's own message rather than a fixed text.
		       isInError = true;
		       error = pe.getMessage();
		   }		
	}
	
	/**
	 * @see jpos.sysmgmt.xml.RequestXmlParser#isEnumerateInstances()
	 */
	public boolean isEnumerateInstances ()
	{
		return isEnumerateInstances;
	}
	
	/**
	 * @see jpos.sysmgmt.xml.RequestXmlParser#isEnumerateInstanceNames()
	 */
	public boolean isEnumerateInstanceNames ()
	{
		return isEnumInstanceNames;
	}

	/**
	 * @see jpos.sysmgmt.xml.RequestXmlParser#isGetInstance()
	 */
	public boolean isGetInstance ()
	{
		return isGetInstance;
	}

	/**
	 * @see jpos.sysmgmt.xml.RequestXmlParser#getArgument()
	 */
	public String getArgument ()
	{
		return argument;
	}

	/**
	 * @see jpos.sysmgmt.xml.RequestXmlParser#isInError()
	 */

	public boolean isInError ()
	{
		return isInError;
	}

	/**
	 * @see jpos.sysmgmt.xml.RequestXmlParser#getError()
	 */
	public String getError ()
	{
		return error;
	}

	/**
	 * Searches every descendant with the given tag in document order, overwriting response on each
	 * match, so the last matching element with a child wins. For example, two "class" elements
	 * holding "a" then "b" yield "b". With no match the result is "".
	 */
	protected String getElement (Element root, String element) {

		String response = "";
	        NodeList nodeList = root.getElementsByTagName(element);

		 for (int i = 0; i < nodeList.getLength(); i++) {

			Node node = nodeList.item(i);
			  if (node.getNodeType() == Node.ELEMENT_NODE) {

				// Only the first child node is read, and it is cast to Text, so the element's
				// content must begin with a text node.
				Text value = (Text) node.getChildNodes().item(0);
				if (value != null) response = value.getData();
			   }
     		}
     		return response;
	}

	/**
	 * Turns off external general and parameter entities before the builder is created, so parsed
	 * requests do not pull in outside entity content.
	 */
	protected void init() throws ParserConfigurationException
	{
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		try {
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (ParserConfigurationException e) {
			// parser does not support these features, keep its defaults
		}
		builder = factory.newDocumentBuilder();
		isInit = true;
	}

	protected boolean isInit() {
		return isInit;
	}

	/**
	 * Resets only the per-request results; builder and isInit are kept so later calls skip init.
	 */
	protected void reset() {
				isEnumInstanceNames = false;		
				isEnumerateInstances = false;
				isGetInstance = false;
				isInError = false;
				argument = "";
				error = "";
	}

	/**
	 * Created lazily by init and shared by every later parse on this instance.
	 */
	private DocumentBuilder builder = null;
	private boolean isInit = false;
	private boolean isEnumInstanceNames = false;
	private boolean isEnumerateInstances = false;
	private boolean isGetInstance = false;
	private boolean isInError = false;
	private String argument = "";
	private String error = "";
}
