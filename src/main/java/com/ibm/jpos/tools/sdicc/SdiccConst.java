/*
 * Collects the application's visible strings as String constants on one interface, each set by
 * passing a key to SdiccResource.getString. These calls are not compile-time constants, so nothing
 * is read when the code is compiled. Instead, the first time any field here is read, the interface
 * is initialized and every lookup in the file runs once, top to bottom. Classes that implement the
 * interface, or refer to it by name, then read the stored values. Those values stay fixed for as
 * long as the interface remains loaded. The interface also extends ResourceConst, so it carries
 * that type's members as well.
 */
package com.ibm.jpos.tools.sdicc;

import com.ibm.jutil.ResourceConst;

/**
 * The <code>SdiccConst</code> interface contains all resources used to run the SDICC application.
 * 
 */
public interface SdiccConst extends ResourceConst
{

   /* ********************************************************************************************
    * SDICC ERROR MESSAGES
    * ******************************************************************************************** */

   public static final String FILE_PROPERTIES_INFORMATION =    SdiccResource.getString("FILE_PROPERTIES_INFORMATION");
   /**
    * Every key string in this file is spelled exactly like the constant it fills, for example
    * "FILE_USEFUL_TIPS" for FILE_USEFUL_TIPS. Keep this pattern when adding entries. Only the
    * quoted key is passed to getString; the field name plays no part in the lookup. So renaming a
    * field leaves its value unchanged, while editing the quoted string makes it read a different
    * resource.
    */
   public static final String FILE_USEFUL_TIPS =               SdiccResource.getString("FILE_USEFUL_TIPS");
   /**
    * All these initializers run together as part of the interface's static initialization. If any
    * single getString call throws, the whole interface fails with ExceptionInInitializerError.
    * Every later use of any constant here then gets NoClassDefFoundError, so one bad lookup
    * disables every string in the file, not only its own.
    */
   public static final String MSG_ERROR_RUNNING_JCL_EDITOR =   SdiccResource.getString("MSG_ERROR_RUNNING_JCL_EDITOR");
   public static final String MSG_ERROR_RUNNING_USB_VIEW =     SdiccResource.getString("MSG_ERROR_RUNNING_USB_VIEW");
   /**
    * The initializer is a method call, not a literal, so these fields are not constant variables
    * and javac does not copy their values into the classes that use them. Each read fetches the
    * field at run time. As a result, changing the resource text changes what callers see without
    * recompiling them.
    */
   public static final String MSG_ERROR_STARTING_THE_POSSYSTEM = SdiccResource.getString("MSG_ERROR_STARTING_THE_POSSYSTEM");
   public static final String MSG_FONT_DOWNLOAD_SUCCESSFUL =   SdiccResource.getString("MSG_FONT_DOWNLOAD_SUCCESSFUL");
   public static final String MSG_WRONG_FILE =                 SdiccResource.getString("MSG_WRONG_FILE");
   public static final String MSG_FONT_FILE_EXIST =            SdiccResource.getString("MSG_FONT_FILE_EXIST");
   /**
    * The interface declares no default methods. Because of that, initializing a class that
    * implements it does not initialize the interface, and no lookup runs until some code actually
    * reads one of these fields.
    */
   public static final String MSG_UNEXPECTED_JPOS_EXCEPTION =  SdiccResource.getString("MSG_UNEXPECTED_JPOS_EXCEPTION");
   public static final String MSG_INSERT_PAPER_IN_DI =         SdiccResource.getString("MSG_INSERT_PAPER_IN_DI");
   public static final String MSG_PRINT_SUCCESSFUL =           SdiccResource.getString("MSG_PRINT_SUCCESSFUL");
   public static final String MSG_PLEASE_WAIT =                SdiccResource.getString("MSG_PLEASE_WAIT");
   public static final String MSG_DOWNLOADING_FONTS =          SdiccResource.getString("MSG_DOWNLOADING_FONTS");
   public static final String MSG_FONTS_ERASED_SUCCESSFUL =    SdiccResource.getString("MSG_FONTS_ERASED_SUCCESSFUL");
   public static final String MSG_CONFIRM_ERASE_FONT =         SdiccResource.getString("MSG_CONFIRM_ERASE_FONT");
   /**
    * MSG_SELECT_FONT_TYPE_TO_ERASE1 and MSG_SELECT_FONT_TYPE_TO_ERASE2 are separate keys, each
    * fetched on its own. Nothing here joins them or fixes their order. How they are combined is
    * left to the code that reads them.
    */
   public static final String MSG_SELECT_FONT_TYPE_TO_ERASE1 = SdiccResource.getString("MSG_SELECT_FONT_TYPE_TO_ERASE1");
   public static final String MSG_SELECT_FONT_TYPE_TO_ERASE2 = SdiccResource.getString("MSG_SELECT_FONT_TYPE_TO_ERASE2");
   public static final String MSG_FLASH_DEVICE_SUCCESSFULLY =  SdiccResource.getString("MSG_FLASH_DEVICE_SUCCESSFULLY");
   public static final String MSG_FLASH_ALL_DEVICES_SUCCESSFULLY = SdiccResource.getString("MSG_FLASH_ALL_DEVICES_SUCCESSFULLY");
   public static final String MSG_FLASH_STATUS =               SdiccResource.getString("MSG_FLASH_STATUS");
   /**
    * The numeric suffix belongs to the key itself, so MSG_FLASH1 through MSG_FLASH3 are three
    * independent lookups. The same holds for MSG_FLASH_WARNING1 through MSG_FLASH_WARNING5 below.
    * Adding a sixth warning therefore means declaring a new field with its own key; no loop or
    * index produces these names.
    */
   public static final String MSG_FLASH1 =                     SdiccResource.getString("MSG_FLASH1");
   public static final String MSG_FLASH2 =                     SdiccResource.getString("MSG_FLASH2");
   public static final String MSG_FLASH3 =                     SdiccResource.getString("MSG_FLASH3");
   public static final String MSG_FLASH_WARNING1 =             SdiccResource.getString("MSG_FLASH_WARNING1");
   public static final String MSG_FLASH_WARNING2 =             SdiccResource.getString("MSG_FLASH_WARNING2");
   public static final String MSG_FLASH_WARNING3 =             SdiccResource.getString("MSG_FLASH_WARNING3");
   public static final String MSG_FLASH_WARNING4 =             SdiccResource.getString("MSG_FLASH_WARNING4");
   public static final String MSG_FLASH_WARNING5 =             SdiccResource.getString("MSG_FLASH_WARNING5");
   public static final String MSG_FLASH_DEVICE =               SdiccResource.getString("MSG_FLASH_DEVICE");
   public static final String MSG_COULD_NOT_START_POS_SYSTEM_MANAGER = SdiccResource.getString("MSG_COULD_NOT_START_POS_SYSTEM_MANAGER");
   public static final String MSG_AUTODETECT_NO_DEV_FOUND =    SdiccResource.getString("MSG_AUTODETECT_NO_DEV_FOUND");
   public static final String MSG_AUTODETECT_SAVE_DIALOG =     SdiccResource.getString("MSG_AUTODETECT_SAVE_DIALOG");
   public static final String MSG_AUTODETECT_CANCELED =        SdiccResource.getString("MSG_AUTODETECT_CANCELED");
   public static final String MSG_AUTODETECT_SAVED_STATUS =    SdiccResource.getString("MSG_AUTODETECT_SAVED_STATUS");
   public static final String MSG_AUTODETECT_ERROR =           SdiccResource.getString("MSG_AUTODETECT_ERROR");
   public static final String MSG_AUTODETECT_FILE_WRITE_DENIED = SdiccResource.getString("MSG_AUTODETECT_FILE_WRITE_DENIED");
   /**
    * Like the other keys, MSG_AUTODETECT_SCN_SCL is used exactly as written. Its meaning comes
    * only from the resource behind that key, not from anything in this file.
    */
   public static final String MSG_AUTODETECT_SCN_SCL =         SdiccResource.getString("MSG_AUTODETECT_SCN_SCL");

