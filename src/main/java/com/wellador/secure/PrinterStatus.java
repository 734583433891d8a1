package com.wellador.secure;

/** State of the USB receipt printer shown on the sale screen: level 1 ok, 2 permission needed, 3-4 faults. */
public final class PrinterStatus {
    public final int level;
    public final Object message;
    public final int pendingCount;

    public PrinterStatus(int level, String message, int pendingCount) {
        this.level = level;
        this.message = message;
        this.pendingCount = pendingCount;
    }
}
