package com.ibm.jpos.services.ibmprinter;

import com.ibm.jpos.util.ByteBuffer;

import java.util.Stack;

/**
 * Class for holding one printer "segment", which is defined as a group of
 * contiguous bytes which is to be line-wrapped in a particular way.  Segments
 * are formed when printing text.
 * <p>
 *	IMPLEMENTATION NOTE: Uses a pool of pre-allocated instances to contain the
 *	actual data so we don't have to create possibly an enormous number of objects.
 */
class TextSegment
	{
	// Enumerations for the justification types.
	static final int
		ALIGN_LEFT		= -1,
		ALIGN_CENTER	= -2,
		ALIGN_RIGHT		= -3;

	/**
	 * Alloc a TextSegment for a particular station at the specified alignment.
	 * @param alignment	alignment of the segment.
	 * @param station	which station the segment is going to be printed on.
	 * @return The newly-allocated segment, guaranteed non-null.
	 */
	static TextSegment alloc(int alignment, int station)
		{
		// The station is set after the alignment, and both replace the defaults that alloc()
		// leaves in place.
		TextSegment segment = alloc();
		segment.setAlignment(alignment);
		segment.setStation(station);
		return segment;
		}

	/**
	 * Alloc a TextSegment for the receipt station (2) at the specified alignment.
	 * @return The newly-allocated segment, guaranteed non-null.
	 */
	static TextSegment alloc(int alignment)
		{
		return TextSegment.alloc(alignment, 2);
		}

	/**
	 * Alloc a TextSegment from the pool.
	 * @return The newly-allocated segment, guaranteed non-null.
	 */
	static TextSegment alloc()
		{
		// A pooled instance is reinitialised when it is popped, not when it is freed. Anything set
		// on it between free() and the next alloc() is discarded here.
		TextSegment textSegment = null;

		// The pool is shared by all threads, so the pop happens under the stack's lock.
		synchronized(stack)
			{
			if (!stack.empty())
				{
				textSegment = (TextSegment)stack.pop();
				textSegment.reinit();
				}
			else
				textSegment = new TextSegment();
			}

		return textSegment;
		}

	/**
	 * Return this object to the pool.
	 */
	void free()
		{
		// The contains check keeps an instance from being pushed twice. Two later alloc() calls
		// would otherwise hand the same object to two callers.
		if (!stack.contains(this))
			stack.push(this);
		}

	/**
	 * Prepare to re-use this object, clearing everything.
	 */
	void reinit()
		{
		// Every field goes back to the value its declaration gives, so pooled and new instances
		// start out the same.
		flag = true;
		beginIndex = 0;
		cellsBuffered = 0;
		station = 2;
		alignment = ALIGN_LEFT;
		cellCount = 0;
		beginAttributes.reinit();
		endAttributes.reinit();
		// Setting the count to zero keeps the buffer's storage for reuse.
		byteBuffer.setByteCount(0);
		beginAttributesLength = 0;
		}

	/**
	 * Prepare to re-use this object, clearing everything.
	 * @param alignment	alignment of the segment.
	 */
	void reinit(int alignment)
		{
		reinit();
		setAlignment(alignment);
		}

	/**
	 * Get the begin attributes object.
	 */
	TextAttributes getBeginAttributes()							{return beginAttributes;}

	/**
	 * Get the number of bytes previously added which comprise the first set of attributes,
	 * that is, the ones at the beginning of the segment.
	 *
	 * @return The number of bytes previously added which specify attributes.
	 */
	int getBeginAttributesLength()								{return beginAttributesLength;}

	/**
	 * Set the number of bytes previously added specifying the first set of attributes,
	 * that is, the ones at the beginning of the segment.
	 *
	 * @param bytes	the number of bytes spec'ing attributes at the beginning of the
	 *				segment.
	 */
	void setBeginAttributesLength(int bytes)					{beginAttributesLength = bytes;}

	/**
	 * Get the end attributes object.
	 */
	TextAttributes getEndAttributes()							{return endAttributes;}

	/**
	 * Get the number of bytes added.
	 *
	 * @return The number of bytes added.
	 */
	int getByteCount()											{return byteBuffer.getByteCount();}

	/**
	 * Get the count of individual character cells specified so far.
	 */
	int getCellCount()											{return cellCount;}

	/**
	 * Get the flag indicating whether line-wrapping may proceed after this
	 * segment.
	 * @return true if line-wrapping is allowed.
	 */
	boolean getFlag()											{return flag;}

	/**
	 * Get the index into the array of lines for the first line for this segment.
	 */
	int getBeginIndex()											{return beginIndex;}

	/**
	 * Get the number of cells buffered to the begin index.
	 */
	int getCellsBuffered()										{return cellsBuffered;}

	/**
	 * Get the alignment enumeration.
	 */
	int getAlignment()											{return alignment;}

	/**
	 * Get the station the segment is going to be printed on.
	 * @return The station number.
	 */
	int getStation()											{return station;}

	/**
	 * Set the flag indicating whether line-wrapping may proceed after this
	 * segment.
	 * @param flag	true if line-wrapping is allowed.
	 */
	void setFlag(boolean flag) 									{this.flag = flag;}

	/**
	 * Set the index into the array of lines for the first line for this segment.
	 * @param index	index into the line array.
	 */
	void setBeginIndex(int index)								{beginIndex = index;}

	/**
	 * Set the number of cells buffered to the begin index.
	 * @param cells	number of cells buffered to the begin index.
	 */
	void setCellsBuffered(int cells)							{cellsBuffered = cells;}

	/**
	 * Set the station the segment is going to be printed on.
	 * @param station	the station number.
	 */
	void setStation(int station)								{this.station = station;}

	/**
	 * Set the alignment of the segment.
	 * @param alignment	alignment value.
	 */
	void setAlignment(int alignment)							{this.alignment = alignment;}

	/**
	 * Get the bytes added.
	 *
	 * @return The bytes added.
	 */
	byte[] getBytes()											{return byteBuffer.getBytes();}

	/**
	 * Append a byte of data to this TextSegment.
	 *
	 * @param b	byte of data.
	 */
	TextSegment append(byte b)
	{
		// No cells are added, so use this form for bytes that take no print width, such as
		// commands.
		byteBuffer.append(b);
		return this;
	}

	/**
	 * Append a byte of data to this TextSegment.
	 *
	 * @param b	byte of data.
	 * @param cellCount	number of cells this byte represents.
	 */
	TextSegment append(byte b, int cellCount)
		{
		byteBuffer.append(b);
		this.cellCount += cellCount;
		return this;
		}

	/**
	 * Append bytes of data to this TextSegment without changing the cell count.
	 *
	 * @param bytes	array of bytes of data.
	 */
	TextSegment append(byte[] bytes)									{byteBuffer.append(bytes); return this;}

	/**
	 * Append bytes of data to this TextSegment.
	 *
	 * @param bytes		array of bytes of data.
	 * @param offset	offset into array.
	 * @param count		number of bytes to append.
	 * @param cellCount	cell count to be added to the cell count.
	 */
	TextSegment append(byte[] bytes, int offset, int count, int cellCount)
		{
		byteBuffer.append(bytes, offset, count);
		this.cellCount += cellCount;
		return this;
		}

	/**
	 * Append the data from another segment.
	 * @param segment	segment from which to bring the data.
	 */
	TextSegment append(TextSegment segment)
		{
		final int offset;

		// An empty source segment changes nothing, not even the end attributes.
		if (segment.getByteCount() > 0)
			{
			// When this segment is empty, it takes on the other segment's begin attributes and
			// leading attribute length. All of its bytes are copied.
			if (getByteCount() == 0)
				{
				// The begin attributes are copied into this segment's own object rather than
				// shared, because the other segment may go back to the pool.
				getBeginAttributes().reinit(segment.getBeginAttributes());
				setBeginAttributesLength(segment.getBeginAttributesLength());
				offset = 0;
				}
			else if (segment.getBeginAttributes().attributesEqual(getEndAttributes()))
				{
				// The other segment opens with the attributes already in effect at this segment's
				// end, so its leading attribute commands are redundant and are dropped. For
				// example, if this segment ends bold and the other is a 3-byte bold command
				// followed by 5 text bytes, only the 5 text bytes are appended.
				offset = segment.getBeginAttributesLength();
				}
			else
				{
				// If this segment holds only attribute commands so far, the other segment's
				// leading commands join that run. The begin attribute length then still covers
				// every byte before the first text.
				if (getBeginAttributesLength() == byteBuffer.getByteCount())
					setBeginAttributesLength(getBeginAttributesLength()+segment.getBeginAttributesLength());

				offset = 0;
				}

			// The full cell count is added even when bytes are skipped, because attribute commands
			// add no cells.
			append(segment.getBytes(), offset, segment.getByteCount()-offset, segment.getCellCount());
			// After the append, the segment ends with whatever attributes ended the other segment.
			getEndAttributes().reinit(segment.getEndAttributes());
			}

		return this;
		}

	/**
	 * Set the normal attributes for the segment.
	 * @param bytes	the bytes to be added to the buffer.
	 */
	void setNormal(byte[] bytes)
		{
		// On an empty buffer, the begin attribute length is replaced, not increased, so it counts
		// only these bytes.
		if (byteBuffer.getByteCount() == 0)
			{
			beginAttributes.setNormal();
			beginAttributesLength = bytes.length;
			}
		else if (beginAttributesLength == byteBuffer.getByteCount())
			{
			beginAttributesLength += bytes.length;
			beginAttributes.setNormal();
			}

		byteBuffer.append(bytes);
		endAttributes.setNormal();
		}

	/**
	 * Get the currently-spec'd font typeface.
	 * @return The currently-spec'd font typeface.
	 */
	int getFontTypefaceSelection()												{return endAttributes.getFontTypefaceSelection();}

	/**
	 * Set the font typeface for the segment.
	 * @param typeface	font typeface.
	 * @param bytes		the bytes to be added to the buffer.
	 */
	void setFontTypefaceSelection(int typeface, byte[] bytes)
		{
		// Attribute commands count toward the begin attributes only while no text has been
		// appended. For example, with length 4 and 4 bytes buffered, a 2-byte command makes the
		// length 6. After any text, the same call changes only the end attributes. Every attribute
		// setter below follows this rule.
		if (beginAttributesLength == byteBuffer.getByteCount())
			{
			beginAttributesLength += bytes.length;
			beginAttributes.setFontTypefaceSelection(typeface);
			}

		byteBuffer.append(bytes);
		endAttributes.setFontTypefaceSelection(typeface);
		}

	/**
	 * Set the bold attribute for the segment.
	 * @param bytes	the bytes to be added to the buffer.
	 */
	void setBold(byte[] bytes)
		{
		if (beginAttributesLength == byteBuffer.getByteCount())
			{
			beginAttributesLength += bytes.length;
			beginAttributes.setBold();
			}

		byteBuffer.append(bytes);
		endAttributes.setBold();
		}

	/**
	 * Set the underline attribute for the segment, using the default underline thickness.
	 * @param bytes	the bytes to be added to the buffer.
	 */
	void setUnderline(byte[] bytes)
		{
		if (beginAttributesLength == byteBuffer.getByteCount())
			{
			beginAttributesLength += bytes.length;
			beginAttributes.setUnderline();
			}

		byteBuffer.append(bytes);
		endAttributes.setUnderline();
		}

	/**
	 * Set the underline attribute for the segment, using the specified underline
	 * thickness.
	 * @param thickness	specifies the thickness of underlining.
	 * @param bytes	the bytes to be added to the buffer.
	 */
	void setUnderline(int thickness, byte[] bytes)
		{
		if (beginAttributesLength == byteBuffer.getByteCount())
			{
			beginAttributesLength += bytes.length;
			beginAttributes.setUnderline(thickness);
			}

		byteBuffer.append(bytes);
		endAttributes.setUnderline(thickness);
		}

	/**
	 * Set the italic attribute for the segment.
	 * @param bytes	the bytes to be added to the buffer.
	 */
	void setItalic(byte[] bytes)
		{
		if (beginAttributesLength == byteBuffer.getByteCount())
			{
			beginAttributesLength += bytes.length;
			beginAttributes.setItalic();
			}

		byteBuffer.append(bytes);
		endAttributes.setItalic();
		}

	/**
	 * Turn on the alternate-color attribute for the segment.
	 * @param bytes	the bytes to be added to the buffer.
	 */
	void setAlternateColor(byte[] bytes)
		{
		if (beginAttributesLength == byteBuffer.getByteCount())
			{
			beginAttributesLength += bytes.length;
			beginAttributes.setAlternateColor();
			}

		byteBuffer.append(bytes);
		endAttributes.setAlternateColor();
		}

	/**
	 * Turn on the reverse-video attribute for the segment.
	 * @param bytes	the bytes to be added to the buffer.
	 */
	void setReverseVideo(byte[] bytes)
		{
		if (beginAttributesLength == byteBuffer.getByteCount())
			{
			beginAttributesLength += bytes.length;
			beginAttributes.setReverseVideo();
			}

		byteBuffer.append(bytes);
		endAttributes.setReverseVideo();
		}

	/**
	 * Turn on the shading attribute for the segment, using the default shading percentage.
	 * @param bytes	the bytes to be added to the buffer.
	 */
	void setShading(byte[] bytes)
		{
		if (beginAttributesLength == byteBuffer.getByteCount())
			{
			beginAttributesLength += bytes.length;
			beginAttributes.setShading();
			}

		byteBuffer.append(bytes);
		endAttributes.setShading();
		}

	/**
	 * Turn on the shading attribute for the segment, using the specified shading
	 * percentage.
	 * @param percentage	shading percentage.
	 * @param bytes	the bytes to be added to the buffer.
	 */
	void setShading(int percentage, byte[] bytes)
		{
		if (beginAttributesLength == byteBuffer.getByteCount())
			{
			beginAttributesLength += bytes.length;
			beginAttributes.setShading(percentage);
			}

		byteBuffer.append(bytes);
		endAttributes.setShading(percentage);
		}

	/**
	 * Set the single-size, single-wide attribute for the segment.
	 * @param bytes	the bytes to be added to the buffer.
	 */
	void setSingleWideSingleHigh(byte[] bytes)
		{
		if (beginAttributesLength == byteBuffer.getByteCount())
			{
			beginAttributesLength += bytes.length;
			beginAttributes.setSingleWideSingleHigh();
			}

		byteBuffer.append(bytes);
		endAttributes.setSingleWideSingleHigh();
		}

	/**
	 * Get the isDoubleWide flag.
	 */
	boolean isDoubleWide()																{return endAttributes.isDoubleWide();}

	/**
	 * Set the double-wide attribute for the segment.
	 * @param bytes	the bytes to be added to the buffer.
	 */
	void setDoubleWide(byte[] bytes)
		{
		if (beginAttributesLength == byteBuffer.getByteCount())
			{
			beginAttributesLength += bytes.length;
			beginAttributes.setDoubleWide();
			}

		byteBuffer.append(bytes);
		endAttributes.setDoubleWide();
		}

	/**
	 * Set the double-high attribute for the segment.
	 * @param bytes	the bytes to be added to the buffer.
	 */
	void setDoubleHigh(byte[] bytes)
		{
		if (beginAttributesLength == byteBuffer.getByteCount())
			{
			beginAttributesLength += bytes.length;
			beginAttributes.setDoubleHigh();
			}

		byteBuffer.append(bytes);
		endAttributes.setDoubleHigh();
		}

	/**
	 * Get the isDoubleWideDoubleHigh flag.
	 */
	boolean isDoubleWideDoubleHigh()													{return endAttributes.isDoubleWideDoubleHigh();}

	/**
	 * Set the double-wide, double high attribute for the segment.
	 * @param bytes	the bytes to be added to the buffer.
	 */
	void setDoubleWideDoubleHigh(byte[] bytes)
		{
		if (beginAttributesLength == byteBuffer.getByteCount())
			{
			beginAttributesLength += bytes.length;
			beginAttributes.setDoubleWideDoubleHigh();
			}

		byteBuffer.append(bytes);
		endAttributes.setDoubleWideDoubleHigh();
		}

	/**
	 * Turn on the horizontal scaling for the segment, using the specified
	 * scaling.
	 * @param scaling	specifies the scaling.
	 * @param bytes	the bytes to be added to the buffer.
	 */
	void setHorizontalScale(int scaling, byte[] bytes)
		{
		if (beginAttributesLength == byteBuffer.getByteCount())
			{
			beginAttributesLength += bytes.length;
			beginAttributes.setHorizontalScale(scaling);
			}

		byteBuffer.append(bytes);
		endAttributes.setHorizontalScale(scaling);
		}

	/**
	 * Get the horizontal scaling.
	 */
	int getHorizontalScale()																{return endAttributes.getHorizontalScale();}

	/**
	 * Turn on the vertical scaling for the segment, using the specified
	 * scaling.
	 * @param scaling	specifies the scaling.
	 * @param bytes	the bytes to be added to the buffer.
	 */
	void setVerticalScale(int scaling, byte[] bytes)
		{
		if (beginAttributesLength == byteBuffer.getByteCount())
			{
			beginAttributesLength += bytes.length;
			beginAttributes.setVerticalScale(scaling);
			}

		byteBuffer.append(bytes);
		endAttributes.setVerticalScale(scaling);
		}

	/**
	 * Get the vertical scaling.
	 */
	int getVerticalScale()																	{return endAttributes.getVerticalScale();}

	/**
	 * Return this object to the pool when it is collected.
	 */
	protected void finalize() {free();}

	// Only non-null, pre-alloc'd objects are allowed into the stack.
	private static Stack stack = new Stack();

	// Flag indicating whether line-wrapping may proceed after this segment.
	private boolean flag = true;

	// Index into the array of lines for the first line for this segment.
	private int beginIndex = 0;

	// The number of cells buffered to the begin index.
	private int cellsBuffered = 0;
	
	// Which station the segment is going to be printed on (2 is the receipt station).
	private int station = 2;

	// Alignment of the segment.
    private int alignment = TextSegment.ALIGN_LEFT;

	// Count of individual character cells appended so far.
	private int cellCount = 0;

	// Specifying the attributes in effect at the beginnings of the line.
	private TextAttributes beginAttributes = new TextAttributes();

	// Specifying the attributes in effect at the ends of the line.
	private TextAttributes endAttributes = new TextAttributes();

	// Bytes of the segment, attribute commands and text alike.
	private ByteBuffer byteBuffer = new ByteBuffer();
	
	// The number of bytes previously added specifying the first set of attributes,
	// that is, the ones at the beginning of the segment.
	private int beginAttributesLength = 0;
};
