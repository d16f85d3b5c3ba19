package com.ibm.jutil;

import com.ibm.jutil.patterns.factory.AbstractPoolFactory;
import com.ibm.jutil.patterns.factory.AbstractRecyclableObject;
import com.ibm.jutil.patterns.factory.RecyclableObject;
import com.ibm.jutil.patterns.factory.RecycleFactory;
import com.ibm.jutil.patterns.factory.RecycleFactoryException;
import com.ibm.jutil.tracing.Tracing;

import java.util.ConcurrentModificationException;

/**
 * This class provides the storage facility for buffering bytes.
 * It is intended as a more efficient or more "natural" replacement
 * for java.lang.StringBuffer.
 */


public class ByteBuffer extends AbstractRecyclableObject {

	/** A Factory class for producing ByteBuffer objects */
    public static class ByteBufferFactory extends AbstractPoolFactory {
        /**
         * Pool configuration is passed straight to AbstractPoolFactory.
         */
        public ByteBufferFactory(RecycleFactory.CreateMethod cm) {
            super(cm, 1, 0, 1.0F);
        }

        /** Returns the initial capacity (in bytes) for ByteBuffer objects */
        public int getInitialCapacity() {
            return initialCap;
        }

        /** Sets the initial capacity (in bytes) for ByteBuffer objects. */
        public void setInitialCapacity(int cap) {
            initialCap = cap;
        }

       /**
         * Returns an instance of a pooled ByteBuffer object;
         *
         * @return the pooled instance of a ByteBuffer the user can now use.
         */
        public ByteBuffer createByteBuffer() {
            ByteBuffer ret = null;
            // Retries until the pool hands out a buffer; a concurrent-modification failure is
            // traced and tried again.
            while(ret == null) {
                try {
                    ret = (ByteBuffer)super.takeFromPool();
                } catch (ConcurrentModificationException cme) {
                    Tracing.print(cme);
                }
            }
            return ret;
        }

        public ByteBuffer createByteBuffer(int initialSize) {
        	// Changes the factory-wide initial capacity, so it also applies to later
        	// createByteBuffer() calls.
        	initialCap = initialSize;
        	return createByteBuffer();
        }

        int initialCap = 16;

    }

    /**
     * Constructs a ByteBuffer with a zero length byte array and an initial
     * capacity of 16 and a capacity increment of 16.
     */
    public ByteBuffer() {
        this(16, 16);
    }

    /**
     * Constructs a ByteBuffer with a zero length byte array and a
     * capacity of the given size.
     * @param initialCapacity The initial byte capacity of this ByteBuffer.
     * The initial capacity will be the initial capacity increment.
     */
    public ByteBuffer(int initialCapacity, int capacityIncrement) {
        // The factory constructor may set up an array first; this constructor then replaces it
        // with one of the requested capacity.
        this(getByteBufferFactory()); // this will allocate the array and initialize
        byteArray = ByteArrayCollector.getCollector().getArray(initialCapacity);
        byteCount = 0;
        this.capacityIncrement = capacityIncrement; // set the grow amount
        startIndex = 0;
        recycled = false;
    }

    /**
     * Constructs a ByteBuffer with a zero length byte array and a
     * capacity of the given size.
     * @param initialCapacity The initial byte capacity of this ByteBuffer.
     * The initial capacity will be the initial capacity increment.
     */
    public ByteBuffer(int initialCapacity) {
        this(initialCapacity, 16);
    }

    /**
     * Constructs an initial ByteBuffer with a zero length byte array.
     * @param recycleFactory RecycleFactory [/\]
     */
    public ByteBuffer(RecycleFactory recycleFactory) {
        super(recycleFactory);
        // A recycled object may already have an array, so it is allocated only when none is
        // present.
        if (null == byteArray) {
            int initialCapacity = 16;
            try {
                initialCapacity = ((ByteBufferFactory)recycleFactory).getInitialCapacity();
            } catch (Exception ex) { /* just is not possible in this pattern */ }
            byteArray = ByteArrayCollector.getCollector().getArray(initialCapacity);
            byteCount = 0;
            capacityIncrement = 16; // set the grow amount
            startIndex = 0;
            recycled = false;
        }
    }

