/*
 * Plain mutable holder that the flush fills and the caller reads afterward.
 */
package com.wellador.secure;

/**
 * What a flush of the print queue did (ThermalPrinter.flushPending / flushAll): the number of jobs
 * sent and the first error, "" when none. owner is the screen that asked for the flush, if any.
 */
public final class FlushResult {
    public int sent;
    public Object error = "";
    public Object owner;
}
