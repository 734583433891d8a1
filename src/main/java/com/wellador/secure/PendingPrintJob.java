/*
 * Immutable row of the print_job queue. The id identifies the row; host and port go with the
 * NETWORK type; the byte array is kept as given, without a copy.
 */
package com.wellador.secure;

/** A print_job row still to send: type "USB" or "NETWORK", the network host and port, and the bytes. */
public final class PendingPrintJob {
    public final long id;
    public final String type;
    public final String host;
    public final int port;
    public final byte[] data;

    public PendingPrintJob(long id, String type, String host, int port, byte[] data) {
        this.id = id;
        this.type = type;
        this.host = host;
        this.port = port;
        this.data = data;
    }
}
