/*
 * Turns a comma-separated statistics query into statistic request objects, then renders the values
 * those requests hold as a UPOSStat XML document. getStatisticRequests expands the query against a
 * map of statistic definitions. An empty query selects every definition in the Equipment,
 * Manufacturer and Parameter categories, and the markers U_ and M_ are replaced by the names in
 * those categories. Each known name becomes a request keyed by name, and unknown names collect in
 * an error buffer. generateXml walks a request map with an inner visitor that groups entries in
 * the document and decodes raw byte values. Static lookups map model numbers to model name strings
 * through two tables built on first use.
 */
package com.ibm.jpos.services.statistics;

import com.ibm.jpos.Version;
import com.ibm.jpos.services.DeviceServiceImp;
import com.ibm.jutil.Util;
import com.ibm.jutil.tracing.Tracer;
import com.ibm.jutil.tracing.TracerFactory;
import com.ibm.posj.StatisticDefinition;
import com.ibm.posj.util.DevCats;

import java.io.StringWriter;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.TreeMap;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import jpos.JposException;

import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Holds per-query state. Each getStatisticRequests call replaces the working buffer, the
 * definitions and the request map left by the previous call, while exceptionStrBuff keeps growing
 * across calls on the same instance.
 */
public class DefaultStatisticsManager {

	/**
	 * The service object is kept only to hand to AbstractStatisticRequest.createStatisticRequest
	 * for each request built here.
	 */
	public DefaultStatisticsManager(DeviceServiceImp imp) {
		this.imp = imp;
	}

	/**
	 * Only the first array element is read, so an empty array fails at index 0. A null array
	 * returns an empty map and leaves the stored definitions unchanged. For example, the query "
	 * U_ " is trimmed to "U_" and becomes the names of all Equipment and Parameter definitions.
	 * Names missing from devStatisticDefinitions produce no request and are added to
	 * exceptionStrBuff instead.
	 */
	public Map getStatisticRequests(String[] statisticsQuery,
			Map devStatisticDefinitions) throws JposException {
		if (statisticsQuery == null)
			return new TreeMap();
		setStatisticDefinitions(devStatisticDefinitions);
		// Trimming lets the empty check and the end-of-buffer marker test see the query without
		// surrounding whitespace.
		statisticsBuffer = new StringBuffer(statisticsQuery[0].trim());
		// Expansion must run before splitting, because it rewrites the buffer and may replace the
		// StringBuffer object with a new one.
		prepareStatisticsBuffer();
		return buildStatisticRequests(statisticsBuffer.toString());
	}

	/**
	 * The array parameter shadows the field of the same name and serves as an output slot: the XML
	 * text lands in element 0. Requests are visited in the map's value order, which is name order
	 * for the TreeMap that getStatisticRequests returns.
	 */
	public void generateXml(String[] statisticsBuffer, Map statisticRequests) {
		// Cleared so that names written into an earlier document don't suppress the same names in
		// this new one.
		addedStatistics.clear();
		// A new generator builds a new DOM document, so each call starts from an empty root.
		StatisticRequestVisitor xmlGenerator = new StatisticsXmlGeneratorV();
		for (Iterator iterator = statisticRequests.values().iterator(); iterator
				.hasNext();) {
			StatisticRequest request = (StatisticRequest) iterator.next();
			request.accept(xmlGenerator);
		}
		statisticsBuffer[0] = ((StatisticsXmlGeneratorV) xmlGenerator)
				.getDocument();
	}

	private void setStatisticDefinitions(Map statisticDefinitions) {
		this.statisticDefinitions = statisticDefinitions;
	}

	/**
	 * Here the parameter and the field hold the same text. A trailing comma left by expansion is
	 * harmless because StringTokenizer skips empty tokens: "A,,B," yields only "A" and "B".
	 */
	private Map buildStatisticRequests(String statisticsQuery)
			throws JposException {
		// A new map per query, so requests from an earlier query never mix in.
		statisticRequests = new TreeMap();
		// An empty buffer, for example when expansion matched no definitions, yields an empty map.
		if (!statisticsBuffer.toString().equalsIgnoreCase("")) {
			StringTokenizer tokenizer = new StringTokenizer(statisticsQuery,
					",");
			// Zero tokens only occur when the text is nothing but commas. In that case the whole
			// text, such as ",", is looked up as a single name and normally ends up in
			// exceptionStrBuff.
			if (tokenizer.countTokens() == 0)
				newStatisticRequest(statisticsQuery);
			else
				while (tokenizer.hasMoreTokens()) {
					String requestedStatisticName = tokenizer.nextToken()
							.trim();
					newStatisticRequest(requestedStatisticName);
				}
		}
		return statisticRequests;
	}

	/**
	 * Public, but it relies on statisticDefinitions and statisticRequests having been set by
	 * getStatisticRequests first; while they are null this throws NullPointerException. A repeated
	 * name replaces the earlier request under the same key.
	 */
	public void newStatisticRequest(String requestedStatisticName)
			throws JposException {
		if (statisticDefinitions.containsKey(requestedStatisticName)) {
			StatisticRequest req = AbstractStatisticRequest
					.createStatisticRequest(
							(StatisticDefinition) statisticDefinitions
									.get(requestedStatisticName), imp);
			// Keyed by the request's own statistic name rather than by the requested text.
			statisticRequests.put(req.getStatisticName(), req);
		} else {
			// Created lazily, so a null buffer means every name looked up on this instance was
			// found. For example, the unknown names Foo and Bar leave "Statistic(s) Foo, Bar, ".
			if (exceptionStrBuff == null)
				exceptionStrBuff = new StringBuffer("Statistic(s) ");
			exceptionStrBuff.append(requestedStatisticName).append(", ");
		}
	}

	/**
	 * An empty query expands to every Equipment, Manufacturer and Parameter definition. The result
	 * ends in a comma, for example "A,B,C,".
	 */
	private void prepareStatisticsBuffer() {
		if (!statisticsBuffer.toString().equalsIgnoreCase(""))
			replaceStatisticPattern();
		else
			appendStatistics(new String[] { "Equipment", "Manufacturer",
					"Parameter" });
	}

	/**
	 * Traced for "U_,Foo" with Equipment names A and B: erasing gives "Foo", appending gives
	 * "Foo,A,B,", and trimming gives "Foo,A,B". M_ is checked after U_, against the rewritten
	 * buffer, so both markers can appear in one query.
	 */
	private void replaceStatisticPattern() {
		if (replaceStatisticPattern("U_")) {
			appendStatistics(new String[] { "Equipment", "Parameter" });
			// After a category append on a non-empty buffer, the last character is always a comma,
			// so this drops exactly that separator. The length check covers a buffer left empty.
			if (statisticsBuffer.length() > 0)
				statisticsBuffer.deleteCharAt(statisticsBuffer.length() - 1);
		}
		if (replaceStatisticPattern("M_")) {
			appendStatistics(new String[] { "Manufacturer" });
			if (statisticsBuffer.length() > 0)
				statisticsBuffer.deleteCharAt(statisticsBuffer.length() - 1);
		}
	}

