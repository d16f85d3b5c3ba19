/*
 * Builds an HTML report of the JavaPOS entries returned by the service loader's registry. main
 * sorts the entries, then for each one creates the control for its device category, tries open,
 * claim and enable in that order, writes one contents row of results, and then disables, releases
 * and closes it. A second pass writes one property table per entry, using the static color fields
 * that changeColors and setTypeColor reset before each row. The try methods append stack traces to
 * the shared exceptionSection string, which main prints last so the FAILED links in the contents
 * lead to anchors at the end of the page.
 */
package com.ibm.jpos.tools.readjcl;

import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Collections;
import java.util.List;

import jpos.BaseControl;
import jpos.JposConst;
import jpos.Keylock;
import jpos.MotionSensor;
import jpos.config.JposEntry;
import jpos.loader.JposServiceLoader;

/**
 * Opens/Queries all registered Jpos services and outputs name/value/type
 *
 */
public class ReadJCL 
{
    /**
     * Formatting values are pasted unquoted into HTML attributes; they are public and mutable, so
     * setting them before main runs changes the output.
     */
    static public String tocSize = "1";
    static public String tableBorder = "1";
    static public String titleBG = "white";
    static public String titleText = "black";

    static public String headerNameBG = "white";
    static public String headerNameText = "black";
    static public String headerValueBG = "white";
    static public String headerValueText = "black";
    static public String headerTypeBG = "white";
    static public String headerTypeText = "black";

    /**
     * The three background colors below are overwritten for each row by changeColors, and
     * typeTextColor by setTypeColor.
     */
    static public String propBGColor = "white";
    static public String propTextColor = "black";
    static public String propSize = "1";

    static public String valueBGColor = "white";
    static public String valueTextColor = "black";
    static public String valueSize = "1";

    static public String typeBGColor = "white";
    static public String typeTextColor = "black";
    static public String typeSize = "1";

    static public String exceptionSize = "1";

    /**
     * Collects HTML tables of stack traces from tryOpen, tryClaim and tryEnable across all
     * entries; main writes it once, after the property tables.
     */
    static public String exceptionSection = "";

    /**
     * An even line number gives grey and an odd one gives white, applied to all three columns.
     * main passes ++colorCount starting from 1, so the first property row is white, the second
     * #b0b0b0, and so on.
     */
    static public void changeColors(int line) 
    {
	String color = (0 == (line % 2)) ? "#b0b0b0" : "white";
	ReadJCL.propBGColor = color;
	ReadJCL.valueBGColor = color;
	ReadJCL.typeBGColor = color;
    }

    /**
     * Chooses the type column text color by exact Class equality: Byte, Short, Integer, Long and
     * Boolean give red, String gives black, and anything else, such as Float or a null t, gives
     * blue.
     */
    static public void setTypeColor(Class t) 
    {

	if(Byte.class.equals(t)) {
	    ReadJCL.typeTextColor = "red";
	} else if (Short.class.equals(t)) {
	    ReadJCL.typeTextColor = "red";
	} else if (Integer.class.equals(t)) {
	    ReadJCL.typeTextColor = "red";
	} else if (Long.class.equals(t)) {
	    ReadJCL.typeTextColor = "red";
	} else if (Boolean.class.equals(t)) {
	    ReadJCL.typeTextColor = "red";
	} else if (String.class.equals(t)) {
	    ReadJCL.typeTextColor = "black";
	} 
	else {
	    ReadJCL.typeTextColor = "blue";
	}
    }


