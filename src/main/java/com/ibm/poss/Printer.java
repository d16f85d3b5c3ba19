/*
 * Shared constants for printer devices, grouped by the setting or status they describe: string
 * keys that name attributes and characteristics, and numeric codes for the values those settings
 * take. Most numeric groups are either small consecutive codes, compared with equality, or
 * single-bit flags within a 16-bit word, combined with OR and tested with AND; the change and
 * error groups mix both patterns. Being an interface, every field is implicitly public, static and
 * final, and nothing here holds state or runs code.
 */
package com.ibm.poss;

/** 
  * Constants for printer devices.
  * Names starting with PosN are attribute names, names starting with PosC
  * are characteristic names.
  * @see Pos
  */
public interface Printer 
{
    /**
     * Subtype codes are consecutive, so 0x03 equals 0x01 | 0x02 and a subtype must be compared
     * with equality rather than masked.
     */
    byte PosPRN_SUBTYPE_4689_1 =    0x01;
    byte PosPRN_SUBTYPE_4689_2 =    0x02;
    byte PosPRN_SUBTYPE_M4A =       0x03;

    /**
     * Attribute names begin with a lowercase letter, and most have a characteristic counterpart
     * below with a capitalised first letter, such as diOrientation and DiOrientation; the string
     * value, not the field name, is the key.
     */
    String PosNdiOrientation =            "diOrientation";
    String PosNDIWidth =                  "diWidth";
    String PosNfeedDirection =            "feedDirection";
    String PosNfiscalCountry =            "fiscalCountry";
    String PosNfiscalNotify =             "fiscalNotify";
    String PosNfiscalPLDStatus =          "fiscalPLDStatus";
    String PosNfiscalVersion =            "fiscalVersion";
    String PosNheadParkedPosition =       "headParkedPosition";
    String PosNinterleaved =              "interleaved";
    String PosNleftMarginCR =             "leftMarginCR";
    String PosNlineFeedCR =               "lineFeedCR";
    String PosNlineFeedDI =               "lineFeedDI";
    String PosNlineFeedSJ =               "lineFeedSJ";
    String PosNprintAlignment =           "printAlignment";
    String PosNprintFeatures =            "printFeatures";
    String PosNprintMode =                "printMode";
    String PosNprintStation =             "printStation";
    String PosNprintStatus =              "printStatus";
    String PosNprintStatus2 =             "printStatus2";
    String PosNrawPrintStatus =           "rawPrintStatus";
    String PosNresumeString =             "resumeString";
    String PosNretryString =              "retryString";
    /**
     * PosNprintColorMode has no matching characteristic name, while PosCPaperType further down has
     * no matching attribute, so the two lists are not one-to-one.
     */
    String PosNprintColorMode =           "printColorMode";
    String PosNprintQualityMode =         "printQualityMode";
    String PosNprintUpsideDown =          "printUpsideDown";
    String PosNprintTabStops =            "printTabStops";
    /**
     * The field name is written CRWidth while its value is crWidth, so the case of the field name
     * does not carry into the string.
     */
    String PosNCRWidth =                  "crWidth";
    String PosNprintToneFrequency =       "printToneFrequency";
    String PosNprintToneVolume =          "printToneVolume";
    String PosNprintToneDuration =        "printToneDuration";
    String PosNprintToneOctave =          "printToneOctave";
    String PosNprintToneNote =            "printToneNote";
    String PosNprintCRCharSet1 =          "printCRCharSet1";
    String PosNprintCRCharSet2 =          "printCRCharSet2";
    String PosNprintCRCharSet3 =          "printCRCharSet3";
    String PosNprintCRCharSet4 =          "printCRCharSet4";
    String PosNprintDICharSet1 =          "printDICharSet1";
    String PosNprintDICharSet2 =          "printDICharSet2";

