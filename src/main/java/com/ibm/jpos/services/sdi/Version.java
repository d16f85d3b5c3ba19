/*
 * Builds and prints this service package's version string by prefixing makeVersion's result with a
 * product label; every call rebuilds it and overwrites VERSION_STRING.
 */
package com.ibm.jpos.services.sdi;

public final class Version
{

  public static void main(String[] args)
  {
    System.out.println(getVersionString());
  }

  public static String getVersionString()
  {
    VERSION_STRING = com.ibm.jutil.Version.makeVersion("src/com/ibm/jpos/services/sdi/Version.java, jtux.src, javapos1.12.1, 27", "09/11/20");
    VERSION_STRING = "jTux (SDI) JavaPOS Services "+VERSION_STRING;
    return VERSION_STRING;
  }

  public static String VERSION_STRING = null;
}
