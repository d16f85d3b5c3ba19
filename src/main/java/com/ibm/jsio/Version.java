/*
 * Supplies version strings for the JSIO API and specification, and prints both when run.
 */
package com.ibm.jsio;

public class Version
{
  public static void main(String[] args)
  {
    System.out.println ("com.ibm.jsio API version " + getApiVersion());
    System.out.println ("JSIO specification version " + getJsioVersion());
  }
  public static String getApiVersion()
  {
    // The value is rebuilt on every call: makeVersion's result is prefixed with 1.0.0 and a
    // hyphen, and the static field is overwritten each time.
    VERSION_JSIO=
      com.ibm.jutil.Version.makeVersion
                      ("src/com/ibm/jsio/Version.java, jsio.src, javapos1.12.1, 27", "09/11/20");            
    VERSION_JSIO = "1.0.0" + "-" + VERSION_JSIO;
    return VERSION_JSIO;
  }

  public static String getJsioVersion()
  {
    // Set to 1.0.0 on the first call; later calls return that same string.
    if (null == VERSION_JSIO_SPECIFICATION)
    {
      VERSION_JSIO_SPECIFICATION = "1.0.0";
    }
    
    return VERSION_JSIO_SPECIFICATION;
  }
  
  private static String VERSION_JSIO_SPECIFICATION = null;
  private static String VERSION_JSIO = null;
}
