package com.ibm.jutil;

/**
 * An implementation of a simple bitset for maximum speed and reliability
 * in asynchronous threaded environments.
 *
 * <P> This class is NOT synchronized.  It is assumed that the using
 * developer will establish an appropriate synchronization scheme if such things
 * as data consistency or speed are concerns.
 *
 */
public class AsyncBitSet {

	 /**
	  * All state is the single int, so valid indexes are 0 to 31 whatever length is given.
	  */
	 public AsyncBitSet() {}

	 /**
	  * Constructs an asyncBitSet to hold NOT MORE than len bits.
	  */
	 public AsyncBitSet(int len) {}

	 /**
	  * Sets the bit at index i to true.
	  */
	 public void set(int i) {
		 // Java uses only the low five bits of a shift count, so i = 33 acts like i = 1.
		 int temp = (1 << i);
		 bits = temp | bits;
	 }

	 /**
	  * Sets the bit at index i to false.
	  */
	 public void clear(int i) {
		 int temp = (1 << i);
		 bits = bits & ~(temp);
	 }

	 /**
	  * Returns the bool value of the bit at index i.
	  */
	 public boolean get(int i) {
		 int temp = (1 << i);
		 // The set bit is compared against zero with a not-equal test.
		 boolean ret = ((bits & temp) != 0);
		 return ret;
	 }

	 /**
	  * Sets all the bits in this BitSet to false.
	  */
	 public void clearAll() {
		 // Clearing needs no index, since all bits live in the one int.
		 bits = 0;
	 }

	 /**
	  * Sets all bits true.
	  */
	 public void setAll() {
		 bits = ~0;
	 }

	 // working storage
	 int bits = 0;
 }
