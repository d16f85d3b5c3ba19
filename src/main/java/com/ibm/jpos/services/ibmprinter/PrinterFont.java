package com.ibm.jpos.services.ibmprinter;

/**
 * Description:
 *
 * This PrinterFont class is used to store preset values for the various printer fonts.
 */

public class PrinterFont {
    // Define all of the supported fonts
    public static final int FONT_NORMAL = 1;
    /**
     * Font codes are not contiguous; DBCS variants tied to a characters-per-line count on receipt
     * or slip start at 10.
     */
    public static final int FONT_SPREAD = 2;
    public static final int FONT_SMALL  = 3;
    public static final int FONT_TINY   = 4;
    public static final int FONT_DBCS   = 5;
    public static final int FONT_DBCS_38CPL_REC = 10;
    public static final int FONT_DBCS_44CPL_REC = 11;
    public static final int FONT_DBCS_48CPL_REC = 12;
    public static final int FONT_DBCS_23CPL_SLP = 13;
    public static final int FONT_DBCS_24CPL_SLP = 14;
    public static final int FONT_DBCS_26CPL_SLP = 15;
    public static final int FONT_DBCS_27CPL_SLP = 16;
    public static final int FONT_DBCS_29CPL_SLP = 17;

    // Define the two valid DI widths
    public static final int DI_WIDE     = 1;
    public static final int DI_NARROW   = 2;

    // Fields to be used to reference the font members elsewhere
    public int station;
    public int lineChars;
    public int lineDots;
    public int fontType;
    public int diWidth;
    public int lineSpacing;

    // Constructor
    public PrinterFont(int station,int lineChars,int lineDots,int fontType,int diWidth,int lineSpacing) {
        this.station = station;
        this.lineChars = lineChars;
        this.lineDots = lineDots;
        this.fontType = fontType;
        this.diWidth = diWidth;
        this.lineSpacing = lineSpacing;
    }
}
