package jpos.sysmgmt.xml;

/**
 * Parses a management request. After parse, exactly one of the isX methods is true, or
 * isInError is.
 */
public interface RequestXmlParser {

    /**
     * Must be called before the isX, getArgument or getError methods.
     */
    public void parse(String request);

    /**
     * @return true if the request is enumerateInstances; getArgument gives the class
     */
    public boolean isEnumerateInstances();

    /**
     * @return true if the request is enumerateInstanceNames; getArgument gives the class
     */
    public boolean isEnumerateInstanceNames();

    /**
     * @return true if the request is getInstance; getArgument gives the instance id
     */
    public boolean isGetInstance();

    /**
     * Its meaning depends on which isX method is true.
     */
    public String getArgument();

    public boolean isInError();

    /**
     * Meaningful only when isInError is true.
     */
    public String getError();
}
