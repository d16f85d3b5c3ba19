package com.ibm.jutil;

import java.util.StringTokenizer;

// The version string is built from the CMVC tag and date strings
// passed to makeVersion() in getVersionString().
public final class Version 
{
    /**
     * Prints the same string that getVersionString() returns.
     */
    public static void main(String args[]) {
        System.out.println(Version.getVersionString());
    }

    /**
     * Builds a version string of the form
     *   v[RELEASE]L[LEVEL] [YYYYMMDD]
     * where RELEASE and LEVEL are parsed from the 3rd and 4th comma
     * separated fields of the CMVC tag, and the date is parsed from the
     * CMVC date string (YY/MM/DD). Any part that cannot be parsed is
     * replaced by "Unknown".
     */
    public static String makeVersion(String wCmvcTag, String dCmvcTag)
    {
        // need to parse the following to get v[A]
        // from cmvcTag fld, e.g.
        // src/com/ibm/jutil/Version.java, jutil.src, javapos1.12.1, 27
        StringTokenizer st = new StringTokenizer(wCmvcTag, ",");

        String release = null;
        String level = null;
        String DATE = null;

        // toss 1st
        if (st.hasMoreTokens()) {
            st.nextElement();
        }

        // toss 2nd
        if (st.hasMoreTokens()) {
            st.nextElement();
        }

        // get 3rd
        if (st.hasMoreTokens()) {
            release = st.nextElement().toString();
        }

        // get 4th
        if (st.hasMoreTokens()) {
            level = st.nextElement().toString();
        }

        // parse out 3rd for just "1.12.1"
        try {
            // Keeps one character before the first '.', so " javapos1.12.1" becomes "1.12.1"; with
            // no '.' the index is -1, substring throws and the fallback applies, as it does when
            // release is null.
            release = release.substring((release.indexOf('.') - 1));
        }
        catch (Exception e) {
            // if anything goes wrong, use "Unknown"
            release = "Unknown";
        }

        // parse level for just "27" and test num
        try {
            // Drops the leading space left by splitting on ',' alone, so " 27" becomes "27"; the
            // parse only checks that the result is numeric and its value is discarded.
            level = level.substring(1);
            Integer.parseInt(level);
        }
        catch (Exception e) {
            // if anything goes wrong, use "Unknown"
            level = "Unknown";
        }

        // get day
        int dplen = dCmvcTag.length();
        // YY is read from the front while MM and DD are read from the back, so "09/11/20" gives
        // "20091120"; a string shorter than five characters throws and the date becomes "Unknown".
        try {
            // CMVC dates are YY/MM/DD, e.g. 09/11/20
            // Need DATE to be [YYYY][MM][DD]=20091120
            DATE = new StringBuffer()
                .append("20")
                .append(dCmvcTag.substring(0,2)) // YY = 09
                .append(dCmvcTag.substring(dplen-5, dplen-3))  // MM = 11
                .append(dCmvcTag.substring(dplen-2, dplen))    // DD = 20
                .toString();
        }
        catch (Exception e) {
            // if anything goes wrong, use "Unknown"
            DATE = "Unknown";
        }
            
        // return the formatted VERSION_STRING
        return new StringBuffer()
            .append("v") 
            .append(release) // [A]
            .append("L") 
            .append(level)   // [B]
            .append(" ") 
            .append(DATE) // YYYYMMDD
            .toString();
    }

    public static String getVersionString() {
        // The static field is rebuilt on every call, so each call returns a fresh string and the
        // field holds only the most recent result.
        VERSION_STRING = makeVersion(
            "src/com/ibm/jutil/Version.java, jutil.src, javapos1.12.1, 27",
            "09/11/20");
        // The prefix is added after makeVersion, so makeVersion's own result stays the bare
        // "v...L... date" form.
        VERSION_STRING = 
            new StringBuffer()
            .append("JUtil - com.ibm.jutil (Java Utilities Code) ")
            .append(VERSION_STRING)
            .toString();
        return VERSION_STRING ;
    }

    public static String VERSION_STRING = null;
}
