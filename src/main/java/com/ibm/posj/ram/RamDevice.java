package com.ibm.posj.ram;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import jpos.JposConst;
import jpos.JposException;

/**
 * The hard totals memory: named files of fixed size, kept in a store file of this machine so
 * that they outlive the JVM. Every change is written to the store before the call returns. The
 * device is shared by the services that open it: one of them may claim the whole device, and
 * each file may be claimed by one service at a time. Bad arguments (an unknown handle or name,
 * data out of the file) throw IllegalArgumentException.
 */
public class RamDevice
{
	/**
	 * @param storeFile the file that keeps the data; it is created at the first change
	 * @param userSize the number of bytes the files may take together
	 * @throws IllegalArgumentException if the store file exists and is not a store
	 */
	public RamDevice( File storeFile, int userSize )
	{
		this.storeFile = storeFile;
		this.userSize = userSize;
		// Reads the files of an existing store. Handles are given from 1 in store order, so they
		// are not kept across restarts.
		load();
	}

	public File getStoreFile() { return storeFile; }

	/**
	 * @return the number of bytes the files may take together
	 */
	public int getUserSize() { return userSize; }

	/**
	 * @return the number of bytes not taken by a file
	 */
	public synchronized int getFreeDataSize()
	{
		int used = 0;
		for( Iterator i = files.iterator(); i.hasNext(); )
			used += ( (RamFile)i.next() ).getSize();
		// A file takes exactly its data length, with no bytes counted per file for its name or
		// size.
		return userSize - used;
	}

	public synchronized int getNumberOfFiles() { return files.size(); }

	public synchronized int getNumberOfClaimedFiles()
	{
		int claimed = 0;
		for( Iterator i = files.iterator(); i.hasNext(); )
			if( ( (RamFile)i.next() ).isClaimed() ) claimed++;
		return claimed;
	}

	/**
	 * Creates a file filled with zeros.
	 * @return the handle of the new file
	 * @throws IllegalArgumentException if the name is longer than MAX_NAME_LENGTH or the size not
	 * above 0
	 * @throws UnsupportedOperationException if a file of that name exists
	 * @throws IllegalStateException if the device has no room for the file
	 * @throws IllegalAccessException if the store cannot be written
	 */
	public synchronized int createFile( String name, int size, boolean errorDetection )
		throws IllegalAccessException
	{
		if( name == null || name.length() > MAX_NAME_LENGTH )
			throw new IllegalArgumentException( "Invalid file name: " + name );
		if( size <= 0 )
			throw new IllegalArgumentException( "Invalid file size: " + size );
		// A taken name is reported before lack of room, so a retry with a smaller size cannot
		// succeed.
		if( findByName( name ) != null )
			throw new UnsupportedOperationException( "The file " + name + " exists" );
		if( size > getFreeDataSize() )
			throw new IllegalStateException( "No room for " + size + " bytes, " + getFreeDataSize() + " free" );
		// nextHandle only grows, so the handle of a deleted file stays invalid and is never given
		// to a new one.
		RamFile file = new RamFile( this, nextHandle++, name, new byte[size], errorDetection );
		files.add( file );
		try
		{
			store();
		}
		catch( IOException ioe )
		{
			// Takes the file back out so the list matches the store again. The handle it used is
			// not given out again.
			files.remove( file );
			throw new IllegalAccessException( "Cannot write " + storeFile + ": " + ioe.getMessage() );
		}
		return file.getHandle();
	}

	public synchronized void deleteFile( int handle ) throws JposException
	{
		// An unknown handle throws here, before the list or the store is touched.
		files.remove( getFile( handle ) );
		save();
	}

	/**
	 * @throws IllegalArgumentException if no file has that name
	 */
	public synchronized int getHandleByName( String name )
	{
		RamFile file = findByName( name );
		if( file == null )
			throw new IllegalArgumentException( "No file named " + name );
		return file.getHandle();
	}

	/**
	 * @param index the place of the file, 0 for the oldest
	 * @throws IllegalArgumentException if the index is not below the number of files
	 */
	public synchronized int getHandleByIndex( int index )
	{
		if( index < 0 || index >= files.size() )
			throw new IllegalArgumentException( "Invalid file index: " + index );
		// Files are appended when created and never reordered, so index 0 is the oldest. A delete
		// moves the later ones down by one.
		return ( (RamFile)files.get( index ) ).getHandle();
	}