    /**
     * For most characteristic names the value is the matching attribute string with its first
     * letter capitalised, for example feedDirection becomes FeedDirection.
     */
    String PosCDiOrientation =            "DiOrientation";
    String PosCDIWidth =                  "DiWidth";
    String PosCFeedDirection =            "FeedDirection";
    String PosCFiscalCountry =            "FiscalCountry";
    String PosCFiscalNotify =             "FiscalNotify";
    String PosCFiscalPLDStatus =          "FiscalPLDStatus";
    String PosCFiscalVersion =            "FiscalVersion";
    String PosCHeadParkedPosition =       "HeadParkedPosition";
    String PosCInterleaved =              "Interleaved";
    String PosCLeftMarginCR =             "LeftMarginCR";
    String PosCLineFeedCR =               "LineFeedCR";
    String PosCLineFeedDI =               "LineFeedDI";
    String PosCLineFeedSJ =               "LineFeedSJ";
    String PosCPrintAlignment =           "PrintAlignment";
    String PosCPrintFeatures =            "PrintFeatures";
    String PosCPrintMode =                "PrintMode";
    String PosCPrintStation =             "PrintStation";
    String PosCPrintStatus =              "PrintStatus";
    String PosCPrintStatus2 =             "PrintStatus2";
    String PosCRawPrintStatus =           "RawPrintStatus";
    String PosCResumeString =             "ResumeString";
    String PosCRetryString =              "RetryString";
    /**
     * Paper type exists only as a characteristic; its values are the PosPAPER constants further
     * down.
     */
    String PosCPaperType =                "PaperType";
    String PosCPrintQualityMode =         "PrintQualityMode";
    String PosCPrintUpsideDown =          "PrintUpsideDown";
    String PosCPrintTabStops =            "PrintTabStops";
    String PosCCRWidth =                  "CrWidth";
    String PosCPrintToneFrequency =       "PrintToneFrequency";
    String PosCPrintToneVolume =          "PrintToneVolume";
    String PosCPrintToneDuration =        "PrintToneDuration";
    String PosCPrintToneOctave =          "PrintToneOctave";
    String PosCPrintToneNote =            "PrintToneNote";
    String PosCPrintCRCharSet1 =          "printCRCharSet1";
    String PosCPrintCRCharSet2 =          "printCRCharSet2";
    String PosCPrintCRCharSet3 =          "printCRCharSet3";
    String PosCPrintCRCharSet4 =          "printCRCharSet4";
    String PosCPrintDICharSet1 =          "printDICharSet1";
    String PosCPrintDICharSet2 =          "printDICharSet2";

    /** PosPRINT_OCTAVE Values */
    int PosPRINT_OCTAVE1 =                  0;
    int PosPRINT_OCTAVE2 =                  1;
    int PosPRINT_OCTAVE3 =                  2;
    int PosPRINT_OCTAVE4 =                  3;

    /**  
     * PosPRINT_TONE note values and frequency range (Hertz)
     */
    int PosPRINT_TONE_C =                   0;
    /**
     * Note codes 0 through 11 are consecutive, giving twelve values; the octave codes above
     * likewise run 0 through 3 in steps of one.
     */
    int PosPRINT_TONE_C_SHARP =             1;
    int PosPRINT_TONE_D =                   2;
    int PosPRINT_TONE_D_SHARP =             3;
    int PosPRINT_TONE_E =                   4;
    int PosPRINT_TONE_F =                   5;
    int PosPRINT_TONE_F_SHARP =             6;
    int PosPRINT_TONE_G =                   7;
    int PosPRINT_TONE_G_SHARP =             8;
    int PosPRINT_TONE_A =                   9;
    int PosPRINT_TONE_A_SHARP =             10;
    int PosPRINT_TONE_B =                   11;
    /**
     * These three are not note codes but frequency bounds in Hertz, ordered 261 < 2093 < 3953, so
     * they must not be mixed with the note indexes.
     */
    int PosPRINT_TONE_MIN_FREQ =            261;
    int PosPRINT_TONE_MED_FREQ =            2093;
    int PosPRINT_TONE_MAX_FREQ =            3953;
    /** PosPRINT_TONE_VOLUME - Volume levels */
    int PosPRINT_TONE_SOFT =                0;
    int PosPRINT_TONE_LOUD =                1;

    /** PosDI Mode values */
    int PosDI_WIDE =                        0x0000;
    /**
     * Like the feed, fiscal notify, PLD, home and interleaved groups that follow, DI mode is a
     * two-way choice encoded as 0 or 1 rather than as a bit flag.
     */
    int PosDI_NARROW =                      0x0001;

    /** PosFEED_DIRECTION Values */
    int PosFEED_FORWARD =                   0x0000;
    int PosFEED_REVERSE =                   0x0001;

    /** PosFISCAL_NOTIFY Values */
    int PosFISCAL_NOTIFY_OFF =              0x0000;
    int PosFISCAL_NOTIFY_ON =               0x0001;

    /** PosFISCAL_PLD_STATUS Values */
    int PosFISCAL_PLD_FALSE =               0x0000;
    int PosFISCAL_PLD_TRUE =                0x0001;

    /** PosHOME Values */
    int PosHOME_CENTER =                    0x0000;
    int PosHOME_LEFT =                      0x0001;

    /** PosINTERLEAVED Print Codes Values */
    int PosINTERLEAVED_FALSE =              0x0000;
    int PosINTERLEAVED_TRUE =               0x0001;

    /** PosLPI_XXX line spacing settings */
    int PosLPI_6 =                          4236;
    /**
     * Line spacing settings are plain magnitudes, not flags or consecutive codes; PosLPI_8 (3177)
     * is the smaller of the two.
     */
    int PosLPI_8 =                          3177;

