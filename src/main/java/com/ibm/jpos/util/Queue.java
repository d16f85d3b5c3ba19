/*
 * A first-in first-out queue kept in a Vector: enqueue adds at the tail, dequeue takes from the
 * head, and enqueueInFront puts an item at the head.
 */
package com.ibm.jpos.util;

import java.util.Enumeration;
import java.util.Vector;

public class Queue {
	public void enqueue(Object obj) {
		getVector().addElement(obj);
	}

	public void enqueueInFront(Object obj) {
		getVector().insertElementAt(obj, 0);
	}

	/**
	 * Returns null on an empty queue, so a stored null cannot be told apart from emptiness.
	 */
	public Object dequeue() {
		Object obj = null;
		if (!isEmpty()) {
			obj = getVector().firstElement();
			getVector().removeElementAt(0);
		}
		return obj;
	}

	public boolean isEmpty() {
		return getVector().isEmpty();
	}

	public int size() {
		return getVector().size();
	}

	public Enumeration elements() {
		return getVector().elements();
	}

	public void remove(Object obj) {
		getVector().removeElement(obj);
	}

	public void removeAll() {
		getVector().removeAllElements();
	}

	/**
	 * Unlike dequeue, this throws NoSuchElementException from Vector when the queue is empty.
	 */
	public Object getFirstElement() {
		return getVector().firstElement();
	}

	protected Vector getVector() {
		return vector;
	}

	private Vector vector = new Vector();
}
