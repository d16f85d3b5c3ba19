package com.ibm.posj.kbd;

import com.ibm.posj.POSKeyboardConst;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * The key translation of the user, read from the key translation file of the keyboard's entry.
 * Each line maps one key to the key codes it sends instead, or joins a double key:
 * <pre>
 *   # key   codes sent
 *   0x3b    0x1e 0x30
 *   # a double key: the second key position gives the code of the first
 *   double  0x66 0x67
 *   # lines of a section are read only with the OPOS mapping, for the keyboard of that name
 *   [POSKeyboard1]
 *   0x3c    0x31
 * </pre>
 * Numbers are decimal or 0x hexadecimal; '#' starts a comment. A key the file does not name is
 * sent as it is. An empty file name gives an empty translation.
 */
public class POSKeyboardMap implements POSKeyboardConst
{
	/**
	 * @param fileName the key translation file, "" or null for none
	 * @param kbdName the logical name of the keyboard
	 * @param oposMapping true to read the section of kbdName too
	 * @throws IllegalArgumentException if the file cannot be read or holds a bad line
	 */
	public POSKeyboardMap( String fileName, String kbdName, boolean oposMapping )
	{
		// No file leaves both maps empty: every key is then sent as it is, and no double key
		// exists.
		if( fileName == null || fileName.length() == 0 )
			return;
		BufferedReader reader = null;
		int lineNumber = 0;
		try
		{
			reader = new BufferedReader( new FileReader( fileName ) );
			String line;
			while( ( line = reader.readLine() ) != null )
			{
				lineNumber++;
				// Text from '#' on is dropped before trimming, so a comment after a key still
				// parses.
				int comment = line.indexOf( '#' );
				if( comment >= 0 )
					line = line.substring( 0, comment );
				line = line.trim();
				// A bracketed line only switches sections. Lines before the first header are
				// always read; a section's lines only with oposMapping and a matching kbdName. The
				// choice lasts until the next header.
				if( line.startsWith( "[" ) && line.endsWith( "]" ) )
				{
					String section = line.substring( 1, line.length() - 1 ).trim();
					skipSection = !( oposMapping && section.equals( kbdName ) );
					continue;
				}
				// Skipping empty lines here guarantees that nextToken below finds a token.
				if( line.length() == 0 || skipSection )
					continue;
				StringTokenizer st = new StringTokenizer( line );
				String first = st.nextToken();
				if( first.equalsIgnoreCase( "double" ) )
				{
					// Exactly two keys: the first is the code to send, the second the position
					// remapped to it.
					if( st.countTokens() != 2 )
						throw new IllegalArgumentException( "A double key needs two keys" );
					Integer primary = Integer.decode( st.nextToken() );
					doubleKeys.put( Integer.decode( st.nextToken() ), primary );
					continue;
				}
				if( !st.hasMoreTokens() )
					throw new IllegalArgumentException( "No code for key " + first );
				int[] codes = new int[st.countTokens()];
				for( int i = 0; i < codes.length; i++ )
					codes[i] = Integer.decode( st.nextToken() ).intValue();
				// A key named on two lines keeps the codes of the last one.
				translations.put( Integer.decode( first ), codes );
			}
		}
		catch( IOException ioe )
		{
			throw new IllegalArgumentException( "Cannot read the key translation file " + fileName + ": " + ioe.getMessage() );
		}
		catch( NumberFormatException nfe )
		{
			// NumberFormatException extends IllegalArgumentException, so it must be caught before
			// the handler below; each rethrow adds the line number.
			throw new IllegalArgumentException( "Bad number in line " + lineNumber + " of " + fileName + ": " + nfe.getMessage() );
		}
		catch( IllegalArgumentException iae )
		{
			throw new IllegalArgumentException( "Line " + lineNumber + " of " + fileName + ": " + iae.getMessage() );
		}
		finally
		{
			try
			{
				// A failure to close is ignored so it cannot replace the exception thrown above.
				if( reader != null ) reader.close();
			}
			catch( IOException ioe )
			{
			}
		}
	}

	/**
	 * @param capKeyUp false if the keyboard reports no key up events: lookupDoubleKey then drops them
	 */
	public void setCapKeyUp( boolean capKeyUp ) { this.capKeyUp = capKeyUp; }

	/**
	 * @return the number of keys the file translates
	 */
	public int getKeyboardMapLen() { return translations.size(); }

	/**
	 * @return the key events to send for a key event: one {code, type} pair for each code the key
	 * translates to, or the key itself when the file does not name it
	 */
	public int[][] lookupScancodes( int keyData, int keyEventType )
	{
		// Builds new arrays on each call, so a caller cannot change the map. Example: 0x3b down,
		// mapped to 0x1e 0x30, gives {{0x1e, down}, {0x30, down}}.
		int[] codes = (int[])translations.get( new Integer( keyData ) );
		if( codes == null )
			return new int[][] { { keyData, keyEventType } };
		int[][] events = new int[codes.length][];
		for( int i = 0; i < codes.length; i++ )
			events[i] = new int[] { codes[i], keyEventType };
		return events;
	}

	/**
	 * @return the {code, type} of the key: the first position of a double key for its second
	 * position, the key itself otherwise; no pair for a key up event if the keyboard cannot
	 * report them
	 */
	public int[][] lookupDoubleKey( int keyData, int keyEventType )
	{
		// An empty array, never null, so callers loop over the result without a check.
		if( !capKeyUp && keyEventType == KEY_UP )
			return new int[0][];
		Integer primary = (Integer)doubleKeys.get( new Integer( keyData ) );
		return new int[][] { { primary == null ? keyData : primary.intValue(), keyEventType } };
	}

	private Map translations = new HashMap();
	private Map doubleKeys = new HashMap();
	private boolean capKeyUp = true;
	private boolean skipSection = false;
}
