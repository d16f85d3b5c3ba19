package com.ibm.posj.ram;

/**
 * One file of a RamDevice: its name, its data and the claim of the service using it. The data
 * are read and written through the RamDevice, which keeps them in its store.
 */
public class RamFile
{
	RamFile( RamDevice device, int handle, String name, byte[] data, boolean errorDetection )
	{
		this.device = device;
		this.handle = handle;
		this.name = name;
		this.data = data;
		this.errorDetection = errorDetection;
	}

	/**
	 * @return the handle of the file in its RamDevice
	 */
	public int getHandle() { return handle; }

	public String getName() { return name; }

	/**
	 * @return the number of data bytes of the file
	 */
	public int getSize() { return data.length; }

	/**
	 * @return true if the file was created with error detection
	 */
	public boolean isErrorDetection() { return errorDetection; }

	public boolean isClaimed()
	{
		// claimed is guarded by the device's monitor, the one RamDevice's synchronized methods and
		// claimFile's wait use.
		synchronized( device )
		{
			return claimed;
		}
	}

	/**
	 * Releases the claim of the file and wakes up a service waiting to claim it.
	 */
	public void release()
	{
		synchronized( device )
		{
			claimed = false;
			// notifyAll wakes every waiter on the device, since several may wait for different
			// files. Each one checks its own file again.
			device.notifyAll();
		}
	}

	/**
	 * Called only from RamDevice.claimFile, which holds the device monitor.
	 */
	void setClaimed( boolean claimed ) { this.claimed = claimed; }

	void setName( String name ) { this.name = name; }

	/**
	 * Returns the array itself, so RamDevice reads and writes the file's bytes through it.
	 */
	byte[] getData() { return data; }

	public String toString()
	{
		return "RamFile[" + handle + ", " + name + ", " + data.length + " bytes" + ( claimed ? ", claimed" : "" ) + "]";
	}

	private RamDevice device;
	private int handle;
	private String name;
	private byte[] data;
	private boolean errorDetection;
	private boolean claimed = false;
}
