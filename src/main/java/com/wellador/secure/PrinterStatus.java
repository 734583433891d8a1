/*
 * A change of status needs a new instance, since all three fields are final and set only by the
 * constructor.
 */
package com.wellador.secure;

/**
 * What the sale screen's USB banner shows: level 1 printer ready, 2 permission needed, 3 interface
 * missing or communication blocked, 4 service or printer missing; the message and the number of
 * queued tickets.
 */
public final class PrinterStatus {
    public final int level;
    public final String message;
    public final int pendingCount;

    public PrinterStatus(int level, String message, int pendingCount) {
        this.level = level;
        this.message = message;
        this.pendingCount = pendingCount;
    }
}