	/**
	 * @throws IllegalArgumentException if no file has that handle
	 */
	public synchronized RamFile getFile( int handle )
	{
		for( Iterator i = files.iterator(); i.hasNext(); )
		{
			RamFile file = (RamFile)i.next();
			if( file.getHandle() == handle ) return file;
		}
		throw new IllegalArgumentException( "Invalid file handle: " + handle );
	}

	/**
	 * Copies count bytes of the file, from offset on, into data.
	 */
	public synchronized void read( int handle, byte[] data, int offset, int count )
	{
		RamFile file = getFile( handle );
		checkRange( file, data, offset, count );
		// offset counts within the file; data is filled from its index 0. For a 10-byte file,
		// offset 8 with count 2 passes and count 3 throws.
		System.arraycopy( file.getData(), offset, data, 0, count );
	}

	/**
	 * Writes the first count bytes of data into the file, from offset on.
	 */
	public synchronized void write( int handle, byte[] data, int offset, int count ) throws JposException
	{
		RamFile file = getFile( handle );
		checkRange( file, data, offset, count );
		System.arraycopy( data, 0, file.getData(), offset, count );
		save();
	}

	/**
	 * Sets every byte of the file to value.
	 */
	public synchronized void setAll( int handle, byte value ) throws JposException
	{
		byte[] data = getFile( handle ).getData();
		for( int i = 0; i < data.length; i++ )
			data[i] = value;
		save();
	}

	/**
	 * @throws UnsupportedOperationException if another file has that name
	 */
	public synchronized void rename( int handle, String name ) throws JposException
	{
		RamFile file = getFile( handle );
		if( name == null || name.length() > MAX_NAME_LENGTH )
			throw new IllegalArgumentException( "Invalid file name: " + name );
		RamFile other = findByName( name );
		if( other != null && other != file )
			throw new UnsupportedOperationException( "The file " + name + " exists" );
		file.setName( name );
		save();
	}

	/**
	 * Claims a file, waiting for another service to release it.
	 * @param timeout the longest wait in milliseconds, -1 to wait without a limit
	 * @return true if the file was claimed
	 */
	public synchronized boolean claimFile( int handle, int timeout )
	{
		RamFile file = getFile( handle );
		// end is not used when timeout is -1.
		long end = System.currentTimeMillis() + timeout;
		while( file.isClaimed() )
		{
			long left = end - System.currentTimeMillis();
			// A timeout of 0 returns false at once if the file is claimed.
			if( timeout != -1 && left <= 0 ) return false;
			try
			{
				// wait releases this monitor so that RamFile.release can run and notify. wait(0)
				// waits without a limit. The loop checks the claim again after every wakeup.
				wait( timeout == -1 ? 0 : left );
			}
			catch( InterruptedException ie )
			{
				// Catching the exception clears the thread's interrupt status. The file is left
				// unclaimed.
				return false;
			}
		}
		file.setClaimed( true );
		return true;
	}

	/**
	 * Releases the claim of a file.
	 */
	public void release( int handle )
	{
		// Needs no synchronized here, since RamFile.release locks this same device.
		getFile( handle ).release();
	}

	/**
	 * Claims the whole device for a service.
	 * @param owner the id of the service
	 */
	public synchronized void claimRamDevice( String owner ) { claimOwner = owner; }

	/**
	 * "" is the mark of an unclaimed device, which isClaimedRamDevice tests by length.
	 */
	public synchronized void releaseRamDevice() { claimOwner = ""; }

	public synchronized boolean isClaimedRamDevice() { return claimOwner.length() != 0; }

	/**
	 * @return the id of the service that claimed the device, "" if none
	 */
	public synchronized String getClaimOwner() { return claimOwner; }

	/**
	 * Checks that the store can be read and written.
	 * @throws JposException (JPOS_E_FAILURE) if it cannot
	 */
	public synchronized void checkStatus() throws JposException
	{
		File dir = storeFile.getAbsoluteFile().getParentFile();
		// Without a store, the directory must be writable or creatable so that store() can create
		// the file. mkdirs creates it as a side effect of this check.
		boolean ok = storeFile.exists() ? storeFile.canRead() && storeFile.canWrite()
										: ( dir != null && ( dir.isDirectory() ? dir.canWrite() : dir.mkdirs() ) );
		if( !ok )
			throw new JposException( JposConst.JPOS_E_FAILURE, "Cannot use the hard totals store " + storeFile );
	}