	/**
	 * A marker counts only when its first occurrence is followed by the end of the buffer, a comma
	 * or a space. "U_X" does not count, because the next character is 'X'.
	 */
	private boolean replaceStatisticPattern(String key) {
		int index = statisticsBuffer.indexOf(key);
		if (index != -1
				&& (index + key.length() == statisticsBuffer.length()
						|| statisticsBuffer.charAt(index + key.length()) == ',' || statisticsBuffer
						.charAt(index + key.length()) == ' ')) {
			eraseStatisticPattern(key, index);
			return true;
		} else
			return false;
	}

	/**
	 * Replaces the field with a new StringBuffer. When the text ends in "_", every bare marker is
	 * removed, so "Foo,U_" becomes "Foo,". Otherwise every marker followed by a comma is removed,
	 * so "U_,Foo" becomes "Foo". The markers contain no regex metacharacters, so replaceAll
	 * matches them literally.
	 */
	private void eraseStatisticPattern(String key, int index) {
		String text = statisticsBuffer.toString();
		statisticsBuffer = null;
		if (text.endsWith("_"))
			statisticsBuffer = new StringBuffer(text.replaceAll(key, ""));
		else
			statisticsBuffer = new StringBuffer(text.replaceAll((new StringBuffer())
					.append(key).append(",").toString(), ""));
	}

	/**
	 * Categories are appended in the order given, so Equipment names precede Parameter names.
	 */
	private void appendStatistics(String categoryNames[]) {
		for (int i = 0; i < categoryNames.length; i++)
			appendStatistics(categoryNames[i]);

	}

	/**
	 * Adds a separator before the first new name. The order of names within a category follows the
	 * iteration order of the definitions map.
	 */
	private void appendStatistics(String categoryName) {
		if (statisticsBuffer.length() > 0
				&& statisticsBuffer.charAt(statisticsBuffer.length() - 1) != ',')
			statisticsBuffer.append(",");
		for (Iterator iterator = statisticDefinitions.values().iterator(); iterator
				.hasNext(); appendStatistics(categoryName,
				(StatisticDefinition) iterator.next()))
			;
	}

	/**
	 * Category names match regardless of case. A name is treated as already present when its first
	 * occurrence starts the buffer or follows a comma. It is appended when absent, or when its
	 * first occurrence follows another character, as in "XFoo". Example: with "Foo," in the
	 * buffer, Foo is skipped and an absent Bar makes the buffer "Foo,Bar,".
	 */
	private void appendStatistics(String categoryName,
			StatisticDefinition statisticDefinition) {
		if (statisticDefinition.getCategoryName()
				.equalsIgnoreCase(categoryName)) {
			int index = statisticsBuffer.indexOf(statisticDefinition.getName());
			if (index == -1
					|| index != -1
					&& index != 0
					&& statisticsBuffer.charAt(index - 1) != ',')
				statisticsBuffer.append((new StringBuffer()).append(
						statisticDefinition.getName()).append(",").toString());
		}
	}

	/**
	 * Returns null while every requested name has been found. Otherwise it returns "Statistic(s) "
	 * followed by each unknown name and ", ".
	 */
	public StringBuffer getExceptionStrBuff() {
		return exceptionStrBuff;
	}

	/**
	 * An inner, non-static class that reads and writes the outer addedStatistics. That is why
	 * generateXml clears the list before creating each generator.
	 */
	public class StatisticsXmlGeneratorV implements StatisticRequestVisitor {

		/**
		 * Builds a root UPOSStat element with version and schema attributes. The version keeps
		 * everything up to and including one character after the last dot, so "a.b.cd" becomes
		 * "a.b.c", and a string with no dot keeps only its first character. On
		 * ParserConfigurationException the error is traced and document stays null.
		 */
		public StatisticsXmlGeneratorV() {
			DocumentBuilderFactory factory = DocumentBuilderFactory
					.newInstance();
			DocumentBuilder builder = null;
			try {
				builder = factory.newDocumentBuilder();
				document = builder.newDocument();
				Element root = document.createElement("UPOSStat");
				document.appendChild(root);
				String versionString = Version.getVersionString();
				String finalVersion = versionString.substring(0, versionString
						.lastIndexOf(".") + 2);
				root.setAttribute("version", finalVersion);
				root.setAttribute("xmlns:xsi",
						"http://www.w3.org/2001/XMLSchema-instance");
				root.setAttribute("xmlns",
						"http://www.nrf-arts.org/IXRetail/namespace/");
				root.setAttribute("xsi:schemaLocation",
						"http://www.nrf-arts.org/IXRetail/namespace/UPOSStat.xsd");
			} catch (ParserConfigurationException e) {
				tracer.print(e);
			}
		}

		/**
		 * All Equipment entries share one Equipment element under the root, created by the first
		 * equipment request. Each statistic becomes a child element named after the statistic
		 * itself.
		 */
		public void visitEquipementStatisticRequest(StatisticRequest request) {
			// addedStatistics belongs to the outer manager and is cleared for each new document,
			// so a statistic is written at most once per document.
			if (addedStatistics.contains(request.getStatisticName()))
				return;
			// The document's only child is the root appended by the constructor, so the first
			// child is the UPOSStat element.
			Element root = (Element) document.getFirstChild();
			Element node = getElement("Equipment", root.getChildNodes());
			if (node == null) {
				node = document.createElement("Equipment");
				root.appendChild(node);
			}
			createEquipementEntry(node, request);
		}

		/**
		 * Manufacturer and device-specific requests share one Event element. Unlike Equipment,
		 * each request gets its own ManufacturerSpecific wrapper holding a Name and a Value, so
		 * two manufacturer requests give Event two such children.
		 */
		public void visitManufacturerStatisticRequest(StatisticRequest request) {
			if (addedStatistics.contains(request.getStatisticName()))
				return;
			Element root = (Element) document.getFirstChild();
			Element node = getElement("Event", root.getChildNodes());
			if (node == null) {
				node = document.createElement("Event");
				root.appendChild(node);
			}
			root = node;
			node = document.createElement("ManufacturerSpecific");
			root.appendChild(node);
			createSpecificDeviceEntry(node, request);
		}

