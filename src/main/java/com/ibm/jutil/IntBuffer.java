package com.ibm.jutil;

import com.ibm.jutil.patterns.factory.AbstractPoolFactory;
import com.ibm.jutil.patterns.factory.AbstractRecyclableObject;
import com.ibm.jutil.patterns.factory.RecyclableObject;
import com.ibm.jutil.patterns.factory.RecycleFactory;
import com.ibm.jutil.patterns.factory.RecycleFactoryException;
import com.ibm.jutil.tracing.Tracing;

import java.util.ConcurrentModificationException;

/** The recyclable IntBuffer class. Instances of this class can be obtained via the <code>IntBufferFactory.createIntBuffer()</code> method.
 * <br><b>Because IntBuffer instances are recyclable, users should call the recycle method when done with an IntBuffer.</b>
 */
public class IntBuffer extends AbstractRecyclableObject
{
	protected int [] intArray;
	protected int intCount = 0;
	protected int capacityIncrement;
	protected int startIndex = 0;
	boolean recycled = false;

	public IntBuffer()
	{
		this(16,16);
	}

	public IntBuffer( int initialCapacity, int capacityIncrement )
	{
		this(IntBuffer.getIntBufferFactory());
		this.intArray = IntArrayCollector.getCollector().getArray(initialCapacity);
		this.intCount = 0;
		this.capacityIncrement = capacityIncrement;
		this.startIndex = 0;
		this.recycled = false;
	}

	public IntBuffer( int initialCapacity )
	{
		this(initialCapacity,16);
	}

	public IntBuffer(RecycleFactory factory)
	{
		super(factory);
		// intArray is only null on first construction, so a buffer built by the factory gets its
		// array once.
		if(null == intArray)	// if this is the first use of this object
		{
			int initialCapacity = 16;
			// Falls back to 16 when the factory is not an IntBufferFactory or reading its capacity
			// fails.
			try{initialCapacity = ((IntBufferFactory)factory).getInitialCapacity();}
			catch(Exception e){};
			intArray = IntArrayCollector.getCollector().getArray(initialCapacity);
			intCount = 0;
			capacityIncrement = 16;
			startIndex = 0;
			recycled = false;
		}
	}
	public IntBuffer( int [] initArray )
	{
		this(16,16);
		// Hands the 16-slot array from the delegated constructor back to the collector before
		// adopting initArray, so the buffer shares the caller's array and starts full.
		IntArrayCollector.getCollector().collect(this.intArray);
		this.intArray = initArray;
		this.setIntCount(intArray.length,false);
		this.recycled = false;
	}

	/** Replaces the underlying <code>int[]</code> with <code>x</code> and sets the int count to its length.
	<br>The returned <code>int[]</code> value is the array that was replaced.
	*/
	public int [] replace(int [] x )
	{
		// The caller's array is used directly, so later writes through this buffer show up in x.
		int [] old = this.intArray;
		this.intArray = x;
		this.intCount = x.length;
		return old;
	}
	
	public void setIntCount(int size, boolean clear )
	{
		// Grows to exactly size with no capacityIncrement; existing ints are always copied.
		if( size > intArray.length )
		{
			int [] newIntArray = IntArrayCollector.getCollector().getArray(size);
			System.arraycopy( intArray, 0, newIntArray, 0, intCount );
			IntArrayCollector.getCollector().collect(intArray);
			intArray = newIntArray;
		}
		// Zero-fills the slots between the old count and the new one, e.g. count 3 set to 6 clears
		// indices 3 to 5.
		if( clear ) for( int i = intCount; i < size; i++ ) intArray[i] = 0;
		intCount = size;
	}

	public boolean isRecycled()
	{
		return recycled;
	}

	public int getIntCount()
	{
		return intCount;
	}

	public void setStartIndex( int startIndex )
	{
		this.startIndex = startIndex;

		// The count moves back to startIndex; when startIndex is past the array end the array
		// first grows to startIndex + capacityIncrement.
		if( this.startIndex < intArray.length ) intCount = startIndex;
		else
		{
			setIntCount( startIndex + capacityIncrement, true );
			intCount = startIndex;
		}
	}

	public int getStartIndex()
	{
		return startIndex;
	}

