package com.ibm.jutil;

// Holds a version string of the form
//   [RELEASE][YYYYMMDD]L[VERSION]
// built by makeVersion() from a CMVC tag and date string.
public final class VersionConst 
{
    public String VERSION;

    public String DATE;

    public static VersionConst makeVersion(String parse, String dparse) {
        VersionConst vc = new VersionConst();
        // need to parse the following to get major ver number
        // from cmvcTag fld
        int idx = parse.lastIndexOf(' ');
        String tmp = null;
        try {
            // Takes the text after the last space; with no space idx is -1 and the whole string is
            // used. Anything non-numeric falls back to "18".
            tmp = parse.substring(idx+1, parse.length());
            // verify can be parsed as number
            Integer.parseInt(tmp);
        }
        catch (Exception e) {
            // if anything goes wrong, use 18
            tmp = "18";
        }
        vc.VERSION = tmp;

        // get day
        int dplen = dparse.length();
        // Same YY/MM/DD layout as Version: YY from the front, MM and DD from the back; a string
        // shorter than five characters uses the fallback date.
        try {
            // CMVC dates are YY/MM/DD
            // Need DATE to be [YYYY][MM][DD]
            vc.DATE = new StringBuffer()
                .append("20")
                .append(dparse.substring(0,2)) // YY
                .append(dparse.substring(dplen-5, dplen-3))  // MM
                .append(dparse.substring(dplen-2, dplen))    // DD
                .toString();
        }
        catch (Exception e) {
            // if anything goes wrong, use a fixed fallback date
            vc.DATE = "20052306";
        }

        // create the complete version string
        vc.VERSION_STRING = new StringBuffer()
            .append(vc.RELEASE)
            .append(vc.DATE)
            .append("L")
            .append(vc.VERSION)
            .toString();

        return vc;
    }

    /**
     * Field initializers run in declaration order, so VERSION_STRING below reads VERSION and DATE
     * while they are still null and gets "v1.7.5-nullLnull" until makeVersion replaces it.
     */
    public String RELEASE = "v1.7.5-";

    /**
     * Initially built from the unset VERSION and DATE fields;
     * replaced by makeVersion() with the parsed values.
     */
    public String VERSION_STRING = RELEASE+DATE+"L"+VERSION;

}
