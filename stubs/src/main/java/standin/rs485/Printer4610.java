/*
 * Part of the RS-485 daemon stand-in (see Rs485Daemon): an IBM 4610 printer on the RS-485 bus.
 *
 * It prints the text the client sends into its output file (one line per line feed; the escape
 * sequences of the printer are taken with their parameters and shown only where they leave a
 * mark: paper cut, station, barcode, bitmap, drawer pulse, beep). It answers the requests of the
 * printer's command set with its 8 status bytes (IBM4610PrinterConst):
 *   00 20 00 / 1B 00 20 00 status request, 1B 00 10 00 test request (sent after each command chain):
 *     the status: byte 1 bit 0x01 command loaded, byte 2 bit 0x40 buffer empty, byte 1 bit 0x20
 *     cover open, byte 4 bit 0x01 paper low and 0x02 paper out, byte 5 bit 0x08 cash drawer open
 *     (NORMAL_4610_CD_STATUS; 1B 70 m t1 t2 pulses the drawer open);
 *   00 00 01 / 1B 00 00 01 printer ID: the status with byte 5 bit 0x01 (device info), then the type
 *     '0', the model number (setting id), feature byte 1 (bit 0: MICR, setting micr), feature byte
 *     2 and the EC level (setting ec);
 *   00 80 00 / 1B 00 80 00 EC level: the status with byte 5 bit 0x02, then the EC level;
 *   1B 53 n MCT read: the status with byte 5 bit 0x08, then the two bytes of sector n (set by
 *     1B 4D n a b; 0 0 if never set, but the user font matrix 0x56 starts FF FF: no user font
 *     downloaded, and the graphics checksum 0x7D follows the bitmaps stored);
 *   1B 51 n statistic: the status, then the two bytes of counter n (cuts 0x81 and barcodes 0xD8 are
 *     counted; the steps fed on the receipt 0x84 and the slip 0x88 in units of 50000 with the rest
 *     in 0x92 and 0x95; MICR reads 0x8D and failed reads 0x8F, checks scanned 0xD3 too, in units
 *     of 16, 8 and 16 with the rest in 0x9B, 0x99 and 0x9E); a line feed feeds the line spacing of
 *     its station (1B 33 n: n steps, 30 until set), 1B 4A n feeds n steps;
 *   00 40 00 reinitialise: the printer restarts (the RS-485 link resets: offline, then online).
 * The document insert station holds a slip (input line "slip") or a check for the MICR: the input
 * line "micr <E13B line>" puts the check at the front of the station (status byte 2 bits 0x01
 * inserted and 0x02 front), 1B 3C 05 registers it at the top (byte 2 bits 0x01, 0x02 and 0x04
 * top), as 1B 66 02 01 (document registration, until 1B 66 02 00) does with a document at the
 * front or given while it lasts; 1B 49 reads it: the status with byte 5 bit 0x04 (MICR data), then the
 * signal level (setting micrSignal, 0 to 100) and the characters of the line (a read without a
 * check gives the signal level 0 alone); 1B 6D on the slip station (1B 63 30 04) ejects it.
 * The check scanner scans the check there: the input line "check <image file> [<width> <height>]"
 * puts a check whose image is the bytes of the file (width and height in the scanner's units, 0
 * if not given) at the front of the station; once registered, 1B 3E m scans it into the image
 * memory (location 0; m the scan mask): the status with byte 5 bit 0x40 (scan done), then the
 * width(2) and height(2). 1B 3F f c selects the compression format f of the next scans (c the
 * contrast). 1B 39 location(2) offset(4) size(2) last(1) reads the image memory: the status with
 * byte 5 bit 0x80 (image data), then, for size 0, the header of the image (location(2), user
 * location(2), size(4), width(2), height(2), format(1), quality(1), tag(8)), else size bytes of
 * the image from offset (last 1: the read is over). 1B 30 location(2) x(2) y(2) width(2) height(2)
 * scale(2) rotate(1) prints the area of the image at the location (the image memory's location 0)
 * on the paper: "[image 0 printed: <n> bytes at x,y, <width>x<height>, scale <h>x<v>]" (", rotated"
 * for rotate 1); an image not in memory prints nothing. Numbers are high byte first.
 * Graphics: 1D 2A n x y and x * y * 8 bytes store bitmap n (x * 8 dots wide, y * 8 high), 1D 2F n m
 * prints it ("[bitmap n: <w>x<h> dots]"); 1D 3A n len(2) and len bytes store logo n, print data
 * that 1D 5E n prints; 1B 23 01 erases them (1B 23 n erases flash sector n). 1B 26 n first last
 * downloads the characters of user font n, each as large as the MCT says (see fontDownload).
 * 1B 27 len address(3) and len bytes writes the flash, 1B 34 len address(3) reads it (no answer).
 * Numbers of the print commands (1D 50, 1D 3A, 1B 24 ...) are low byte first.
 * Input lines change the printer's state and send the new status: "cover open", "cover closed",
 * "paper low", "paper out", "paper ok", "drawer closed", "slip", "micr <E13B line>",
 * "check <image file>".
 */