    /**
     * Needs exactly one argument, the output file path; otherwise it prints usage and exits with
     * status 1. It ends with System.exit(0).
     */
    static public void main (String argv[])
	throws Exception 
    {
	if (1 != argv.length) {
	    System.err.println("Usage :");
	    System.err.println("  jclToFile <output filename>");
	    System.exit(1);
	}

	PrintWriter pW = new PrintWriter(new FileWriter(argv[0]));
 	int validEntries = 0;
	pW.println("<html><head><title>JCL table output</title></head><body>");
	pW.println("<table border=" + ReadJCL.tableBorder + ">");
	pW.println("<tr><th colspan=1>Logical Name</th><th>Open</th><th>Claim</th><th>Enable</th></tr>");
	//-----
	// Print out table of contents and open/claim/enable state
	
	System.out.print("Reading JCL entries: ");
	System.out.flush();
	// Copies the registry's enumeration into a list so it can be sorted. Both passes walk this
	// same list, so contents rows and property tables come out in the same order.
	List l = Collections.list((JposServiceLoader.getManager().getEntryRegistry()).getEntries());
	Collections.sort(l);
	System.out.println("done");

	for(int i=0;i<l.size();i++) {
	    JposEntry jE = (JposEntry) l.get(i);

	    pW.println("<tr>");
	    // validEntries numbers the rows from 1; the href targets the anchor that the second pass
	    // writes for the same logical name.
	    pW.println("<td><a href=\"#" + jE.getLogicalName() + "\"><font size=" + ReadJCL.tocSize + ">"+(++validEntries)+": " + jE.getLogicalName() + "</font></a></td>");
	    
	    // Null when the category class can't be loaded or instantiated. Each try method then
	    // throws inside its try block and reports FAILED, and disableReleaseClose ignores its
	    // error.
	    BaseControl bC = getBaseControl(jE);
	    System.out.println("Logical Name : " + jE.getLogicalName());
	    System.out.print("  Trying to open        : ");
	    System.out.flush();
	    pW.println("<td>" + tryOpen(bC, jE) + "</td>");
	    System.out.println("done");
	    System.out.print("  Trying to claim       : ");
	    System.out.flush();
	    pW.println("<td>" + tryClaim(bC, jE) + "</td>");
	    System.out.println("done");
	    System.out.print("  Trying to enable      : ");
	    System.out.flush();
	    pW.println("<td>" + tryEnable(bC, jE) + "</td>");
	    System.out.println("done");
	    pW.println("</tr>");

	    System.out.print("  disable/release/close : ");
	    System.out.flush();
	    // Runs whatever the earlier steps returned, so the control is shut down before the next
	    // entry is handled; exceptions here are ignored.
	    disableReleaseClose(bC);
	    System.out.println("done");

	}
	pW.println("</table>");
	pW.println("<hr>");
	//-----
	// Now, go through each entry and format its properties

	validEntries = 0;
	for(int i=0;i<l.size();i++) {
	    JposEntry jE = (JposEntry) l.get(i);
	    pW.println("<table border=" + ReadJCL.tableBorder + ">");
	    pW.println("<tr><th colspan=3 bgcolor=" + ReadJCL.titleBG + "><font color=" + ReadJCL.titleText + "><a name=\"" + jE.getLogicalName() + "\">" + jE.getLogicalName() + "</a></font></th></tr>");
	    pW.println("<tr>");
	    pW.println("<th bgcolor=" + ReadJCL.headerNameBG + "><font color=" + ReadJCL.headerNameText + ">Property Name</font></th>");
	    pW.println("<th bgcolor=" + ReadJCL.headerValueBG + "><font color=" + ReadJCL.headerValueText + ">Property Value</font></th>");
	    pW.println("<th bgcolor=" + ReadJCL.headerTypeBG + "><font color=" + ReadJCL.headerTypeText + ">Property Type</font></th>");
	    pW.println("</tr>");
	    
	    // Property names are sorted so that each table lists its properties alphabetically.
	    List l2 = Collections.list(jE.getPropertyNames());
	    Collections.sort(l2);
	    int colorCount = 0;
	    for(int j=0;j<l2.size();j++) {
		String s = (String) l2.get(j);
		Class t = jE.getPropertyType(s);
		Object v = jE.getPropertyValue(s);
		pW.println("<tr>");
		
		// Alternate row background and color the type column
		changeColors(++colorCount);
		setTypeColor(t);

		pW.println("<td bgcolor=" + ReadJCL.propBGColor + "><font color=" + ReadJCL.propTextColor + " size=" + ReadJCL.propSize + ">" + s + "</font></td>");
		// The value and the type are both rendered with toString, so each property is expected to
		// have a non-null value and type.
		pW.println("<td bgcolor=" + ReadJCL.valueBGColor + "><font color=" + ReadJCL.valueTextColor + " size=" + ReadJCL.valueSize + ">" + v.toString() + "</font></td>");
		pW.println("<td bgcolor=" + ReadJCL.typeBGColor + "><font color=" + ReadJCL.typeTextColor + " size=" + ReadJCL.typeSize + ">" + t.toString() + "</font></td>");
		
		pW.println("</tr>");
	    }
	    pW.println("</table>");
	    validEntries ++;
	}
	// Written after every property table, so it holds the failures from all entries.
	pW.println(ReadJCL.exceptionSection);
	pW.println("</body></html>");
	
	System.out.println("Successfully wrote " + validEntries + " entries.");
	pW.close();
	System.exit(0);
    }

    /**
     * Builds a class name from the deviceCategory property; for example, a category of "Scanner"
     * loads jpos.Scanner. Any failure, including a missing property or a class that is not a
     * BaseControl, returns null.
     */
    static public BaseControl getBaseControl (JposEntry jE) {
	try {
	    Class devCat = Class.forName("jpos." + (String) jE.getPropertyValue("deviceCategory"));
	    return (BaseControl) devCat.newInstance();
	} catch (Exception e) {
	    return null;
	}
    }