	public IntBuffer append( int [] ints )
	{
		int xsize = 0;
		// Growth adds capacityIncrement past the needed size, e.g. count 10, 8 ints and increment
		// 16 give an array of 34.
		if( (intCount + ints.length) > intArray.length )
		{
			xsize = intCount + ints.length + capacityIncrement;
			int [] newIntArray = IntArrayCollector.getCollector().getArray(xsize);
			System.arraycopy( intArray, 0, newIntArray, 0, intCount );
			IntArrayCollector.getCollector().collect(intArray);
			intArray = newIntArray;
		}
		System.arraycopy( ints, 0, intArray, intCount, ints.length );
		intCount += ints.length;
		return this;
	}

	public IntBuffer append( int [] ints, int beginIndex, int count )
	{
		int xsize = 0;
		if( (intCount + count) > intArray.length )
		{
			xsize = intCount + count + capacityIncrement;
			int [] newIntArray = IntArrayCollector.getCollector().getArray(xsize);
			System.arraycopy( intArray, 0, newIntArray, 0, intCount );
			IntArrayCollector.getCollector().collect(intArray);
			intArray = newIntArray;
		}
		// A failed copy is only traced, and the count then stays as it was.
		try				// user passes bogus count!!!
		{
			System.arraycopy( ints, beginIndex, intArray, intCount, count );
			intCount = intCount+count;
		}catch(Exception aa)
		{
			if(Tracing.isOn()) Tracing.println("ERROR "+ints.length+","+beginIndex+","+intArray.length+","+intCount+","+count);
		}
		return this;
	}


	public IntBuffer insert( int b, int index )
	{
		// Only positions below the count are accepted, so insert cannot append; a new array is
		// always taken, even when there is spare room.
		if( index < intCount )
		{
			int xsize = intCount + 1;
			if( xsize > intArray.length )xsize = xsize + capacityIncrement;
			int [] newIntArray = IntArrayCollector.getCollector().getArray(xsize);
			System.arraycopy( intArray, 0, newIntArray, 0, index );
			newIntArray[index] = (int)b;
			System.arraycopy( intArray, index, newIntArray, index+1, intCount-index );
			IntArrayCollector.getCollector().collect(intArray);
			intCount++;
			intArray = newIntArray;
			return this;
		}
		else
		{
			throw new ArrayIndexOutOfBoundsException();
		}
	}

	public IntBuffer append( int b )
	{
		if( (intCount + 1) > intArray.length )
		{
			int xsize = intCount + 1 + capacityIncrement;
			int [] newIntArray = IntArrayCollector.getCollector().getArray(xsize);
			System.arraycopy( intArray, 0, newIntArray, 0, intCount );
			IntArrayCollector.getCollector().collect(intArray);
			intArray = newIntArray;
		}
		intArray[intCount++] = (int)b;
		return this;
	}

	public IntBuffer append( IntBuffer buf )
	{
		int xsize = 0;
		if( (intCount + buf.getIntCount()) > intArray.length )
		{
			xsize = intCount + buf.getIntCount() + capacityIncrement;
			int [] newIntArray = IntArrayCollector.getCollector().getArray(xsize);
			System.arraycopy( intArray, 0, newIntArray, 0, intCount );
			IntArrayCollector.getCollector().collect(intArray);
			intArray = newIntArray;
		}
		System.arraycopy( buf.intArray, 0, intArray, intCount, buf.getIntCount() );
		intCount += buf.getIntCount();
		return this;
	}


	public int [] getInts()
	{
		// Returns a copy trimmed to the count; a zero count yields the shared empty array.
		int [] newIntArray = IntArrayCollector.getCollector().getArray(intCount);
		System.arraycopy( intArray, 0, newIntArray, 0, intCount );
		return newIntArray;
	}

	public int [] getIntRef()
	{
		return intArray;
	}

	public void reset()
	{
		intCount = startIndex;
	}

	/**
	 * Drops the current contents, and the count is not changed, so it can exceed the new length.
	 */
	public void resize( int n )
	{
		if( null != intArray ) IntArrayCollector.getCollector().collect(intArray);
		intArray = IntArrayCollector.getCollector().getArray(n);
	}