    /** PosMODE Values */
    int PosMODE_NORMAL =                    0x0001;
    /**
     * Mode values from 0x0001 to 0x0010 each take a separate bit, so they can be ORed together,
     * for example PosMODE_NORMAL | PosMODE_LOGO gives 0x0003, and tested with AND.
     */
    int PosMODE_LOGO =                      0x0002;
    int PosMODE_FISCAL =                    0x0004;
    int PosMODE_LOAD_MESSAGE =              0x0008;
    int PosMODE_LOAD_LOGO =                 0x0010;

    /** PosPRINT_STATION_XXX Values */
    int PosPRINT_STATION_CR =               0x0001;
    /**
     * Station values are single bits as well; all three ORed together give 0x0007.
     */
    int PosPRINT_STATION_SJ =               0x0002;
    int PosPRINT_STATION_DI =               0x0004;

    /** PosPRINT_ROTATION Values */
    int PosPRINT_PORTRAIT =                 0x0000;
    int PosPRINT_LANDSCAPE =                0x0001;

    /** PosLEFT_MARGIN Value */
    int PosLEFT_MARGIN_NONE =               0x0000;
    /**
     * 0x80000000 is the int sign bit, so PosLEFT_MARGIN_MODEL4 is negative (-2147483648); test it
     * with a mask such as (v & PosLEFT_MARGIN_MODEL4) != 0, not with v > 0.
     */
    int PosLEFT_MARGIN_MODEL4 =             0x80000000;

    /** PosPRINT_ALIGN alignment values */
    int PosPRINT_ALIGN_LEFT =               0x0000;
    int PosPRINT_ALIGN_CENTER =             0x0001;
    int PosPRINT_ALIGN_RIGHT =              0x0002;

    /** PosPRINT_FEATURES Values */
    int PosFEATURE_MICR_INSTALLED =         0x0001;
    int PosFEATURE_FLIPPER_INSTALLED =      0x0002;

    /** PosPRINT_UPSIDE_DOWN Values */
    int PosPRINT_RIGHT_SIDE_UP =            0x0000;
    int PosPRINT_UPSIDE_DOWN =              0x0001;

    /** PosHIGH_QUALITY_MODE Values */
    int PosHIGH_QUALITY_OFF =               0x0000;
    int PosHIGH_QUALITY_ON =                0x0001;

    /** PosPAPER_TYPE Values */
    int PosPAPER_NORMAL  =                  0x0000;
    int PosPAPER_TWO_COLOR =                0x0001;

    /** PosPrintColorMode Values */
    int PosPRINT_PROPORTIONAL  =            0x0000;
    /**
     * Color mode values 0 to 3 are consecutive codes, so although PosPRINT_NONE (3) has the same
     * bits as PosPRINT_PARTIAL | PosPRINT_FIXEDFONT, it must be compared with equality.
     */
    int PosPRINT_PARTIAL =                  0x0001;
    int PosPRINT_FIXEDFONT    =             0x0002;
    int PosPRINT_NONE =                     0x0003;

    /** PosCR_WIDTH Values */
    int PosCR_WIDE  =                       0x0000;
    int PosCR_NARROW =                      0x0001;

    /** PosPRINT_STATUS Values */
    int PosSTATUS_COVER_OPEN =              0x0001;
    /**
     * Each status constant is one of the sixteen bits of a 16-bit word, from 0x0001 up to 0x8000;
     * as an int, 0x8000 stays positive (32768), so no cast is needed.
     */
    int PosSTATUS_TRANSPORT_ERROR =         0x0002;
    int PosSTATUS_SJ_PAPER_ERROR  =         0x0004;
    int PosSTATUS_DOCUMENT_AT_FRONT =       0x0008;
    int PosSTATUS_DOCUMENT_AT_TOP =         0x0010;
    int PosSTATUS_DOCUMENT_READY =          0x0020;
    int PosSTATUS_HEAD_PARKED =             0x0040;
    int PosSTATUS_INSERTED_FORWARD =        0x0080;
    int PosSTATUS_ERROR_PENDING =           0x0100;
    int PosSTATUS_DI_FRONT_LOAD_ERROR =     0x0200;
    int PosSTATUS_DI_TOP_LOAD_ERROR =       0x0400;
    int PosSTATUS_DATA_AVAIL =              0x0800;
    int PosSTATUS_PRINTER_ONLINE =          0x1000;
    int PosSTATUS_MICR_INSTALLED =          0x2000;
    int PosSTATUS_CR_PAPER_LOW =            0x4000;
    int PosSTATUS_SJ_PAPER_LOW =            0x8000;

