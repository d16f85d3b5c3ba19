package com.ibm.posj.printer.event;

import com.ibm.jutil.ByteBuffer;
import com.ibm.jutil.patterns.factory.RecyclableObject;
import com.ibm.jutil.patterns.factory.RecycleFactory;
import com.ibm.jutil.patterns.factory.RecycleFactoryException;

/**
 * The status of an IBM 4689 printer. Its status response has the 4610 layout; an MCT read answer
 * carries the MCT bytes after the status bytes.
 */
public class IBM4689Status extends P4610Status {

	public IBM4689Status(Object src, byte[] status) {
		super(src, status);
	}

	/** @return the MCT bytes that came with this status (empty when none came) */
	public ByteBuffer getMCTBytes() {
		byte[] d = getData();
		ByteBuffer ret = new ByteBuffer();
		// The bytes after the getStatusSize() (8) status bytes are the MCT bytes: a 12-byte answer
		// yields 4. A null or shorter answer yields an empty buffer.
		if (d != null && d.length > getStatusSize()) {
			ret.append(d, getStatusSize(), d.length - getStatusSize());
		}
		return ret;
	}

	public Object clone() {
		// Not a field copy: a second pooled object is parsed again from the same bytes.
		return getPrintStatusFactory(getSource()).createPrintStatus(getData(), getLogHelper());
	}

	public RecycleFactory getRecycleFactory() {
		return getPrintStatusFactory(getSource());
	}

	/**
	 * This factory is separate from the 4610 one. It is created on the first call, and only that
	 * call's src becomes the source of its objects; later src values are ignored.
	 */
	public static synchronized PrintStatus.PrintStatusFactory getPrintStatusFactory(Object src) {
		if (null == factory)
			factory = new PrintStatus.PrintStatusFactory(new Creator4689(src));
		return factory;
	}

	private static PrintStatus.PrintStatusFactory factory = null;

	/** Creates IBM4689Status objects for the pool. */
	public static class Creator4689 implements RecycleFactory.CreateMethod {
		public Creator4689(Object source) {
			this.src = source;
		}

		public RecyclableObject newRecyclableObject(RecycleFactory recycleFactory) {
			// Holds the dummy bytes until createPrintStatus loads real ones.
			return new IBM4689Status(src, PrintStatus.PrintStatusFactory.dummy);
		}

		public RecyclableObject newRecyclableObject(RecyclableObject.CtorArg[] ctorArgs, RecycleFactory factory)
				throws RecycleFactoryException {
			throw new RecycleFactoryException("Parameters not supported");
		}

		private Object src = null;
	}
}
