/*
 * Stores the scanner settings as plain fields, each with a setter and a getter that store and
 * return the value with no range check or other logic. On a fresh object every boolean except the
 * good read beep is false, and every byte setting is -1. Once filled, the object is passed to
 * ScannerCmd's factory for a ConfigScannerCmd, which keeps this same instance. A setter called
 * after the command is built therefore still changes what getScannerConfig returns.
 */
package com.ibm.posj;

/**
 * The configuration of a scanner: which symbologies and check digits it decodes, its beeper and
 * its time-outs. A service fills it from the JposEntry by calling the method named like each
 * property (ScannerServiceImp.createConfig, ScannerAutoConfig), so the setters bear the property
 * names. A byte setting left at -1 was not configured: the scanner keeps its own value (a beeper
 * volume of -1 also leaves the good read beep off).
 */
public class ScannerConfig
{
	/**
	 * Each symbology switch below stands on its own and keeps only the value of its last call. A
	 * symbology whose setter is never called stays false, so this object turns on only what was
	 * set explicitly.
	 */
	public void setEnableUPCAE_EANJAN813( boolean value ) { enableUPCAE_EANJAN813 = value; }
	public boolean isEnableUPCAE_EANJAN813() { return enableUPCAE_EANJAN813; }

	public void setEnableUPCD1D5( boolean value ) { enableUPCD1D5 = value; }
	public boolean isEnableUPCD1D5() { return enableUPCD1D5; }

	public void setEnableCODE39( boolean value ) { enableCODE39 = value; }
	public boolean isEnableCODE39() { return enableCODE39; }

	public void setEnableInterleaved2of5( boolean value ) { enableInterleaved2of5 = value; }
	public boolean isEnableInterleaved2of5() { return enableInterleaved2of5; }

	public void setEnableCodabar( boolean value ) { enableCodabar = value; }
	public boolean isEnableCodabar() { return enableCodabar; }

	public void setEnableCode93( boolean value ) { enableCode93 = value; }
	public boolean isEnableCode93() { return enableCode93; }

	public void setEnableCode128( boolean value ) { enableCode128 = value; }
	public boolean isEnableCode128() { return enableCode128; }

	public void setEnableUCC_EAN128( boolean value ) { enableUCC_EAN128 = value; }
	public boolean isEnableUCC_EAN128() { return enableUCC_EAN128; }

	/**
	 * The two-digit and five-digit supplemental switches are separate fields, so allowing both
	 * takes two calls. Enabling either one leaves enableCode128Supplementals as it was.
	 */
	public void setEnable_2_DigitSupplementals( boolean value ) { enable_2_DigitSupplementals = value; }
	public boolean isEnable_2_DigitSupplementals() { return enable_2_DigitSupplementals; }

	public void setEnable_5_DigitSupplementals( boolean value ) { enable_5_DigitSupplementals = value; }
	public boolean isEnable_5_DigitSupplementals() { return enable_5_DigitSupplementals; }

	public void setEnableCode128Supplementals( boolean value ) { enableCode128Supplementals = value; }
	public boolean isEnableCode128Supplementals() { return enableCode128Supplementals; }

	public void setEnablePDF417( boolean value ) { enablePDF417 = value; }
	public boolean isEnablePDF417() { return enablePDF417; }

	public void setEnableStandard2of5( boolean value ) { enableStandard2of5 = value; }
	public boolean isEnableStandard2of5() { return enableStandard2of5; }

	/**
	 * The UPC-A, UPC-E, Code 39 and ITF check digit switches do not touch transmitCheckDigit,
	 * which keeps its own value whatever these are set to.
	 */
	public void setEnableUPC_A_CheckDigit( boolean value ) { enableUPC_A_CheckDigit = value; }
	public boolean isEnableUPC_A_CheckDigit() { return enableUPC_A_CheckDigit; }

	public void setEnableUPC_E_CheckDigit( boolean value ) { enableUPC_E_CheckDigit = value; }
	public boolean isEnableUPC_E_CheckDigit() { return enableUPC_E_CheckDigit; }

	public void setEnableCode39CheckDigit( boolean value ) { enableCode39CheckDigit = value; }
	public boolean isEnableCode39CheckDigit() { return enableCode39CheckDigit; }