    /** PosPRINT_STATUS2 Values */
    int PosSTATUS2_PAPER_OUT =              0x0001;
    /**
     * In the second status word, bits 0x0001 to 0x0020 and 0x1000 to 0x8000 are assigned, while
     * 0x0040 through 0x0800 are used by none of these constants.
     */
    int PosSTATUS2_OVERHEAT =               0x0002;
    int PosSTATUS2_TEST_MODE =              0x0004;
    int PosSTATUS2_CUTTER_ERROR =           0x0008;
    int PosSTATUS2_CR_PRINT_HEAD_OPEN =     0x0010;
    int PosSTATUS2_SJ_PRINT_HEAD_OPEN =     0x0020;
    int PosSTATUS2_CR_STATION =             0x1000;
    int PosSTATUS2_DI_STATION =             0x2000;
    int PosSTATUS2_SJ_STATION =             0x4000;
    int PosSTATUS2_BUFFER_HELD =            0x8000;

    /** PosCHANGE status change Values */
    short PosCHANGE_DOCUMENT_AT_TOP =          0x0001;
    short PosCHANGE_DOCUMENT_AT_FRONT =        0x0002;
    short PosCHANGE_DOCUMENT_REGISTER =        0x0004;
    short PosCHANGE_COVER =                    0x0008;
    /**
     * Change codes are not independent bits: 0x0011 to 0x0013 share the 0x0010 bit with
     * CR_PAPER_LOW, and 0x0021 to 0x0023 share 0x0020 with SJ_PAPER_LOW, so masking with 0x0010
     * would also match CR paper out; compare with equality.
     */
    short PosCHANGE_CR_PAPER_LOW =             0x0010;
    short PosCHANGE_CR_PAPER_OUT =             0x0011;
    short PosCHANGE_CR_OVERHEAT =              0x0012;
    short PosCHANGE_CR_PRINT_HEAD =            0x0013;
    short PosCHANGE_SJ_PAPER_LOW =             0x0020;
    short PosCHANGE_SJ_PAPER_OUT =             0x0021;
    short PosCHANGE_SJ_OVERHEAT =              0x0022;
    short PosCHANGE_SJ_PRINT_HEAD =            0x0023;
    short PosCHANGE_TEST_MODE =                0x0040;

    /** PosPRINT_ERROR Values */
    short PosERROR_COVER_OPEN =                0x0001;
    short PosERROR_TRANSPORT_ERROR =           0x0002;
    /**
     * Error codes mix single bits with combined values: 0x0003 is 0x0001 | 0x0002 and 0x0005 is
     * 0x0001 | 0x0004, so a COVER_OPEN mask would also match these, and 0x4001 likewise contains
     * the 0x4000 of STARTUP_ERROR.
     */
    short PosERROR_CR_PRINT_HEAD_OPEN =        0x0003;
    short PosERROR_SJ_PAPER_ERROR =            0x0004;
    short PosERROR_SJ_PRINT_HEAD_OPEN =        0x0005;
    short PosERROR_DOCUMENT_INSERTED =         0x0008;
    short PosERROR_DOCUMENT_NOT_INSERTED =     0x0010;
    short PosERROR_DOCUMENT_NOT_READY =        0x0020;
    short PosERROR_DOCUMENT_NOT_EJECTED =      0x0040;
    short PosERROR_MICR_ERROR =                0x0080;
    short PosERROR_CR_PAPER_ERROR =            0x0100;
    short PosERROR_EEPROM_LOAD_ERROR =         0x0200;
    short PosERROR_EEPROM_FULL =               0x0400;
    short PosERROR_COMMUNICATION_ERROR =       0x1000;
    short PosERROR_DI_FEED_ERROR =             0x2000;
    short PosERROR_STARTUP_ERROR =             0x4000;
    short PosERROR_UNRECOVERABLE_ERROR =       0x4001;
    /**
     * 0x8000 is 32768, one past the short maximum of 32767, so the constant needs the cast to
     * compile, and the stored value is -32768.
     */
    short PosERROR_COMMAND_REJECTED =          (short)0x8000;

    /** PosHEAD_PARKED_POSITION Values */
    short PosCHASE_FROM_CR =                   0x0001;
    /**
     * Chase sources are separate bits, so they can be combined with OR and tested with AND.
     */
    short PosCHASE_FROM_SJ =                   0x0002;
    short PosCHASE_FROM_DI =                   0x0004;

    /** PosPRINT_DATA_AVAILABLE Values */
    short PosPRINT_DATA_AVAIL_FISCAL =         0x0001;
    /**
     * Like the chase values, these two are separate bits that can each be tested on its own with
     * AND.
     */
    short PosPRINT_DATA_AVAIL_MICR =           0x0002;

}
