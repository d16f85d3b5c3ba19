package com.ibm.jutil;

/**
 * ByteArrayCollector collects byte arrays so they are not cleaned up
 * by the garbage collecting process.  Instead, the collector keeps
 * them around for reuse. The collector is designed to save processing
 * on the memory clearing and allocation processess.
 * <p>Because this object will collect byte arrays of all sizes from
 * zero length to unlimited length, it is necessary for the clients of the
 * collector to make some adhoc determination as to how the sizes of the byte
 * arrays should be partitioned (e.g., a factor of two should be fine for string
 * collection in most applications).
 *
 */
public class ByteArrayCollector extends Collector

{

	private static String syncher = "d";
	private static ByteArrayCollector collector = null;

	/**
	 * One shared collector is created lazily on first use and then returned on every call.
	 */
	public static synchronized ByteArrayCollector getCollector() {

		if (null == collector) {
			synchronized (syncher) {
				collector = new ByteArrayCollector();
				syncher = null;
			}
		}
		return collector;
	}

	/**
	 * A negative size returns null and zero returns one shared empty array, so zero-length
	 * requests never allocate.
	 */
	public byte[] getArray(int size) {
		if (0 > size)
			return null;
		if (0 == size) return dud;
		// An empty collector always allocates fresh; otherwise the reused array comes from
		// getObject with the requested size.
		if ( isEmpty() ) {
			return new byte[size];
		} else {
			return (byte[])getObject(size);
		}
	}

	/**
	 * Null is ignored; arrays are stored under their own length.
	 */
	public void collect(byte[] obj) {
		if (null != obj)
		collect(obj, obj.length) ;
	}

	protected Object makeNew(int len) {
		return (Object)new byte[len];
	}

	protected Collector.Storage newStorage(int len, Object object) {
		return new Storage(len, object);
	}

	// a place to keep the zero length byte array.
	private byte[] dud = new byte[0];

	private class Storage extends Collector.Storage {

		Storage(int len, Object object) {
			super(len, object);
		}

		synchronized public byte[] getArray() {
			return (byte[])getObject();
		}

		public Object makeNew(int len) {
			return (Object)new byte[len];
		}
	}


}