		/**
		 * Works like the manufacturer case but uses a Parameter wrapper. Parameter and
		 * ManufacturerSpecific wrappers interleave under the same Event in visit order.
		 */
		public void visitDeviceSpecificStatisticRequest(StatisticRequest request) {
			if (addedStatistics.contains(request.getStatisticName()))
				return;
			Element root = (Element) document.getFirstChild();
			Element node = getElement("Event", root.getChildNodes());
			if (node == null) {
				node = document.createElement("Event");
				root.appendChild(node);
			}
			root = node;
			node = document.createElement("Parameter");
			root.appendChild(node);
			createSpecificDeviceEntry(node, request);
		}

		/**
		 * Searches only direct children and skips non-element nodes, since type 1 is
		 * Node.ELEMENT_NODE. The name match ignores case, the first match wins, and null means
		 * none was found.
		 */
		private Element getElement(String key, NodeList nodeList) {
			for (int i = 0; i < nodeList.getLength(); i++) {
				Node node = nodeList.item(i);
				if (node.getNodeType() == 1
						&& node.getNodeName().equalsIgnoreCase(key))
					return (Element) node;
			}

			return null;
		}

		/**
		 * Serializes the whole document as it stands and can be called repeatedly. Any
		 * serialization exception is swallowed, so the returned text may be partial or empty.
		 */
		public String getDocument() {
			OutputFormat format = new OutputFormat("xml", "UTF-8", true);
			format.setStandalone(false);
			format.setIndenting(true);
			format.setIndent(4);
			format.setPreserveSpace(true);
			// A line width of zero turns off line wrapping in this serializer, so long values stay
			// on one line.
			format.setLineWidth(0);
			StringWriter stringOut = new StringWriter(); // Writer will be a
			// String
			XMLSerializer serial = new XMLSerializer(stringOut, format);
			try {
				serial.serialize(document);
			} catch (Exception exception) {
			}
			return stringOut.toString();
		}

		/**
		 * Name is always written and the statistic is always recorded as added. Value stays empty
		 * when appendValue writes nothing, for example for an unsupported statistic or an all-0xFF
		 * raw value.
		 */
		private void createSpecificDeviceEntry(Element root,
				StatisticRequest request) {
			Element name = document.createElement("Name");
			name.appendChild(document.createTextNode(request.getStatisticName()));
			root.appendChild(name);
			Element value = document.createElement("Value");
			appendValue(request, value);
			root.appendChild(value);
			addedStatistics.add(request.getStatisticName());
		}

		/**
		 * The element name is the statistic name, so it must be a legal XML name or createElement
		 * throws DOMException. DeviceCategory is the exception to value decoding: its requested
		 * data must be a String, which goes into the UPOS attribute with no text content.
		 */
		private void createEquipementEntry(Element root,
				StatisticRequest request) {
			Element newElement = null;
			if (request.getStatisticName().equalsIgnoreCase("DeviceCategory")) {
				newElement = document.createElement(request.getStatisticName());
				newElement.setAttribute("UPOS", (String) request
						.getResquestedData());
			} else {
				newElement = document.createElement(request.getStatisticName());
				appendValue(request, newElement);
			}
			root.appendChild(newElement);
			// Recording the name makes any later request with the same name skip this document.
			addedStatistics.add(request.getStatisticName());
		}

		/**
		 * Unsupported definitions leave the element empty, and String data is written verbatim.
		 * Any other data is treated as a byte array: bytes 0 and 1 hold the main value, and bytes
		 * 2 and 3 hold a remainder when the definition has one. A pair of 0xFF bytes, which read
		 * as -1, means no value.
		 */
		private void appendValue(StatisticRequest request, Element element) {
			if (request.getDefinition().isSupported())
				if (request.getResquestedData() instanceof String) {
					element.appendChild(document
							.createTextNode((String) request
									.getResquestedData()));
				} else {
					int data = 0;
					long longData = 0;
					// This counter needs at least four bytes. All four being 0xFF leaves the
					// element empty. Otherwise Util.toLong combines them and the method returns,
					// skipping the factor, remainder and unit conversions below.
					if ("ReceiptCharacterPrintedCount"
							.equalsIgnoreCase(request.getStatisticName())) {
						if (((byte[]) (byte[]) request.getResquestedData())[0] == -1
								&& ((byte[]) (byte[]) request
										.getResquestedData())[1] == -1
								&& ((byte[]) (byte[]) request
										.getResquestedData())[2] == -1
								&& ((byte[]) (byte[]) request
										.getResquestedData())[3] == -1)
							return;
						byte b1 = ((byte[]) (byte[]) request
								.getResquestedData())[0];
						byte b2 = ((byte[]) (byte[]) request
								.getResquestedData())[1];
						byte b3 = ((byte[]) (byte[]) request
								.getResquestedData())[2];
						byte b4 = ((byte[]) (byte[]) request
								.getResquestedData())[3];
						longData = Util.toLong(b1, b2, b3, b4);
						element.appendChild(document.createTextNode(Long
								.toString(longData)));
						return;
					} else if (((byte[]) (byte[]) request.getResquestedData())[0] == -1
							&& ((byte[]) (byte[]) request.getResquestedData())[1] == -1) {
						return;
					}
					byte b1 = ((byte[]) (byte[]) request.getResquestedData())[0];
					byte b2 = ((byte[]) (byte[]) request.getResquestedData())[1];
					data = Util.toInt(b1, b2);
					// A factor of zero means no scaling. Otherwise the product is cast back to
					// int, which truncates toward zero: 250 × 0.5 gives 125, and 7 × 0.5 = 3.5
					// gives 3.
					if (request.getDefinition().getFactor() != 0.0F)
						data = (int) (data * request.getDefinition()
								.getFactor());
					// The remainder is added after scaling, so it is not scaled: a main value of
					// 100 with factor 10 and remainder 7 gives 1007. When both remainder bytes are
					// 0xFF, the method returns before the conversions below. In that case only
					// FailedPrintSideChangeCount writes the scaled main value, and other names
					// leave the element empty.
					if (request.getDefinition().hasRemainder()) {
						if (((byte[]) (byte[]) request.getResquestedData())[2] == -1
								&& ((byte[]) (byte[]) request
										.getResquestedData())[3] == -1) {
							if ("FailedPrintSideChangeCount"
									.equalsIgnoreCase(request.getStatisticName()))
								element.appendChild(document
										.createTextNode(Integer
												.toString(data)));
							return;
						}
						b1 = ((byte[]) (byte[]) request.getResquestedData())[2];
						b2 = ((byte[]) (byte[]) request.getResquestedData())[3];
						int remainder = Util.toInt(b1, b2);
						data += remainder;
					}
					// These conversions use integer arithmetic with truncating division. For
					// ReceiptLineFeedCount, 1000 gives 6000/200 = 30 and 100 gives 600/200 = 3.
					// For SlipLineFeedCount, 96 gives 576/48 = 12.
					if (request.getStatisticName().equalsIgnoreCase(
							"ReceiptLineFeedCount"))
						data = data * 6 / 200;
					else if (request.getStatisticName().equalsIgnoreCase(
							"SlipLineFeedCount"))
						data = data * 6 / 48;
					else if (request.getStatisticName().equalsIgnoreCase(
							"IBM_CheckScannerBrightnessQuality"))
						data >>= 8;
					else if (request.getStatisticName().equalsIgnoreCase(
							"IBM_CheckScannerContrastQuality"))
						data &= 0xff;
					else if (request.getStatisticName().equalsIgnoreCase(
							"IBM_CheckScannerFocusQuality"))
						data >>= 8;
					element.appendChild(document.createTextNode(Integer
							.toString(data)));
				}
		}