package standin.rs485;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import standin.Counters;

class Printer4610 extends Rs485Device
{
	Printer4610( Properties settings, String prefix )
	{
		id = Integer.decode( settings.getProperty( prefix + "id", "4" ).trim() ).intValue();
		ec = Integer.decode( settings.getProperty( prefix + "ec", "0x10" ).trim() ).intValue();
		micr = Boolean.valueOf( settings.getProperty( prefix + "micr", "false" ).trim() ).booleanValue();
		micrSignal = Integer.decode( settings.getProperty( prefix + "micrSignal", "100" ).trim() ).intValue();
		mct.put( new Integer( FONT_MATRIX ), new byte[] { (byte)0xFF, (byte)0xFF } );
	}

	protected synchronized void received( byte[] data )
	{
		byte[] all = new byte[ pending.length + data.length ];
		System.arraycopy( pending, 0, all, 0, pending.length );
		System.arraycopy( data, 0, all, pending.length, data.length );
		int i = 0;
		while( i < all.length )
		{
			int n = command( all, i );
			if( n == 0 ) break;                 // the rest of the sequence comes in the next frame
			i += n;
		}
		pending = new byte[ all.length - i ];
		System.arraycopy( all, i, pending, 0, pending.length );
	}

	/**
	 * Carries out the command (or prints the character) at b[i].
	 * @return the number of bytes taken, 0 if the command is not complete yet
	 */
	private int command( byte[] b, int i )
	{
		int c = b[ i ] & 0xFF;
		switch( c )
		{
			case 0x00 :
				if( i + 2 >= b.length ) return 0;
				immediate( b[ i + 1 ] & 0xFF, b[ i + 2 ] & 0xFF );
				return 3;
			case 0x0A :
				newLine();
				return 1;
			case 0x10 :                          // DLE ENQ n: release or cancel the buffer
				return ( i + 2 < b.length ) ? 3 : 0;
			case 0x1B :
				return escape( b, i );
			case 0x1D :
				return group( b, i );
			default :
				if( c >= 0x20 && c != 0x7F ) line.append( (char)c );
				return 1;
		}
	}