	public void setEnableITFCheckDigit( boolean value ) { enableITFCheckDigit = value; }
	public boolean isEnableITFCheckDigit() { return enableITFCheckDigit; }

	public void setTransmitCheckDigit( boolean value ) { transmitCheckDigit = value; }
	public boolean isTransmitCheckDigit() { return transmitCheckDigit; }

	public void setEnableEAN_JAN_TwoLabelDecoding( boolean value ) { enableEAN_JAN_TwoLabelDecoding = value; }
	public boolean isEnableEAN_JAN_TwoLabelDecoding() { return enableEAN_JAN_TwoLabelDecoding; }

	/**
	 * The three expansion switches are separate booleans, and nothing here keeps them apart. UPC-E
	 * to EAN-13 and UPC-E to UPC-A can both be true at once; how such a pair is used is up to the
	 * code that reads this object.
	 */
	public void setEnableUPC_A_To_EAN13Expansion( boolean value ) { enableUPC_A_To_EAN13Expansion = value; }
	public boolean isEnableUPC_A_To_EAN13Expansion() { return enableUPC_A_To_EAN13Expansion; }

	public void setEnableUPC_E_To_EAN13Expansion( boolean value ) { enableUPC_E_To_EAN13Expansion = value; }
	public boolean isEnableUPC_E_To_EAN13Expansion() { return enableUPC_E_To_EAN13Expansion; }

	public void setEnableUPC_E_To_UPC_AExpansion( boolean value ) { enableUPC_E_To_UPC_AExpansion = value; }
	public boolean isEnableUPC_E_To_UPC_AExpansion() { return enableUPC_E_To_UPC_AExpansion; }

	public void setEnableVerificationUPC_A_EAN13_fourDigit( boolean value ) { enableVerificationUPC_A_EAN13_fourDigit = value; }
	public boolean isEnableVerificationUPC_A_EAN13_fourDigit() { return enableVerificationUPC_A_EAN13_fourDigit; }

	public void setEnableVerificationUPC_A_EAN13_fiveDigit( boolean value ) { enableVerificationUPC_A_EAN13_fiveDigit = value; }
	public boolean isEnableVerificationUPC_A_EAN13_fiveDigit() { return enableVerificationUPC_A_EAN13_fiveDigit; }

	/**
	 * The setter is named setEnableGoodReadBeep, but the getter is isEnabledGoodReadBeep and the
	 * field is enabledGoodReadBeep, so code pairing them by name must use both spellings. This is
	 * the only boolean that starts true, so it stays on unless this setter is called with false.
	 */
	public void setEnableGoodReadBeep( boolean value ) { enabledGoodReadBeep = value; }
	public boolean isEnabledGoodReadBeep() { return enabledGoodReadBeep; }

	/**
	 * Every byte setting holds a signed value from -128 to 127 and takes whatever is passed.
	 * Because -1 is the not-configured mark, a setting of 255 cast to byte becomes -1 and reads
	 * back as not configured, while 200 becomes -56. Calling any byte setter with -1 turns that
	 * setting back to not configured.
	 */
	public void setBeeperVolume( byte value ) { beeperVolume = value; }
	public byte getBeeperVolume() { return beeperVolume; }

	public void setBeeperFrequency( byte value ) { beeperFrequency = value; }
	public byte getBeeperFrequency() { return beeperFrequency; }

	public void setBeeperDuration( byte value ) { beeperDuration = value; }
	public byte getBeeperDuration() { return beeperDuration; }

	/**
	 * The three time-outs are single bytes like the beeper values, and this class applies no unit
	 * or range to them.
	 */
	public void setMotorTimeOut( byte value ) { motorTimeOut = value; }
	public byte getMotorTimeOut() { return motorTimeOut; }

	public void setLaserTimeOut( byte value ) { laserTimeOut = value; }
	public byte getLaserTimeOut() { return laserTimeOut; }

	public void setDoubleReadTimeOut( byte value ) { doubleReadTimeOut = value; }
	public byte getDoubleReadTimeOut() { return doubleReadTimeOut; }

