/*
 * Holds the seven settings of a scale's configuration command as plain fields. Each field has a
 * setter and a getter that store and return the value without any check.
 */
package com.ibm.posj;

/**
 * The configuration a scale gets once after it is found (ScaleCmd.ConfigScaleCmd).
 */
public class ScaleConfig
{
	/** @param operationMode 0 for the US mode, 1 for the UK mode */
	public void setOperationMode( byte operationMode ) { this.operationMode = operationMode; }
	public byte getOperationMode() { return operationMode; }

	public void setDisplayRequired( boolean displayRequired ) { this.displayRequired = displayRequired; }
	public boolean isDisplayRequired() { return displayRequired; }

	public void setCenterOfZero( boolean centerOfZero ) { this.centerOfZero = centerOfZero; }
	public boolean isCenterOfZero() { return centerOfZero; }

	public void setWeighMode( byte weighMode ) { this.weighMode = weighMode; }
	public byte getWeighMode() { return weighMode; }

	public void setEnforceZeroReturn( boolean enforceZeroReturn ) { this.enforceZeroReturn = enforceZeroReturn; }
	public boolean isEnforceZeroReturn() { return enforceZeroReturn; }

	public void setVibrationSensitivity( byte vibrationSensitivity ) { this.vibrationSensitivity = vibrationSensitivity; }
	public byte getVibrationSensitivity() { return vibrationSensitivity; }

	public void setFiveDigitWeight( boolean fiveDigitWeight ) { this.fiveDigitWeight = fiveDigitWeight; }
	public boolean isFiveDigitWeight() { return fiveDigitWeight; }

	/**
	 * Unlike ScannerConfig, there is no -1 not-configured mark here: every byte starts at 0 and
	 * every boolean at false. An operationMode that is never set therefore carries 0, the US mode,
	 * and a byte other than 0 or 1 is kept just as it was passed.
	 */
	private byte operationMode = 0;
	private boolean displayRequired = false;
	private boolean centerOfZero = false;
	private byte weighMode = 0;
	private boolean enforceZeroReturn = false;
	private byte vibrationSensitivity = 0;
	private boolean fiveDigitWeight = false;
}