		/**
		 * Null until the constructor builds it, and it stays null if the parser factory fails.
		 */
		private Document document = null;
		protected static final String EVENT = "Event";
	}

	/**
	 * Names of statistics already written into the current document, shared with the inner
	 * generator and cleared at the start of each generateXml call.
	 */
	private Vector addedStatistics = new Vector();
	/**
	 * The working query text. eraseStatisticPattern may swap in a new object, so a reference taken
	 * before expansion can go stale.
	 */
	private StringBuffer statisticsBuffer;
	/**
	 * Rebuilt for each query. As a TreeMap it keeps requests in name order with one request per
	 * name.
	 */
	private Map statisticRequests;
	/**
	 * Statistic definitions keyed by statistic name, supplied anew on each getStatisticRequests
	 * call.
	 */
	private Map statisticDefinitions;
	private DeviceServiceImp imp;
	/**
	 * Static lookup tables built on first use and then reused by every instance.
	 */
	private static HashMap modelNameTable = null;
	private static HashMap msrJuccModelNameTable = null;
	protected static final String EQUIPEMENT = "Equipment";
	protected static final String MANUFACTURER = "Manufacturer";
	protected static final String PARAMETER = "Parameter";
	/**
	 * Accumulates the names that had no definition; see getExceptionStrBuff for its format.
	 */
	protected StringBuffer exceptionStrBuff = null;
	/**
	 * One tracer shared by all instances and by the inner generator; the println and print helpers
	 * lock on it.
	 */
	protected static Tracer tracer = TracerFactory.getInstance()
			.createTracer("Statistics");

	/**
	 * An MSR device category with any model type other than 3300 uses the second table, and every
	 * other case uses the common table. So 3307 yields "50-Key-ISO" in the first case and
	 * "50-Key-JUCC" in the second. 3308 with an MSR category and type 0 yields null, because the
	 * second table lacks it. devCat must not be null. A number found in neither table returns null
	 * rather than "Unknown".
	 */
	public static String getModelName(int modelNumber, int modelType,
			String devCat) {
		String ret = null;
		try {
			if (devCat.equals(DevCats.MSR_DEVCAT.toString())
					&& (modelType != 3300))
				ret = (String) getMsrJuccModelName().get(
						new Integer(modelNumber));
			else
				ret = (String) getCommonModelName().get(new Integer(modelNumber));

		} catch (ClassCastException e) {
			// Only a lookup value that is not a String reaches here, and it maps to "Unknown".
			ret = "Unknown";
		}
		return ret;
	}

