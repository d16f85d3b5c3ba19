package com.ibm.jpos.tools.autoconfig.tool;

import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Collections;
import java.util.List;

import jpos.BaseControl;
import jpos.Keylock;
import jpos.MotionSensor;
import jpos.config.JposEntry;
import jpos.loader.JposServiceLoader;

/**
 * Read the JCL entries and try opening, claiming, and enabling each of them.
 *
 * <p/>
 * Output is written to the specified file as HTML with tables.  This makes
 * it easy to paste useful output into a web page.
 */
public class ReadJCL {



    /**
     * Font size of the entries in the table of contents.
     */
    public static String tocSize = "1";

    /**
     * HTML table border width.
     */
    public static String tableBorder = "1";

    public static String titleBG = "white";
    public static String titleText = "black";

    public static String headerNameBG = "white";
    public static String headerNameText = "black";

    public static String headerValueBG = "white";
    public static String headerValueText = "black";

    public static String headerTypeBG = "white";
    public static String headerTypeText = "black";

    public static String propBGColor = "white";
    public static String propTextColor = "black";
    public static String propSize = "1";

    public static String valueBGColor = "white";
    public static String valueTextColor = "black";
    public static String valueSize = "1";

    public static String typeBGColor = "white";
    public static String typeTextColor = "black";
    public static String typeSize = "1";

    public static String exceptionSize = "1";

    /**
     * HTML fragment collecting a table with the stack trace of each
     * exception met while opening, claiming or enabling a device.  It is
     * written at the end of the output.
     */
    public static String exceptionSection = "";

    /**
     * Adjust BGColors in pairs.  Used to create even/odd property/type/value
     * rows.
     */
    public static void changeColors(int line) {
        // Odd and even rows alternate between grey and white; for example line 1 is white and line
        // 2 is grey.
        String color = (0 == line%2) ? "#b0b0b0" : "white";
        propBGColor = color;
        valueBGColor = color;
        typeBGColor = color;
    } // end of changeColors(int)

    /**
     * The type column shows String in black, Byte, Short, Integer, Long and Boolean in red, and
     * any other type in blue.
     */
    public static void setTypeColor(Class type) {
        if ( Byte.class.equals(type) ) {
            typeTextColor = "red";
            return;
        } // end of if ()

        if ( Short.class.equals(type) ) {
            typeTextColor = "red";
            return;
        } // end of if ()


        if ( Integer.class.equals(type) ) {
            typeTextColor = "red";
            return;
        } // end of if ()



        if ( Long.class.equals(type) ) {
            typeTextColor = "red";
            return;
        } // end of if ()



        if ( Boolean.class.equals(type) ) {
            typeTextColor = "red";
            return;
        } // end of if ()



        if ( String.class.equals(type) ) {
            typeTextColor = "black";
            return;
        } // end of if ()
        typeTextColor = "blue";
    } // end of setTypeColor(Class)

