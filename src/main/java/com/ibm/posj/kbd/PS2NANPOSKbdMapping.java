package com.ibm.posj.kbd;

import com.ibm.jutil.ByteBuffer;
import com.ibm.posj.POSKeyboardConst;
import com.ibm.posj.POSKeyboardHandle;

import java.util.ArrayList;
import java.util.List;

/**
 * The translation of the scancodes of a PS/2 POS keyboard (scancode set 1): a byte below 0x80
 * is a key going down, the same byte plus 0x80 the key going up, and the key code is the
 * scancode without that bit. A key may be sent with an 0xE0 or 0xE1 prefix, in the same
 * DataEvent or in the one before.
 */
public class PS2NANPOSKbdMapping implements KbdMapping, POSKeyboardConst
{
	public PS2NANPOSKbdMapping( POSKeyboardHandle handle )
	{
		this.handle = handle;
	}

	/**
	 * @return the keyboard of the mapping
	 */
	public POSKeyboardHandle getHandle() { return handle; }

	/**
	 * Synchronized because prefixBuffer carries a prefix from one call to the next, when a prefix
	 * ends one DataEvent and its key starts the next.
	 */
	public synchronized POSKeyboardData[] translateKey( byte[] scancodes )
	{
		List keys = new ArrayList();
		for( int i = 0; i < scancodes.length; i++ )
		{
			int scancode = scancodes[i] & 0xFF;
			// Prefix bytes are tested before the break bit, since 0xE0 would otherwise read as key
			// 0x60 going up.
			if( scancode == PREFIX_E0 || scancode == PREFIX_E1 )
			{
				prefixBuffer.append( (byte)scancode );
				continue;
			}
			// Any number of prefixes marks only the next key and is then cleared. Example,
			// extended: E0 48 gives 0x148 down and E0 C8 gives 0x148 up; without extended both
			// give 0x48.
			boolean prefixed = prefixBuffer.getByteCount() > 0;
			prefixBuffer.clean();
			int code = scancode & 0x7F;
			if( prefixed && extended )
				code |= EXTENDED_KEY;
			keys.add( new POSKeyboardData( code, ( scancode & BREAK_BIT ) != 0 ? KEY_UP : KEY_DOWN ) );
		}
		return (POSKeyboardData[])keys.toArray( new POSKeyboardData[keys.size()] );
	}

	public synchronized void setExtendedKbdMapping( boolean extended ) { this.extended = extended; }

	public static final int PREFIX_E0 = 0xE0;
	public static final int PREFIX_E1 = 0xE1;
	public static final int BREAK_BIT = 0x80;
	/** Added to the code of a prefixed key in the extended mapping. */
	public static final int EXTENDED_KEY = 0x100;

	private POSKeyboardHandle handle;
	private boolean extended = false;
	private ByteBuffer prefixBuffer = new ByteBuffer();
}
