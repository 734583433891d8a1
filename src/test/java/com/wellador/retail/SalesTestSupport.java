/*
 * Static helpers for the sale, table and kitchen tests that write rows straight into the app's
 * SQLite tables through WellaDorDbHelper: families, products, and table orders with their lines.
 * login puts the admin in AppSession, and settings points the stored ticket settings at a loopback
 * Printer; both are meant to run before a screen opens. Printer gathers every byte it receives on
 * a daemon thread, and text() decodes the bytes. waitFor pumps the main looper so that results
 * posted back from background threads are applied.
 */
package com.wellador.retail;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import com.wellador.secure.AppSession;
import com.wellador.secure.ShopSettings;
import com.wellador.secure.UserInfo;
import com.wellador.secure.WellaDorDbHelper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

/** Test support for the sale, table and kitchen screens: the logged-in user, rows, a loopback printer. */
final class SalesTestSupport {
    private SalesTestSupport() {
    }

    /** The admin row of the database, set in AppSession as LoginActivity sets it. */
    static UserInfo login(WellaDorDbHelper db) {
        // Goes through every user row and stops at the first one whose username is "admin"; if no
        // row matches, the method fails with an AssertionError.
        for (UserInfo user : db.getAllUsers()) {
            if ("admin".equals(user.username)) {
                AppSession.currentUser = user;
                AppSession.loggedIn = true;
                return user;
            }
        }
        throw new AssertionError("no admin");
    }

    static int family(WellaDorDbHelper db, String name) {
        ContentValues v = new ContentValues();
        v.put("nom_famille", name);
        // The id comes from SQLiteDatabase.insert, cast to int; insert returns -1 when the row is
        // not written.
        return (int) db.getWritableDatabase().insert("famille", null, v);
    }

    static int product(WellaDorDbHelper db, int familyId, String name, String barcode, double price, double stock) {
        ContentValues v = new ContentValues();
        v.put("designation", name);
        v.put("code_barre", barcode);
        v.put("famille_id", familyId);
        v.put("prix_vente", price);
        v.put("stock_actuel", stock);
        v.put("gerer_stock", 1);
        v.put("actif", 1);
        return (int) db.getWritableDatabase().insert("produit", null, v);
    }

    static double stock(WellaDorDbHelper db, int productId) {
        return db.getProductById(productId).stock;
    }

    /** Printer at 127.0.0.1 on the given loopback printer; separate lines off unless asked. */
    static ShopSettings settings(WellaDorDbHelper db, Printer printer, boolean sameItemNewLine) {
        ShopSettings s = db.getTicketSettings();
        s.printerIp = "127.0.0.1";
        // Without a Printer the port is 9; with one, it is the port the Printer's ServerSocket
        // actually bound.
        s.printerPort = printer == null ? 9 : printer.server.getLocalPort();
        s.usbClientPrinter = false;
        s.sameItemNewLine = sameItemNewLine;
        s.doubleClientTicket = false;
        s.useMessages = true;
        db.updateTicketSettings(s);
        // Reads the settings back from the database, so the caller gets the stored values rather
        // than the object it edited.
        return db.getTicketSettings();
    }

    /**
     * The order total is the sum of lineTotals, and each total becomes one line named "Plat " plus
     * that total. For example, 12.5 and 7.5 give a total of 20.0 and the lines "Plat 12.5" and
     * "Plat 7.5". With no totals the order has a total of 0 and no lines, yet the table is still
     * marked occupe.
     */
    static long openOrder(WellaDorDbHelper db, int tableId, String tableName, String cashier, double... lineTotals) {
        SQLiteDatabase w = db.getWritableDatabase();
        ContentValues o = new ContentValues();
        o.put("id_table", tableId);
        o.put("nom_table", tableName);
        o.put("heure_ouverture", "12:00");
        o.put("statut", "ouverte");
        o.put("caissier", cashier);
        double total = 0;
        for (double t : lineTotals) total += t;
        o.put("total", total);
        long orderId = w.insert("table_commande", null, o);
        for (double t : lineTotals) line(db, orderId, "Plat " + t, t);
        db.updateTableState(tableId, "occupe");
        return orderId;
    }

    static long line(WellaDorDbHelper db, long orderId, String designation, double total) {
        ContentValues d = new ContentValues();
        d.put("id_commande", orderId);
        d.put("designation", designation);
        // The quantity is always 1, so prix and total_ligne both equal the given total.
        d.put("qte", 1);
        d.put("prix", total);
        d.put("total_ligne", total);
        return db.getWritableDatabase().insert("table_commande_detail", null, d);
    }

    /** Runs the main looper until the condition holds (background print threads post back to it). */
    static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        // Up to 200 rounds with a 25 ms sleep each, about 5 seconds in all; the loop stops early
        // once the condition holds.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        // A last idle and check lets a condition that became true during the final sleep still
        // pass.
        shadowOf(Looper.getMainLooper()).idle();
        if (!condition.getAsBoolean()) throw new AssertionError("timed out");
    }

    /** A receipt printer on 127.0.0.1 that keeps every byte it receives. */
    static final class Printer implements Runnable, AutoCloseable {
        final ServerSocket server;
        private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();

        Printer() throws Exception {
            this(0);
        }

        Printer(int port) throws Exception {
            server = new ServerSocket();
            // Address reuse lets a fixed port be bound again soon after an earlier socket on it
            // was closed.
            server.setReuseAddress(true);
            server.bind(new java.net.InetSocketAddress(InetAddress.getByName("127.0.0.1"), port));
            Thread thread = new Thread(this);
            // A daemon thread, so a Printer that is never closed does not keep the JVM running.
            thread.setDaemon(true);
            thread.start();
        }

        @Override
        public void run() {
            try {
                while (true) {
                    try (Socket socket = server.accept(); InputStream in = socket.getInputStream()) {
                        byte[] buffer = new byte[4096];
                        // Each connection is read until the stream ends, and then the next
                        // connection is accepted.
                        for (int n; (n = in.read(buffer)) > 0; ) {
                            // Locked because received() copies the buffer from the test thread
                            // while this thread writes to it.
                            synchronized (bytes) {
                                bytes.write(buffer, 0, n);
                            }
                        }
                    }
                }
            } catch (Exception closed) {
                // server closed
            }
        }

        byte[] received() {
            synchronized (bytes) {
                return bytes.toByteArray();
            }
        }

        String text() {
            // IBM437 is a single-byte code page, so every received byte turns into exactly one
            // character.
            return new String(received(), java.nio.charset.Charset.forName("IBM437"));
        }

        @Override
        public void close() throws Exception {
            server.close();
        }
    }

}
