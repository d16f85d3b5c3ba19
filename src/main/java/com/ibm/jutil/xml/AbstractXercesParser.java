/*
 * Base for SAX parsers over Xerces: the constructor builds one SAXParser, and each parse call
 * wires inner handler classes that forward SAX callbacks to overridable protected methods here. A
 * parse runs preParse, fetches and configures the XMLReader, attaches the handlers, parses the
 * Reader, then runs postParse. Subclasses supply preParse and postParse and override the content
 * callbacks, which do nothing by default. The SAXParser and the reader from the latest parse are
 * shared state across calls.
 */
package com.ibm.jutil.xml;

import java.io.IOException;
import java.io.Reader;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.xerces.jaxp.SAXParserFactoryImpl;
import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public abstract class AbstractXercesParser
{
  public AbstractXercesParser() throws SAXException
  {
    SAXParserFactory factory = new SAXParserFactoryImpl();
    // initFactory runs from the constructor, so an override executes before any subclass
    // constructor body or subclass field initializers.
    initFactory( factory );

    try
    {
      saxParser = factory.newSAXParser();
    }
    catch(ParserConfigurationException e)
    {
      // Configuration failures are rethrown as SAXException carrying only the message, so the
      // constructor declares a single exception type.
      throw new SAXException("Could not create SAX parser.  ParserConfigurationException.message=" + e.getMessage());
    }
  }

  protected abstract void preParse() throws SAXException;
  protected abstract void postParse() throws SAXException;

  protected void initFactory( SAXParserFactory factory )
  {
    factory.setNamespaceAware( true );
    // With validation on, validity errors arrive at error(), which throws and so ends the parse.
    factory.setValidating( true );
  }

  protected XMLReader getXmlReader() {return xmlReader;}
  protected SAXParser getSaxParser() {return saxParser;}

  protected void initXMLReader( XMLReader xmlReader ) throws SAXException
  {
    //set namespace options
    xmlReader.setFeature("http://xml.org/sax/features/namespaces", true);
    // namespace-prefixes makes the reader report qualified names and xmlns attributes in the
    // Attributes passed to startElement.
    xmlReader.setFeature("http://xml.org/sax/features/namespace-prefixes", true);
  }

  protected void error(SAXParseException e) throws SAXException
  {
    String message = "error.SAXParseException.message=" + e.getMessage();
    System.err.println(message);
    throw new SAXException(message);
  }

  protected void fatalError(SAXParseException e) throws SAXException
  {
    String message = "fatalError.SAXParseException.message=" + e.getMessage();
    System.err.println(message);
    throw new SAXException(message);
  }

  /**
   * Unlike error and fatalError, warning only logs and does not throw, so parsing continues.
   */
  protected void warning(SAXParseException e) throws SAXException
  {
    String message = "warning.SAXParseException.message=" + e.getMessage();
    System.err.println(message);
  }

  protected void startDocument() throws SAXException
  {
  }

  protected void endDocument() throws SAXException
  {
  }

  protected void characters(char[] ch, int start, int length) throws SAXException {}
  protected void startElement(String namespaceURI, String localName, String qName, Attributes attributes) throws SAXException {}
  protected void endElement(String namespaceURI, String localName, String qName) throws SAXException {}

  /**
   * postParse runs only when preParse and the parse both return normally; any SAXException or
   * IOException skips it.
   */
  public void parse(Reader reader) throws SAXException, IOException
  {
    preParse();

    ContentHandler contentHandler = new DefaultContentHandler();
    ErrorHandler errorHandler = new DefaultErrorHandler();

    // The reader comes from the one shared SAXParser, and getXmlReader returns null until the
    // first parse reaches this line.
    xmlReader = saxParser.getXMLReader();

    initXMLReader( xmlReader );

    xmlReader.setContentHandler( contentHandler );
    xmlReader.setErrorHandler( errorHandler );

    xmlReader.parse(new InputSource(reader));


    postParse();
  }

  /**
   * Routes the three SAX error callbacks to the outer methods, so subclasses change error policy
   * by overriding those.
   */
  protected class DefaultErrorHandler extends DefaultHandler
  {
    public void error(SAXParseException e) throws SAXException {AbstractXercesParser.this.error(e);}
    public void fatalError(SAXParseException e) throws SAXException {AbstractXercesParser.this.fatalError(e);}
    public void warning(SAXParseException e) throws SAXException {AbstractXercesParser.this.warning(e);}
  }

  protected class DefaultContentHandler extends DefaultHandler
  {
    public void startDocument() throws SAXException {AbstractXercesParser.this.startDocument();}
    public void endDocument() throws SAXException {AbstractXercesParser.this.endDocument();}
    public void characters(char[] ch, int start, int length) throws SAXException {AbstractXercesParser.this.characters(ch, start, length);}
    public void startElement(String namespaceURI, String localName, String qName, Attributes attributes) throws SAXException {AbstractXercesParser.this.startElement(namespaceURI, localName, qName, attributes);}
    public void endElement(String namespaceURI, String localName, String qName) throws SAXException {AbstractXercesParser.this.endElement(namespaceURI, localName, qName);}
  }


  private SAXParser saxParser = null;
  private XMLReader xmlReader = null;

}