   /**
    * After a blank line, this short group of registry and file messages follows the same
    * single-call pattern. Its lookups still run in textual order, immediately after the entries
    * above.
    */
   public static final String MSG_REGISTRY_LOAD =              SdiccResource.getString("MSG_REGISTRY_LOAD");
   public static final String MSG_NO_REGISTRY =                SdiccResource.getString("MSG_NO_REGISTRY");
   public static final String MSG_OVERWRITE_FILE =             SdiccResource.getString("MSG_OVERWRITE_FILE");
   public static final String MSG_NO_ENTRY =                   SdiccResource.getString("MSG_NO_ENTRY");
   public static final String MSG_LEGACY_MANUALLY_CONFIG =     SdiccResource.getString("MSG_LEGACY_MANUALLY_CONFIG");


   /* ********************************************************************************************
    * SDICC TEXTS TO BE DISPLAYED ON APPLICATION 
    * ******************************************************************************************** */
   public static final String TEXT_ABOUT_SDICC =               SdiccResource.getString("TEXT_ABOUT_SDICC");
   /**
    * The headings only group the fields for readers; the code attaches no meaning to them. The
    * same holds for the MSG_, TEXT_, WORD_ and FILE_ prefixes: every constant, whatever its prefix
    * or section, is filled by the same one-argument getString call.
    */
   public static final String TEXT_ERROR_CREATING_COMPONENT =  SdiccResource.getString("TEXT_ERROR_CREATING_COMPONENT");
   public static final String TEXT_ERROR_ENDING_COMPONENT =    SdiccResource.getString("TEXT_ERROR_ENDING_COMPONENT");
   public static final String TEXT_FLASH_UPDATE =              SdiccResource.getString("TEXT_FLASH_UPDATE");
   public static final String TEXT_FONT_DOWNLOAD =             SdiccResource.getString("TEXT_FONT_DOWNLOAD");
   public static final String TEXT_DEVICE_INFO =               SdiccResource.getString("TEXT_DEVICE_INFO");
   public static final String TEXT_CURRENT_MICROCODE_LEVEL =   SdiccResource.getString("TEXT_CURRENT_MICROCODE_LEVEL");
   public static final String TEXT_MICROCODE_AND_BOOT_SECTOR = SdiccResource.getString("TEXT_MICROCODE_AND_BOOT_SECTOR");
   public static final String TEXT_UPDATE_FIRMWARE_TYPE =      SdiccResource.getString("TEXT_UPDATE_FIRMWARE_TYPE");
   public static final String TEXT_CURRENT_FLASH_LEVEL =       SdiccResource.getString("TEXT_CURRENT_FLASH_LEVEL");
   /**
    * WORD_FLASH and WORD_MICROCODE sit among the TEXT_ entries but get no different handling. Each
    * is a plain key fetched once when the interface is initialized.
    */
   public static final String WORD_FLASH =                     SdiccResource.getString("WORD_FLASH");
   public static final String WORD_MICROCODE =                 SdiccResource.getString("WORD_MICROCODE");
   public static final String TEXT_DID_YOU_KNOW =              SdiccResource.getString("TEXT_DID_YOU_KNOW");
   public static final String TEXT_IBM_SDICC_APP =             SdiccResource.getString("TEXT_IBM_SDICC_APP");
   public static final String TEXT_JCL_EDITOR =                SdiccResource.getString("TEXT_JCL_EDITOR");
   public static final String TEXT_POS_DEVICES =               SdiccResource.getString("TEXT_POS_DEVICES");
   public static final String TEXT_PROPERTIES_INFORMATION =    SdiccResource.getString("TEXT_PROPERTIES_INFORMATION");
   public static final String TEXT_SDICC =                     SdiccResource.getString("TEXT_SDICC");
   public static final String TEXT_SDICC_ERROR =               SdiccResource.getString("TEXT_SDICC_ERROR");
   public static final String TEXT_SHOW_START =                SdiccResource.getString("TEXT_SHOW_START");
   public static final String TEXT_USB_VIEW =                  SdiccResource.getString("TEXT_USB_VIEW");
   public static final String TEXT_USEFUL_TIPS =               SdiccResource.getString("TEXT_USEFUL_TIPS");
   /**
    * The code page numbers run on from TEXT_THERMAL_CODE_PAGE_1 through 4 into
    * TEXT_IMPACT_CODE_PAGE_5 and 6. A caller must pick the exact field, because nothing here maps
    * a number or a printer kind to one of these six constants.
    */
   public static final String TEXT_THERMAL_CODE_PAGE_1 =       SdiccResource.getString("TEXT_THERMAL_CODE_PAGE_1");
   public static final String TEXT_THERMAL_CODE_PAGE_2 =       SdiccResource.getString("TEXT_THERMAL_CODE_PAGE_2");
   public static final String TEXT_THERMAL_CODE_PAGE_3 =       SdiccResource.getString("TEXT_THERMAL_CODE_PAGE_3");
   public static final String TEXT_THERMAL_CODE_PAGE_4 =       SdiccResource.getString("TEXT_THERMAL_CODE_PAGE_4");
   public static final String TEXT_IMPACT_CODE_PAGE_5 =        SdiccResource.getString("TEXT_IMPACT_CODE_PAGE_5");
   public static final String TEXT_IMPACT_CODE_PAGE_6 =        SdiccResource.getString("TEXT_IMPACT_CODE_PAGE_6");
   public static final String TEXT_FONTFILE =                  SdiccResource.getString("TEXT_FONTFILE");
   public static final String TEXT_FONTTYPE =                  SdiccResource.getString("TEXT_FONTTYPE");
   public static final String TEXT_FONTNUMBER =                SdiccResource.getString("TEXT_FONTNUMBER");
   public static final String TEXT_FILE_CHOOSER =              SdiccResource.getString("TEXT_FILE_CHOOSER");
   public static final String TEXT_ENTERTEXT =                 SdiccResource.getString("TEXT_ENTERTEXT");
   public static final String TEXT_PRINT_TEXT =                SdiccResource.getString("TEXT_PRINT_TEXT");
   public static final String TEXT_ERASE_EPROM_SECTOR =        SdiccResource.getString("TEXT_ERASE_EPROM_SECTOR");
   public static final String TEXT_FLASH_INFORMATION =         SdiccResource.getString("TEXT_FLASH_INFORMATION");
   public static final String TEXT_DEVICE_NAME =               SdiccResource.getString("TEXT_DEVICE_NAME");
   public static final String TEXT_CURRENT_LEVEL =             SdiccResource.getString("TEXT_CURRENT_LEVEL");
   public static final String TEXT_CURRENT_FILE =              SdiccResource.getString("TEXT_CURRENT_FILE");
   public static final String TEXT_FILE_TO_APPLY =             SdiccResource.getString("TEXT_FILE_TO_APPLY");
   public static final String TEXT_PRINTER_MICROCODE =         SdiccResource.getString("TEXT_PRINTER_MICROCODE");
   public static final String TEXT_FLASH_ALL =                 SdiccResource.getString("TEXT_FLASH_ALL");
   public static final String TEXT_FIRMWARE_LEVEL =            SdiccResource.getString("TEXT_FIRMWARE_LEVEL");
   public static final String TEXT_FIRMWARE_FILE =             SdiccResource.getString("TEXT_FIRMWARE_FILE");
   public static final String TEXT_DEMOPLUGIN =                SdiccResource.getString("TEXT_DEMOPLUGIN");
   /**
    * In both the field names and the keys these entries use the spelling AUTODETEC. The string
    * getString receives is exactly "TEXT_AUTODETEC_READY_LEGEND", so any resource entry for it
    * needs that same spelling.
    */
   public static final String TEXT_AUTODETEC_READY_LEGEND =    SdiccResource.getString("TEXT_AUTODETEC_READY_LEGEND");
   public static final String TEXT_AUTODETEC_ONLINE_LEGEND =   SdiccResource.getString("TEXT_AUTODETEC_ONLINE_LEGEND");
   public static final String TEXT_AUTODETEC_OFFLINE_LEGEND =  SdiccResource.getString("TEXT_AUTODETEC_OFFLINE_LEGEND");
   public static final String TEXT_AUTODETEC_CONFIGURED_LEGEND= SdiccResource.getString("TEXT_AUTODETEC_CONFIGURED_LEGEND");
   public static final String TEXT_AUTODETEC_BAD_FLASH_LEGEND= SdiccResource.getString("TEXT_AUTODETEC_BAD_FLASH_LEGEND");
   /**
    * The short and LONG legend variants, such as TEXT_AUTODETEC_BAD_FLASH_LEGEND and
    * TEXT_AUTODETEC_BAD_FLASH_LONG_LEGEND, are separate keys that are fetched independently.
    * Changing one does not change the other.
    */
   public static final String TEXT_AUTODETEC_BAD_FLASH_LONG_LEGEND= SdiccResource.getString("TEXT_AUTODETEC_BAD_FLASH_LONG_LEGEND");
   public static final String TEXT_AUTODETEC_LOW_BCD_FLASH_LONG_LEGEND= SdiccResource.getString("TEXT_AUTODETEC_LOW_BCD_FLASH_LONG_LEGEND");
   public static final String TEXT_AUTODETEC_LOW_BCD_FLASH_LEGEND= SdiccResource.getString("TEXT_AUTODETEC_LOW_BCD_FLASH_LEGEND");
   public static final String TEXT_AUTODETEC_READ_ONLY =       SdiccResource.getString("TEXT_AUTODETEC_READ_ONLY");
   public static final String TEXT_DEVICE_DETAILS =            SdiccResource.getString("TEXT_DEVICE_DETAILS");
   public static final String TEXT_SAVEAS =                    SdiccResource.getString("TEXT_SAVEAS");
   /**
    * The WORD_ entries from here to WORD_CANCEL are single-key lookups, just like the longer
    * texts. Since all lookups happen during one initialization, the order here only decides which
    * failing key, if any, is hit first.
    */
   public static final String WORD_ASYNCMODE =                 SdiccResource.getString("WORD_ASYNCMODE");
   public static final String WORD_CLOSE =                     SdiccResource.getString("WORD_CLOSE");
   public static final String WORD_DEVICES =                   SdiccResource.getString("WORD_DEVICES");
   public static final String WORD_IS_INIT =                   SdiccResource.getString("WORD_IS_INIT");
   public static final String WORD_IS_FLASHEABLE =             SdiccResource.getString("WORD_IS_FLASHEABLE");
   public static final String WORD_MANUAL =                    SdiccResource.getString("WORD_MANUAL");
   public static final String WORD_RS485 =                     SdiccResource.getString("WORD_RS485");
   public static final String WORD_RS232 =                     SdiccResource.getString("WORD_RS232");
   public static final String WORD_USB =                       SdiccResource.getString("WORD_USB");
   public static final String WORD_BROWSE =                    SdiccResource.getString("WORD_BROWSE");
   public static final String WORD_DOWNLOAD =                  SdiccResource.getString("WORD_DOWNLOAD");
   public static final String WORD_PRINT =                     SdiccResource.getString("WORD_PRINT");
   public static final String WORD_PROPORTIONAL =              SdiccResource.getString("WORD_PROPORTIONAL");
   public static final String WORD_FIXED =                     SdiccResource.getString("WORD_FIXED");
   public static final String WORD_DBCS =                      SdiccResource.getString("WORD_DBCS");
   public static final String WORD_INFORMATION =               SdiccResource.getString("WORD_INFORMATION");
   public static final String WORD_QUESTION =                  SdiccResource.getString("WORD_QUESTION");
   public static final String WORD_THERMAL =                   SdiccResource.getString("WORD_THERMAL");
   public static final String WORD_IMPACT =                    SdiccResource.getString("WORD_IMPACT");
   public static final String WORD_WAIT =                      SdiccResource.getString("WORD_WAIT");
   public static final String WORD_AUTODETECTION =             SdiccResource.getString("WORD_AUTODETECTION");
   public static final String WORD_BUS =                       SdiccResource.getString("WORD_BUS");
   /**
    * This is the last entry before the menu and plugin group. Placing a new field under one
    * heading or another has no effect on its value, only on when its lookup runs relative to the
    * others.
    */
   public static final String WORD_CANCEL =                    SdiccResource.getString("WORD_CANCEL");