	/** ESC sequences: the byte after ESC and the number of parameter bytes that follow. */
	private int escape( byte[] b, int i )
	{
		if( i + 1 >= b.length ) return 0;
		int cmd = b[ i + 1 ] & 0xFF;
		int params;
		switch( cmd )
		{
			case 0x00 :                                                    // buffered request
				if( i + 3 >= b.length ) return 0;
				immediate( b[ i + 2 ] & 0xFF, b[ i + 3 ] & 0xFF );
				return 4;
			case 0x63 :                                                    // station, settings
				if( i + 2 >= b.length ) return 0;
				params = ( b[ i + 2 ] == 0x34 ) ? 1 : 2;
				if( i + 3 >= b.length ) return 0;
				if( b[ i + 2 ] == 0x30 ) station( b[ i + 3 ] );
				break;
			case 0x6D :
				if( currentStation.equals( "slip" ) )
				{
					eject();
					return 2;
				}
				flush();
				count( CUTS );
				show( "-------------------- cut --------------------\n" );
				return 2;
			case 0x07 :
				show( "[beep]\n" );
				return 2;
			case 0x70 :
				params = 3;
				if( i + 4 < b.length )
				{
					show( "[cash drawer pulse]\n" );
					drawerOpen = true;
				}
				break;
			case 0x3C :                                                    // document insert
				if( i + 2 >= b.length ) return 0;
				if( b[ i + 2 ] == 0x05 && check != null ) register();
				return 3;
			case 0x66 :                                                    // document registration
				if( i + 3 >= b.length ) return 0;
				if( b[ i + 2 ] == 0x02 ) registering = b[ i + 3 ] != 0;
				if( registering && check != null ) checkAtTop = true;
				return 4;
			case 0x26 :                                                    // user font characters
				return fontDownload( b, i );
			case 0x23 :                                                    // erase a flash sector
				if( i + 2 >= b.length ) return 0;
				if( b[ i + 2 ] == 0x01 ) eraseGraphics();
				return 3;
			case 0x3E :                                                    // start scan
				if( i + 2 >= b.length ) return 0;
				scan( b[ i + 2 ] & 0xFF );
				return 3;
			case 0x3F :                                                    // compression format
				if( i + 3 >= b.length ) return 0;
				format = b[ i + 2 ] & 0xFF;
				return 4;
			case 0x39 :                                                    // image memory read
				if( i + 10 >= b.length ) return 0;
				readImage( ByteBuffer.wrap( b, i + 2, 9 ) );
				return 11;
			case 0x30 :                                                    // image print
				if( i + 14 >= b.length ) return 0;
				printImage( ByteBuffer.wrap( b, i + 2, 13 ) );
				return 15;
			case 0x49 :                                                    // MICR read
				micrRead();
				return 2;
			case 0x53 :                                                    // MCT read
				if( i + 2 >= b.length ) return 0;
				mctRead( b[ i + 2 ] & 0xFF );
				return 3;
			case 0x4D :                                                    // MCT write
				if( i + 4 >= b.length ) return 0;
				mct.put( new Integer( b[ i + 2 ] & 0xFF ), new byte[] { b[ i + 3 ], b[ i + 4 ] } );
				return 5;
			case 0x44 :                                                    // tabs, up to 00
				for( int j = i + 2; j < b.length; j++ )
					if( b[ j ] == 0 ) return j - i + 1;
				return 0;
			case 0x58 :
				params = 8;
				break;
			case 0x34 :                                                    // flash read: length, address(3)
				params = 4;
				break;
			case 0x27 :                                                    // flash write: length, address(3), data
				if( i + 2 >= b.length ) return 0;
				params = 4 + ( ( b[ i + 2 ] == 0 ) ? 256 : b[ i + 2 ] & 0xFF );
				break;
			case 0x33 :                                                    // line spacing n steps
				if( i + 2 >= b.length ) return 0;
				spacing.put( currentStation, new Integer( b[ i + 2 ] & 0xFF ) );
				return 3;
			case 0x4A :                                                    // feed n steps
				if( i + 2 >= b.length ) return 0;
				feed( b[ i + 2 ] & 0xFF );
				return 3;
			case 0x51 :                                                    // statistic read
				if( i + 2 >= b.length ) return 0;
				statistic( b[ i + 2 ] & 0xFF );
				return 3;
			case 0x24 : case 0x5C :
				params = 2;
				break;
			case 0x40 : case 0x36 : case 0x38 : case 0x29 : case 0x37 : case 0x4C : case 0x4F :
			case 0x0C : case 0x35 : case 0x2E :
				params = 0;
				break;
			default :
				params = 1;
				break;
		}
		return ( i + 1 + params < b.length ) ? 2 + params : 0;
	}