	/**
	 * Filled on the first call and returned as the same map afterwards. It holds more than 100
	 * entries, so 100 is only the initial capacity and the map grows. Lookups go by key, so
	 * entries need no particular order.
	 */
	protected static HashMap getCommonModelName() {
		if (modelNameTable == null) {
			modelNameTable = new HashMap(100);
			modelNameTable.put(new Integer(3010), "Unknown");
			modelNameTable.put(new Integer(3011), "2X20 VFD");
			modelNameTable.put(new Integer(3012), "2X20 VFD-A");
			modelNameTable.put(new Integer(3013), "2X20 VFD-B");
			modelNameTable.put(new Integer(3035), "2X20 VFD");
			modelNameTable.put(new Integer(3036), "2X20 VFD-A");
			modelNameTable.put(new Integer(3037), "2X20 VFD-B");
			modelNameTable.put(new Integer(3014), "2X20 LCD");
			modelNameTable.put(new Integer(3015), "2X20 LCD on 50-Key");
			modelNameTable.put(new Integer(3031), "APA");
			modelNameTable.put(new Integer(3032), "APA");
			modelNameTable.put(new Integer(3033), "APA");
			modelNameTable.put(new Integer(3034), "APA");
			modelNameTable.put(new Integer(3017), "2X20 VFD");
			modelNameTable.put(new Integer(3018), "2X20 VFD-A");
			modelNameTable.put(new Integer(3019), "2X20 VFD-B");
			modelNameTable.put(new Integer(3020), "2X20 LCD");
			modelNameTable.put(new Integer(3021), "2X20 LCD on 50-Key");
			modelNameTable.put(new Integer(3026), "APA");
			modelNameTable.put(new Integer(3027), "APA");
			modelNameTable.put(new Integer(3028), "APA");
			modelNameTable.put(new Integer(3029), "APA");
			modelNameTable.put(new Integer(3030), "APA");
			modelNameTable.put(new Integer(3023), "2X20 VFD");
			modelNameTable.put(new Integer(3024), "APA");
			modelNameTable.put(new Integer(3025), "1x11 LED");
			// Numbers from here through 3348 partly overlap the MSR table, so which name such a
			// number gets depends on the branch taken in getModelName.
			modelNameTable.put(new Integer(3303), "Unknown");
			modelNameTable.put(new Integer(3307), "50-Key-ISO");
			modelNameTable.put(new Integer(3308), "133-Key-ISO");
			modelNameTable.put(new Integer(3309), "NANPOS-ISO");
			modelNameTable.put(new Integer(3310), "4820-ISO");
			modelNameTable.put(new Integer(3311), "4820-ISO");
			modelNameTable.put(new Integer(3314), "50-Key-ISO");
			modelNameTable.put(new Integer(3315), "133-Key-ISO");
			modelNameTable.put(new Integer(3316), "NANPOS-ISO");
			modelNameTable.put(new Integer(3317), "4820-ISO");
			modelNameTable.put(new Integer(3318), "4820-ISO");
			modelNameTable.put(new Integer(3321), "50-Key-ISO");
			modelNameTable.put(new Integer(3322), "133-Key-ISO");
			modelNameTable.put(new Integer(3323), "NANPOS-ISO");
			modelNameTable.put(new Integer(3324), "4820-ISO");
			modelNameTable.put(new Integer(3325), "4820-ISO");
			modelNameTable.put(new Integer(3329), "NANPOS-ISO");
			modelNameTable.put(new Integer(3330), "CANPOS-ISO");
			modelNameTable.put(new Integer(3331), "461x-ISO");
			modelNameTable.put(new Integer(3328),
					"4820/500/600/AnyPlace Kiosk-ISO");
			modelNameTable.put(new Integer(3348),
					"4820/500/600/AnyPlace Kiosk-ISO");
			modelNameTable.put(new Integer(3304), "IBM MSR-ISO");
			modelNameTable.put(new Integer(3342), "Modular CANPOS-ISO");
			modelNameTable.put(new Integer(3343), "Modular CANPOS-ISO");
			modelNameTable.put(new Integer(3344), "Modular CANPOS-ISO");
			modelNameTable.put(new Integer(3336), "Modular ANPOS-ISO");
			modelNameTable.put(new Integer(3337), "Modular ANPOS-ISO");
			modelNameTable.put(new Integer(3338), "Modular ANPOS-ISO");
			modelNameTable.put(new Integer(3339), "Modular 67-Key-ISO");
			modelNameTable.put(new Integer(3340), "Modular 67-Key-ISO");
			modelNameTable.put(new Integer(3341), "Modular 67-Key-ISO");
			modelNameTable.put(new Integer(3346), "Modular ANPOS-ISO");
			modelNameTable.put(new Integer(3347), "Modular CANPOS-ISO");
			modelNameTable.put(new Integer(3345), "Modular 67-Key-ISO");
			modelNameTable.put(new Integer(2300), "Unknown");
			modelNameTable.put(new Integer(2301), "461x-A");
			modelNameTable.put(new Integer(2319), "461x-A");
			modelNameTable.put(new Integer(2302), "4800-72x/74x/78x,4810-3xx-A");
			modelNameTable.put(new Integer(2303), "4800-72x/74x/78x,4810-3xx-A");
			modelNameTable.put(new Integer(2304), "4800-72x/74x/78x,4810-3xx-B");
			modelNameTable.put(new Integer(2305), "4674-A");
			modelNameTable.put(new Integer(2306), "500/600-A");
			modelNameTable.put(new Integer(2307), "500/600-B");
			modelNameTable.put(new Integer(2308), "4694-2xx/3xx-A");
			modelNameTable.put(new Integer(2309), "4694-2xx/3xx-B");
			modelNameTable.put(new Integer(2310), "4800-73x/75x-A");
			modelNameTable.put(new Integer(2311), "4800-73x/75x-B");
			modelNameTable.put(new Integer(2318), "AnyPlace Hub");
			modelNameTable.put(new Integer(2320), "IBM Cash Drawer-A");
			modelNameTable.put(new Integer(2321), "IBM Cash Drawer-B");
			modelNameTable.put(new Integer(2312), "4610-A");
			modelNameTable.put(new Integer(2313), "4610-B");
			modelNameTable.put(new Integer(2314), "4610-A");
			modelNameTable.put(new Integer(2315), "4610-B");
			modelNameTable.put(new Integer(2316), "4610-A");
			modelNameTable.put(new Integer(2317), "4610-B");
			modelNameTable.put(new Integer(2800), "Unknown");
			modelNameTable.put(new Integer(2801), "4800-72x/74x/78x");
			modelNameTable.put(new Integer(2802), "4694");
			modelNameTable.put(new Integer(2803), "4674");
			modelNameTable.put(new Integer(2804), "4800-73x/75x");
			modelNameTable.put(new Integer(2500), "Unknown");
			modelNameTable.put(new Integer(2501), "4610");
			modelNameTable.put(new Integer(2504), "4610");
			modelNameTable.put(new Integer(2502), "4610");
			modelNameTable.put(new Integer(2505), "4610");
			modelNameTable.put(new Integer(2503), "4610");
			modelNameTable.put(new Integer(2506), "4610");
			modelNameTable.put(new Integer(3100), "Unknown");
			modelNameTable.put(new Integer(3102), "4610");
			modelNameTable.put(new Integer(3101), "4610");
			modelNameTable.put(new Integer(3103), "4610");
			modelNameTable.put(new Integer(3201), "Unknown");
			modelNameTable.put(new Integer(3202), "IBM Generic Motion Sensor");
			modelNameTable.put(new Integer(2910), "Unknown");
			modelNameTable.put(new Integer(2925), "50-Key");
			modelNameTable.put(new Integer(2926), "50-Key");
			modelNameTable.put(new Integer(2927), "133-Key");
			modelNameTable.put(new Integer(2928), "NANPOS");
			modelNameTable.put(new Integer(2929), "ANKPOS");
			modelNameTable.put(new Integer(2930), "4820");
			modelNameTable.put(new Integer(2931), "Kbd-V");
			modelNameTable.put(new Integer(2932), "4685");
			modelNameTable.put(new Integer(2933), "50-Key");
			modelNameTable.put(new Integer(2934), "50-Key");
			modelNameTable.put(new Integer(2935), "133-Key");
			modelNameTable.put(new Integer(2936), "NANPOS");
			modelNameTable.put(new Integer(2937), "ANKPOS");
			modelNameTable.put(new Integer(2938), "4820");
			modelNameTable.put(new Integer(2939), "4685");
			modelNameTable.put(new Integer(2940), "Kbd-V");
			modelNameTable.put(new Integer(2941), "50-Key");
			modelNameTable.put(new Integer(2942), "50-Key");
			modelNameTable.put(new Integer(2943), "133-Key");
			modelNameTable.put(new Integer(2944), "NANPOS");
			modelNameTable.put(new Integer(2945), "ANKPOS");
			modelNameTable.put(new Integer(2946), "4820");
			modelNameTable.put(new Integer(2947), "4685");
			modelNameTable.put(new Integer(2948), "Kbd-V");
			modelNameTable.put(new Integer(2924), "4674/4685-K03");
			modelNameTable.put(new Integer(2923), "Kbd-V");
			modelNameTable.put(new Integer(2922), "4685");
			modelNameTable.put(new Integer(2921), "4685");
			modelNameTable.put(new Integer(2920), "ANKPOS");
			modelNameTable.put(new Integer(2919), "4820");
			modelNameTable.put(new Integer(2918), "133-Key");
			modelNameTable.put(new Integer(2917), "NANPOS");
			modelNameTable.put(new Integer(2916), "50-Key");
			modelNameTable.put(new Integer(2915), "50-Key");
			modelNameTable.put(new Integer(2914), "ANKPOS");
			modelNameTable.put(new Integer(2913), "4820");
			modelNameTable.put(new Integer(2912), "NANPOS");
			modelNameTable.put(new Integer(2962), "Modular 67-Key");
			modelNameTable.put(new Integer(2963), "Modular ANPOS");
			modelNameTable.put(new Integer(2964), "Modular CANPOS");
			modelNameTable.put(new Integer(2911), "461x");
			modelNameTable.put(new Integer(2952), "461x");
			modelNameTable.put(new Integer(2949), "4685-K03");
			modelNameTable.put(new Integer(2950), "4685-K03");
			modelNameTable.put(new Integer(2951), "4685-K03");
			modelNameTable.put(new Integer(2953), "Modular ANPOS");
			modelNameTable.put(new Integer(2954), "Modular ANPOS");
			modelNameTable.put(new Integer(2955), "Modular ANPOS");
			modelNameTable.put(new Integer(2956), "Modular CANPOS");
			modelNameTable.put(new Integer(2957), "Modular CANPOS");
			modelNameTable.put(new Integer(2958), "Modular CANPOS");
			modelNameTable.put(new Integer(2959), "Modular 67-Key");
			modelNameTable.put(new Integer(2960), "Modular 67-Key");
			modelNameTable.put(new Integer(2961), "Modular 67-Key");
			modelNameTable.put(new Integer(3601), "Unknown");
			modelNameTable.put(new Integer(3632), "ANKPOS");
			modelNameTable.put(new Integer(3630), "CANPOS");
			modelNameTable.put(new Integer(3629), "NANPOS");
			modelNameTable.put(new Integer(3633), "461x");
			modelNameTable.put(new Integer(3648), "461x");
			modelNameTable.put(new Integer(3631), "Keypad");
			modelNameTable.put(new Integer(3636), "133-Key");
			modelNameTable.put(new Integer(3643), "4674/4685-K03");
			modelNameTable.put(new Integer(3639), "4685");
			modelNameTable.put(new Integer(3640), "4685");
			modelNameTable.put(new Integer(3637), "Keypad");
			modelNameTable.put(new Integer(3634), "50-Key");
			modelNameTable.put(new Integer(3644), "50-Key");
			modelNameTable.put(new Integer(3638), "ANKPOS");
			modelNameTable.put(new Integer(3635), "NANPOS");
			modelNameTable.put(new Integer(3642), "PLU");
			modelNameTable.put(new Integer(3641), "Kbd-V");
			modelNameTable.put(new Integer(3603), "133-Key");
			modelNameTable.put(new Integer(3621), "133-Key");
			modelNameTable.put(new Integer(3612), "133-Key");
			modelNameTable.put(new Integer(3607), "4685");
			modelNameTable.put(new Integer(3625), "4685");
			modelNameTable.put(new Integer(3616), "4685");
			modelNameTable.put(new Integer(3602), "50-Key");
			modelNameTable.put(new Integer(3610), "50-Key");
			modelNameTable.put(new Integer(3628), "50-Key");
			modelNameTable.put(new Integer(3619), "50-Key");
			modelNameTable.put(new Integer(3620), "50-Key");
			modelNameTable.put(new Integer(3611), "50-Key");
			modelNameTable.put(new Integer(3605), "ANKPOS");
			modelNameTable.put(new Integer(3623), "ANKPOS");
			modelNameTable.put(new Integer(3614), "ANKPOS");
			modelNameTable.put(new Integer(3604), "NANPOS");
			modelNameTable.put(new Integer(3622), "NANPOS");
			modelNameTable.put(new Integer(3613), "NANPOS");
			modelNameTable.put(new Integer(3609), "PLU");
			modelNameTable.put(new Integer(3627), "PLU");
			modelNameTable.put(new Integer(3618), "PLU");
			modelNameTable.put(new Integer(3606), "Keypad");
			modelNameTable.put(new Integer(3624), "Keypad");
			modelNameTable.put(new Integer(3615), "Keypad");
			modelNameTable.put(new Integer(3608), "Kbd-V");
			modelNameTable.put(new Integer(3626), "Kbd-V");
			modelNameTable.put(new Integer(3617), "Kbd-V");
			modelNameTable.put(new Integer(3645), "4685-K03");
			modelNameTable.put(new Integer(3646), "4685-K03");
			modelNameTable.put(new Integer(3647), "4685-K03");
			modelNameTable.put(new Integer(3649), "Modular ANPOS");
			modelNameTable.put(new Integer(3650), "Modular ANPOS");
			modelNameTable.put(new Integer(3651), "Modular ANPOS");
			modelNameTable.put(new Integer(3652), "Modular CANPOS");
			modelNameTable.put(new Integer(3653), "Modular CANPOS");
			modelNameTable.put(new Integer(3654), "Modular CANPOS");
			modelNameTable.put(new Integer(3655), "Modular 67-Key");
			modelNameTable.put(new Integer(3656), "Modular 67-Key");
			modelNameTable.put(new Integer(3657), "Modular 67-Key");
			modelNameTable.put(new Integer(3659), "Modular ANPOS");
			modelNameTable.put(new Integer(3660), "Modular CANPOS");
			modelNameTable.put(new Integer(3658), "Modular 67-Key");
			modelNameTable.put(new Integer(3810), "Unknown");
			modelNameTable.put(new Integer(3811), "4610-TI1/2");
			modelNameTable.put(new Integer(3819), "4610-TI1/2");
			modelNameTable.put(new Integer(3812), "4610-TI3/4");
			modelNameTable.put(new Integer(3816), "4610-TI3/4");
			modelNameTable.put(new Integer(3820), "4610-TI3/4");
			modelNameTable.put(new Integer(3824), "4610-TI3/4");
			modelNameTable.put(new Integer(3827), "4610-TI3/4");
			modelNameTable.put(new Integer(3831), "4610-TI3/4");
			modelNameTable.put(new Integer(3813), "4610-TI5");
			modelNameTable.put(new Integer(3821), "4610-TI5");
			modelNameTable.put(new Integer(3828), "4610-TI5");
			modelNameTable.put(new Integer(3814), "4610-TI8");
			modelNameTable.put(new Integer(3822), "4610-TI8");
			modelNameTable.put(new Integer(3829), "4610-TI8");
			modelNameTable.put(new Integer(3839), "4610-TI9");
			modelNameTable.put(new Integer(3838), "4610-TI9");
			modelNameTable.put(new Integer(3837), "4610-TI9");
			modelNameTable.put(new Integer(3815), "4610-Tx6");
			modelNameTable.put(new Integer(3823), "4610-Tx6");
			modelNameTable.put(new Integer(3830), "4610-Tx6");
			modelNameTable.put(new Integer(3818), "4610-Tx7");
			modelNameTable.put(new Integer(3817), "4610-Tx7");
			modelNameTable.put(new Integer(3826), "4610-Tx7");
			modelNameTable.put(new Integer(3825), "4610-Tx7");
			modelNameTable.put(new Integer(3833), "4610-Tx7");
			modelNameTable.put(new Integer(3832), "4610-Tx7");
			modelNameTable.put(new Integer(3834), "4689");
			modelNameTable.put(new Integer(3835), "4689");
			modelNameTable.put(new Integer(3836), "461x-Thermal");
			modelNameTable.put(new Integer(3840), "4610-2NR-SBCS");
			modelNameTable.put(new Integer(3844), "4610-2NR-SBCS");
			modelNameTable.put(new Integer(3848), "4610-2NR-SBCS");
			modelNameTable.put(new Integer(3841), "4610-2CR-SBCS");
			modelNameTable.put(new Integer(3845), "4610-2CR-SBCS");
			modelNameTable.put(new Integer(3849), "4610-2CR-SBCS");
			modelNameTable.put(new Integer(3842), "4610-2NR-DBCS");
			modelNameTable.put(new Integer(3846), "4610-2NR-DBCS");
			modelNameTable.put(new Integer(3850), "4610-2NR-DBCS");
			modelNameTable.put(new Integer(3843), "4610-2CR-DBCS");
			modelNameTable.put(new Integer(3847), "4610-2CR-DBCS");
			modelNameTable.put(new Integer(3851), "4610-2CR-DBCS");
			modelNameTable.put(new Integer(3852), "4610-1NR-SBCS");
			modelNameTable.put(new Integer(3854), "4610-1NR-SBCS");
			modelNameTable.put(new Integer(3856), "4610-1NR-SBCS");
			modelNameTable.put(new Integer(3853), "4610-1NR-DBCS");
			modelNameTable.put(new Integer(3855), "4610-1NR-DBCS");
			modelNameTable.put(new Integer(3857), "4610-1NR-DBCS");
			modelNameTable.put(new Integer(4000), "Unknown");
			modelNameTable.put(new Integer(4001), "OEM-Scale");
			modelNameTable.put(new Integer(4002), "469x");
			modelNameTable.put(new Integer(4100), "Unknown");
			modelNameTable.put(new Integer(4109), "TBD");
			modelNameTable.put(new Integer(4108), "TBD");
			modelNameTable.put(new Integer(4108), "Line");
			modelNameTable.put(new Integer(4110), "Omni");
			modelNameTable.put(new Integer(4102), "1520");
			modelNameTable.put(new Integer(4111), "4500");
			modelNameTable.put(new Integer(4112), "4501");
			modelNameTable.put(new Integer(4103), "4685");
			modelNameTable.put(new Integer(4105), "4696");
			modelNameTable.put(new Integer(4106), "4697");
			modelNameTable.put(new Integer(4107), "4698");
			modelNameTable.put(new Integer(4101), "OEM-Scanner");
			modelNameTable.put(new Integer(4401), "Unknown");
			modelNameTable.put(new Integer(4432), "ANKPOS");
			modelNameTable.put(new Integer(4429), "NANPOS");
			modelNameTable.put(new Integer(4433), "TBD");
			modelNameTable.put(new Integer(4431), "4820");
			modelNameTable.put(new Integer(4446), "4610-Tx6/Tx7");
			modelNameTable.put(new Integer(4436), "133-Key");
			modelNameTable.put(new Integer(4445), "4610-Tx6/Tx7");
			modelNameTable.put(new Integer(4443), "4674/4685-K03");
			modelNameTable.put(new Integer(4439), "4685");
			modelNameTable.put(new Integer(4440), "4685");
			modelNameTable.put(new Integer(4434), "50-Key");
			modelNameTable.put(new Integer(4444), "50-Key");
			modelNameTable.put(new Integer(4438), "ANKPOS");
			modelNameTable.put(new Integer(4435), "NANPOS");
			modelNameTable.put(new Integer(4442), "PLU");
			modelNameTable.put(new Integer(4437), "4820");
			modelNameTable.put(new Integer(4441), "Kbd-V");
			modelNameTable.put(new Integer(4403), "133-Key");
			modelNameTable.put(new Integer(4421), "133-Key");
			modelNameTable.put(new Integer(4412), "133-Key");
			modelNameTable.put(new Integer(4447), "4610-Tx6/Tx7");
			modelNameTable.put(new Integer(4407), "4685");
			modelNameTable.put(new Integer(4425), "4685");
			modelNameTable.put(new Integer(4416), "4685");
			modelNameTable.put(new Integer(4402), "50-Key");
			modelNameTable.put(new Integer(4410), "50-Key");
			modelNameTable.put(new Integer(4428), "50-Key");
			modelNameTable.put(new Integer(4419), "50-Key");
			modelNameTable.put(new Integer(4420), "50-Key");
			modelNameTable.put(new Integer(4411), "50-Key");
			modelNameTable.put(new Integer(4405), "ANKPOS");
			modelNameTable.put(new Integer(4423), "ANKPOS");
			modelNameTable.put(new Integer(4414), "ANKPOS");
			modelNameTable.put(new Integer(4404), "NANPOS");
			modelNameTable.put(new Integer(4422), "NANPOS");
			modelNameTable.put(new Integer(4413), "NANPOS");
			modelNameTable.put(new Integer(4409), "PLU");
			modelNameTable.put(new Integer(4427), "PLU");
			modelNameTable.put(new Integer(4418), "PLU");
			modelNameTable.put(new Integer(4406), "4820");
			modelNameTable.put(new Integer(4424), "4820");
			modelNameTable.put(new Integer(4415), "4820");
			modelNameTable.put(new Integer(4408), "Kbd-V");
			modelNameTable.put(new Integer(4426), "Kbd-V");
			modelNameTable.put(new Integer(4417), "Kbd-V");
			modelNameTable.put(new Integer(4448), "4685-K03");
			modelNameTable.put(new Integer(4450), "4685-K03");
			modelNameTable.put(new Integer(4449), "4685-K03");
			modelNameTable.put(new Integer(4451), "Modular ANPOS");
			modelNameTable.put(new Integer(4452), "Modular ANPOS");
			modelNameTable.put(new Integer(4453), "Modular ANPOS");
			modelNameTable.put(new Integer(4454), "Modular CANPOS");
			modelNameTable.put(new Integer(4455), "Modular CANPOS");
			modelNameTable.put(new Integer(4456), "Modular CANPOS");
			modelNameTable.put(new Integer(4457), "Modular 67-Key");
			modelNameTable.put(new Integer(4458), "Modular 67-Key");
			modelNameTable.put(new Integer(4459), "Modular 67-Key");
			modelNameTable.put(new Integer(4461), "Modular ANPOS");
			modelNameTable.put(new Integer(4462), "Modular CANPOS");
			modelNameTable.put(new Integer(4460), "Modular 67-Key");
			modelNameTable.put(new Integer(4464), "4610-1NR");
			modelNameTable.put(new Integer(4463), "4610-1NR");
			modelNameTable.put(new Integer(4465), "4610-1NR");
			// Many numbers share one name, and getModelName returns only the name, so a caller
			// cannot tell those numbers apart from the result.
			modelNameTable.put(new Integer(2735), "Gx3");
			modelNameTable.put(new Integer(2736), "Gx4");
			modelNameTable.put(new Integer(2737), "Gx5");
			modelNameTable.put(new Integer(2732), "Kx3");
			modelNameTable.put(new Integer(2733), "Kx4");
			modelNameTable.put(new Integer(2734), "Kx5");
			modelNameTable.put(new Integer(2746), "Sx6");
			modelNameTable.put(new Integer(2741), "Gx3");
			modelNameTable.put(new Integer(2742), "Gx4");
			modelNameTable.put(new Integer(2743), "Gx5");
			modelNameTable.put(new Integer(2738), "Kx3");
			modelNameTable.put(new Integer(2739), "Kx4");
			modelNameTable.put(new Integer(2740), "Kx5");
			modelNameTable.put(new Integer(2729), "Gx3");
			modelNameTable.put(new Integer(2730), "Gx4");
			modelNameTable.put(new Integer(2731), "Gx5");
			modelNameTable.put(new Integer(2726), "Kx3");
			modelNameTable.put(new Integer(2727), "Kx4");
			modelNameTable.put(new Integer(2728), "Kx5");
			modelNameTable.put(new Integer(2745), "Sx6");
			modelNameTable.put(new Integer(2744), "3xx");
		}
		return modelNameTable;
	}

