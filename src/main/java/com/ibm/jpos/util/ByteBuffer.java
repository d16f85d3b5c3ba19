/*
 * Provides a growable byte array: byteArray is the storage and byteCount is the number of valid
 * bytes at its front. Appends copy data after byteCount and, when space runs out, grow the array
 * to exactly the needed size plus capacityIncrement. getBytes and byteAt read only the valid part.
 */
package com.ibm.jpos.util;

public class ByteBuffer {
    protected byte[] byteArray;

	protected int byteCount, capacityIncrement;

	/**
	 * initialCapacity sets the starting array length, and increment is the extra room added on
	 * each growth on top of what the append needs.
	 */
	public ByteBuffer(int initialCapacity, int increment) {
		byteArray = new byte[initialCapacity];
		byteCount = 0;
		capacityIncrement = increment;
	}

	public ByteBuffer(int initialCapacity) {
		this(initialCapacity, 16);
	}

	public ByteBuffer() {
		this(16, 16);
	}

	/**
	 * Growth here allocates exactly size, with no increment. Shrinking keeps the array and only
	 * lowers byteCount, and growing again zero-fills, so stale bytes never reappear: a count of 8
	 * set to 4 and then to 6 leaves bytes 4 and 5 as 0.
	 */
	public void setByteCount(int size) {
		if (size > byteArray.length) {
			byte[] newByteArray = new byte[size];
			System.arraycopy(byteArray, 0, newByteArray, 0, byteCount);
			byteArray = newByteArray;
		}
		// Zero-fill any bytes added beyond the previous count
		for (int i = byteCount; i < size; i++) {
			byteArray[i] = 0;
		}
		byteCount = size;
	}

	public int getByteCount() {
		return byteCount;
	}

	public ByteBuffer append(byte[] bytes) {
		// Example: with length 16 and count 10, appending 10 bytes needs 20, so the new array
		// length is 10+10+16=36.
		if (byteCount + bytes.length > byteArray.length) {
			byte[] newByteArray = new byte[byteCount
					+ bytes.length
					+ capacityIncrement];
			System.arraycopy(byteArray, 0, newByteArray, 0, byteCount);
			byteArray = newByteArray;
		}
		System.arraycopy(bytes, 0, byteArray, byteCount, bytes.length);
		byteCount += bytes.length;
		return this;
	}

	/**
	 * Copies count bytes starting at beginIndex of the source; a bad range makes System.arraycopy
	 * throw an IndexOutOfBoundsException.
	 */
	public ByteBuffer append(byte[] bytes, int beginIndex, int count) {
		if (byteCount + count > byteArray.length) {
			byte[] newByteArray = new byte[byteCount
					+ count
					+ capacityIncrement];
			System.arraycopy(byteArray, 0, newByteArray, 0, byteCount);
			byteArray = newByteArray;
		}
		System.arraycopy(bytes, beginIndex, byteArray, byteCount, count);
		byteCount += count;
		return this;
	}

	public ByteBuffer append(int value) {
		// The cast keeps only the low 8 bits, so 300 stores 44 and 255 stores -1.
		append((byte) value);
		return this;
	}

	public ByteBuffer append(byte value) {
		if (byteCount + 1 > byteArray.length) {
			byte[] newByteArray = new byte[byteCount + 1 + capacityIncrement];
			System.arraycopy(byteArray, 0, newByteArray, 0, byteCount);
			byteArray = newByteArray;
		}
		byteArray[byteCount++] = value;
		return this;
	}

	public ByteBuffer append(ByteBuffer buf) {
		if (byteCount + buf.getByteCount() > byteArray.length) {
			byte[] newByteArray = new byte[byteCount + buf.getByteCount()
					+ capacityIncrement];
			System.arraycopy(byteArray, 0, newByteArray, 0, byteCount);
			byteArray = newByteArray;
		}
		// Reads the other buffer's array directly, taking only its first getByteCount bytes.
		System.arraycopy(buf.byteArray, 0, byteArray, byteCount, buf.getByteCount());
		byteCount += buf.getByteCount();
		return this;
	}

	public byte[] getBytes() {
		// Returns a fresh copy trimmed to byteCount, so later appends do not change it.
		byte[] newByteArray = new byte[byteCount];
		System.arraycopy(byteArray, 0, newByteArray, 0, byteCount);
		return newByteArray;
	}

	public byte byteAt(int index) {
		// Only the upper bound is checked here; a negative index fails on the array access with
		// the same exception type.
		if (index < byteCount) {
			return byteArray[index];
		} else {
			throw new ArrayIndexOutOfBoundsException();
		}
	}
}
