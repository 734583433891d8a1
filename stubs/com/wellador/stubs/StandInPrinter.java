/*
 * STAND-IN for the network receipt printer (not part of the app). A real ESC/POS network printer
 * takes one TCP connection per job on port 9100, reads the bytes to the end and prints them; this
 * one listens on 127.0.0.1 only, and appends each job's bytes, unchanged, to a file. It never
 * answers: the app reads nothing back.
 *
 *   java -cp target/classes com.wellador.stubs.StandInPrinter [port] [file]
 *
 * (defaults: 9100, target/stand-in-printer.bin). Point the printer IP setting at 127.0.0.1 and the
 * printer port at this port. Tests start it with StandInPrinter.start(0, file) and read the file.
 */
package com.wellador.stubs;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;

public final class StandInPrinter implements Runnable, Closeable {
    public final ServerSocket server;
    public final File output;

    private StandInPrinter(ServerSocket server, File output) {
        this.server = server;
        this.output = output;
    }

    /** Listens on 127.0.0.1:port (0 = any free port) and serves jobs on a daemon thread. */
    public static StandInPrinter start(int port, File output) throws IOException {
        ServerSocket server = new ServerSocket();
        server.setReuseAddress(true);
        server.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
        StandInPrinter printer = new StandInPrinter(server, output);
        Thread thread = new Thread(printer, "stand-in-printer-" + server.getLocalPort());
        thread.setDaemon(true);
        thread.start();
        return printer;
    }

    public int port() {
        return server.getLocalPort();
    }

    @Override
    public void run() {
        while (!server.isClosed()) {
            try (Socket socket = server.accept(); InputStream in = socket.getInputStream()) {
                byte[] job = in.readAllBytes();
                synchronized (this) {
                    try (OutputStream out = new FileOutputStream(output, true)) {
                        out.write(job);
                    }
                }
            } catch (IOException closedOrBroken) {
                // accept fails once the printer is closed; a broken job is dropped, as by a printer.
            }
        }
    }

    @Override
    public void close() throws IOException {
        server.close();
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 9100;
        File file = new File(args.length > 1 ? args[1] : "target/stand-in-printer.bin");
        StandInPrinter printer = start(port, file);
        System.out.println("Stand-in printer on 127.0.0.1:" + printer.port() + ", writing to " + file.getAbsolutePath());
        Thread.currentThread().join();
    }
}
