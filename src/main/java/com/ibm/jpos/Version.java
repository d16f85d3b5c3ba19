package com.ibm.jpos;

import com.ibm.jpos.services.DeviceServiceConst;
import com.ibm.jutil.swing.AboutDialog;

import java.util.StringTokenizer;

import javax.swing.JFrame;

/**
 * Collects and displays JavaPOS Central runtime services version and
 * copyright information.
 */
public final class Version {
  /**
   * Message indicating the copyright.
   */
  public static final String COPYRIGHT_INFO_MSG1 = "Example (R) JavaPOS (TM) Services";
  public static final String COPYRIGHT_INFO_MSG2 = "Copyright (C) Example Corp 1997, 2009.  All rights reserved.";
  public static final String VERSION_MSG = "Version";

  /**
   * Create a new Version instance.
   */
  private Version() {
  }

  /**
   * Prints the Version information if there is no GUI; otherwise,
   * shows a dialog with the Version information.
   */
  public static void main(String[] args) {
    System.out.println(getInfo());
    // Without Swing the program exits at once; with it, the dialog keeps the process running.
    if (isSwingInstalled()) {
      AboutDialog dialog = new AboutDialog(
        new JFrame(""), COPYRIGHT_INFO_MSG1, COPYRIGHT_INFO_MSG2);
      dialog.setVisible(true);
    } else
      System.exit(0);
  }

  /**
  * Makes integer version from CMVC version output
  * @param wCmvcTag The CMVC TextTag equivalent
  * @return An integer representation of (wCmvcTag) in the form MMMmmmXXX
  * as a valid version number
  */
  public static int makeIntVersion(String wCmvcTag){
    StringTokenizer st = new StringTokenizer(wCmvcTag, ",");
    // drop first 2 entries of tag
    String releaseName = "";
    String levelName = "";
    if (st.hasMoreTokens()) st.nextElement();
    if (st.hasMoreTokens()) st.nextElement();
    if (st.hasMoreTokens()) releaseName = st.nextElement().toString();
    if (st.hasMoreTokens()) levelName = st.nextElement().toString();
    // Keeps one character before the first '.', so a single-digit major number is assumed; for a
    // release of "R1.12.0" this gives "1.12.0".
    String relase = releaseName.indexOf('.') > 0 ? releaseName.substring(releaseName.indexOf('.')-1) : "";
    int nVersion = 0;
    int level = 0;
    // Any parse failure in this block falls back to the default, including a missing minor field
    // or a level shorter than two characters.
    try {
      st = new StringTokenizer(relase, ".");
      // Weights the fields as MMMmmm plus a hundreds digit, so "1.12.0" gives 1000000 + 12000 + 0
      // = 1012000.
      int x = 1000000;
      nVersion += x * Integer.valueOf(st.nextToken()).intValue();
      x = 1000;
      nVersion += x * Integer.valueOf(st.nextToken()).intValue();
      x /= 10;
      // The third release field is optional and is weighted by 100, so values above 9 spill into
      // the minor field.
      if(st.hasMoreTokens())
        nVersion += x * Integer.valueOf(st.nextToken()).intValue();
      // Drops the first character of the level, so "L5" adds 5, giving 1012005.
      level = Integer.parseInt(levelName.substring(1));
    }
    catch(Exception e) {
      // assume default version
      return 1012000;
    }
    return nVersion+level;
  }

  /**
   * Returns the version as a string.
   * @return The version number string.
   */
  public static String getVersionString() {
    int version = DeviceServiceConst.DEVICE_SERVICE_VERSION_NUMBER;
    return getVersionString(version);
  }

  /**
   * Returns a string for a given version number.
   * @param version The version number as an int.
   * @return The version number as a string that is four fields with decimals.
   */
  static String getVersionString(int version) {
    String major = Integer.toString(version / 1000000);
    String minor = Integer.toString((version % 1000000) / 1000);
    String minor2 = Integer.toString((version % 1000) / 100);
    // Only the last two digits form the build, so a build of 100 or more cannot be represented.
    String build = Integer.toString(version % 100);
    return new StringBuffer().
      append(major). append("."). append(minor). append("."). append(minor2).
      append("."). append(build).toString();
  }

  /**
   * Returns the version information string for the GUI.
   * @return The string containing the copyright and version number.
   */
  private static String getInfo() {
    String msg = COPYRIGHT_INFO_MSG1;
    msg = new StringBuffer().append(msg).append(" "). append(VERSION_MSG).
      append(" "). append(getVersionString()). append("\n").toString();
    msg = new StringBuffer().append(msg).append(COPYRIGHT_INFO_MSG2).
      toString();
    return msg;
  }

  /**
   * Checks for the presence of the Swing classes.
   * @return <code>true</code> if the classes are present;
   * <code>false</code> otherwise.
   */
  private static boolean isSwingInstalled() {
    boolean b = false;
    try {
      // Loading by name means a missing class shows up here as an exception and yields false
      // instead of stopping the program.
      Class.forName("javax.swing.JComponent");
      Class.forName("javax.swing.JFrame");
      b = true;
    } catch (Exception ex) {
      ;
    }
    return b;
  }
}
