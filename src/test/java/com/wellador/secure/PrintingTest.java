/*
 * Runs the ticket printing path end to end under Robolectric and checks what reaches the printer.
 * Sales are saved through WellaDorDbHelper and then rendered by PrinterHelper or queued by
 * ThermalPrinter. The bytes go either to a StandInPrinter on loopback, which writes them to a temp
 * file, or to a simulated USB printer whose bulk transfers collect in the static UsbWire buffer.
 * Every print call reports through a Result latch, so each test blocks on await() before looking
 * at output. Each successful path is expected to leave ThermalPrinter.countPending at zero.
 */
package com.wellador.secure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.database.Cursor;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.hardware.usb.IUsbSerialReader;
import android.os.Looper;
import android.os.Parcelable;
import android.content.BroadcastReceiver;
import android.content.Intent;

import com.wellador.retail.MainActivity;
import com.wellador.retail.UsbAttachActivity;
import com.wellador.retail.UsbPrinterReceiver;

import com.wellador.stubs.StandInPrinter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBroadcastPendingResult;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

/**
 * UsbWire shadows UsbDeviceConnection for every test here, so any USB write made by the app lands
 * in its static buffer instead of on a device.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PrintingTest.UsbWire.class)
public class PrintingTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private StandInPrinter printer;

    @After
    public void stopPrinter() throws Exception {
        if (printer != null) printer.close();
    }

    @Test
    public void saleTicketReachesLoopbackPrinterWithLinesAndTotal() throws Exception {
        File out = File.createTempFile("printer", ".bin");
        out.deleteOnExit();
        // Port 0 is passed, and the port actually used is read back through port() for the
        // settings.
        printer = StandInPrinter.start(0, out);
        WellaDorDbHelper db = new WellaDorDbHelper(app);
        ShopSettings settings = db.getTicketSettings();
        settings.printerIp = "127.0.0.1";
        settings.printerPort = printer.port();
        settings.usbClientPrinter = false;
        settings.useMessages = true;
        db.updateTicketSettings(settings);
        // Settings are read back after the update so the ticket uses the stored values, including
        // the shop name and currency checked below.
        settings = db.getTicketSettings();

        Sale sale = new Sale();
        sale.date = "2026-12-15";
        sale.time = "10:30:00";
        sale.paymentMode = "ESPECES";
        sale.client = "Client comptant";
        sale.cashier = "admin";
        sale.total = 23.5;
        ArrayList<SaleLine> lines = new ArrayList<>();
        lines.add(line("Cafe creme", 2, 6.5, "sans sucre"));
        lines.add(line("Croissant", 1, 10.5, ""));
        // The printed sale and lines are reloaded from the database, so the ticket carries stored
        // values such as the daily ticket number (1 for the first sale in a fresh database).
        long id = db.saveSale(sale, lines);
        ArrayList<SaleLine> saved = db.getSaleDetails((int) id);
        Sale stored = db.getSalesByDate("2026-12-15", "2026-12-15", "TOUS").get(0);

        Result result = new Result();
        PrinterHelper.printTicket(app, settings, stored, saved, result);
        assertEquals("", result.await());

        // Polls the output file until the thank-you text shows up, which is taken as the end of
        // the ticket.
        String ticket = received(out, "Merci");
        // ESC @ is the ESC/POS initialise command, expected as the very first bytes.
        assertTrue(ticket, ticket.startsWith("\u001b@"));
        assertTrue(ticket, ticket.contains(settings.shopName));
        assertTrue(ticket, ticket.contains("TICKET N\u00b01\n"));
        // Quantity 2 at 6.5 must print as "2 x 6.50"; the note line appears because useMessages
        // was switched on.
        assertTrue(ticket, ticket.contains("Cafe creme\n  2 x 6.50") && ticket.contains("  Note: sans sucre"));
        assertTrue(ticket, ticket.contains("Croissant\n  1 x 10.50"));
        // (?s) lets .* cross newlines; the total 23.5 must print as 23.50 followed by the shop
        // currency, matching 2 x 6.5 + 1 x 10.5.
        assertTrue(ticket, ticket.matches("(?s).*TOTAL +23\\.50 " + settings.getCurrency() + "\n.*"));
        assertEquals(0, ThermalPrinter.countPending(app));
    }

    @Test
    public void jobStaysQueuedWhilePrinterIsDownAndALaterFlushSendsItOnce() throws Exception {
        File out = File.createTempFile("printer", ".bin");
        out.deleteOnExit();
        printer = StandInPrinter.start(0, out);
        int port = printer.port();
        printer.close();
        ShopSettings settings = new ShopSettings();
        settings.printerIp = "127.0.0.1";
        settings.printerPort = port;

        Result down = new Result();
        // The job is expected to stay queued: the send fails through onError with a "refused"
        // message, yet one job remains pending.
        ThermalPrinter.enqueuePrint(app, settings, null, "RAPPORT 42\n".getBytes(), down);
        assertTrue(down.await(), down.await().contains("refused"));
        assertEquals(1, ThermalPrinter.countPending(app));

        // Same port and same output file, so the flush that follows goes to where the queued job
        // points.
        printer = StandInPrinter.start(port, out);
        Result flush = new Result();
        // The first flush sends the pending job; the second finds nothing left and must still
        // report success.
        PrinterHelper.print(app, flush);
        assertEquals("", flush.await());
        Result again = new Result();
        PrinterHelper.print(app, again);
        assertEquals("", again.await());

        String printed = received(out, "RAPPORT 42");
        // Equal first and last positions prove the report was printed exactly once across both
        // flushes.
        assertEquals(printed.indexOf("RAPPORT 42"), printed.lastIndexOf("RAPPORT 42"));
        assertEquals(0, ThermalPrinter.countPending(app));
    }

    @Test
    public void usbWriteLongerThanOneChunkArrivesWhole() throws Exception {
        // UsbWire's buffer and counter are static and survive earlier tests, so they are cleared
        // first.
        UsbWire.wire.reset();
        UsbWire.transfers = 0;
        plugUsbPrinter(app);
        ShopSettings settings = new ShopSettings();
        settings.usbClientPrinter = true;
        StringBuilder report = new StringBuilder();
        // Rows are 27 to 29 bytes long ("Ligne 0 ..................\n"), so 150 rows come to 4,240
        // bytes, well over the 2048 asserted below.
        for (int row = 0; row < 150; row++) report.append("Ligne ").append(row).append(" ..................\n");

        Result result = new Result();
        ThermalPrinter.enqueuePrint(app, settings, null, report.toString().getBytes(), result);
        assertEquals("", result.await());

        byte[] payload;
        // Reads back the payload the queue stored for the job it marked PRINTED.
        try (Cursor cursor = new PrintQueueDatabase(app).getReadableDatabase()
                .rawQuery("SELECT payload FROM print_job WHERE state='PRINTED'", null)) {
            assertTrue(cursor.moveToFirst());
            payload = cursor.getBlob(0);
        }
        assertTrue(payload.length > 2048);
        assertTrue(UsbWire.transfers > 2);
        // The wire must hold exactly the stored bytes, in order, even though they arrived through
        // more than two bulkTransfer calls.
        assertTrue(Arrays.equals(payload, UsbWire.wire.toByteArray()));
    }

    @Test
    public void attachedUsbPrinterGetsQueuedTicketsFromAttachScreenReceiverAndMenu() throws Exception {
        ShopSettings usb = new ShopSettings();
        usb.usbClientPrinter = true;
        Result unplugged = new Result();
        // With no device plugged yet, the USB job fails with a message containing "branch" but
        // stays queued for the attach paths below.
        ThermalPrinter.enqueuePrint(app, usb, null, "USB A\n".getBytes(), unplugged);
        assertTrue(unplugged.await(), unplugged.await().contains("branch"));
        UsbDevice device = plugUsbPrinter(app);

        // Opening the attach screen with ACTION_USB_DEVICE_ATTACHED is expected to flush the queue
        // and then finish the activity, which waitOnMain polls for.
        UsbAttachActivity screen = Robolectric.buildActivity(UsbAttachActivity.class,
                new Intent(UsbManager.ACTION_USB_DEVICE_ATTACHED)).create().get();
        waitOnMain(screen::isFinishing);
        assertTrue(UsbWire.wire.toString().contains("USB A"));

        PrintQueueDatabase queue = new PrintQueueDatabase(app);
        // This job is written straight into the queue database, bypassing ThermalPrinter, so only
        // the receiver can send it.
        queue.enqueuePrintJob("admin", "USB_CLIENT", "USB", "", 9100, "USB B\n".getBytes());
        // A real PendingResult is attached so that the receiver's asynchronous work can be awaited
        // through the Robolectric shadow's future, with a 20 s bound.
        BroadcastReceiver.PendingResult broadcast = new BroadcastReceiver.PendingResult(0, null, null, 0, false, false, null, 0, 0);
        UsbPrinterReceiver receiver = new UsbPrinterReceiver();
        receiver.setPendingResult(broadcast);
        receiver.onReceive(app, new Intent(UsbManager.ACTION_USB_DEVICE_ATTACHED));
        ((ShadowBroadcastPendingResult) Shadow.extract(broadcast)).getFuture().get(20, TimeUnit.SECONDS);
        assertTrue(UsbWire.wire.toString().contains("USB B"));

        queue.enqueuePrintJob("admin", "USB_CLIENT", "USB", "", 9100, "USB C\n".getBytes());
        queue.close();
        WellaDorDbHelper db = new WellaDorDbHelper(app);
        // MainActivity reads the USB flag and the logged-in user from shared state, so both are
        // set before the activity is built.
        db.reapplyMigrations();
        db.getWritableDatabase().execSQL("UPDATE parametre_ticket SET imprimante_client_usb=1");
        AppSession.currentUser = db.getAllUsers().get(0);
        AppSession.loggedIn = true;
        // The menu's check asks for the permission and waits for it: granted a moment later.
        shadowOf((UsbManager) app.getSystemService(Context.USB_SERVICE)).revokePermission(device, app.getPackageName());
        // The grant comes from a separate thread so the main thread stays free to idle the looper
        // in waitOnMain while the menu waits.
        new Thread(() -> {
            try {
                Thread.sleep(600);
            } catch (InterruptedException ignored) {
            }
            shadowOf((UsbManager) app.getSystemService(Context.USB_SERVICE)).addOrUpdateUsbDevice(device, true);
        }).start();
        Robolectric.buildActivity(MainActivity.class).setup();
        // The toast text is the signal that the grant was seen; only after that must job C be on
        // the wire and the queue empty.
        waitOnMain(() -> "Imprimante USB autoris\u00e9e".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(UsbWire.wire.toString().contains("USB C"));
        assertEquals(0, ThermalPrinter.countPending(app));
    }

    private static void waitOnMain(BooleanSupplier condition) throws InterruptedException {
        // At most 400 rounds of 50 ms (about 20 s), and each round idles the main looper so that
        // posted work and toasts get processed.
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Fails the test if the condition never became true within the rounds.
        assertTrue(condition.getAsBoolean());
    }

    /** A printer-class USB device with one bulk OUT endpoint, plugged in with its permission granted. */
    public static UsbDevice plugUsbPrinter(Context context) {
        // Address 0x01 has the direction bit clear, which makes it an OUT endpoint under the USB
        // standard; it does bulk transfers with 64-byte packets.
        UsbEndpoint out = new UsbEndpoint(0x01, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0);
        UsbInterface usbInterface = new UsbInterface(0, 0, "printer", UsbConstants.USB_CLASS_PRINTER, 1, 2);
        usbInterface.setEndpoints(new Parcelable[]{out});
        UsbConfiguration configuration = new UsbConfiguration(1, "c", 0, 0);
        configuration.setInterfaces(new Parcelable[]{usbInterface});
        UsbDevice device = new UsbDevice.Builder("/dev/bus/usb/001/002", 0x0416, 0x5011, 0, 0, 0, "M", "P", "1.0",
                new UsbConfiguration[]{configuration}, "SN", false, false, false, false, false)
                .build(new IUsbSerialReader.Stub() {
                    @Override
                    public String getSerial(String packageName) {
                        return "SN";
                    }
                });
        // The true flag registers the device with permission already granted.
        shadowOf((UsbManager) context.getSystemService(Context.USB_SERVICE)).addOrUpdateUsbDevice(device, true);
        return device;
    }

    private static SaleLine line(String designation, double quantity, double price, String note) {
        SaleLine line = new SaleLine();
        line.designation = designation;
        line.quantity = quantity;
        line.price = price;
        // The line total is derived as quantity times price, for example 2 x 6.5 = 13.0.
        line.lineTotal = quantity * price;
        line.productMessage = note;
        return line;
    }

    private static String received(File file, String expected) throws Exception {
        String text = "";
        for (int i = 0; i < 100 && !text.contains(expected); i++) {
            Thread.sleep(50);
            // Decoded as windows-1252 so that single-byte characters such as the degree sign in
            // "TICKET N°" read back as written. Up to 100 tries of 50 ms; the last text read is
            // returned even if the expected string never came, so the caller's assertion shows
            // what did arrive.
            text = new String(Files.readAllBytes(file.toPath()), Charset.forName("windows-1252"));
        }
        return text;
    }

    /** PrintResultCallback a test waits on: "" on success, else the error. */
    static final class Result implements PrintResultCallback {
        /**
         * Opened by whichever callback fires first; later await() calls return the same value
         * without blocking.
         */
        private final CountDownLatch done = new CountDownLatch(1);
        /**
         * volatile because the callback may run on a worker thread while await() reads the value
         * on the test thread.
         */
        private volatile String error;

        @Override
        public void onSuccess() {
            error = "";
            done.countDown();
        }

        @Override
        public void onError(String message) {
            error = message;
            done.countDown();
        }

        String await() throws InterruptedException {
            // A 20 s bound, so a job that never reports fails with "no callback" instead of
            // hanging.
            assertTrue("no callback", done.await(20, TimeUnit.SECONDS));
            return error;
        }
    }

    /** The USB cable: every bulk transfer lands in one buffer. */
    @Implements(UsbDeviceConnection.class)
    public static class UsbWire {
        /**
         * Static because Robolectric creates one shadow per connection instance, and the bytes
         * must outlive each connection for the tests to read them.
         */
        public static final ByteArrayOutputStream wire = new ByteArrayOutputStream();
        static int transfers;

        @Implementation
        protected int bulkTransfer(UsbEndpoint endpoint, byte[] buffer, int offset, int length, int timeout) {
            // Records exactly the requested slice and reports all of it as sent, so the sender
            // never sees a short write.
            wire.write(buffer, offset, length);
            transfers++;
            return length;
        }

        @Implementation
        protected boolean claimInterface(UsbInterface usbInterface, boolean force) {
            return true;
        }

        @Implementation
        protected boolean releaseInterface(UsbInterface usbInterface) {
            return true;
        }

        /**
         * Does nothing, so closing the connection leaves the buffer intact for the assertions.
         */
        @Implementation
        protected void close() {
        }
    }
}