   /* ********************************************************************************************
    * WORDS AND TEXTS OF THE MENUS, THE PLUGINS AND THE DEVICE CONFIGURATION DIALOG
    * ******************************************************************************************** */
   public static final String WORD_ABOUT =                     SdiccResource.getString("WORD_ABOUT");
   /**
    * The menu, plugin and configuration dialog strings begin here. They are loaded together with
    * everything above, in a single pass, the first time any constant on this interface is read.
    */
   public static final String WORD_ADD =                       SdiccResource.getString("WORD_ADD");
   public static final String WORD_DESCRIPTION =               SdiccResource.getString("WORD_DESCRIPTION");
   public static final String WORD_EDIT =                      SdiccResource.getString("WORD_EDIT");
   public static final String WORD_FILE =                      SdiccResource.getString("WORD_FILE");
   public static final String WORD_HELP =                      SdiccResource.getString("WORD_HELP");
   public static final String WORD_LOGGING =                   SdiccResource.getString("WORD_LOGGING");
   public static final String WORD_NAME =                      SdiccResource.getString("WORD_NAME");
   public static final String WORD_PROPERTIES =                SdiccResource.getString("WORD_PROPERTIES");
   public static final String WORD_REFRESH =                   SdiccResource.getString("WORD_REFRESH");
   public static final String WORD_STATUS =                    SdiccResource.getString("WORD_STATUS");
   public static final String WORD_SYSTEM =                    SdiccResource.getString("WORD_SYSTEM");
   public static final String WORD_TEST =                      SdiccResource.getString("WORD_TEST");
   public static final String WORD_WARNING =                   SdiccResource.getString("WORD_WARNING");
   /**
    * These TEXT_ entries describe fields of the device configuration dialog. Each still resolves
    * through its own key, independent of the WORD_ entries just above.
    */
   public static final String TEXT_CREATE_DEVICE =             SdiccResource.getString("TEXT_CREATE_DEVICE");
   public static final String TEXT_DEVICE_CATEGORY =           SdiccResource.getString("TEXT_DEVICE_CATEGORY");
   public static final String TEXT_DEVICE_TYPE =               SdiccResource.getString("TEXT_DEVICE_TYPE");
   public static final String TEXT_LOGICAL_DEVICE_NAME =       SdiccResource.getString("TEXT_LOGICAL_DEVICE_NAME");
   public static final String TEXT_SERIAL_PORT =               SdiccResource.getString("TEXT_SERIAL_PORT");
   /**
    * MSG_DEVICE_ONLINE_READY, MSG_DEVICE_OFF and MSG_UNKNOWN are three separate status strings.
    * Choosing among them for a given device happens outside this interface; here each is only
    * looked up once.
    */
   public static final String MSG_DEVICE_ONLINE_READY =        SdiccResource.getString("MSG_DEVICE_ONLINE_READY");
   public static final String MSG_DEVICE_OFF =                 SdiccResource.getString("MSG_DEVICE_OFF");
   public static final String MSG_UNKNOWN =                    SdiccResource.getString("MSG_UNKNOWN");
   /**
    * The offline suggestion keys differ only by the device kind in their names (CABLE, CD_A, CD_B,
    * MSR, SCANNER). Because each is a distinct lookup, every one needs its own resource entry
    * under exactly that key.
    */
   public static final String MSG_CONFIG_CABLE_OFFLINE_SUGGESTION = SdiccResource.getString("MSG_CONFIG_CABLE_OFFLINE_SUGGESTION");
   public static final String MSG_CONFIG_CD_A_OFFLINE_SUGGESTION = SdiccResource.getString("MSG_CONFIG_CD_A_OFFLINE_SUGGESTION");
   public static final String MSG_CONFIG_CD_B_OFFLINE_SUGGESTION = SdiccResource.getString("MSG_CONFIG_CD_B_OFFLINE_SUGGESTION");
   public static final String MSG_CONFIG_MSR_OFFLINE_SUGGESTION = SdiccResource.getString("MSG_CONFIG_MSR_OFFLINE_SUGGESTION");
   public static final String MSG_CONFIG_SCANNER_OFFLINE_SUGGESTION = SdiccResource.getString("MSG_CONFIG_SCANNER_OFFLINE_SUGGESTION");
   /**
    * This is the last initializer in the file. Once its lookup returns, the interface's static
    * initialization is complete and every constant above holds its fetched value. Later reads of
    * any of these fields do not call getString again.
    */
   public static final String MSG_CONFIG_SCANNER_OFFLINE_NOTYPE_SUGGESTION = SdiccResource.getString("MSG_CONFIG_SCANNER_OFFLINE_NOTYPE_SUGGESTION");

}