	public void setSupplementalsSecurityLevel( byte value ) { supplementalsSecurityLevel = value; }
	public byte getSupplementalsSecurityLevel() { return supplementalsSecurityLevel; }

	public void setSecurityLevelForInStore( byte value ) { securityLevelForInStore = value; }
	public byte getSecurityLevelForInStore() { return securityLevelForInStore; }

	/**
	 * iANTwoLabelDecode is a different field from enableEAN_JAN_TwoLabelDecoding above, so setting
	 * one leaves the other as it was.
	 */
	public void setIANTwoLabelDecode( boolean value ) { iANTwoLabelDecode = value; }
	public boolean isIANTwoLabelDecode() { return iANTwoLabelDecode; }

	/**
	 * The ITF settings are four independent fields: iTFLengths, the boolean iTFLengthSpecifiedTwo,
	 * and the lengths iTFLength1 and iTFLength2. Nothing ties them together here, so setting
	 * iTFLengthSpecifiedTwo to true leaves both lengths at -1 until their own setters are called.
	 */
	public void setITFLengths( byte value ) { iTFLengths = value; }
	public byte getITFLengths() { return iTFLengths; }

	public void setITFLengthSpecifiedTwo( boolean value ) { iTFLengthSpecifiedTwo = value; }
	public boolean isITFLengthSpecifiedTwo() { return iTFLengthSpecifiedTwo; }

	public void setITFLength1( byte value ) { iTFLength1 = value; }
	public byte getITFLength1() { return iTFLength1; }

	public void setITFLength2( byte value ) { iTFLength2 = value; }
	public byte getITFLength2() { return iTFLength2; }

	public void setLED_goodRead_duration( byte value ) { lED_goodRead_duration = value; }
	public byte getLED_goodRead_duration() { return lED_goodRead_duration; }

	/**
	 * This setter, enableLaserOnOffSwitch and enableSwitchControlledVolumeAdjust carry no set
	 * prefix, so a caller looking them up by name must use these exact names. The first two are
	 * each followed by a byte setting, barCodeProgramming and laserSwitchState, which is set
	 * separately and stays -1 until then.
	 */
	public void enableProgramingViaBarcodes( boolean value ) { enableProgramingViaBarcodes = value; }
	public boolean isEnableProgramingViaBarcodes() { return enableProgramingViaBarcodes; }

	public void setBarCodeProgramming( byte value ) { barCodeProgramming = value; }
	public byte getBarCodeProgramming() { return barCodeProgramming; }

	public void enableLaserOnOffSwitch( boolean value ) { enableLaserOnOffSwitch = value; }
	public boolean isEnableLaserOnOffSwitch() { return enableLaserOnOffSwitch; }

	public void setLaserSwitchState( byte value ) { laserSwitchState = value; }
	public byte getLaserSwitchState() { return laserSwitchState; }

	public void enableSwitchControlledVolumeAdjust( boolean value ) { enableSwitchControlledVolumeAdjust = value; }
	public boolean isEnableSwitchControlledVolumeAdjust() { return enableSwitchControlledVolumeAdjust; }

	/**
	 * The nine scans-per-read settings, one for each symbology group, are separate bytes. Calling
	 * setUPCAScansPerRead((byte)2), for example, leaves the other eight at -1.
	 */
	public void setCode128ScansPerRead( byte value ) { code128ScansPerRead = value; }
	public byte getCode128ScansPerRead() { return code128ScansPerRead; }

	public void setCode39ScansPerRead( byte value ) { code39ScansPerRead = value; }
	public byte getCode39ScansPerRead() { return code39ScansPerRead; }

	public void setITFScansPerRead( byte value ) { iTFScansPerRead = value; }
	public byte getITFScansPerRead() { return iTFScansPerRead; }

	public void setEAN13ScansPerRead( byte value ) { eAN13ScansPerRead = value; }
	public byte getEAN13ScansPerRead() { return eAN13ScansPerRead; }

	public void setEAN8ScansPerRead( byte value ) { eAN8ScansPerRead = value; }
	public byte getEAN8ScansPerRead() { return eAN8ScansPerRead; }

	public void setStoreScansPerRead( byte value ) { storeScansPerRead = value; }
	public byte getStoreScansPerRead() { return storeScansPerRead; }