	/** GS sequences. */
	private int group( byte[] b, int i )
	{
		if( i + 1 >= b.length ) return 0;
		int cmd = b[ i + 1 ] & 0xFF;
		switch( cmd )
		{
			case 0x6B :                                                    // barcode m n data
			{
				if( i + 3 >= b.length ) return 0;
				int n = b[ i + 3 ] & 0xFF;
				if( i + 3 + n >= b.length ) return 0;
				flush();
				count( BARCODES );
				show( "[barcode " + new String( b, i + 4, n ) + "]\n" );
				return 4 + n;
			}
			case 0x50 :                                                    // PDF417 len data
			{
				if( i + 3 >= b.length ) return 0;
				int n = number( b, i + 2 );
				if( i + 3 + n >= b.length ) return 0;
				flush();
				show( "[PDF417 " + new String( b, i + 4, n ) + "]\n" );
				return 4 + n;
			}
			case 0x2A :                                                    // bitmap n x y data
			{
				if( i + 4 >= b.length ) return 0;
				int n = ( b[ i + 3 ] & 0xFF ) * ( b[ i + 4 ] & 0xFF ) * 8;
				if( i + 4 + n >= b.length ) return 0;
				storeBitmap( b[ i + 2 ] & 0xFF, b[ i + 3 ] & 0xFF, b[ i + 4 ] & 0xFF, Arrays.copyOfRange( b, i + 5, i + 5 + n ) );
				return 5 + n;
			}
			case 0x2F :                                                    // print bitmap n m
				if( i + 3 >= b.length ) return 0;
				printBitmap( b[ i + 2 ] & 0xFF );
				return 4;
			case 0x3A :                                                    // logo n len data
			{
				if( i + 4 >= b.length ) return 0;
				int n = number( b, i + 3 );
				if( i + 4 + n >= b.length ) return 0;
				logos.put( new Integer( b[ i + 2 ] & 0xFF ), Arrays.copyOfRange( b, i + 5, i + 5 + n ) );
				return 5 + n;
			}
			case 0x5E :                                                    // print logo n
			{
				if( i + 2 >= b.length ) return 0;
				byte[] logo = (byte[])logos.get( new Integer( b[ i + 2 ] & 0xFF ) );
				for( int j = 0, n; logo != null && j < logo.length && ( n = command( logo, j ) ) > 0; j += n );
				return 3;
			}
			case 0x24 : case 0x5C : case 0x5D : case 0x53 : case 0x4E :
				return ( i + 3 < b.length ) ? 4 : 0;
			default :
				return ( i + 2 < b.length ) ? 3 : 0;
		}
	}

	/**
	 * The requests and immediate commands: 00 a b or 1B 00 a b.
	 */
	private void immediate( int a, int b )
	{
		if( a == 0x40 && b == 0x00 )
		{
			flush();
			show( "[printer reinitialised]\n" );
			resetLink();
		}
		else if( a == 0x00 && b == 0x01 )
			send( reply( 0x01, new byte[] { '0', (byte)id, (byte)( micr ? 0x01 : 0x00 ), 0, (byte)ec } ) );
		else if( a == 0x80 )
			send( reply( 0x02, new byte[] { (byte)ec } ) );
		else
			send( reply( 0, new byte[ 0 ] ) );
	}

	/**
	 * ESC Q n: the status, then the two bytes of the counter n (the paper cuts, receipt and slip
	 * feed steps, barcodes printed, MICR reads and checks scanned are counted, the last ones in
	 * units with their rest in an entry of its own: IN_UNITS; other counters stay 0).
	 */
	private void statistic( int counter )
	{
		int v = counters.get( new Integer( counter ) );
		for( int i = 0; i < IN_UNITS.length; i++ )
		{
			int n = counters.get( new Integer( IN_UNITS[ i ][ 0 ] ) );
			if( counter == IN_UNITS[ i ][ 0 ] ) v = n / IN_UNITS[ i ][ 2 ];
			else if( counter == IN_UNITS[ i ][ 1 ] ) v = n % IN_UNITS[ i ][ 2 ];
		}
		send( reply( 0, new byte[] { (byte)( v >> 8 ), (byte)v } ) );
	}

	private void count( int counter )
	{
		counters.count( new Integer( counter ) );
	}

	/** Feeds the paper of the current station by steps, counted in its feed steps counter. */
	private void feed( int steps )
	{
		counters.count( new Integer( currentStation.equals( "slip" ) ? SLIP_LINE_FEEDS : RECEIPT_LINE_FEEDS ), steps );
	}