    /**
     * Returns HTML for the Open cell. On failure it adds a table anchored at "<logical name> open
     * Exception" and returns a link to that same anchor.
     */
    static public String tryOpen(BaseControl b, JposEntry jE) {
	try {
	    b.open(jE.getLogicalName());
	    return "<font color=\"green\">OK</font>";
	} catch (Exception e) {
	    StringWriter sW = new StringWriter();
	    PrintWriter pW = new PrintWriter(sW,true);
	    e.printStackTrace(pW);
	    ReadJCL.exceptionSection += ("<table border=" + ReadJCL.tableBorder + ">");
	    ReadJCL.exceptionSection += ("<tr><th colspan=1 bgcolor=" + ReadJCL.titleBG + "><font color=" + ReadJCL.titleText + "><a name=\"" + jE.getLogicalName() + " open Exception\">" + jE.getLogicalName() + " open Exception</a></font></th></tr>");
	    ReadJCL.exceptionSection += ("<tr><td><font size=" + ReadJCL.exceptionSize + ">"+sW.toString()+"</font></td>");
	    ReadJCL.exceptionSection += ("</table>");
	    return "<a href=\"#" + jE.getLogicalName() + " open Exception\"><font color=\"red\">FAILED</font></a>";
	}
    }
    
    /**
     * Keylock and MotionSensor controls get N/A. A control still in the closed state reports NOT
     * OPEN, so a failed open is not reported twice. Otherwise claim waits up to 2000 milliseconds.
     */
    static public String tryClaim(BaseControl b, JposEntry jE) {
	if(!ReadJCL.isClaimable(b)) {
	    return "<font color=\"black\">N/A</font>";
	} else {
	    try {
		if(JposConst.JPOS_S_CLOSED == b.getState()) {
		    return "NOT OPEN";
		} else {
		    b.claim(2000);
		    return "<font color=\"green\">OK</font>";
		}
	    } catch (Exception e) {
		StringWriter sW = new StringWriter();
		PrintWriter pW = new PrintWriter(sW,true);
		e.printStackTrace(pW);
		ReadJCL.exceptionSection += ("<table border=" + ReadJCL.tableBorder + ">");
		ReadJCL.exceptionSection += ("<tr><th colspan=1 bgcolor=" + ReadJCL.titleBG + "><font color=" + ReadJCL.titleText + "><a name=\"" + jE.getLogicalName() + " claim Exception\">" + jE.getLogicalName() + " claim Exception</a></font></th></tr>");
		ReadJCL.exceptionSection += ("<tr><td><font size=" + ReadJCL.exceptionSize + "><pre>"+sW.toString()+"</pre></font></td>");
		ReadJCL.exceptionSection += ("</table>");
		return "<a href=\"#" + jE.getLogicalName() + " claim Exception\"><font color=\"red\">FAILED</font></a>";
	    } 
	}
    }

    /**
     * Enabling needs the control to be opened and then claimed, so these states are checked in
     * that order before setDeviceEnabled(true) is called.
     */
    static public String tryEnable(BaseControl b, JposEntry jE) {
	if(!ReadJCL.isClaimable(b) || !ReadJCL.isEnableable(b)) {
	    return "<font color=\"black\">N/A</font>";
	} else {
	    try {
		if(JposConst.JPOS_S_CLOSED == b.getState()) {
		    return "NOT OPEN";
		} else if (!b.getClaimed()) {
		    return "NOT CLAIMED";
		} else {
		    b.setDeviceEnabled(true);
		    return "<font color=\"green\">OK</font>";
		}
	    } catch (Exception e) {
		StringWriter sW = new StringWriter();
		PrintWriter pW = new PrintWriter(sW,true);
		e.printStackTrace(pW);
		ReadJCL.exceptionSection += ("<table border=" + ReadJCL.tableBorder + ">");
		ReadJCL.exceptionSection += ("<tr><th colspan=1 bgcolor=" + ReadJCL.titleBG + "><font color=" + ReadJCL.titleText + "><a name=\"" + jE.getLogicalName() + " enable Exception\">" + jE.getLogicalName() + " enable Exception</a></font></th></tr>");
		ReadJCL.exceptionSection += ("<tr><td><font size=" + ReadJCL.exceptionSize + "><pre>"+sW.toString()+"</pre></font></td>");
		ReadJCL.exceptionSection += ("</table>");
		return "<a href=\"#" + jE.getLogicalName() + " enable Exception\"><font color=\"red\">FAILED</font></a>";
	    }
	} 
    }
    
    /**
     * Steps run in reverse of the setup order. The first exception skips the rest; for example, if
     * disabling throws, release and close are not called.
     */
    static public void disableReleaseClose(BaseControl b) {
	try {
	    b.setDeviceEnabled(false);
	    b.release();
	    b.close();
	} catch (Exception e) {
	} 
    }

    /**
     * A null control counts as claimable, because instanceof is false for null.
     */
    static public boolean isClaimable(BaseControl b) {
	return !(b instanceof Keylock) && !(b instanceof MotionSensor);
    }

    /**
     * Excludes the same two classes as isClaimable, so the second check in tryEnable currently
     * changes no result.
     */
    static public boolean isEnableable(BaseControl b) {
	return !(b instanceof Keylock) && !(b instanceof MotionSensor);
    }

}
