package com.ibm.jutil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Creates and reads files of a store directory. A relative file name is taken in
 * the directory given at construction (the current directory when it is empty).
 */
public class DefaultStoreFileUtil
{
	/**
	 * @param path the store directory; "" for the current directory
	 */
	public DefaultStoreFileUtil( String path )
	{
		this.path = path;
	}

	/**
	 * Creates (or empties) a file of the store, creating the store directory when it
	 * does not exist, and opens it for writing.
	 */
	public void create( String fileName ) throws IOException
	{
		File file = getFile( fileName );
		// The absolute form always has a parent for a bare name such as "a.txt", whose relative
		// parent is null.
		File dir = file.getAbsoluteFile().getParentFile();
		// An existing directory is no error; only a failed mkdirs is.
		if ( dir != null && !dir.isDirectory() && !dir.mkdirs() )
		{
			throw new IOException( "Cannot create directory " + dir );
		}
		// Only the stream of the last created file stays open; the previous one is closed first.
		if ( outputStream != null )
		{
			outputStream.close();
		}
		outputStream = new FileOutputStream( file );
	}

	/**
	 * Returns the stream of the file last created, or null.
	 */
	public OutputStream getOutputStream()
	{
		return outputStream;
	}

	/**
	 * Reads a text file of the store, one line after the other, each ended by a new line.
	 *
	 * @throws FileNotFoundException if the file does not exist or cannot be read
	 */
	public String loadAsString( String fileName ) throws FileNotFoundException
	{
		StringBuffer sb = new StringBuffer();
		BufferedReader reader = new BufferedReader( new FileReader( getFile( fileName ) ) );
		try
		{
			for ( String line; ( line = reader.readLine() ) != null; )
			{
				// Every line, the last included, ends with '\n', so "a\r\nb" reads as "a\nb\n".
				sb.append( line ).append( '\n' );
			}
			reader.close();
		}
		catch ( IOException e )
		{
			throw new FileNotFoundException( fileName + ": " + e.getMessage() );
		}
		return sb.toString();
	}

	private File getFile( String fileName )
	{
		File file = new File( fileName );
		// Absolute names ignore the store directory, and a null or empty directory means the
		// current one.
		return ( file.isAbsolute() || path == null || path.length() == 0 ) ? file : new File( path, fileName );
	}

	private String path = "";
	private OutputStream outputStream = null;
}
