/*
 * acquire pops a pooled instance under the stack's lock and calls create when the stack is empty.
 * Callers return objects by pushing onto the public stack.
 */
package com.camera.function.main.io;

import java.util.Stack;

public abstract class ObjectPool<T> {

	public final Stack<T> pool = new Stack<>();
	int maxSize = 20;

	public final T acquire() {
		T object = null;
		synchronized (pool) {
			if (pool.size() != 0) {
				object = pool.pop();
			}
		}
		return object == null ? create() : object;
	}

	public abstract T create();
}
