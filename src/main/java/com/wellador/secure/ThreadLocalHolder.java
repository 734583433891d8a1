/*
 * Holds a single static, untyped ThreadLocal that any code in the process can reach.
 */
package com.wellador.secure;

public abstract class ThreadLocalHolder {
	public static final ThreadLocal threadLocal = new ThreadLocal<>();
}