    /**
     * Writes an HTML report with three parts: a table of contents with open, claim and enable
     * results per entry, then a property table per entry, then the stack traces gathered in
     * exceptionSection.
     */
    public static void main(String []argv) throws Exception {
        if ( 1 != argv.length ) {
            System.err.println("Usage :");
            System.err.println("  jclToFile <output filename>");
            System.exit(1);
        } // end of if ()
		
		
		
		
        // open the output file
        PrintWriter writer = new PrintWriter(new FileWriter(argv[0]));
        int i, p;

        int count = 0;
        writer.println("<html><head><title>JCL table output</title></head><body>");


        // Print table of contents, a table of links to the logical names.
        writer.println("<table border="+tableBorder+">");
        writer.println("<tr><th colspan=1>Logical Name</th><th>Open</th><th>Claim</th><th>Enable</th></tr>");

        System.out.print("Reading JCL entries: ");
       System.out.flush();

        // The entries are sorted, so the table of contents and the detail tables list them in the
        // same order, and the anchors match.
        List entries = Collections.list(JposServiceLoader.getManager().getEntryRegistry().getEntries());
        Collections.sort(entries);
        System.out.println("done");
		for ( i=0; i<entries.size(); i++ ) {

            // Each try method replaces this text, so it stays only if a result was never set.
            StringBuffer openResult = new StringBuffer("readjcl BUG!");
            StringBuffer claimResult = new StringBuffer("readjcl BUG!");
            StringBuffer enableResult = new StringBuffer("readjcl BUG!");

            JposEntry jE = (JposEntry) entries.get(i);
            writer.println("<tr>");

            writer.println("<td><a href=\"#"+
                           jE.getLogicalName()+"\"><font size="+tocSize+
                           ">"+(++count)+": "+jE.getLogicalName()+
                           "</font></a></td>");

            // Get the BaseControl device control class.
            BaseControl control = getBaseControl( jE );
            System.out.println("Logical Name : "+jE.getLogicalName());
            System.out.print("  Trying to open        : ");
            System.out.flush();
            writer.println("<td>"+tryOpen(control, jE, openResult)+"</td>");
            System.out.println(openResult);

            System.out.print("  Trying to claim       : ");
            System.out.flush();
            writer.println("<td>"+tryClaim(control, jE, claimResult)+"</td>");
            System.out.println(claimResult);

            System.out.print("  Trying to enable      : ");
            System.out.flush();
            writer.println("<td>"+tryEnable(control, jE, enableResult)+"</td>");
            System.out.println(enableResult);

            writer.println("</tr>");

            System.out.print("  disable/release/close : ");
           System.out.flush();

            // Runs after every entry, whatever the results, so the next entry starts without a
            // device left open or claimed; failures here are ignored.
            disableReleaseClose(control);
            System.out.println("done");


        } // end of for ()
        writer.println("</table>");
        writer.println("<hr>");

        // Now print in detail each configuration.
        count = 0;
        for ( i=0; i<entries.size(); i++ ) {
            JposEntry jE = (JposEntry) entries.get(i);

            writer.println("<table border="+tableBorder+">");
            writer.println("<tr><th colspan=3 bgcolor="+titleBG+"><font color="+titleText+"><a name=\""+
                           jE.getLogicalName()+"\">"+jE.getLogicalName()+
                           "</a></font></th></tr>");

            writer.println("<tr>");
            writer.println("<th bgcolor="+headerNameBG+"><font color="+headerNameText+">Property Name</font></th>");
            writer.println("<th bgcolor="+headerValueBG+"><font color="+headerValueText+">Property Value</font></th>");
            writer.println("<th bgcolor="+headerTypeBG+"><font color="+headerTypeText+">Property Type</font></th>");
            writer.println("</tr>");



            int line=0;
            // Property names are cast to String when read, so every name must be a String.
            List properties = Collections.list(jE.getPropertyNames());
            // sort the names
            Collections.sort(properties);
            for ( p=0; p<properties.size(); p++ ) {
                String property = (String) properties.get(p);
                Class type = jE.getPropertyType(property);
                Object value = jE.getPropertyValue(property);

                writer.println("<tr>");

                // Must run before the cells are printed, because the row colours come from the
                // static fields it sets.
                ++line; changeColors(line);

                setTypeColor(type);

                writer.println("<td bgcolor="+propBGColor+"><font color="+propTextColor+" size="+propSize+
                               ">"+property+"</font></td>");


                // A property with a null value or type would throw here and end the report.
                writer.println("<td bgcolor="+valueBGColor+"><font color="+valueTextColor+" size="+valueSize+
                               ">"+value.toString()+"</font></td>");


                writer.println("<td bgcolor="+typeBGColor+"><font color="+typeTextColor+" size="+typeSize+
                               ">"+type.toString()+"</font></td>");
                writer.println("</tr>");
            } // end of for ()
            writer.println("</table>");
            ++count;
        } // end of for ()

        writer.println(exceptionSection);
        writer.println("</body></html>");
        System.out.println("Successfully wrote "+count+" entries.");
        writer.close();
        System.exit(0);
    } // end of main(String [])

    /**
     * Builds the control by loading "jpos." followed by the deviceCategory value, for example
     * jpos.POSPrinter; any failure, such as a missing property or class, gives null.
     */
    public static BaseControl getBaseControl(JposEntry jE) {
        // Get the deviceCategory property
        try {
            Class devCat = Class.forName("jpos." +
                                         (String) jE.getPropertyValue("deviceCategory"));
            return (BaseControl) devCat.newInstance();
        } // end of try
        catch (Exception e) {
            return null;
        } // end of catch
    } // end of getBaseControl(JposEntry)

    /**
     * Returns an HTML cell for the report and puts the plain-text result in result for the
     * console.
     */
    public static String tryOpen(BaseControl control, JposEntry jE, StringBuffer result) {
        try {

            control.open( jE.getLogicalName() );
            result.replace(0, result.length(), "OK");
            return ( "<font color=\"green\">OK</font>" );
        } // end of try
        catch ( Exception e ) {



            StringWriter sW = new StringWriter();
            PrintWriter pW = new PrintWriter(sW, true);
            e.printStackTrace(pW);




            // The anchor name is the logical name followed by " open Exception", which is the
            // target of the link returned below.
            exceptionSection += ("<table border="+tableBorder+">");
            exceptionSection += ("<tr><th colspan=1 bgcolor="+titleBG+"><font color="+
                                 titleText+"><a name=\"" +
                                 jE.getLogicalName()+" open Exception\"" +
                                 ">"+jE.getLogicalName()+" open Exception</a></font></th></tr>");
            exceptionSection += ("<tr><td><font size="+exceptionSize+">"+
                                 sW.toString() +
                                 "</font></td>");
            exceptionSection += "</table>";






            result.replace(0, result.length(), "FAILED : "+e.getMessage());
            return ("<a href=\"#"+
                    jE.getLogicalName()+" open Exception"+
                    "\"><font color=\"red\">FAILED</font></a>");
        } // end of catch
    } // end of tryOpen(BaseControl)