	private void mctRead( int sector )
	{
		send( reply( 0x08, mctValue( sector ) ) );
	}

	private byte[] mctValue( int sector )
	{
		byte[] value = (byte[])mct.get( new Integer( sector ) );
		return ( value == null ) ? new byte[ 2 ] : value;
	}

	/**
	 * ESC & n first last, then the characters of user font n (1 to 4 on the receipt, 5 and 6 on
	 * the slip), each as large as the font's matrix in its MCT sector says: (85, w) a proportional
	 * font, its width, height and 32 rows of w bytes; (width, height) height * 2 bytes on the
	 * receipt, width * 2 on the slip.
	 * @return the number of bytes of the command, 0 if it is not complete yet
	 */
	private int fontDownload( byte[] b, int i )
	{
		if( i + 4 >= b.length ) return 0;
		int font = b[ i + 2 ] & 0xFF;
		byte[] matrix = ( font >= 1 && font <= FONT_MCT.length ) ? mctValue( FONT_MCT[ font - 1 ] ) : new byte[ 2 ];
		int size = ( matrix[ 0 ] == 85 ) ? 2 + 32 * ( matrix[ 1 ] & 0xFF ) : 2 * ( matrix[ ( font <= 4 ) ? 1 : 0 ] & 0xFF );
		int n = 5 + Math.max( 0, ( b[ i + 4 ] & 0xFF ) - ( b[ i + 3 ] & 0xFF ) + 1 ) * size;
		return ( i + n <= b.length ) ? n : 0;
	}

	/** GS * n x y: bitmap n, x * 8 dots wide and y * 8 high, goes to the graphics flash. */
	private void storeBitmap( int n, int x, int y, byte[] data )
	{
		bitmaps.put( new Integer( n ), new int[] { x * 8, y * 8 } );
		int sum = 0;
		for( int j = 0; j < data.length; j++ )
			sum += data[ j ] & 0xFF;
		byte[] old = mctValue( GRAPHICS_CHECKSUM );
		sum += ( ( old[ 0 ] & 0xFF ) << 8 ) | ( old[ 1 ] & 0xFF );
		mct.put( new Integer( GRAPHICS_CHECKSUM ), new byte[] { (byte)( sum >> 8 ), (byte)sum } );
	}

	/** GS / n m: bitmap n is printed (nothing if it is not stored). */
	private void printBitmap( int n )
	{
		int[] size = (int[])bitmaps.get( new Integer( n ) );
		if( size == null ) return;
		flush();
		show( "[bitmap " + n + ": " + size[ 0 ] + "x" + size[ 1 ] + " dots]\n" );
	}

	/** ESC # 1: the graphics flash sector is erased, with the bitmaps and logos it held. */
	private void eraseGraphics()
	{
		bitmaps.clear();
		logos.clear();
		mct.remove( new Integer( GRAPHICS_CHECKSUM ) );
	}

	/** 1B 3C 05: the check at the front is taken to the top of the station. */
	private void register()
	{
		checkAtTop = true;
		send( reply( 0, new byte[ 0 ] ) );
	}

	/** 1B 49: the status with the MICR data bit, the signal level and the line of the check. */
	private void micrRead()
	{
		byte[] line = ( check == null ) ? new byte[ 0 ] : check.getBytes();
		byte[] data = new byte[ 1 + line.length ];
		data[ 0 ] = (byte)( ( check == null ) ? 0 : micrSignal );
		System.arraycopy( line, 0, data, 1, line.length );
		count( MICR_READS );
		if( line.length == 0 ) count( FAILED_MICR_READS );
		send( reply( 0x04, data ) );
	}

	/** 1B 3E m: the image of the registered check goes to image location 0. */
	private void scan( int mask )
	{
		if( image == null || !checkAtTop )
		{
			send( reply( 0, new byte[ 0 ] ) );
			return;
		}
		scanned = image;
		scannedWidth = imageWidth;
		scannedHeight = imageHeight;
		scannedFormat = format;
		count( CHECKS_SCANNED );
		show( "[check scanned: " + scanned.length + " bytes, " + scannedWidth + "x" + scannedHeight + ", format " +
			  scannedFormat + ", mask " + mask + "]\n" );
		send( reply( 0x40, ByteBuffer.allocate( 4 ).putShort( (short)scannedWidth ).putShort( (short)scannedHeight ).array() ) );
	}

