/*
 * Holds the USB vendor and product ids that POS/HID device code can compare against a device's
 * descriptor. Every field here is implicitly public, static and final because it is declared in an
 * interface, so nothing can reassign it even though the final keyword is absent. A product id is
 * only unique when paired with its vendor id: the same product value appears under more than one
 * vendor or name. Keyboard and SurePoint ids come in boot, non-boot and legacy sets that share a
 * low byte and differ only in the high byte.
 */
package com.ibm.posj.bus.hid.javaxusb;

/**
 * This interface provides the vendor and product ids used
 * for identification of POS/HID USB devices.
 */
public interface PosUsbConst
{
  // Vendor details
  public static short IBM_USB_VENDOR_ID							= (short) 0x04B3;
  /**
   * Vendor ids are stored as short to match the 16-bit idVendor field of a USB device descriptor;
   * all four values are below 0x8000, so the cast keeps them positive.
   */
  public static short XAC_USB_VENDOR_ID                                                 = (short) 0x0886;
  public static short SYMBOL_USB_VENDOR_ID							= (short) 0x05E0;
  public static short PSC_USB_VENDOR_ID							        = (short) 0x05F9;
  
  // XAC specific
  public static short PSC_MAGELLAN_USB_SCALE_PID						= (short) 0x4901;
  /**
   * 0x9900 and above exceed Short.MAX_VALUE, so the cast stores a negative number, for example
   * 0x9900 becomes 39168 - 65536 = -26368. Compare these against other short values, or mask with
   * 0xFFFF before comparing with an int.
   */
  public static short XAC_PROTOCOL_CONVERTER_PID						= (short) 0x9900;
  public static short XAC_TABLETOP_SCANNER_PID                                          = (short) 0x9901;
  public static short XAC_HANDHELD_SCANNER_PID                                          = (short) 0x9902;
  
  // Symbol (UPOS) Specific Devices
  public static short SYMBOL_SCANNER_PID                                                = (short) 0x0101;
  /**
   * Each Symbol id here is meaningful only together with SYMBOL_USB_VENDOR_ID, since other vendors
   * reuse nearby values.
   */
  public static short SYMBOL_SCANNER_LS2104_PID                                         = (short) 0x0200;
  public static short SYMBOL_SCANNER_M2004_PID                                          = (short) 0x0300;
  public static short SYMBOL_SCANNER_LS4008I_PID                                        = (short) 0x038A;
  public static short SYMBOL_SCANNER_LS2280_PID                                         = (short) 0x1300;

  // IBM (UPOS) specific devices
  public static short IBM_SCANNER_MSR_COMPOSITE_PID						= (short) 0x454A;
  public static short IBM_SCANNER_4685_S01_PID							= (short) 0x4900;
  /**
   * 0x0101 equals SYMBOL_SCANNER_PID, and 0x4901 two lines below equals
   * PSC_MAGELLAN_USB_SCALE_PID, so a product id alone cannot tell these devices apart; check the
   * vendor id as well.
   */
  public static short PSC_MAGELLAN_8500_USB_SCANNER_PID					= (short) 0x0101;
  public static short PSC_MAGELLAN_USB_SCANNER_PID					= (short) 0x0110;
  public static short IBM_SCANNER_4698_101_PID                                          = (short) 0x4901;
  public static short IBM_SCANNER_4685_L0H_L0D_PID                                      = (short) 0x4902;
  public static short IBM_SCANNER_4685_101_BLACK_PID                                    = (short) 0x4903;
  public static short IBM_SCANNER_4685_S01_2_PID                                        = (short) 0x4904;
  public static short IBM_SCANNER_4685_S01_3_PID                                        = (short) 0x4905;
  
  /**
   * Display ids occupy 0x4524 to 0x452A, with a gap between 0x4526 and 0x452A.
   */
  public static short IBM_1_SIDED_VFD_PID							   	= (short) 0x4524;
  public static short IBM_2_SIDED_VFD_PID							   	= (short) 0x4525;
  public static short IBM_2X20_LCD_PID							   		= (short) 0x4526;
  public static short IBM_APA_DISPLAY_PID							   	= (short) 0x452A;
  
  /**
   * Printer-related ids run consecutively from 0x4530, skipping 0x4531 and 0x4532.
   */
  public static short IBM_USB_PRINTER_BRIDGE							= (short) 0x4530;
  public static short IBM_MODEL_4_PRINTER_EMULATION_PID					= (short) 0x4533;
  public static short IBM_MODEL_4_PRINTER_OEM_BRIDGE_PID				= (short) 0x4534;
  public static short IBM_4610_PRINTER_PID                                              = (short) 0x4535;
  public static short IBM_DBCS_4610_PRINTER_PID                                         = (short) 0x4536;
  public static short IBM_4689_THERMAL_PRINTER_PID                                      = (short) 0x4537;
  
