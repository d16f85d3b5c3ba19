package com.ibm.posj;

import com.ibm.posj.scale.ScaleHandleState;

/**
 * The Handle of a scale. A weight comes back as a StatusEvent whose code is the weight in
 * thousandths of a kilogram (kilogram and gram units) or of a pound (pound and ounce units); a
 * condition of the scale that keeps it from weighing as an ErrorEvent with one of the
 * SCALE_ERROR_* codes.
 */
public interface ScaleHandle extends Handle
{
	/**
	 * The error codes lie below HandleConst.SCALE_ERROR_CODE at offsets 1, 3, 5, 7, 8 and 9. No
	 * constant here uses offsets 2, 4 or 6.
	 */
	public static final int SCALE_ERROR_FAULT = HandleConst.SCALE_ERROR_CODE - 1;
	public static final int SCALE_ERROR_IN_MOTION = HandleConst.SCALE_ERROR_CODE - 3;
	public static final int SCALE_ERROR_UNDER_ZERO = HandleConst.SCALE_ERROR_CODE - 5;
	public static final int SCALE_ERROR_NEEDS_CALIBRATION = HandleConst.SCALE_ERROR_CODE - 7;
	public static final int SCALE_ERROR_OVER_CAPACITY = HandleConst.SCALE_ERROR_CODE - 8;
	public static final int SCALE_ERROR_NOT_AT_ZERO = HandleConst.SCALE_ERROR_CODE - 9;
	/** The scale sent a report this layer does not know. */
	public static final int SCALE_ERROR_BAD_DATA = -103;

	public ScaleCmd.Factory getScaleCmdFactory();

	public ScaleHandleState getHandleState();
}