	/**
	 * Used only when getModelName takes the MSR branch. It holds more entries than its initial
	 * capacity of 30, so it grows. Numbers absent from it yield null there, even when the common
	 * table knows them.
	 */
	protected static HashMap getMsrJuccModelName() {
		if (msrJuccModelNameTable == null) {
			msrJuccModelNameTable = new HashMap(30);
			msrJuccModelNameTable.put(new Integer(3303), "Unknown");
			msrJuccModelNameTable.put(new Integer(3312), "ANKPOS-JUCC");
			msrJuccModelNameTable.put(new Integer(3326), "ANKPOS-JUCC");
			msrJuccModelNameTable.put(new Integer(3319), "ANKPOS-JUCC");
			msrJuccModelNameTable.put(new Integer(3313), "4685/Kbd V-JUCC");
			msrJuccModelNameTable.put(new Integer(3327), "4685/Kbd V-JUCC");
			msrJuccModelNameTable.put(new Integer(3320), "4685/Kbd V-JUCC");
			msrJuccModelNameTable.put(new Integer(3310), "4820-JUCC");
			msrJuccModelNameTable.put(new Integer(3324), "4820-JUCC");
			msrJuccModelNameTable.put(new Integer(3317), "4820-JUCC");
			msrJuccModelNameTable.put(new Integer(3311), "4820-JUCC");
			msrJuccModelNameTable.put(new Integer(3325), "4820-JUCC");
			msrJuccModelNameTable.put(new Integer(3318), "4820-JUCC");
			msrJuccModelNameTable.put(new Integer(3307), "50-Key-JUCC");
			msrJuccModelNameTable.put(new Integer(3321), "50-Key-JUCC");
			msrJuccModelNameTable.put(new Integer(3314), "50-Key-JUCC");
			msrJuccModelNameTable.put(new Integer(3332), "ANKPOS-JUCC");
			msrJuccModelNameTable.put(new Integer(3328),
					"4820/500/600/AnyPlace Kiosk-JUCC");
			msrJuccModelNameTable.put(new Integer(3348),
					"4820/500/600/AnyPlace Kiosk-JUCC");
			msrJuccModelNameTable.put(new Integer(3304), "IBM MSR-JUCC");
			msrJuccModelNameTable.put(new Integer(3306), "4685-JUCC with Encoder");
			msrJuccModelNameTable.put(new Integer(3305), "4685/Kbd V-JUCC");
			msrJuccModelNameTable.put(new Integer(3333), "4685-K03-JUCC");
			msrJuccModelNameTable.put(new Integer(3335), "4685-K03-JUCC");
			msrJuccModelNameTable.put(new Integer(3334), "4685-K03-JUCC");
			msrJuccModelNameTable.put(new Integer(3342), "Modular CANPOS-JUCC");
			msrJuccModelNameTable.put(new Integer(3343), "Modular CANPOS-JUCC");
			msrJuccModelNameTable.put(new Integer(3344), "Modular CANPOS-JUCC");
			msrJuccModelNameTable.put(new Integer(3336), "Modular ANPOS-JUCC");
			msrJuccModelNameTable.put(new Integer(3337), "Modular ANPOS-JUCC");
			msrJuccModelNameTable.put(new Integer(3338), "Modular ANPOS-JUCC");
			msrJuccModelNameTable.put(new Integer(3339), "Modular 67-Key-JUCC");
			msrJuccModelNameTable.put(new Integer(3340), "Modular 67-Key-JUCC");
			msrJuccModelNameTable.put(new Integer(3341), "Modular 67-Key-JUCC");
			msrJuccModelNameTable.put(new Integer(3346), "Modular ANPOS-JUCC");
			msrJuccModelNameTable.put(new Integer(3347), "Modular CANPOS-JUCC");
			msrJuccModelNameTable.put(new Integer(3345), "Modular 67-Key-JUCC");
		}
		return msrJuccModelNameTable;
	}

	/**
	 * Locks on the shared tracer so concurrent callers of these helpers write their lines one at a
	 * time.
	 */
	static void println(int traceLevel, String s) {
		synchronized (tracer) {
			tracer.println(traceLevel, s);
		}
	}

	/**
	 * Uses the same lock as println, so exception traces and lines from these helpers don't run
	 * together.
	 */
	static void print(Exception e) {
		synchronized (tracer) {
			tracer.print(e);
		}
	}
}
