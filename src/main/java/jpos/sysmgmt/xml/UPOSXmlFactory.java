package jpos.sysmgmt.xml;

/**
 * Creates the XML request parser and response generator used by the protocol adapters.
 */
public class UPOSXmlFactory {

    /**
     * Only the static factory methods are used.
     */
    private UPOSXmlFactory() {
    }

    /**
     * A new instance on every call.
     */
    public static RequestXmlParser createRequestXmlParser() {
        return new DefaultRequestXmlParser();
    }

    public static ResponseXmlGenerator createResponseXmlGenerator() {
        return new DefaultResponseXmlGenerator();
    }
}