	public void setUPCAScansPerRead( byte value ) { uPCAScansPerRead = value; }
	public byte getUPCAScansPerRead() { return uPCAScansPerRead; }

	public void setUPCDScansPerRead( byte value ) { uPCDScansPerRead = value; }
	public byte getUPCDScansPerRead() { return uPCDScansPerRead; }

	public void setUPCEScansPerRead( byte value ) { uPCEScansPerRead = value; }
	public byte getUPCEScansPerRead() { return uPCEScansPerRead; }

	public void setCheckModulo( byte value ) { checkModulo = value; }
	public byte getCheckModulo() { return checkModulo; }

	public void setDecodeAlgorithm( byte value ) { decodeAlgorithm = value; }
	public byte getDecodeAlgorithm() { return decodeAlgorithm; }

	public void setDTouchMode( byte value ) { dTouchMode = value; }
	public byte getDTouchMode() { return dTouchMode; }

	/**
	 * These defaults are what a setting keeps when its setter is never called. The first 24
	 * switches, covering symbologies, check digits, expansions and verifications, all start false.
	 */
	private boolean enableUPCAE_EANJAN813 = false;
	private boolean enableUPCD1D5 = false;
	private boolean enableCODE39 = false;
	private boolean enableInterleaved2of5 = false;
	private boolean enableCodabar = false;
	private boolean enableCode93 = false;
	private boolean enableCode128 = false;
	private boolean enableUCC_EAN128 = false;
	private boolean enable_2_DigitSupplementals = false;
	private boolean enable_5_DigitSupplementals = false;
	private boolean enableCode128Supplementals = false;
	private boolean enablePDF417 = false;
	private boolean enableStandard2of5 = false;
	private boolean enableUPC_A_CheckDigit = false;
	private boolean enableUPC_E_CheckDigit = false;
	private boolean enableCode39CheckDigit = false;
	private boolean enableITFCheckDigit = false;
	private boolean transmitCheckDigit = false;
	private boolean enableEAN_JAN_TwoLabelDecoding = false;
	private boolean enableUPC_A_To_EAN13Expansion = false;
	private boolean enableUPC_E_To_EAN13Expansion = false;
	private boolean enableUPC_E_To_UPC_AExpansion = false;
	private boolean enableVerificationUPC_A_EAN13_fourDigit = false;
	private boolean enableVerificationUPC_A_EAN13_fiveDigit = false;
	private boolean enabledGoodReadBeep = true;
	/**
	 * From here on, every byte field starts at -1. The five booleans among them,
	 * iANTwoLabelDecode, iTFLengthSpecifiedTwo and the three switch options, start false.
	 */
	private byte beeperVolume = -1;
	private byte beeperFrequency = -1;
	private byte beeperDuration = -1;
	private byte motorTimeOut = -1;
	private byte laserTimeOut = -1;
	private byte doubleReadTimeOut = -1;
	private byte supplementalsSecurityLevel = -1;
	private byte securityLevelForInStore = -1;
	private boolean iANTwoLabelDecode = false;
	private byte iTFLengths = -1;
	private boolean iTFLengthSpecifiedTwo = false;
	private byte iTFLength1 = -1;
	private byte iTFLength2 = -1;
	private byte lED_goodRead_duration = -1;
	private boolean enableProgramingViaBarcodes = false;
	private byte barCodeProgramming = -1;
	private boolean enableLaserOnOffSwitch = false;
	private byte laserSwitchState = -1;
	private boolean enableSwitchControlledVolumeAdjust = false;
	private byte code128ScansPerRead = -1;
	private byte code39ScansPerRead = -1;
	private byte iTFScansPerRead = -1;
	private byte eAN13ScansPerRead = -1;
	private byte eAN8ScansPerRead = -1;
	private byte storeScansPerRead = -1;
	private byte uPCAScansPerRead = -1;
	private byte uPCDScansPerRead = -1;
	private byte uPCEScansPerRead = -1;
	private byte checkModulo = -1;
	private byte decodeAlgorithm = -1;
	/**
	 * dTouchMode is the last setting. A byte setting added after it needs -1 as its default to
	 * follow the not-configured rule.
	 */
	private byte dTouchMode = -1;
}