	private RamFile findByName( String name )
	{
		for( Iterator i = files.iterator(); i.hasNext(); )
		{
			RamFile file = (RamFile)i.next();
			if( file.getName().equals( name ) ) return file;
		}
		return null;
	}

	private void checkRange( RamFile file, byte[] data, int offset, int count )
	{
		// count is checked against data, and offset + count against the file. data may be longer
		// than count.
		if( data == null || offset < 0 || count < 0 || count > data.length || offset + count > file.getSize() )
			throw new IllegalArgumentException( "Invalid offset " + offset + " or count " + count +
												" for " + file.getName() + " of " + file.getSize() + " bytes" );
	}

	private void save() throws JposException
	{
		try
		{
			store();
		}
		catch( IOException ioe )
		{
			// JavaPOS callers get JPOS_E_FAILURE. createFile reports the same failure as
			// IllegalAccessException instead.
			throw new JposException( JposConst.JPOS_E_FAILURE, "Cannot write " + storeFile + ": " + ioe.getMessage(), ioe );
		}
	}

	/**
	 * Writes the files to a new file beside the store, then puts it in place of the store, so
	 * that a failure leaves the former store whole.
	 */
	private void store() throws IOException
	{
		File dir = storeFile.getAbsoluteFile().getParentFile();
		if( dir != null && !dir.isDirectory() && !dir.mkdirs() )
			throw new IOException( "Cannot create the directory " + dir );
		// The new file lies in the same directory so that renameTo only moves a directory entry.
		File newFile = new File( storeFile.getPath() + ".new" );
		DataOutputStream out = new DataOutputStream( new FileOutputStream( newFile ) );
		try
		{
			// Layout: magic, file count, then for each file its name (modified UTF), error
			// detection, size and bytes. Claims and handles are not stored. load reads the same
			// order.
			out.writeInt( STORE_MAGIC );
			out.writeInt( files.size() );
			for( Iterator i = files.iterator(); i.hasNext(); )
			{
				RamFile file = (RamFile)i.next();
				out.writeUTF( file.getName() );
				out.writeBoolean( file.isErrorDetection() );
				out.writeInt( file.getSize() );
				out.write( file.getData() );
			}
		}
		finally
		{
			out.close();
		}
		File oldFile = new File( storeFile.getPath() + ".old" );
		boolean hadStore = storeFile.exists();
		// A leftover .old is deleted first, since renameTo may fail when the target exists.
		if( hadStore && ( ( oldFile.exists() && !oldFile.delete() ) || !storeFile.renameTo( oldFile ) ) )
			throw new IOException( "Cannot replace " + storeFile );
		if( !newFile.renameTo( storeFile ) )
		{
			// Puts the former store back so the store file is not left missing.
			if( hadStore ) oldFile.renameTo( storeFile );
			throw new IOException( "Cannot rename " + newFile + " to " + storeFile );
		}
		// The former store is removed only after the new one is in place.
		if( hadStore ) oldFile.delete();
	}

	private void load()
	{
		if( !storeFile.exists() ) return;
		try
		{
			DataInputStream in = new DataInputStream( new FileInputStream( storeFile ) );
			try
			{
				// A file without the magic is refused instead of being read as sizes and names.
				if( in.readInt() != STORE_MAGIC )
					throw new IllegalArgumentException( storeFile + " is not a hard totals store" );
				int count = in.readInt();
				for( int i = 0; i < count; i++ )
				{
					String name = in.readUTF();
					boolean errorDetection = in.readBoolean();
					byte[] data = new byte[in.readInt()];
					in.readFully( data );
					files.add( new RamFile( this, nextHandle++, name, data, errorDetection ) );
				}
			}
			finally
			{
				in.close();
			}
		}
		catch( IOException ioe )
		{
			// A short or unreadable store, for example an EOFException, also reaches the caller as
			// IllegalArgumentException.
			throw new IllegalArgumentException( "Cannot read the hard totals store " + storeFile + ": " + ioe.getMessage() );
		}
	}

	/** The longest file name, as JavaPOS hard totals allow. */
	public static final int MAX_NAME_LENGTH = 10;
	/** "HTOT": the first bytes of a store. */
	private static final int STORE_MAGIC = 0x48544f54;

	private File storeFile;
	private int userSize;
	private List files = new ArrayList();
	private int nextHandle = 1;
	/**
	 * "" means no service has claimed the whole device. It is never null unless claimRamDevice
	 * gets null.
	 */
	private String claimOwner = "";
}
