package com.ibm.poss;

/**
 * 
 * The PosMsrDataHdr class describes the Magnetic Stripe Reader data
 * header.
 * 
 */
public class PosMsrDataHdr
{
	private int track;
	private short flags;
	private short length;
	/**
	 * The header is 8 bytes: a 4-byte track at offset 0, 2-byte flags at offset 4, and a 2-byte
	 * length at offset 6.
	 */
	private static final int hdrLen = 8;
	
	private PosMsrDataHdr()
	{
	} 

	public PosMsrDataHdr(byte[] self)
		throws ArrayIndexOutOfBoundsException
	{
		this(self, 0);
	}

	public PosMsrDataHdr(byte[] self, int offset)
		throws ArrayIndexOutOfBoundsException
	{
		// This check requires at least 8 bytes from offset onward. For example, an array of 10
		// bytes with offset 3 leaves 7 and throws. A negative offset is not rejected here.
		if (self.length - offset < hdrLen)
			throw new ArrayIndexOutOfBoundsException();
		
		this.track = Util.bytesToInt(self, offset);
		this.flags = Util.bytesToShort(self, offset + 4);
		this.length = Util.bytesToShort(self, offset + 6);
	}


/**
	 * Return the magnetic stripe track number.
	 * 
	 * @return int
	 */
	public int getTrack()
	{
		return track;
	}


		/**
	 * Return flags indicating additional track data.
	 * @return short
	 */
	public short getFlags()
	{
		return flags;
	}

		/**
	 * Return length of data that follows.
	 * @return short
	 */
	public short getLength()
	{
		// This is the length of the track data that follows the header, not the size of the header
		// itself.
		return length;
	}

		/**
	 * Return length of data header.
	 * @return int
	 */
	public int getHdrLen()
	{
		return hdrLen;
	}

}
