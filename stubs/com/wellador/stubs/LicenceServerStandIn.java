/*
 * Answers every request path on the loopback address with the same refusal JSON and status 200. It
 * keeps only the last path and body and a request count, so a test can check what the app sent.
 */
package com.wellador.stubs;

import com.sun.net.httpserver.HttpServer;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/**
 * STAND-IN, not part of the app: a licence server on 127.0.0.1 that refuses everything. It answers
 * every POST (activate.php, register_device.php, ...) with
 * {"status":"refused","message":"Licence refusée par le serveur de remplacement"}, so neither the
 * activation nor the device registration ever succeeds against it. Point the app at it with the
 * licence preference "license_server" = getBaseUrl(). Run alone: java ... LicenceServerStandIn [port].
 */
public final class LicenceServerStandIn {
    public static final String REFUSAL = "Licence refusée par le serveur de remplacement";

    private final HttpServer server;
    public volatile int requests;
    public volatile String lastPath;
    public volatile String lastBody;

    public LicenceServerStandIn(int port) throws Exception {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            InputStream in = exchange.getRequestBody();
            lastBody = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            lastPath = exchange.getRequestURI().getPath();
            requests++;
            byte[] reply = ("{\"status\":\"refused\",\"message\":\"" + REFUSAL + "\"}").getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
            exchange.sendResponseHeaders(200, reply.length);
            OutputStream out = exchange.getResponseBody();
            out.write(reply);
            out.close();
        });
        server.start();
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/licandroid/";
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws Exception {
        LicenceServerStandIn s = new LicenceServerStandIn(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("Licence stand-in (always refuses) at " + s.getBaseUrl());
    }
}