  public static short IBM_4610_FISCAL_PRINTER_PID						= (short) 0x4538;
  
  /**
   * Totals and cash drawer ids sit in the 0x455x range; 0x4551 names a device that carries both
   * functions.
   */
  public static short IBM_HARDTOTALS_PID							   	=	(short) 0x4550;
  public static short IBM_HARDTOTALS_CASH_DRAWER_PID			   		= (short) 0x4551;
  public static short IBM_CASHDRAWER_PID							   	= (short) 0x4554;
  public static short IBM_CASH_ANYPLACE_HUB_PID							= (short) 0x4555;
  public static short IBM_USB_CASH_DRAWER_PID							= (short) 0x4557;
  
  /**
   * Boot-mode keyboard ids use the 0x46xx range; the low byte (01, 02, 03 and so on) selects the
   * keyboard model and is repeated in the non-boot and legacy sets.
   */
  public static short IBM_50_KEY_KBD_WO_MSR_WO_DISPLAY_BOOT_PID	= (short) 0x4601;
  public static short IBM_50_KEY_KBD_W_MSR_W_DISPLAY_BOOT_PID	= (short) 0x4602;
  public static short IBM_133_KEY_KBD_BOOT_PID								= (short) 0x4603;
  public static short IBM_NANPOS_KBD_BOOT_PID						  	= (short) 0x4604;
  public static short IBM_ANKPOS_KBD_BOOT_PID						  	= (short) 0x4605;
  public static short IBM_50_KEY_KBD_W_MSR_BOOT_PID									= (short) 0x4606;
  public static short IBM_KBD_VI_DBCS_BOOT_PID									= (short) 0x4607;
  public static short IBM_KBD_CANPOS_V2_BOOT_PID                                      = (short) 0x4609;
  
  /**
   * Three names share 0x4611, so a switch on these constants can hold only one case label for
   * them, and matching the value cannot tell which of the three names was meant.
   */
  public static short IBM_KBD_V_DBCS_BOOT_PID									= (short) 0x4611;
  public static short IBM_KBD_4685_DBCS_BOOT_PID									= (short) 0x4611;
  public static short IBM_KBD_V_4685_DBCS_BOOT_PID									= (short) 0x4611;
  
  public static short IBM_KBD_PLU_DBCS_BOOT_PID									= (short) 0x4612;
  
  public static short IBM_KBD_4685_K03_BOOT_PID                                      = (short) 0x4616;
  
  
  /**
   * Non-boot keyboard ids are the boot ids plus 0x100, for example 0x4601 becomes 0x4701; the
   * repeated 0x4711 follows the same pattern as in the boot set.
   */
  public static short IBM_50_KEY_KBD_WO_MSR_WO_DISPLAY_NON_BOOT_PID	= (short) 0x4701;
  public static short IBM_50_KEY_KBD_W_MSR_W_DISPLAY_NON_BOOT_PID	= (short) 0x4702;
  public static short IBM_133_KEY_KBD_NON_BOOT_PID								= (short) 0x4703;
  public static short IBM_NANPOS_KBD_NON_BOOT_PID						  	= (short) 0x4704;
  public static short IBM_ANKPOS_KBD_NON_BOOT_PID						  	= (short) 0x4705;
  public static short IBM_50_KEY_KBD_W_MSR_NON_BOOT_PID									= (short) 0x4706;
  public static short IBM_KBD_VI_DBCS_NON_BOOT_PID										= (short) 0x4707;  
  public static short IBM_KBD_CANPOS_V2_NON_BOOT_PID                                      = (short) 0x4709;
  
  public static short IBM_KBD_V_DBCS_NON_BOOT_PID									= (short) 0x4711;
  public static short IBM_KBD_4685_DBCS_NON_BOOT_PID									= (short) 0x4711;
  public static short IBM_KBD_V_4685_DBCS_NON_BOOT_PID									= (short) 0x4711;
  
  public static short IBM_KBD_PLU_DBCS_NON_BOOT_PID									= (short) 0x4712;
  
