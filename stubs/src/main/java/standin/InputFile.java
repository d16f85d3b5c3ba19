/*
 * Part of the device stand-ins (standin.rs232, standin.rs485): the input file of a device
 * stand-in. The lines appended to it after the start are the device's input, one at a time.
 */
package standin;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

public abstract class InputFile extends Thread
{
	/**
	 * Creates the file (and its folder) if it is not there; what it holds now is no input.
	 * @param name the name of the thread that follows it
	 */
	public InputFile( File file, String name ) throws IOException
	{
		super( name );
		this.file = file;
		if( file.getAbsoluteFile().getParentFile() != null ) file.getAbsoluteFile().getParentFile().mkdirs();
		if( !file.exists() ) new FileOutputStream( file, true ).close();
		position = file.length();
		setDaemon( true );
	}

	/**
	 * Called with a line of input (trimmed, not empty).
	 */
	protected abstract void input( String line );

	/**
	 * Stops following the file.
	 */
	public void finish()
	{
		stopped = true;
	}

	/**
	 * Reads the lines appended to the file as they come.
	 */
	public void run()
	{
		StringBuffer line = new StringBuffer();
		while( !stopped )
		{
			try
			{
				RandomAccessFile f = new RandomAccessFile( file, "r" );
				try
				{
					if( f.length() < position ) position = 0;
					f.seek( position );
					int c;
					while( ( c = f.read() ) >= 0 )
					{
						position++;
						if( c == '\n' )
						{
							String s = line.toString().trim();
							line.setLength( 0 );
							if( s.length() > 0 ) input( s );
						}
						else if( c != '\r' )
							line.append( (char)c );
					}
				}
				finally
				{
					f.close();
				}
			}
			catch( IOException ioe )
			{
			}
			try
			{
				Thread.sleep( 100 );
			}
			catch( InterruptedException ie )
			{
				return;
			}
		}
	}

	private final File file;
	private long position;
	private volatile boolean stopped = false;
}
