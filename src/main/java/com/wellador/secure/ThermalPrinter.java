/*
 * Sends byte tickets to a thermal printer over USB or a TCP socket and keeps them in a
 * PrintQueueDatabase so that unsent tickets can be retried. Each destination gets a string key
 * from destinationKey, and getDestinationLock maps that key to one shared monitor, so sends to the
 * same key from different threads run one at a time. enqueuePrint stores a job and hands its id to
 * a PrintJobTask on the AsyncTask pool. print first drains the destination's pending jobs and then
 * sends its own data directly. The USB path picks a device with findUsbPrinter, may wait for user
 * permission, retries writes up to three times and saves the chosen device in shared preferences;
 * the static lastError holds the latest USB outcome text.
 */
package com.wellador.secure;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.AsyncTask;
import android.os.Build;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Envoi des tickets vers l'imprimante thermique USB ou réseau, avec file d'attente persistante.
 */
public abstract class ThermalPrinter {

    /**
     * Raw map from destination key to lock object; it is read and written only while holding the
     * map's own monitor in getDestinationLock. Nothing here removes entries, so each distinct key
     * keeps its lock for the life of the process.
     */
    public static final HashMap printerLocks = new HashMap<>();
    public static volatile boolean busy = false;
    /**
     * Written only by sendOverUsb: the lookup error text when no printer is found, "" after a
     * successful write, and the retry message after three failed writes. It is volatile so other
     * threads see the latest value.
     */
    public static volatile String lastError = "";

    /**
     * Sends data synchronously and reports every problem by throwing. A null context fails before
     * the queue is touched. Otherwise older queued tickets for the same destination go first, with
     * USB permission prompts allowed.
     */
    public static void print(final Context context, final ShopSettings settings, final byte[] data) throws Exception {
        if (context == null) {
            throw new Exception("Contexte Android indisponible");
        }
        final String destinationKey = destinationKey(settings);
        // The drain runs before the data check, so even a call with empty data still flushes the
        // queue before it throws.
        final FlushResult drained = flushPending(context.getApplicationContext(), destinationKey, true);
        // An older ticket that still fails stops this one, so it never overtakes it.
        if (!"".equals(drained.error)) throw new Exception(String.valueOf(drained.error));
        if (data == null || data.length == 0) {
            throw new Exception("Aucune donn\u00e9e \u00e0 imprimer");
        }
        // Holding the per-destination lock makes this direct send wait for any flush of the same
        // key running on another thread.
        synchronized (getDestinationLock(destinationKey(settings))) {
            if (settings != null && settings.usbClientPrinter) {
                // With askPermission true, this can block the caller for up to about 25 seconds
                // while requestUsbPermission waits for the user.
                sendOverUsb(context, data, true);
            } else if (settings != null) {
                sendOverNetwork(settings.printerIp, settings.printerPort, data);
            } else {
                // Null settings reach this point only after flushPending has already drained the
                // "NET::9100" key.
                throw new Exception("Param\u00e8tres imprimante absents");
            }
        }
    }

    /** Clé stable identifiant une destination d'impression. */
    public static String destinationKey(ShopSettings settings) {
        // Every USB job shares one key. Network keys join the trimmed IP with settings.printerPort
        // used as the port; null settings give "NET::9100".
        final boolean usb = settings != null && settings.usbClientPrinter;
        // Trimming means an IP typed with stray spaces maps to the same key, and so the same lock
        // and queue, as the bare IP. Example: a network printer on port 9100 gives "NET:<trimmed
        // ip>:9100".
        return usb
                ? "USB_CLIENT"
                : "NET:" + (settings != null && settings.printerIp != null
                        ? settings.printerIp.trim()
                        : "") + ":" + (settings == null ? 9100 : settings.printerPort);
    }