    /**
     * Constructs a ByteBuffer using the given byte array as an initial
     * value.  The initial capacityIncrement will be 16
     * @param initArray Initial value.
     */
    public ByteBuffer(byte[] initArray) {
        this(16,16);  // use default 16 capacity and non-recycled = true
        // The default array has to go back to the collector before the field is overwritten, or it
        // could not be handed back.
        ByteArrayCollector.getCollector().collect(byteArray); // order of these two lines is important
        byteArray = initArray;
        // With clear false and the array already big enough, this only sets byteCount to
        // initArray.length.
        setByteCount(byteArray.length, false);
        recycled = false;
    }

    /**
     * Replaces the byte array with the given byte array and returns
     * the old array.  A side-effect of this is that the old byte
     * array becomes orphaned which may eventually cause undesirable
     * growth in heap size. Use with CAUTION!!
     * @param x The new byte array.
     * @return The old byte array.
     */
    public byte[] replace(byte[] x) {
        byte[] old = byteArray;
        byteArray = x;
        // The count becomes the full length of x, and startIndex is left unchanged.
        byteCount = x.length;
        return old;
    }

    /**
     * Set's the size of the byte array.  If the given size is
     * larger than the current capacity, the array will be resized
     * to the given size.
     * Clearing, when set to true, will keep the existing content and
     * initialize the extended bytes with zeros.
     * @param size The new size of the byte array.
     * @param clear To clear the newly created byte array.
     */
    public void setByteCount(int size, boolean clear) {
        // Growing fetches an array of exactly size bytes, without adding capacityIncrement.
        if (size > byteArray.length) {
            byte[] newByteArray = ByteArrayCollector.getCollector().getArray(size);
            // Old content is always copied; when clear is true, bytes byteCount..size-1 are then
            // zeroed.
                     System.arraycopy(byteArray, 0, newByteArray, 0, byteCount);
            ByteArrayCollector.getCollector().collect(byteArray);
            byteArray = newByteArray;
        }

        if (clear) {
            // always clear any extended bytes
            for (int i = byteCount; i < size; i++) {
                byteArray[i] = 0;
            }
        }
        byteCount = size;
    }

    /**
     * Returns true if this object has been recycled.
     */
    public boolean isRecycled() { return recycled; }

    /**
     * Returns the byte count for this buffer.
     */
    public int getByteCount() {
        return byteCount;
    }

    /**
     * Sets the start index within the byte array.
     * @param start The position within the byte array to start
     * reading data from.
     */
    public void setStartIndex(int start) {
        startIndex = start;
        // If start is past the array, the array grows to start + capacityIncrement with zero fill,
        // for example start 40 with increment 16 gives 56 bytes.
        if (startIndex >= byteArray.length) {
            setByteCount(startIndex + capacityIncrement, true);
        }
        // byteCount is set to start, so appends continue from there.
        byteCount = startIndex;
    }

    /**
     * Returns the start index within the byte array.
     * @return The position within the byte where data will be read.
     */
    public int getStartIndex() {
        return startIndex;
    }


    /**
     * Appends the given byte array to this object.
     * @param bytes The byte array to be appended.
     * @return This buffer.
     */
    public ByteBuffer append(byte[] bytes) {

        // Growth adds capacityIncrement beyond what is needed, for example count 10, 20 new bytes
        // and increment 16 give a 46-byte array.
        if (byteCount + bytes.length > byteArray.length) {
            int xsize = byteCount+bytes.length+capacityIncrement;
            byte[] newByteArray = ByteArrayCollector.getCollector().getArray(xsize);
                // the src here is a byte[]
                System.arraycopy(byteArray, 0, newByteArray, 0, byteCount);
            ByteArrayCollector.getCollector().collect(byteArray);
            byteArray = newByteArray;
        }
        // the dest here is a byte[]
        System.arraycopy(bytes, 0, byteArray, byteCount, bytes.length);
        byteCount += bytes.length;

        return this;
    }