  public static short IBM_KBD_4685_K03_NON_BOOT_PID                                      = (short) 0x4716;
  
  
  /**
   * Legacy keyboard ids add another 0x100, for example 0x4701 becomes 0x4801, and 0x4811 is again
   * shared by three names.
   */
  public static short IBM_50_KEY_KBD_WO_MSR_WO_DISPLAY_LEGACY_PID	= (short) 0x4801;
  public static short IBM_50_KEY_KBD_W_MSR_W_DISPLAY_LEGACY_PID	= (short) 0x4802;
  public static short IBM_133_KEY_KBD_LEGACY_PID								= (short) 0x4803;
  public static short IBM_NANPOS_KBD_LEGACY_PID						  	= (short) 0x4804;
  public static short IBM_ANKPOS_KBD_LEGACY_PID						  	= (short) 0x4805;
  public static short IBM_50_KEY_KBD_W_MSR_LEGACY_PID								= (short) 0x4806;
  public static short IBM_KBD_VI_DBCS_LEGACY_PID										= (short) 0x4807;	
  public static short IBM_KBD_CANPOS_V2_LEGACY_PID                                      = (short) 0x4809;
  
  public static short IBM_KBD_V_DBCS_LEGACY_PID									= (short) 0x4811;
  public static short IBM_KBD_4685_DBCS_LEGACY_PID									= (short) 0x4811;
  public static short IBM_KBD_V_4685_DBCS_LEGACY_PID									= (short) 0x4811;
  
  public static short IBM_KBD_PLU_DBCS_LEGACY_PID									= (short) 0x4812;
  
  public static short IBM_KBD_4685_K03_LEGACY_PID                                      = (short) 0x4816;
  
  
  /**
   * SurePoint boot ids run 0x4670 to 0x4674; 0x4675 for the monitor hub has no non-boot or legacy
   * counterpart below.
   */
  public static short IBM_SUREPOINT_WO_KBD_WO_MSR_BOOT_PID			= (short) 0x4670;
  public static short IBM_SUREPOINT_WO_KBD_W_MSR_3_TRACK_BOOT_PID	= (short) 0x4671;
  public static short IBM_SUREPOINT_WO_KBD_W_MSR_JUCC_BOOT_PID		= (short) 0x4672;
  public static short IBM_SUREPOINT_W_KBD_W_MSR_3_TRACK_BOOT_PID	= (short) 0x4673;
  public static short IBM_SUREPOINT_W_KBD_W_MSR_JUCC_BOOT_PID		= (short) 0x4674;
  public static short IBM_SUREPOINT_MONITOR_HUB	                   	= (short) 0x4675;
  
  /**
   * The non-boot and legacy SurePoint sets follow the keyboard scheme, 0x4770 to 0x4774 and 0x4870
   * to 0x4874.
   */
  public static short IBM_SUREPOINT_WO_KBD_WO_MSR_NON_BOOT_PID			= (short) 0x4770;
  public static short IBM_SUREPOINT_WO_KBD_W_MSR_3_TRACK_NON_BOOT_PID	= (short) 0x4771;
  public static short IBM_SUREPOINT_WO_KBD_W_MSR_JUCC_NON_BOOT_PID		= (short) 0x4772;
  public static short IBM_SUREPOINT_W_KBD_W_MSR_3_TRACK_NON_BOOT_PID	= (short) 0x4773;
  public static short IBM_SUREPOINT_W_KBD_W_MSR_JUCC_NON_BOOT_PID		= (short) 0x4774;
  
  public static short IBM_SUREPOINT_WO_KBD_WO_MSR_LEGACY_PID			= (short) 0x4870;
  public static short IBM_SUREPOINT_WO_KBD_W_MSR_3_TRACK_LEGACY_PID	= (short) 0x4871;
  public static short IBM_SUREPOINT_WO_KBD_W_MSR_JUCC_LEGACY_PID		= (short) 0x4872;
  public static short IBM_SUREPOINT_W_KBD_W_MSR_3_TRACK_LEGACY_PID	= (short) 0x4873;
  public static short IBM_SUREPOINT_W_KBD_W_MSR_JUCC_LEGACY_PID		= (short) 0x4874;
  
  
  /**
   * POS hub ids run 0x4580 to 0x4583, while the PLU extension hub and the UPS use 0x45A0 and
   * 0x4590.
   */
  public static short IBM_POS_HUB_W_NVRAM_PID											= (short) 0x4580;
  public static short IBM_POS_HUB_W_CASHDRAWER_UPS_PID									= (short) 0x4581;
  public static short IBM_POS_HUB_5_PORTS_1_PID					= (short) 0x4582;
  public static short IBM_POS_HUB_5_PORTS_2_PID					= (short) 0x4583;
  
  public static short IBM_PLU_EXTENSION_SILICON_HUB_PID									= (short) 0x45A0;
  
  public static short IBM_POS_UPS_PID													= (short) 0x4590;
}