	/** 1B 39 location offset size last: the header (size 0) or a part of an image. */
	private void readImage( ByteBuffer request )
	{
		int location = request.getShort();
		int offset = request.getInt();
		int size = request.getShort() & 0xFFFF;
		boolean last = request.get() != 0;
		byte[] img = ( location == 0 && scanned != null ) ? scanned : new byte[ 0 ];
		if( size == 0 )
		{
			send( reply( 0x80, ByteBuffer.allocate( 22 ).putShort( (short)location ).putShort( (short)0 ).putInt( img.length )
				.putShort( (short)scannedWidth ).putShort( (short)scannedHeight ).put( (byte)scannedFormat ).put( (byte)0 )
				.put( "        ".getBytes() ).array() ) );
			return;
		}
		int from = Math.min( offset, img.length );
		byte[] part = Arrays.copyOfRange( img, from, Math.min( from + size, img.length ) );
		if( last ) show( "[image " + location + " read: " + ( from + part.length ) + " bytes]\n" );
		send( reply( 0x80, part ) );
	}

	/** 1B 30 location x y width height scale rotate: an area of an image of the image memory is printed. */
	private void printImage( ByteBuffer request )
	{
		int location = request.getShort();
		String area = request.getShort() + "," + request.getShort() + ", " + request.getShort() + "x" + request.getShort();
		String scale = request.get() + "x" + request.get();
		boolean rotated = request.get() != 0;
		if( location != 0 || scanned == null ) return;
		flush();
		show( "[image " + location + " printed: " + scanned.length + " bytes at " + area + ", scale " + scale +
			  ( rotated ? ", rotated" : "" ) + "]\n" );
	}

	/** 1B 6D on the slip station: the check leaves the document insert station. */
	private void eject()
	{
		if( check == null ) return;
		show( ( check.length() == 0 && image == null ) ? "[slip ejected]\n" : "[check ejected: " + check + "]\n" );
		check = null;
		checkAtTop = false;
		send( reply( 0, new byte[ 0 ] ) );
	}

	/** @return the number of two bytes at b[i], low byte first */
	private static int number( byte[] b, int i )
	{
		return ( b[ i ] & 0xFF ) | ( ( b[ i + 1 ] & 0xFF ) << 8 );
	}

	/**
	 * @return the 8 status bytes, with the data response bits and the data
	 */
	private byte[] reply( int dataBits, byte[] data )
	{
		byte[] r = new byte[ 8 + data.length ];
		r[ 0 ] = (byte)( 0x01 | ( coverOpen ? 0x20 : 0 ) );
		r[ 1 ] = (byte)( 0x40 | ( ( check == null ) ? 0 : checkAtTop ? 0x07 : 0x03 ) );
		r[ 3 ] = (byte)( ( paperLow ? 0x01 : 0 ) | ( paperOut ? 0x02 : 0 ) );
		r[ 4 ] = (byte)( dataBits | ( drawerOpen ? 0x08 : 0 ) );
		System.arraycopy( data, 0, r, 8, data.length );
		return r;
	}

	public synchronized void input( String text )
	{
		if( text.equals( "cover open" ) )
			coverOpen = true;
		else if( text.equals( "cover closed" ) )
			coverOpen = false;
		else if( text.equals( "paper low" ) )
			paperLow = true;
		else if( text.equals( "paper out" ) )
			paperOut = true;
		else if( text.equals( "paper ok" ) )
			paperLow = paperOut = false;
		else if( text.equals( "drawer closed" ) )
			drawerOpen = false;
		else if( text.startsWith( "micr " ) )
		{
			check = text.substring( 5 ).trim();
			checkAtTop = registering;
			image = null;
		}
		else if( text.equals( "slip" ) )
		{
			check = "";
			checkAtTop = registering;
			image = null;
		}
		else if( text.startsWith( "check " ) )
		{
			String[] words = text.substring( 6 ).trim().split( "\\s+" );
			try
			{
				image = Files.readAllBytes( Paths.get( words[ 0 ] ) );
			}
			catch( IOException ioe )
			{
				System.err.println( getName() + ": cannot read " + words[ 0 ] + ": " + ioe );
				return;
			}
			imageWidth = ( words.length > 2 ) ? Integer.parseInt( words[ 1 ] ) : 0;
			imageHeight = ( words.length > 2 ) ? Integer.parseInt( words[ 2 ] ) : 0;
			check = "";
			checkAtTop = registering;
		}
		else
		{
			System.err.println( getName() + ": unknown input " + text );
			return;
		}
		send( reply( 0, new byte[ 0 ] ) );
	}

