/*
 * Integer, byte and string constants for a check scanner: command codes with matching command
 * names, status and error values, image data markers, image format selectors, and store and scan
 * modes. The interface holds only constants and declares no methods.
 */
package com.ibm.posj;

/** CheckScannerConst is the constants interface for Check scanner
  */
public interface CheckScannerConst {

   /*******************************************************
    * Check Scanner UPOS Command code and name definition *
    *******************************************************/
  public static final int     BEGIN_INSERTION_CMD_CODE        =  1400 ;  // begin Insertion
  /**
   * Command codes run consecutively from 1400 to 1413, one per command, each paired with the _NAME
   * string of the same prefix below.
   */
  public static final int     START_SCAN_CMD_CODE             =  1401 ;  // start scan
  public static final int     BEGIN_REMOVAL_CMD_CODE          =  1402 ;  // begin Removal
  public static final int     END_REMOVAL_CMD_CODE            =  1403 ;  // end Removal
  public static final int     PRINT_SCANNED_IMG_CMD_CODE      =  1404 ;  // print scanned image
  public static final int     STORE_SCAN_IMG_CMD_CODE         =  1405 ;  // store scan image
  public static final int     GET_SCANNED_IMG_CMD_CODE        =  1406 ;  // get scanned image data
  public static final int     SCANNER_CALIB_CMD_CODE          =  1407 ;  // scanner calibration
  public static final int     GET_NEXT_IMG_LOC_CMD_CODE       =  1408 ;  // get next image location
  public static final int     GET_FIRST_UNREAD_IMG_LOC_CMD_CODE = 1409;  // get first unread image location
  public static final int     SEL_COMPRESSION_FORMAT_CMD_CODE = 1410 ;  // Select Compression format
  public static final int     ERASE_IMAGES_CMD_CODE           = 1411 ;  // Erase Images
  public static final int     GET_HEADER_CMD_CODE             = 1412 ;  // Get Header
  public static final int     CHANGE_PRINT_SIDE_CMD_CODE      = 1413 ;  // Change Print Side
  /**
   * Names are listed in a different order from the codes, with CHANGE_PRINT_SIDE directly after
   * SCANNER_CALIB instead of last, so pair them by prefix rather than by position.
   */
  public static final String  BEGIN_INSERTION_CMD_NAME        = "BEGIN_INSERTION_CMD";
  public static final String  START_SCAN_CMD_NAME             = "START_SCAN_CMD";
  public static final String  BEGIN_REMOVAL_CMD_NAME          = "BEGIN_REMOVAL_CMD";
  public static final String  END_REMOVAL_CMD_NAME            = "END_REMOVAL_CMD";
  public static final String  PRINT_SCANNED_IMG_CMD_NAME      = "PRINT_SCANNED_IMG_CMD";
  public static final String  STORE_SCAN_IMG_CMD_NAME         = "STORE_SCAN_IMG_CMD";
  public static final String  GET_SCANNED_IMG_CMD_NAME        = "GET_SCANNED_IMG_CMD";
  public static final String  SCANNER_CALIB_CMD_NAME          = "SCANNER_CALIB_CMD";
  public static final String  CHANGE_PRINT_SIDE_CMD_NAME      = "CHANGE_PRINT_SIDE_CMD";
  public static final String  GET_NEXT_IMG_LOC_CMD_NAME       = "GET_NEXT_IMG_LOC_CMD";
  public static final String  GET_FIRST_UNREAD_IMG_LOC_CMD_NAME = "GET_FIRST_UNREAD_IMG_LOC_CMD";
  public static final String  SEL_COMPRESSION_FORMAT_CMD_NAME = "SEL_COMPRESSION_FORMAT_CMD";
  public static final String  ERASE_IMAGES_CMD_NAME           = "ERASE_IMAGES_CMD";
  public static final String  GET_HEADER_CMD_NAME             = "GET_HEADER_CMD";

  /*********************************
   * Constants returned by scanner *
   *********************************/
  public static final int     STATUS_DOC_INSERTED             = 2;
  /**
   * Status values 2 to 6 share one numbering with the data markers and errors below, which
   * continue from 7 to 10, so every value in this block is distinct.
   */
  public static final int     STATUS_DOC_REGISTERED           = 3;
  public static final int     STATUS_COVER_OPEN               = 4;
  public static final int     STATUS_IMAGE_READ               = 5;
  public static final int     STATUS_OUT_OF_PAPER             = 6;

  /**
   * The data markers are typed byte, unlike the int status and error values around them; values 7
   * and 8 fit either type.
   */
  public static final byte    DATA_IMG_DATA_ATTACHED        = 7;
  public static final byte    DATA_IMG_HEADER               = 8;
  public static final int     ERROR_START_SCAN_READ         = 9;
  public static final int     ERROR_MEMORY_SECTOR_FULL      = 10;
  
  /***************************************
   * Constants for compressed image data *
   ***************************************/
  public static final byte    IMG_FORMAT_TIFF_CCIT_200        = 0;
  /**
   * Each format exists in a 200 and a 100 variant whose value is the 200 value plus 16, for
   * example JPEG 1 and 17, BMP 2 and 18, TIFF file 4 and 20.
   */
  public static final byte    IMG_FORMAT_JPEG_200             = 1;
  public static final byte    IMG_FORMAT_BMP_200              = 2;
  public static final byte    IMG_FORMAT_NO_COMPRESSION_200   = 3;
  public static final byte    IMG_FORMAT_TIFF_FILE_200        = 4;
  /**
   * The (byte) casts do not change values 16 to 20, which already fit in a signed byte.
   */
  public static final byte    IMG_FORMAT_TIFF_CCIT_100        = (byte) 16;
  public static final byte    IMG_FORMAT_JPEG_100             = (byte) 17;
  public static final byte    IMG_FORMAT_BMP_100              = (byte) 18;
  public static final byte    IMG_FORMAT_TIFF_FILE_100        = (byte) 20;

  /*********************************************
   * Constants for Select compression format  *
   *********************************************/
  public static final byte    STORE_ENTIRE_IMAGE              = 0;
  /**
   * Store and scan modes overlap in value, for example STORE_ENTIRE_IMAGE and SCAN_OPTICAL are
   * both 0, so a value alone cannot tell the two groups apart.
   */
  public static final byte    STORE_USER_DEFINED_VALUES       = 3;
  public static final byte    STORE_RAM_COMPRESSED            = 17;
  /**
   * Scan modes run from 0 to 4 without gaps, while the store modes above use only 0, 3 and 17.
   */
  public static final byte    SCAN_OPTICAL                    = 0;
  public static final byte    SCAN_MICR_READ                  = 1;
  public static final byte    SCAN_OPTICAL_FULL               = 2;
  public static final byte    SCAN_MICR_FULL                  = 3;
  public static final byte    SCAN_MICR_PARTIAL               = 4;
}