    /**
     * Tries to claim the device if it is claimable and open.  If the
     * claim attempt fails, the stack trace is added to the exception
     * section.
     */
    public static String tryClaim(BaseControl control, JposEntry jE, StringBuffer result) {


        if ( ! isClaimable(control) ) {
            result.replace(0, result.length(), "N/A");
            return ("<font color=\"black\">N/A</font>");
        } // end of if ()


        try {
            // A state of 1 is treated as not open, and the claim is skipped.
            if ( 1 == control.getState() ) {
                result.replace(0, result.length(), "NOT OPEN");
                return ("NOT OPEN");
            } // end of if ()
            // The claim waits at most 2000 ms.
            control.claim(2000); // use a 2 second timeout
            result.replace(0, result.length(), "OK");
            return ("<font color=\"green\">OK</font>");
        } // end of try
        catch ( Exception e ) {


            StringWriter sW = new StringWriter();
            PrintWriter pW = new PrintWriter(sW, true);
            e.printStackTrace(pW);




            exceptionSection += ("<table border="+tableBorder+">");
            exceptionSection += ("<tr><th colspan=1 bgcolor="+titleBG+"><font color="+
                                 titleText+"><a name=\"" +
                                 jE.getLogicalName()+" claim Exception\"" +
                                 ">"+jE.getLogicalName()+" claim Exception</a></font></th></tr>");
            exceptionSection += ("<tr><td><font size="+exceptionSize+"><pre>"+
                                 sW.toString() +
                                 "</pre></font></td>");
            exceptionSection += "</table>";








            result.replace(0, result.length(), "FAILED : "+e.getMessage());
            return ("<a href=\"#"+
                    jE.getLogicalName()+" claim Exception"+
                    "\"><font color=\"red\">FAILED</font></a>");
        } // end of catch
    } // end of tryClaim(BaseControl)


    /**
     * For a control that can be claimed, enabling is tried only once it is open and claimed; a
     * non-claimable control that is not claimed is reported OK without being enabled.
     */
    public static String tryEnable(BaseControl control, JposEntry jE, StringBuffer result) {




        try {
			if ( 1 == control.getState() ) {
                result.replace(0, result.length(), "NOT OPEN");
                return ("NOT OPEN");
            } // end of if ()
            if ( ! control.getClaimed()) {
                // This is a little tricky, because some devices cannot be
                // claimed (like KeyLock and MotionSensor devices).  Check
                // the class type to decide whether or not to try claiming.
                if ( isClaimable(control) ) {
                    result.replace(0, result.length(), "NOT CLAIMED");
                    return ("NOT CLAIMED");
                } // end of if ()
                else { // device is not claimable, this is OK
                    result.replace(0, result.length(), "OK");
                    return ("OK");
                } // end of else

            } // end of if ()

			control.setDeviceEnabled(true);
            result.replace(0, result.length(), "OK");

            return ("<font color=\"green\">OK</font>");
        } // end of try
        catch (Exception e ) {

            StringWriter sW = new StringWriter();
            PrintWriter pW = new PrintWriter(sW, true);
            e.printStackTrace(pW);




            exceptionSection += ("<table border="+tableBorder+">");
            exceptionSection += ("<tr><th colspan=1 bgcolor="+titleBG+"><font color="+
                                 titleText+"><a name=\"" +
                                 jE.getLogicalName()+" enable Exception\"" +
                                 ">"+jE.getLogicalName()+" enable Exception</a></font></th></tr>");
            exceptionSection += ("<tr><td><font size="+exceptionSize+"><pre>"+
                                 sW.toString() +
                                 "</pre></font></td>");
            exceptionSection += "</table>";






            result.replace(0, result.length(), "FAILED : "+e.getMessage());
            return ("<a href=\"#"+
                    jE.getLogicalName()+" enable Exception"+
                    "\"><font color=\"red\">FAILED</font></a>");
        } // end of catch
    } // end of tryEnable(BaseControl)


    /**
     * Disable, release and close run in that order and stop at the first exception, so a failed
     * disable also skips release and close.
     */
    public static void disableReleaseClose(BaseControl control) {
        try {
            control.setDeviceEnabled(false);
            control.release();
            control.close();
        } // end of try
        catch ( Exception e ) {
            // errors while cleaning up are ignored
        } // end of catch
    } // end of disableReleaseClose(BaseControl)


    /**
     * Determine if the device type is claimable.  KeyLock and
     * MotionSensor controls cannot be claimed.
     */
    public static boolean isClaimable(BaseControl control) {
        // Keylock and MotionSensor controls are not claimed; every other control, including null,
        // counts as claimable.
        return ( ( ! ( control instanceof Keylock ) ) &&
                 ( ! ( control instanceof MotionSensor ) ) );
    } // end of isClaimable(BaseControl)


    /**
     * Determine if the device type is enableable.  KeyLock and
     * MotionSensor controls are treated as not enableable.
     */
    public static boolean isEnableable(BaseControl control) {
        return ( ( ! ( control instanceof Keylock ) ) &&
                 ( ! ( control instanceof MotionSensor ) ) );
    } // end of isEnableable(BaseControl)

}