	private void station( byte s )
	{
		String name = ( s == 0x04 ) ? "slip" : ( s == 0x08 ) ? "validation" : "receipt";
		if( name.equals( currentStation ) ) return;
		flush();
		currentStation = name;
		show( "[" + name + " station]\n" );
	}

	private void newLine()
	{
		Integer steps = (Integer)spacing.get( currentStation );
		feed( ( steps == null ) ? DEFAULT_LINE_SPACING : steps.intValue() );
		show( line.append( '\n' ).toString() );
		line.setLength( 0 );
	}

	private void flush()
	{
		if( line.length() > 0 ) newLine();
	}

	private final int id;
	private final int ec;
	private final boolean micr;
	private final int micrSignal;
	/** Counters of ESC Q n: paper cuts, receipt and slip feed steps, barcodes printed, MICR reads. */
	private static final int CUTS = 0x81, RECEIPT_LINE_FEEDS = 0x84, SLIP_LINE_FEEDS = 0x88, BARCODES = 0xD8,
		MICR_READS = 0x8D, FAILED_MICR_READS = 0x8F, CHECKS_SCANNED = 0xD3;
	/** The counters kept in units: the counter, the entry of its rest, its unit. */
	private static final int[][] IN_UNITS = { { RECEIPT_LINE_FEEDS, 0x92, 50000 }, { SLIP_LINE_FEEDS, 0x95, 50000 }, { MICR_READS, 0x9B, 16 }, { FAILED_MICR_READS, 0x99, 8 }, { CHECKS_SCANNED, 0x9E, 16 } };
	/** The MCT sectors of the matrices of the user fonts 1 to 6 (ESC &). */
	private static final int[] FONT_MCT = { 2, 3, 23, 24, 4, 5 };
	/** The MCT sectors of the user font matrix (2 bits a font, both set: the font is free) and of
	 * the checksum of the graphics flash. */
	private static final int FONT_MATRIX = 0x56, GRAPHICS_CHECKSUM = 0x7D;

	/** The line spacing of a station in steps (ESC 3 n), by station; the printer's default. */
	private final Map spacing = new HashMap();
	private static final int DEFAULT_LINE_SPACING = 30;
	private final Map mct = new HashMap();
	/** The bitmaps in the graphics flash: their width and height in dots, by number; the logos. */
	private final Map bitmaps = new HashMap();
	private final Map logos = new HashMap();
	private final Counters counters = new Counters();
	private final StringBuffer line = new StringBuffer();
	private byte[] pending = new byte[ 0 ];
	private String currentStation = "receipt";
	private boolean coverOpen = false;
	private boolean paperLow = false;
	private boolean paperOut = false;
	private boolean drawerOpen = false;
	/** The E13B line of the check in the document insert station (empty for a check given by its
	 * image), null when there is none. */
	private String check = null;
	private boolean checkAtTop = false;
	/** The registration of documents (ESC f 2 1 to ESC f 2 0): a document given goes to the top. */
	private boolean registering = false;
	/** The image of the check in the station (null for a check given by its E13B line), its size. */
	private byte[] image = null;
	private int imageWidth, imageHeight;
	/** The compression format selected for the scans. */
	private int format = 0;
	/** The image memory: the image scanned last (location 0), its size and format. */
	private byte[] scanned = null;
	private int scannedWidth, scannedHeight, scannedFormat;
}