    /**
     * Asynchronous counterpart of print: failures go to callback.onError instead of being thrown,
     * so callback must be non-null even when the context is null. The ticket is stored in the
     * database before any send is attempted.
     */
    public static void enqueuePrint(Context context, ShopSettings settings, String cashierName, byte[] data, PrintResultCallback callback) {
        if (context == null) {
            callback.onError("Contexte Android indisponible");
            return;
        }
        if (data == null || data.length == 0) {
            callback.onError("Aucune donn\u00e9e \u00e0 imprimer");
            return;
        }
        final Context appContext = context.getApplicationContext();
        final boolean usb = settings != null && settings.usbClientPrinter;
        final String type = usb ? "USB" : "NETWORK";
        // USB jobs store an empty host; sendJob never reads host or port for them.
        final String host = usb || settings == null || settings.printerIp == null
                ? ""
                : settings.printerIp.trim();
        // Port comes from settings.printerPort, or 9100 without settings; this must match what
        // destinationKey builds.
        final int port = settings == null ? 9100 : settings.printerPort;
        final String destinationKey = destinationKey(settings);
        long jobId;
        try {
            // The store is opened only for this insert and closed in finally. If the insert
            // throws, no task is scheduled and the callback gets the prefixed message.
            final PrintQueueDatabase store = new PrintQueueDatabase(appContext);
            try {
                jobId = store.enqueuePrintJob(cashierName, destinationKey, type, host, port, data);
            } finally {
                store.close();
            }
        } catch (Exception error) {
            callback.onError("Impossible de s\u00e9curiser le ticket: " + errorMessage(error));
            return;
        }
        // The task receives only the key and job id; the bytes are reloaded from the queue.
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new PrintJobTask(appContext, destinationKey, jobId, callback));
    }

    /**
     * Chooses one USB device to print to, or throws a user-facing message. A remembered
     * vendor/product pair takes precedence over automatic detection. Every accepted device must
     * have an interface that findPrinterInterface can use.
     */
    public static UsbDevice findUsbPrinter(Context context, UsbManager manager) throws Exception {
        final HashMap<String, UsbDevice> devices = manager.getDeviceList();
        if (devices == null || devices.isEmpty()) {
            throw new Exception("Imprimante USB \u00e9teinte ou d\u00e9branch\u00e9e");
        }

        final SharedPreferences preferences = context.getApplicationContext()
                .getSharedPreferences("wellador_retail_usb_printer", Context.MODE_PRIVATE);
        // Once a printer is saved, only an exact vendor and product match is accepted. If it is
        // absent, this throws rather than fall back to another device such as a barcode reader.
        if (preferences.getBoolean("saved", false)) {
            final int vendorId = preferences.getInt("vendor_id", -1);
            final int productId = preferences.getInt("product_id", -1);
            for (UsbDevice device : devices.values()) {
                if (device.getVendorId() == vendorId
                        && device.getProductId() == productId
                        && findPrinterInterface(device) != null) {
                    return device;
                }
            }
            throw new Exception("L'imprimante USB m\u00e9moris\u00e9e est "
                    + "\u00e9teinte ou d\u00e9branch\u00e9e. Le lecteur code-barres "
                    + "reste actif et ne sera pas utilis\u00e9 \u00e0 sa place.");
        }

        // printerClass collects devices whose chosen interface or device class is the printer
        // class; fallback collects other devices that are not HID-only.
        final ArrayList<UsbDevice> printerClass = new ArrayList<>();
        final ArrayList<UsbDevice> fallback = new ArrayList<>();
        for (UsbDevice device : devices.values()) {
            final UsbInterface usbInterface = findPrinterInterface(device);
            if (usbInterface == null) {
                continue;
            }
            if (usbInterface.getInterfaceClass() == UsbConstants.USB_CLASS_PRINTER
                    || device.getDeviceClass() == UsbConstants.USB_CLASS_PRINTER) {
                printerClass.add(device);
            } else {
                // HID-only devices (barcode readers) are never taken as printers
                boolean hidDevice = device.getDeviceClass() == UsbConstants.USB_CLASS_HID;
                if (!hidDevice) {
                    boolean foundPrinter = false;
                    boolean foundHid = false;
                    // A device counts as HID-only when any interface is HID and none is the
                    // printer class. Example: a scanner with one HID interface and one vendor bulk
                    // interface is skipped.
                    for (int index = 0; index < device.getInterfaceCount(); index++) {
                        final int interfaceClass = device.getInterface(index).getInterfaceClass();
                        foundPrinter = foundPrinter || interfaceClass == UsbConstants.USB_CLASS_PRINTER;
                        foundHid = foundHid || interfaceClass == UsbConstants.USB_CLASS_HID;
                    }
                    hidDevice = foundHid && !foundPrinter;
                }
                if (!hidDevice) {
                    fallback.add(device);
                }
            }
        }
        // Precedence: exactly one printer-class device wins. Several printer-class devices is an
        // error even if fallback holds entries. fallback is used only when no printer-class device
        // exists, and only if it has exactly one entry.
        if (printerClass.size() == 1) {
            return printerClass.get(0);
        }
        if (printerClass.size() > 1) {
            throw new Exception("Plusieurs imprimantes USB détectées. "
                    + "Laissez seulement celle du ticket client pour le premier test.");
        }
        if (fallback.size() == 1) {
            return fallback.get(0);
        }
        if (fallback.isEmpty()) {
            throw new Exception("Aucune imprimante USB détectée. Le lecteur code-barres HID a été ignoré.");
        }
        throw new Exception("Plusieurs périphériques USB possibles. "
                + "Laissez seulement l'imprimante pour le premier test; elle sera ensuite mémorisée.");
    }

    /**
     * Sends the pending jobs for one key under that key's lock and stops at the first failure.
     * result.sent counts the jobs printed before the failure, and result.error carries its
     * message. The lock is held for the whole drain, including any USB permission wait.
     */
    public static FlushResult flushPending(Context context, String destinationKey, boolean allowPermission) {
        final FlushResult result = new FlushResult();
        synchronized (getDestinationLock(destinationKey)) {
            final PrintQueueDatabase store = new PrintQueueDatabase(context.getApplicationContext());
            try {
                for (PendingPrintJob job : store.getPendingJobs(destinationKey)) {
                    try {
                        sendJob(context, job, allowPermission);
                        // Each job is marked printed right after its own send, so a later failure
                        // in the loop does not cause it to be sent again.
                        store.markJobPrinted(job.id);
                        result.sent++;
                    } catch (Exception error) {
                        final String message = errorMessage(error);
                        // The failed job's attempts and last_error are updated only while it is
                        // still PENDING; returning here leaves it and every later job for this key
                        // queued.
                        store.getWritableDatabase()
                                .execSQL("UPDATE print_job SET attempts=attempts+1, last_error=? WHERE id=? AND state='PENDING'",
                                        new Object[]{message == null ? "Erreur d'impression" : message, job.id});
                        result.error = message;
                        return result;
                    }
                }
            } finally {
                store.close();
            }
        }
        return result;
    }

    /**
     * Flushes every destination that has pending jobs, starting with the one whose oldest pending
     * id is lowest, without USB permission prompts. One destination failing does not stop the
     * others. sent is summed, and the first non-empty error is kept. Example: A (oldest id 3)
     * fails and B (oldest id 7) prints two jobs, giving sent = 2 and A's error.
     */
    public static FlushResult flushAll(Context context) {
        final FlushResult result = new FlushResult();
        final PrintQueueDatabase queue = new PrintQueueDatabase(context.getApplicationContext());
        final ArrayList<String> destinations;
        try {
            destinations = new ArrayList<>();
            final Cursor cursor = queue.getReadableDatabase()
                    .rawQuery("SELECT destination_key, MIN(id) AS first_id FROM print_job WHERE state='PENDING' GROUP BY destination_key ORDER BY first_id ASC", null);
            try {
                while (cursor.moveToNext()) {
                    destinations.add(cursor.getString(0));
                }
            } finally {
                cursor.close();
            }
        } finally {
            // The key list is fully read and the database closed before any flushing; each
            // flushPending then opens its own store.
            queue.close();
        }
        for (String destinationKey : destinations) {
            // With allowPermission false, a USB destination without permission fails fast with
            // "Autorisation USB requise" instead of waiting for the user.
            final FlushResult destinationResult = flushPending(context, destinationKey, false);
            result.sent += destinationResult.sent;
            if (((String) result.error).isEmpty()
                    && destinationResult.error != null
                    && !((String) destinationResult.error).isEmpty()) {
                result.error = destinationResult.error;
            }
        }
        return result;
    }

    /**
     * Returns at once if permission is already held. Otherwise it asks the system and blocks the
     * calling thread, polling, until permission appears or the deadline passes.
     */
    public static void requestUsbPermission(Context context, UsbManager manager, UsbDevice device) throws Exception {
        if (manager.hasPermission(device)) {
            return;
        }

        // From API 31 the intent is mutable so the system can add the result extras. API 23–30 use
        // FLAG_IMMUTABLE, and older versions, where that flag does not exist, use
        // FLAG_UPDATE_CURRENT alone.
        final int flags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                ? PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE
                : Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                ? PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
                : PendingIntent.FLAG_UPDATE_CURRENT;
        final Intent intent = new Intent("com.wellador.retail.USB_PERMISSION");
        // Explicit to this app: from API 34 a mutable PendingIntent needs an explicit Intent.
        intent.setPackage(context.getPackageName());
        // The request code is built from the device ids; for example, vendor 10 and product 20
        // give 10 * 100000 + 20 = 1000020.
        final PendingIntent permissionIntent = PendingIntent.getBroadcast(context,
                device.getVendorId() * 100000 + device.getProductId(),
                intent,
                flags);
        manager.requestPermission(device, permissionIntent);

        // A 25000 ms deadline with 250 ms sleeps allows about 100 checks. Interrupts are
        // swallowed, so the wait continues.
        final long deadline = System.currentTimeMillis() + 25000L;
        while (!manager.hasPermission(device) && System.currentTimeMillis() < deadline) {
            try {
                Thread.sleep(250L);
            } catch (InterruptedException ignored) {
            }
        }
        if (!manager.hasPermission(device)) {
            throw new Exception("Autorisation USB non accordée. Cochez "
                    + "« Utiliser par défaut pour ce périphérique USB » puis OK.");
        }
    }

    /**
     * Writes exactly length bytes, resuming after partial transfers, with a 3500 ms timeout per
     * call. A negative result fails at once. Three zero-byte results in a row, 50 ms apart, fail
     * as busy. Any progress resets that counter. Example: transfers of 1024, 0 and 1024 bytes
     * complete a 2048-byte write. A length of 0 sends nothing.
     */
    public static void writeBulk(UsbDeviceConnection connection, UsbEndpoint endpoint,
                                 byte[] data, int offset, int length) throws Exception {
        int sent = 0;
        int emptyTransfers = 0;
        while (sent < length) {
            final int transferred = connection.bulkTransfer(endpoint, data, offset + sent, length - sent, 3500);
            if (transferred < 0) {
                throw new Exception("Erreur d'envoi USB");
            }
            if (transferred == 0) {
                if (++emptyTransfers >= 3) {
                    throw new Exception("USB occupé: aucune donnée envoyée");
                }
                try {
                    Thread.sleep(50L);
                } catch (InterruptedException ignored) {
                }
            } else {
                sent += transferred;
                emptyTransfers = 0;
            }
        }
    }

    /**
     * Splits the range into pieces of at most 2048 bytes and pauses 12 ms after each, including
     * the last. Example: offset 2 and length 4998 give chunks of 2048, 2048 and 902 at cursors 2,
     * 2050 and 4098, ending at 5000.
     */
    public static void writeChunked(UsbDeviceConnection connection, UsbEndpoint endpoint,
                                    byte[] data, int offset, int length) throws Exception {
        if (length <= 0) {
            return;
        }
        final int end = offset + length;
        int cursor = offset;
        while (cursor < end) {
            final int chunk = Math.min(2048, end - cursor);
            writeBulk(connection, endpoint, data, cursor, chunk);
            cursor += chunk;
            try {
                Thread.sleep(12L);
            } catch (InterruptedException ignored) {
            }
        }
    }

    /**
     * Only type "USB" selects USB; any other type goes to the stored host and port, and
     * allowPermission matters only for USB.
     */
    public static void sendJob(Context context, PendingPrintJob job, boolean allowPermission) throws Exception {
        if ("USB".equals(job.type)) {
            sendOverUsb(context, job.data, allowPermission);
        } else {
            sendOverNetwork(job.host, job.port, job.data);
        }
    }

    /**
     * A blank or null IP is rejected before a socket is created. The connect timeout is 5000 ms,
     * and nothing is read back from the printer. The finally block closes the socket on every path
     * and ignores close errors.
     */
    public static void sendOverNetwork(String ip, int port, byte[] content) throws Exception {
        if (ip == null || ip.trim().isEmpty()) {
            throw new Exception("Adresse IP imprimante vide");
        }
        Socket socket = null;
        try {
            socket = new Socket();
            socket.connect(new InetSocketAddress(ip.trim(), port), 5000);
            final OutputStream output = socket.getOutputStream();
            output.write(content);
            output.flush();
            output.close();
        } finally {
            if (socket != null) {
                try {
                    socket.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * Resolves the device once and handles permission once, then makes up to three write attempts.
     * Each attempt reopens the device, with 250 ms and then 500 ms pauses between them. Lookup
     * failures are stored in lastError and rethrown unchanged; success clears lastError.
     */
    public static void sendOverUsb(Context context, byte[] content, boolean askPermission) throws Exception {
        if (context == null) {
            throw new Exception("Contexte Android indisponible");
        }
        final UsbManager manager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        if (manager == null) {
            throw new Exception("Service USB indisponible");
        }

        final UsbDevice printer;
        try {
            printer = findUsbPrinter(context, manager);
        } catch (Exception error) {
            lastError = errorMessage(error);
            throw error;
        }
        if (!manager.hasPermission(printer)) {
            if (askPermission) {
                requestUsbPermission(context, manager, printer);
            } else {
                throw new Exception("Autorisation USB requise. Ouvrez WellaDor et acceptez l'imprimante.");
            }
        }
        Exception failure = null;
        for (int attempt = 1; attempt <= 3; attempt++) {
            try {
                writeToUsbDevice(context, manager, printer, content);
                lastError = "";
                return;
            } catch (Exception error) {
                failure = error;
                if (attempt < 3) {
                    try {
                        Thread.sleep(250L * attempt);
                    } catch (InterruptedException ignored) {
                    }
                }
            }
        }
        // The final message wraps the last attempt's error and is both stored in lastError and
        // thrown.
        final String message = "Port USB bloqué après 3 tentatives: " + errorMessage(failure);
        lastError = message;
        throw new Exception(message);
    }

    /**
     * One full write on a fresh connection. The interface is claimed with force true, so it is
     * taken even if a kernel driver holds it. It is released and the connection closed in finally,
     * whatever happens.
     */
    public static void writeToUsbDevice(Context context, UsbManager manager,
                                        UsbDevice printer, byte[] content) throws Exception {
        final UsbInterface printerInterface = findPrinterInterface(printer);
        final UsbEndpoint writeEndpoint = findBulkOutEndpoint(printerInterface);
        // findBulkOutEndpoint returns null for a null interface, so this one check covers a device
        // with no usable interface.
        if (printerInterface == null || writeEndpoint == null) {
            throw new Exception("Interface imprimante USB introuvable");
        }

        UsbDeviceConnection connection = null;
        try {
            connection = manager.openDevice(printer);
            if (connection == null) {
                throw new Exception("Connexion USB impossible");
            }
            if (!connection.claimInterface(printerInterface, true)) {
                throw new Exception("Accès interface USB refusé");
            }

            // ESC @ (printer reset) is sent alone, followed by a short pause
            if (content.length >= 2 && content[0] == 0x1B && content[1] == 0x40) {
                writeBulk(connection, writeEndpoint, new byte[]{0x1B, 0x40}, 0, 2);
                try {
                    Thread.sleep(180L);
                } catch (InterruptedException ignored) {
                }
                // The remaining bytes after the two reset bytes are sent from offset 2.
                writeChunked(connection, writeEndpoint, content, 2, content.length - 2);
            } else {
                writeChunked(connection, writeEndpoint, content, 0, content.length);
            }

            // A 120 ms wait follows the last chunk, before the device is remembered and the
            // connection closed.
            try {
                Thread.sleep(120L);
            } catch (InterruptedException ignored) {
            }
            // The device is remembered only after a complete write. From then on findUsbPrinter
            // accepts only this vendor and product.
            rememberUsbPrinter(context, printer, printerInterface);
        } finally {
            if (connection != null) {
                try {
                    connection.releaseInterface(printerInterface);
                } catch (Exception ignored) {
                }
                connection.close();
            }
        }
    }

    /**
     * A null key shares the lock of "". The map monitor is held only for lookup or creation, so
     * repeated calls with equal keys return the same object.
     */
    public static Object getDestinationLock(String destinationKey) {
        final String key = destinationKey == null ? "" : destinationKey;
        synchronized (printerLocks) {
            Object lock = printerLocks.get(key);
            if (lock == null) {
                lock = new Object();
                printerLocks.put(key, lock);
            }
            return lock;
        }
    }

    /**
     * A null context gives 0; otherwise a store is opened and closed for each call.
     */
    public static int countPending(Context context) {
        if (context == null) {
            return 0;
        }
        final PrintQueueDatabase store = new PrintQueueDatabase(context.getApplicationContext());
        try {
            return store.countPendingJobs();
        } finally {
            store.close();
        }
    }

    /**
     * Records the device that last printed successfully, which switches findUsbPrinter to exact
     * matching. usbInterface must be non-null. apply() writes the preferences asynchronously.
     */
    public static void rememberUsbPrinter(Context context, UsbDevice device, UsbInterface usbInterface) {
        if (context == null || device == null) {
            return;
        }
        context.getApplicationContext()
                .getSharedPreferences("wellador_retail_usb_printer", Context.MODE_PRIVATE)
                .edit()
                .putBoolean("saved", true)
                .putInt("vendor_id", device.getVendorId())
                .putInt("product_id", device.getProductId())
                .putInt("interface_id", usbInterface.getId())
                .putInt("interface_class", usbInterface.getInterfaceClass())
                .apply();
    }

    /**
     * Never returns null. A null error gives the generic text, and a blank message gives the
     * class's simple name, e.g. "NullPointerException"; otherwise the trimmed message is returned.
     */
    public static String errorMessage(Exception error) {
        if (error == null) {
            return "Erreur d'impression";
        }
        final String message = error.getMessage();
        if (message == null || message.trim().isEmpty()) {
            return error.getClass().getSimpleName();
        }
        return message.trim();
    }

    /**
     * Returns the first bulk OUT endpoint in index order, or null for a null interface or when no
     * such endpoint exists.
     */
    public static UsbEndpoint findBulkOutEndpoint(UsbInterface usbInterface) {
        if (usbInterface == null) {
            return null;
        }
        for (int index = 0; index < usbInterface.getEndpointCount(); index++) {
            final UsbEndpoint endpoint = usbInterface.getEndpoint(index);
            if (endpoint.getType() == UsbConstants.USB_ENDPOINT_XFER_BULK
                    && endpoint.getDirection() == UsbConstants.USB_DIR_OUT) {
                return endpoint;
            }
        }
        return null;
    }

    /**
     * Considers only interfaces with a bulk OUT endpoint. The first printer-class one is returned
     * at once; otherwise the first non-HID one is kept, and an HID interface is never returned.
     * Example: interfaces [HID, vendor, printer], each with bulk OUT, yield the printer interface
     * at index 2.
     */
    public static UsbInterface findPrinterInterface(UsbDevice printer) {
        if (printer == null) {
            return null;
        }
        UsbInterface fallback = null;
        for (int index = 0; index < printer.getInterfaceCount(); index++) {
            final UsbInterface usbInterface = printer.getInterface(index);
            if (findBulkOutEndpoint(usbInterface) == null) {
                continue;
            }
            if (usbInterface.getInterfaceClass() == UsbConstants.USB_CLASS_PRINTER) {
                return usbInterface;
            }
            if (usbInterface.getInterfaceClass() != UsbConstants.USB_CLASS_HID && fallback == null) {
                fallback = usbInterface;
            }
        }
        return fallback;
    }

}