	public int intAt( int index )
	{
		if( index < intCount )
		{
			return (int)intArray[index];
		}
		else
		{
			throw new ArrayIndexOutOfBoundsException();
		}
	}

	public IntBuffer copy( int [] fromArray, int fromIndex, int toIndex, int count )
	{
		// Requires one slot past the copied range, e.g. toIndex 4 and count 3 need length 8.
		if( (toIndex + count + 1) > intArray.length )
		{
			int xsize = toIndex + count + 1 + capacityIncrement;
			int [] newIntArray = IntArrayCollector.getCollector().getArray(xsize);
			System.arraycopy( intArray, 0, newIntArray, 0, intCount );
			IntArrayCollector.getCollector().collect(intArray);
			intArray = newIntArray;
		}
		System.arraycopy( fromArray, fromIndex, intArray, toIndex, count );
		// The count only grows, so copying inside the used range keeps it.
		intCount = ((toIndex + count) > intCount) ? (toIndex + count) : intCount;
		return this;
	}


	public IntBuffer setInt( int intValue, int index )
	{
		if( index < intCount )
		{
			intArray[index] = (int)intValue;
			return this;
		}
		else
		{
			throw new ArrayIndexOutOfBoundsException();
		}
	}


	/*
	   method implementation of the Recyclable interface.
	   This method resets the int count to the start index.
	 */
	public void clean()
	{
		reset();						// reset the index field
	}

	/*
	   method implementation of the Recyclable interface.
	   This method logicaly places the IntBuffer back on the IntBufferFactory.
	 */
	public void recycle()
	{
		RecycleFactory tmpRecycleFactory = getRecycleFactory();
		// A buffer without a factory is never marked recycled.
		if(null == tmpRecycleFactory) return;
		super.recycle();
		recycled = true;
	}
	
	public static synchronized IntBufferFactory getIntBufferFactory()
	{
		return factory;
	}

	private static final IntBufferFactory factory =
			new IntBufferFactory(
				new RecycleFactory.CreateMethod()
				{
					public RecyclableObject newRecyclableObject( RecycleFactory factory )
					{
						return new IntBuffer( factory );
					}
					public RecyclableObject newRecyclableObject( RecyclableObject.CtorArg [] args, RecycleFactory factory )
					throws RecycleFactoryException
					{
						throw(new RecycleFactoryException("Parameters not supported"));
					}
				}
			);

    /** The IntBufferFactory provides instances of IntBuffer via the <code>createIntBuffer()</code> method.
	When finished with the IntBuffer, use the inherited recycle() method to return it to the factory

    @see IntBuffer
     */
	public static class IntBufferFactory extends AbstractPoolFactory
	{
		public IntBufferFactory( RecycleFactory.CreateMethod cm )
		{
			super(cm,1,0,1.0f);
		}
		public int getInitialCapacity()
		{
			return initialCap;
		}

		/** Set the initial capacity of new instances of the <code>IntBuffer</code> created by this class.
		*/
		public void setInitialCapacity( int cap )
		{
			initialCap = cap;
		}

		/** Use this method to obtain an IntBuffer instance whose int array length is the factory's initial capacity.
		*/
		public IntBuffer createIntBuffer()
		{
			IntBuffer ret=null;
			// Retries until the pool yields a buffer, tracing each concurrent modification.
			while(ret==null)
			{
				try
				{
					ret = (IntBuffer) super.takeFromPool();
				}catch(ConcurrentModificationException cme)
				{
					Tracing.print(cme);
				}
			}
			// A pooled buffer whose array length differs from the current initial capacity is
			// resized, which discards its contents.
			if((null == ret.intArray) || (initialCap != ret.intArray.length)) ret.resize(initialCap);
			return ret;
		}

		/** Method for assuring an IntBuffer instance has a specific intArray length (capacity).
		This method pre-sets the factory initial capacity then builds an IntBuffer
		</br><u>Warning:</u> does not guarantee to maintain a pool of buffers with the same pre-set initial capacity
		*/
		public IntBuffer createIntBuffer(int initialSize)
		{
			// This changes the factory-wide capacity, so later plain createIntBuffer calls use it
			// too.
			initialCap=initialSize;
			IntBuffer ib = createIntBuffer();
			return ib;
		}
		int initialCap = 16;
	}
}