    /**
     * Appends the byte array indexed between (beginIndex and (beginIndex+count).
     * @param bytes The byte array to append.
     * @beginIndex Beginning index into the byte array.
     * @count The number of bytes to be added beginning at beginIndex.
     */
    public ByteBuffer append(byte[] bytes, int beginIndex, int count) {

        if (byteCount + count > byteArray.length) {
            int xsize = byteCount+count+capacityIncrement;
            byte[] newByteArray = ByteArrayCollector.getCollector().getArray(xsize);
                System.arraycopy(byteArray, 0, newByteArray, 0, byteCount);
            ByteArrayCollector.getCollector().collect(byteArray);
            byteArray = newByteArray;
        }

        // A bad range is only traced, and byteCount then stays as it was.
        try {
            System.arraycopy(bytes, beginIndex, byteArray, byteCount, count);
            byteCount += count;
        } catch (Exception aa) {
            if (Tracing.isOn()) {
                Tracing.println("ERROR "+bytes.length+","+beginIndex+","+byteArray.length+","+byteCount+","+count);
            }
        }

        return this;
    }


    /**
     * Appends the given byte query.
     * param b The byte query to append.
     * @return This buffer.
     */
    public ByteBuffer append(int b) {
        // Only the low eight bits of b are kept.
        append((byte)b);
        return this;
    }

    /**
     * Inserts a byte at the specified index thus expermenting with the array size by increasing the byte count.
     * @param b The byte to be inserted into the buffer.
     * @param index location to insert the new byte
     * @return This buffer
     */
    public ByteBuffer insert( byte b, int index) {
        // The index must be below byteCount, so insert cannot append at the end.
        if( index < byteCount ) {
            // The new array is byteCount + 1 long, plus capacityIncrement only when that exceeds
            // the old array length.
            int xsize = byteCount+1;
            if( xsize > byteArray.length ) {
                xsize += capacityIncrement;
            }
            // encapsulate all the tricks of growing a bytearray here...
            byte [] newByteArray = ByteArrayCollector.getCollector().getArray( xsize );
                // copy the first part of the array to the new array
                System.arraycopy(byteArray, 0, newByteArray, 0, index);
            // insert the byte at index
            newByteArray[index] = b;
                // copy the second part of the array to the new array offset by the inserted byte
                System.arraycopy(byteArray, index, newByteArray, index+1, byteCount-index);
            // hands the old array to the collector and keeps newByteArray as byteArray for future use.
            ByteArrayCollector.getCollector().collect(byteArray);
            byteCount++;
            byteArray = newByteArray;
        } else {
            throw new ArrayIndexOutOfBoundsException();
        }

        return this;
    }


    /**
     * Appends the given byte query.
     * param b The byte query to append.
     * @return This buffer.
     */
    public ByteBuffer append(byte b) {

        // Growth to byteCount + 1 + capacityIncrement happens only when the array is full.
        if (byteCount + 1> byteArray.length) {
            int xsize = byteCount+1+capacityIncrement;
            byte[] newByteArray = ByteArrayCollector.getCollector().getArray(xsize);
                System.arraycopy(byteArray, 0, newByteArray, 0, byteCount);
            ByteArrayCollector.getCollector().collect(byteArray);
            byteArray = newByteArray;
        }
            byteArray[byteCount++] = b;

        return this;
    }


    /**
     * Appends the content of the given <i>ByteBuffer</i> to this object.
     * @param buf ByteBuffer to be appended to this buffer.
     * @return This buffer.
     */
    public ByteBuffer append(ByteBuffer buf) {

        if (byteCount + buf.getByteCount() > byteArray.length) {
            int xsize = byteCount+buf.getByteCount()+capacityIncrement;
            byte[] newByteArray = ByteArrayCollector.getCollector().getArray(xsize);
                System.arraycopy(byteArray, 0, newByteArray, 0, byteCount);
            ByteArrayCollector.getCollector().collect(byteArray);
            byteArray = newByteArray;
        }
            // Copies from the start of buf's array; buf's startIndex is not applied.
            System.arraycopy(buf.byteArray, 0, byteArray, byteCount, buf.getByteCount());

        byteCount += buf.getByteCount();

        return this;
    }


    /**
     * Returns a new byte array of the current size, with the content
     * of the current byte array.
     * @return Copy of the byte array.
     */
    public byte[] getBytes() {
        // The copy holds exactly byteCount bytes from index 0, and a count of zero returns the
        // collector's shared empty array.
        byte[] newByteArray = ByteArrayCollector.getCollector().getArray(byteCount);
            System.arraycopy(byteArray, 0, newByteArray, 0, byteCount);
        return newByteArray;
    }

