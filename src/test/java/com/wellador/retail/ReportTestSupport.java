/*
 * Static helpers shared by the report tests: a cached database helper, login, product and sale
 * rows written straight to the database, a button finder, a one-value query and a loopback network
 * printer. Every helper goes through db(), so within a test they all share one connection to the
 * current Robolectric application. A test logs in and creates its rows before opening a screen
 * with fromMenu, since the menu shows buttons by the session user's rights. Printer rewrites the
 * printer settings when it is built, so it is built before the screen that prints reads them.
 */
package com.wellador.retail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import com.wellador.secure.AppSession;
import com.wellador.secure.Sale;
import com.wellador.secure.SaleLine;
import com.wellador.secure.ShopSettings;
import com.wellador.secure.UserInfo;
import com.wellador.secure.WellaDorDbHelper;

import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/** Setup shared by the report tests: login as LoginActivity sets it, sales through saveSale, a loopback printer. */
final class ReportTestSupport {
    private ReportTestSupport() {
    }

    static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * The cached helper and the application it was built for. They are replaced together when db()
     * finds a new application.
     */
    private static WellaDorDbHelper helper;
    private static Context helperContext;

    /**
     * One helper per test application, so no connection is left open. The start-up migrations run
     * first, as the main menu runs them, so the printer settings a test makes stay.
     */
    static WellaDorDbHelper db() {
        // Robolectric gives each test a new application object, so an identity check is enough to
        // detect a new test and rebuild the helper with its migrations.
        if (helperContext != context()) {
            helperContext = context();
            helper = new WellaDorDbHelper(helperContext);
            helper.reapplyMigrations();
        }
        return helper;
    }

    /** Opens the screen as the user does: the main menu, then its button, shown for the logged-in user. */
    static <T extends android.app.Activity> T fromMenu(int buttonId, Class<T> screen) {
        MainActivity menu = Robolectric.buildActivity(MainActivity.class).setup().get();
        android.view.View button = menu.findViewById(buttonId);
        assertEquals(android.view.View.VISIBLE, button.getVisibility());
        button.performClick();
        android.content.Intent next = Shadows.shadowOf(menu).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    /**
     * Sets AppSession's static user and logged-in flag the way the login screen does. An unknown
     * name fails the test with an AssertionError.
     */
    static UserInfo login(String username) {
        for (UserInfo u : db().getAllUsers()) {
            if (username.equals(u.username)) {
                AppSession.currentUser = u;
                AppSession.loggedIn = true;
                return u;
            }
        }
        throw new AssertionError("no user " + username);
    }

    /**
     * Inserts an active, stock-managed product and returns its row id as an int. A failed insert
     * yields -1.
     */
    static int product(String name, double price, double stock) {
        ContentValues v = new ContentValues();
        v.put("designation", name);
        v.put("prix_vente", price);
        v.put("stock_actuel", stock);
        v.put("gerer_stock", 1);
        v.put("actif", 1);
        return (int) db().getWritableDatabase().insert("produit", null, v);
    }

    static String now(String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(new Date());
    }

    /** Saves a sale of the given lines now, for the cashier; lines are {productId, qty, unitPrice}. */
    static long sale(String cashier, String payment, Object[]... lines) {
        Sale sale = new Sale();
        sale.date = now("yyyy-MM-dd");
        sale.time = now("HH:mm:ss");
        sale.paymentMode = payment;
        sale.client = "Client comptant";
        sale.cashier = cashier;
        ArrayList<SaleLine> details = new ArrayList<>();
        // Each array is read as productId (Integer), designation (String), quantity (Double) and
        // unit price (Double). Any other type throws ClassCastException, so quantities are written
        // 2.0, not 2.
        for (Object[] l : lines) {
            SaleLine line = new SaleLine();
            line.productId = (Integer) l[0];
            line.designation = (String) l[1];
            line.quantity = (Double) l[2];
            line.price = (Double) l[3];
            // The line total is quantity × price, summed into the sale total. For example, lines
            // of 2.0 × 10.0 and 1.0 × 5.0 give a total of 25.0.
            line.lineTotal = line.quantity * line.price;
            sale.total += line.lineTotal;
            details.add(line);
        }
        long id = db().saveSale(sale, details);
        // saveSale returns a positive id on success. Zero or a negative code, such as the -2 seen
        // in SaleRulesTest, fails the test here.
        assertTrue("sale saved", id > 0);
        return id;
    }

    /** The button of the screen with this text. */
    static android.widget.Button button(android.view.View root, String text) {
        // A depth-first search in child order that returns the first Button whose text equals the
        // given text exactly, or null when none does.
        if (root instanceof android.widget.Button && text.contentEquals(((android.widget.Button) root).getText())) {
            return (android.widget.Button) root;
        }
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                android.widget.Button found = button(group.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    static double scalar(String sql, String... args) {
        android.database.Cursor c = db().getReadableDatabase().rawQuery(sql, args);
        try {
            // Returns NaN when the query yields no row, so a missing row can't pass for 0. The
            // cursor is closed in finally either way.
            return c.moveToFirst() ? c.getDouble(0) : Double.NaN;
        } finally {
            c.close();
        }
    }

    /** A network receipt printer on 127.0.0.1 that keeps what it receives; the settings point at it. */
    static final class Printer implements AutoCloseable {
        final ServerSocket server;
        final ByteArrayOutputStream received = new ByteArrayOutputStream();

        Printer() throws Exception {
            // Port 0 lets the system pick a free port, with a backlog of 5, bound to the loopback
            // address only.
            server = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"));
            WellaDorDbHelper helper = db();
            ShopSettings s = helper.getTicketSettings();
            s.printerIp = "127.0.0.1";
            s.printerPort = server.getLocalPort();
            // The USB client printer is switched off, so printing goes to the network address set
            // above.
            s.usbClientPrinter = false;
            helper.updateTicketSettings(s);
            // A daemon thread accepts connections one after another and appends every byte it
            // receives. It stops when close() shuts the server socket and accept throws.
            Thread t = new Thread(() -> {
                try {
                    while (true) {
                        try (Socket socket = server.accept(); InputStream in = socket.getInputStream()) {
                            byte[] buf = new byte[4096];
                            int n;
                            while ((n = in.read(buf)) > 0) {
                                // received is locked here and in text(), so the test thread never
                                // reads it while the socket thread is writing.
                                synchronized (received) {
                                    received.write(buf, 0, n);
                                }
                            }
                        }
                    }
                } catch (Exception ignored) {
                }
            });
            t.setDaemon(true);
            t.start();
        }

        /** Waits until the received text holds expected (running the main looper meanwhile). */
        String await(String expected) throws Exception {
            // Polls for up to 15 seconds. The main looper is idled between polls, so work the app
            // posts to the main thread keeps running while the test waits.
            long end = System.currentTimeMillis() + 15000;
            while (System.currentTimeMillis() < end) {
                String text = text();
                if (text.contains(expected)) {
                    // After a match, a short pause and one more idle let the rest of the job
                    // arrive, and that fuller text is returned.
                    Thread.sleep(100);
                    ShadowLooper.idleMainLooper();
                    return text();
                }
                ShadowLooper.idleMainLooper();
                Thread.sleep(50);
            }
            throw new AssertionError("printer never got \"" + expected + "\", got: " + text());
        }

        String text() {
            synchronized (received) {
                // Decodes as windows-1252, so each received byte becomes one character and
                // single-byte accented letters compare as text.
                return new String(received.toByteArray(), Charset.forName("windows-1252"));
            }
        }

        @Override
        public void close() throws Exception {
            server.close();
        }
    }
}
