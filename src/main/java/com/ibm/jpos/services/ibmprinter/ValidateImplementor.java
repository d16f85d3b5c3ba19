package com.ibm.jpos.services.ibmprinter;

import jpos.JposException;

/**
 * The interface specifies methods used to simulate immediate printing into the
 * buffer supplied to validateData().
 * <p>
 * This class is used when implementing validateData().
 */
public interface ValidateImplementor
	{
	/**
	 * Simulate performing a papercut.
	 *
	 * @param type		type of papercut.
	 * @param buffer	buffer into which control characters are to be returned
	 */
	void doPapercut(int type, StringBuffer buffer)	throws JposException;
	
	/**
	 * Simulate line-feeding and papercut.
	 *
	 * @param lines		number of text lines to feed
	 * @param buffer	buffer into which control characters are to be returned
	 */
	void doFeedAndPapercut(int lines, StringBuffer buffer)	throws JposException;
	
	/**
	 * Simulate feeding some lines, papercut and stamp.
	 * 
	 * @param lines		Number of Text lines to feed
	 * @param buffer	buffer into which control characters are to be returned
	 */
	void doFeedPapercutAndStamp(int lines, StringBuffer buffer) throws JposException;

	/**
	 * Simulate firing the stamp.
	 *
	 * @param buffer	buffer into which control characters are to be returned
	 */
	void doFireStamp(StringBuffer buffer) throws JposException;
	
	/**
	 * Simulate the printing of the indicated saved bitmap.  The number must
	 * be such that a call to setBitmap has been made with that number.
	 *
	 * @param num			bitmap number specified through a call to setBitmap.
	 * @param alignment		alignment of the bitmap
	 * @param buffer		buffer into which control characters are to be returned
	 */
	void doPrintBitmap(int num, int alignment, StringBuffer buffer) throws JposException;

	/**
	 * Simulate the printing of the logo at the top of the slip.
	 *
	 * @param buffer	buffer into which control characters are to be returned
	 */
	void doPrintTopLogo(StringBuffer buffer) throws JposException;
	
	/**
	 * Simulate the printing of the logo at the bottom of a slip.
	 *
	 * @param buffer	buffer into which control characters are to be returned
	 */
	void doPrintBottomLogo(StringBuffer buffer) throws JposException;

	/**
	 * Simulate turning on the bold (boldface) attribute for the rest of the line or until you turn it off with a
	 * call to doNormal.
	 *
	 * @param buffer	buffer into which control characters are to be returned
	 */
	void doBold(StringBuffer buffer) throws JposException;
	
	/**
	 * Simulate turning on the underline attribute for the rest of the line or until you turn it off with a
	 * call to doNormal.
	 *
	 * @param buffer	buffer into which control characters are to be returned
	 */
	void doUnderline(StringBuffer buffer) throws JposException;
	
	/**
	 * Simulate a reverse feed.
	 * 
	 * @param units		units to feed
	 * @param buffer	buffer into which control characters are to be returned
	 * @param reverse	reverse flag
	 */
	void doFeedReverse(int units, StringBuffer buffer, boolean reverse) throws JposException;

	/**
	 * Print text in station specified in reverse-video (white characters on a black background).
	 *
	 * @param buffer	buffer into which control characters are to be returned
	 */
	void doReverseVideo(StringBuffer buffer) throws JposException;
	
    /**
     * Print text with the specified percentage of shading.
     *
     * @param percentage	intensity of shading.
     * @param buffer		buffer into which control characters are to be returned
     */
	void doShading(int percentage, StringBuffer buffer) throws JposException;

	/**
	 * Print text in station's normal size.
	 *
	 * @param buffer	buffer into which control characters are to be returned
	 */
	void doSizeNormal(StringBuffer buffer) throws JposException;

	/**
	 * Print text in double width.
	 * 
	 * @param buffer	buffer into which control characters are to be returned
	 */
	void doSizeDoubleWide(StringBuffer buffer) throws JposException;

	/**
	 * Print text in double height.
	 *
	 * @param buffer	buffer into which control characters are to be returned
	 */
	void doSizeDoubleHigh(StringBuffer buffer) throws JposException;

	/**
	 * Print text in double width and height.
	 *
	 * @param buffer	buffer into which control characters are to be returned
	 */
	void doSizeDoubleHighDoubleWide(StringBuffer buffer) throws JposException;

	/**
	 * Specify one cell high, one cell wide and remove any underline, bold, italic, alternate color,
	 * or reverse video attributes for the station.
	 *
	 * @param buffer	buffer into which control characters are to be returned
	 * @param charSet the char set that the data is encoded in. This is used for the data returned
	 */
	void doNormal(StringBuffer buffer, int charSet) throws JposException;

	/**
	 * Align text subsequently printed to this station on the right margin.  The alignment remains in
	 * effect until another alignment call is made.
	 *
	 * @param buffer	buffer into which control characters are to be returned
	 */
	void doAlignRight(StringBuffer buffer) throws JposException;

	/**
	 * Align text subsequently printed to this station in the center.  The alignment remains in
	 * effect until another alignment call is made.
	 *
	 * @param buffer	buffer into which control characters are to be returned
	 */
	void doAlignCenter(StringBuffer buffer) throws JposException;

	/**
	 * Align text subsequently printed to this station on the left margin.  The alignment remains in
	 * effect until another alignment call is made.
	 *
	 * @param buffer	buffer into which control characters are to be returned
	 */
	void doAlignLeft(StringBuffer buffer) throws JposException;

	/**
	 * Specify use of the alternate color.
	 *
	 * @param buffer	buffer into which control characters are to be returned
	 * @param alternateColor	whether to use the alternate color
	 * @param colorRed	red component
	 * @param colorGreen	green component
	 */
	void doAlternateColor(StringBuffer buffer, boolean alternateColor, int colorRed, int colorGreen) throws JposException;

	/**
	 * Scale a line horizontally (make it wider).
	 *
	 * @param factor		how much to scale by
	 * @param buffer	buffer into which control characters are to be returned
	 * @param enable	whether scaling is turned on
	 */
	void doScaleHorizontally(int factor, StringBuffer buffer, boolean enable) throws JposException;

	/**
	 * Scale a line vertically (make it taller).
	 *
	 * @param factor		how much to scale by
	 * @param buffer	buffer into which control characters are to be returned
	 * @param enable	whether scaling is turned on
	 */
	void doScaleVertically(int factor, StringBuffer buffer, boolean enable) throws JposException;
	}
