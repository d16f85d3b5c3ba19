package com.ibm.posj;

/**
 * Reports the version of the POSj layer.
 */
public class Version
{
  public static void main(String[] args)
  {
    System.out.println ("com.ibm.posj version " + getVersionString());
  }

  /**
   * @return the version of the POSj layer, e.g. "1.0.0-v1.12.1L27 20091120"
   */
  public static String getVersionString()
  {
    if (null == VERSION_POSJ)
    {
      VERSION_POSJ = "1.0.0" + "-" +
        com.ibm.jutil.Version.makeVersion
                      ("src/com/ibm/posj/Version.java, posj.src, javapos1.12.1, 27", "09/11/20");
    }
    return VERSION_POSJ;
  }

  private static String VERSION_POSJ = null;
}