    /**
     * Returns the current byte array. If this byte array is used
     * from another object, and this ByteBuffer is ever recycled,
     * the byte array in question will be collected by the byteArray
     * collector and will now be out of the control of the client.
     * This method should only be used when the client is utterly
     * clear about what (s)he is doing.
     * @return The current byte array.
     */
    public byte[] getBytesRef() {
        // The returned array is shared with this buffer and can be replaced by any later growth.
        return byteArray;
    }

    /**
     * Restores the buffer to the current starting index.
     */
    public void reset() {
        // Content before startIndex stays in place; only the count moves.
        byteCount = startIndex;
    }


    /**
     * Returns the byte at the given byte position.
     * @return The value at the given position within the byte array.
     */
    public byte byteAt(int index) {
        // Index checks use byteCount, not the array length, so spare capacity cannot be read or
        // written.
        if (index < byteCount) {
            return byteArray[index];
        } else {
            throw new ArrayIndexOutOfBoundsException();
        }
    }


    /**
     * Copies array to this buffer. The buffer will grow to fit the array
     * if necessary. Otherwise it just copies array to this ByteBuffer's
     * array at the specified offset.  Don't muck with this unless you
     * are certain.  The byteCount only grows when the copied range
     * ends past it.
     * @param array The byte array to copy to this array.
     * @param fromIndex The beginning index into the given byte array.
     * @param toIndex The beginning index into this ByteBuffer's array.
     * @param count The number of bytes to copy.
     * @return This buffer.
     */
    public ByteBuffer copy(byte[] array, int fromIndex, int toIndex, int count) {

        // Allows one byte beyond toIndex + count before growing, for example toIndex 10 and count
        // 5 need at least 16 bytes.
        if ((toIndex + count + 1) > byteArray.length) {
            int xsize = toIndex + count + 1 + capacityIncrement;
            byte[] newByteArray = ByteArrayCollector.getCollector().getArray(xsize);
                System.arraycopy(byteArray, 0, newByteArray, 0, byteCount);
            ByteArrayCollector.getCollector().collect(byteArray);
            byteArray = newByteArray;
        }

            System.arraycopy(array, fromIndex, byteArray, toIndex, count);
        // The count only grows, so copying into the middle keeps any data already past the copied
        // range.
        byteCount = (toIndex + count) > byteCount ? (toIndex + count) : byteCount;

        return this;
    }


    /**
     * Sets the given byte value at the given index location.
     * @param byteValue The byte value to put into this array.
     * @param index The index location of this byte value.
     * @return This buffer.
     */
    public ByteBuffer setByte(byte byteValue, int index) {
        if (index < byteCount) {
            byteArray[index] = byteValue;
        } else {
            throw new ArrayIndexOutOfBoundsException();
        }
        return this;
    }


    /**
     * Cleans itself up; this resets the byte count to the start index.
     */
    public void clean() {
        // Leaves the array and startIndex unchanged.
        reset();  // byteCount = startIndex;
    }


    /**
     * Recycles this ByteBuffer back into the factory of
     * origin.  The current byte array will become
     * re-assigned to a collector for future use.  Therefore
     * the client must be careful not to have another
     * reference to the byte array of this object.
     */
    public void recycle() {
        // A buffer without a factory is never recycled and keeps its array.
        if (null == getRecycleFactory()) {
            return;
        }
        super.recycle();
        recycled = true;
    }

    /**
     * Returns the static factory for the ByteBuffer.
     * @return The ByteBufferFactory.
     */
    static synchronized public ByteBufferFactory getByteBufferFactory() {
		return factory;
	}

	/**
	 * Created when the class loads, so every ByteBuffer shares one pool.
	 */
	private static final ByteBufferFactory factory =
        new ByteBufferFactory(new RecycleFactory.CreateMethod() {
        	public RecyclableObject newRecyclableObject(RecycleFactory rf) {
                		return new ByteBuffer(rf);
            	}
            	public RecyclableObject newRecyclableObject(RecyclableObject.CtorArg[] cta,
                							    RecycleFactory rf) throws RecycleFactoryException {
               	    // The pool can only build buffers without constructor arguments.
               	    throw new RecycleFactoryException("Parameters not supported");
            	}
	    });

    /**
     * byteCount is an index into byteArray and, after setStartIndex or reset, is never below
     * startIndex.
     */
    protected int byteCount = 0;
    protected int capacityIncrement;
    protected int startIndex = 0;
    protected byte[] byteArray;
    boolean recycled = false;

}
