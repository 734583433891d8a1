/*
 * Static helpers the screens use around printing and data. A sale ticket is laid out as ESC/POS
 * bytes by begin, emphasis, text, row and end into one buffer, then handed to
 * ThermalPrinter.enqueuePrint. Report text gets the same framing but is sent at once on the
 * AsyncTask pool. The daily report is built as text lines, drawn into a PDF in the cache directory
 * and shared through a send intent. The backup export checkpoints the database before copying its
 * file. The only mutable state is usbCheck, set by checkUsbPrinter and cleared by setActive.
 */
package com.wellador.secure;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Paint;
import android.graphics.pdf.PdfDocument;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.google.android.material.theme.overlay.MaterialThemeOverlay;
import com.wellador.retail.MainActivity;
import com.wellador.retail.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

/**
 * Printing entry points of the screens: builds the ESC/POS bytes of a sale ticket, handed to
 * ThermalPrinter's queue, or of a prepared report text, sent now; flushes the queue off the main thread;
 * describes the remembered USB printer.
 */
public class PrinterHelper {
    /**
     * Action of the in-app broadcast sent by notifyStockChanged; receivers must register for the
     * same string.
     */
    public static final String STOCK_CHANGED = "com.wellador.retail.STOCK_CHANGED";

    // Text goes out in Windows-1252, selected on the printer with ESC t 16 (WPC1252).
    private static final Charset CHARSET = Charset.forName("windows-1252");

    public PrinterHelper() {
    }

    /**
     * The customer ticket of a sale, as the sale screen shows it, 48 columns on 80 mm paper and 32
     * otherwise. Line notes and the global message print only when messages are on.
     */
    public static void printTicket(Context context, ShopSettings settings, Sale sale, List<?> lines, PrintResultCallback callback) {
        // The width drives the separators and every row: a ticketWidth of 80 gives 48 columns, and
        // anything else, null settings included, gives 32.
        final int width = columns(settings);
        // Without settings the currency falls back to DH, and the header block, notes, message and
        // thank-you line are all left out.
        final String currency = settings == null ? "DH" : settings.getCurrency();
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        begin(out, settings);
        // ESC a 1 centres the header lines; the ESC a 0 further down returns to left alignment for
        // the body.
        out.write(new byte[]{0x1B, 0x61, 1}, 0, 3);
        if (settings != null) {
            emphasis(out, settings, true);
            text(out, lineOf(settings.shopName));
            emphasis(out, settings, false);
            text(out, lineOf(settings.address));
            text(out, lineOf(settings.phone));
        }
        text(out, "TICKET N\u00b0" + sale.getTicketLabel() + "\n");
        out.write(new byte[]{0x1B, 0x61, 0}, 0, 3);
        text(out, "Date: " + orEmpty(sale.date) + " " + orEmpty(sale.time) + "\n");
        text(out, "Client: " + orEmpty(sale.client) + "\n");
        text(out, "Caissier: " + orEmpty(sale.cashier) + "\n");
        text(out, "Paiement: " + orEmpty(sale.paymentMode) + "\n");
        text(out, separatorLine(width) + "\n");
        text(out, row("Article", "Qt\u00e9 x Prix   Total", width));
        text(out, separatorLine(width) + "\n");
        // Each element must be a SaleLine, or the cast throws out of printTicket before anything
        // is enqueued and the callback is never called.
        for (Object item : lines) {
            final SaleLine line = (SaleLine) item;
            text(out, orEmpty(line.designation) + "\n");
            // Worked row at 32 columns: quantity 2 and price 3.5 give the left text "  2 x 3.50"
            // (10 chars) and the total "7.00" (4 chars). The gap is 18, so the total is padded to
            // 22 and ends exactly at column 32.
            text(out, row("  " + quantity(line.quantity) + " x " + money(line.price), money(line.lineTotal), width));
            if (settings != null && settings.useMessages && line.productMessage != null && !line.productMessage.trim().isEmpty()) {
                text(out, "  Note: " + line.productMessage + "\n");
            }
        }
        text(out, separatorLine(width) + "\n");
        // As on screen: subtotal and discount only when both are above zero.
        if (sale.subtotal > 0 && sale.globalDiscount > 0) {
            text(out, row("SOUS TOTAL", money(sale.subtotal) + " " + currency, width));
            text(out, row("REMISE", "-" + money(sale.globalDiscount) + " " + currency, width));
        }
        // Emphasis on adds bold and double height around the total, then emphasis off returns to
        // the base style of the size setting.
        emphasis(out, settings, true);
        text(out, row("TOTAL", money(sale.total) + " " + currency, width));
        emphasis(out, settings, false);
        if (settings != null && settings.useMessages && sale.globalMessage != null && !sale.globalMessage.trim().isEmpty()) {
            text(out, "MESSAGE: " + sale.globalMessage + "\n");
        }
        if (settings != null) {
            out.write(new byte[]{0x1B, 0x61, 1}, 0, 3);
            text(out, lineOf(settings.thankYouMessage));
        }
        end(out);
        // The bytes are queued under the sale's cashier; the callback travels with them, and
        // ThermalPrinter decides when it is called.
        ThermalPrinter.enqueuePrint(context, settings, sale.cashier, out.toByteArray(), callback);
    }

    /** A prepared report text, already laid out by its screen: printed as it is. */
    public static void printTicket(Context context, ShopSettings settings, String text, PrintResultCallback callback) {
        printText(context, settings, text, callback);
    }

    /** Sent now, off the main thread, like the journal ticket: a page that fails is not queued. */
    public static void printText(Context context, ShopSettings settings, String text, PrintResultCallback callback) {
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        begin(out, settings);
        // A null text prints an empty line, and a missing final newline is added so the last line
        // ends like the others before the feed and cut.
        text(out, text == null ? "" : text.endsWith("\n") ? text : text + "\n");
        end(out);
        // The bytes are built on the caller's thread and only the send runs on the pool. A failure
        // goes to onError with ThermalPrinter's message and is not queued.
        AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> {
            try {
                ThermalPrinter.print(context, settings, out.toByteArray());
                callback.onSuccess();
            } catch (Exception error) {
                callback.onError(ThermalPrinter.errorMessage(error));
            }
        });
    }

    /**
     * Sends every queued ticket on the AsyncTask pool, without USB permission prompts, then calls
     * the callback: onSuccess, or onError with the first send error.
     */
    public static void print(Context context, PrintResultCallback callback) {
        // The application context is passed so the task holds no activity. A null key with job id
        // -1 selects PrintJobTask's flush-all path.
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new PrintJobTask(context.getApplicationContext(), null, -1L, callback));
    }

    /** The USB printer remembered after its first complete print (ThermalPrinter.rememberUsbPrinter). */
    public static String getSavedUsbPrinterLabel(Context context) {
        final SharedPreferences preferences = context.getApplicationContext()
                .getSharedPreferences("wellador_retail_usb_printer", Context.MODE_PRIVATE);
        // The saved flag decides. The ids are read only when it is set, and any missing id reads
        // as -1.
        if (!preferences.getBoolean("saved", false)) {
            return "Aucune imprimante USB m\u00e9moris\u00e9e";
        }
        // Locale.ROOT keeps the hex digits and numbers stable; for example, vendor 255 prints as
        // VID 00FF.
        return String.format(Locale.ROOT, "Imprimante USB m\u00e9moris\u00e9e : VID %04X / PID %04X (interface %d, classe %d)",
                preferences.getInt("vendor_id", -1),
                preferences.getInt("product_id", -1),
                preferences.getInt("interface_id", -1),
                preferences.getInt("interface_class", -1));
    }

    /**
     * Builds a line of width dashes; a width of 0 or less gives an empty string.
     */
    public static String separatorLine(int width) {
        final StringBuilder line = new StringBuilder();
        for (int index = 0; index < width; index++) {
            line.append('-');
        }
        return line.toString();
    }

    /** 48 columns on 80 mm paper, 32 on 58 mm. */
    private static int columns(ShopSettings settings) {
        return settings != null && settings.ticketWidth == 80 ? 48 : 32;
    }

    // ESC @ (reset), ESC t 16 (code page WPC1252), then the base style of the font size setting.
    private static void begin(ByteArrayOutputStream out, ShopSettings settings) {
        out.write(new byte[]{0x1B, 0x40, 0x1B, 0x74, 16}, 0, 5);
        emphasis(out, settings, false);
    }

    /**
     * Font size setting, kept within the column count: NORMAL plain, MOYEN bold, GRANDE double
     * height. Emphasis (shop name, total) adds bold and double height to it.
     */
    private static void emphasis(ByteArrayOutputStream out, ShopSettings settings, boolean on) {
        // Null settings count as MOYEN, so the base style is bold. For example, NORMAL with on
        // false gives ESC E 0 and GS ! 0, while GRANDE gives bold with GS ! 1 even when on is
        // false.
        final String size = settings == null ? "MOYEN" : settings.getSize();
        final boolean bold = on || !"NORMAL".equals(size);
        final boolean tall = on || "GRANDE".equals(size);
        out.write(new byte[]{0x1B, 0x45, (byte) (bold ? 1 : 0), 0x1D, 0x21, (byte) (tall ? 0x01 : 0x00)}, 0, 6);
    }

    // Feed 4 lines, then GS V 66 0: feed to the cutter and cut.
    private static void end(ByteArrayOutputStream out) {
        out.write(new byte[]{0x1B, 0x64, 4, 0x1D, 0x56, 66, 0}, 0, 7);
    }

    private static void text(ByteArrayOutputStream out, String text) {
        // Characters that Windows-1252 cannot encode are replaced by getBytes with the charset's
        // default replacement byte.
        final byte[] bytes = text.getBytes(CHARSET);
        out.write(bytes, 0, bytes.length);
    }

    // Left text and right text on one line of the given width; a left text too long for the line
    // keeps a line of its own.
    private static String row(String left, String right, int width) {
        // Example at 32 columns with left "SOUS TOTAL" (10 chars) and a right text of 25 chars:
        // the gap is -3, so the right text goes on its own line, padded on the left to 32. At
        // least one space must separate the two texts for them to share a line.
        final int gap = width - left.length() - right.length();
        if (gap < 1) {
            return left + "\n" + String.format(Locale.ROOT, "%" + width + "s", right) + "\n";
        }
        return left + String.format(Locale.ROOT, "%" + (gap + right.length()) + "s", right) + "\n";
    }

    private static String lineOf(String value) {
        // The value is trimmed and ends with a newline, or is empty when null or blank, so unset
        // shop fields add no blank lines.
        return value == null || value.trim().isEmpty() ? "" : value.trim() + "\n";
    }

    private static String orEmpty(String value) {
        return value == null ? "" : value;
    }

    private static String money(double amount) {
        // Uses the default locale, so the decimal separator follows the device, for example 3,50
        // under a French locale.
        return String.format(Locale.getDefault(), "%.2f", amount);
    }

    private static String quantity(double quantity) {
        // Whole quantities print without decimals, so 2.0 prints as 2; others print with two
        // decimals, so 0.333 prints as 0.33.
        return quantity == Math.rint(quantity)
                ? String.valueOf((long) quantity)
                : String.format(Locale.getDefault(), "%.2f", quantity);
    }

    /** The character a USB barcode reader (keyboard wedge) typed with this key event. */
    public static int getUnicodeChar(KeyEvent event) {
        // Returns 0 for keys that type no character.
        return event.getUnicodeChar();
    }

    /** Announces, inside the app, that a stock entry changed product stock. */
    public static void notifyStockChanged(Context context, boolean pending) {
        Intent intent = new Intent(STOCK_CHANGED);
        // Limited to this package, so only the app's own receivers get the broadcast; the pending
        // flag travels as an extra.
        intent.setPackage(context.getPackageName());
        intent.putExtra("pending", pending);
        context.sendBroadcast(intent);
    }

    // The USB printer check started by the main menu, stopped when the menu pauses.
    private static Future<?> usbCheck;

    /** In USB mode, checks the printer and its permission, then sends the USB tickets still queued. */
    public static void checkUsbPrinter(MainActivity main) {
        ShopSettings settings = main.database.getTicketSettings();
        // Runs only when settings exist and USB client printing is on; otherwise usbCheck keeps
        // its previous value.
        if (settings != null && settings.usbClientPrinter) {
            // The cast to ExecutorService is needed for submit, which returns the Future that
            // setActive can cancel. UsbAttachTask runs in mode 0 with a new UsbPrinterContext.
            usbCheck = ((ExecutorService) AsyncTask.THREAD_POOL_EXECUTOR).submit(new UsbAttachTask(main, new UsbPrinterContext(main), 0));
        }
    }

    /** Switching off cancels the USB check if it has not started yet; switching on starts one again. */
    public static void setActive(MainActivity main, boolean active) {
        if (active) {
            checkUsbPrinter(main);
        } else if (usbCheck != null) {
            usbCheck.cancel(true);
            usbCheck = null;
        }
    }

    public static void setDayOpen(Context context, boolean open) {
        // apply writes in the background, but day_open in retail_settings reads back the new value
        // at once from memory.
        context.getSharedPreferences("retail_settings", Context.MODE_PRIVATE).edit().putBoolean("day_open", open).apply();
    }

    /** The day's report with the stored settings (main-menu button). */
    public static void sendDailyReport(Activity activity, WellaDorDbHelper db) {
        ShopSettings settings = db.getTicketSettings();
        // Falls back to default ShopSettings when none are stored, so the report can still be
        // built.
        sendDailyReport(activity, db, settings != null ? settings : new ShopSettings());
    }

    /**
     * Builds today's sales report (the figures of the sales report for the day, all cashiers) as
     * a PDF and hands it to a mail app addressed to the settings' report recipient.
     */
    public static void sendDailyReport(Activity activity, WellaDorDbHelper db, ShopSettings settings) {
        // The day is formatted once with Locale.US, so its digits are ASCII. It is reused for the
        // query range, the file name and the title.
        String day = TextHelper.formatNow(new SimpleDateFormat("yyyy-MM-dd", Locale.US));
        List<String> lines = buildDailyReport(db, settings, day);
        try {
            // A second report on the same day overwrites the same cache file.
            File pdf = new File(activity.getCacheDir(), "rapport_" + day + ".pdf");
            writePdf(lines, pdf);
            // The authority must match the app's declared FileProvider, or getUriForFile throws
            // and the toast shows the error.
            Uri uri = FileProvider.getUriForFile(activity, "com.wellador.retail.fileprovider", pdf);
            Intent send = new Intent(Intent.ACTION_SEND);
            send.setType("application/pdf");
            String recipient = settings.reportEmail == null ? "" : settings.reportEmail.trim();
            send.putExtra(Intent.EXTRA_EMAIL, new String[]{recipient});
            send.putExtra(Intent.EXTRA_SUBJECT, lines.get(0));
            send.putExtra(Intent.EXTRA_TEXT, lines.get(2) + "\n" + lines.get(3));
            send.putExtra(Intent.EXTRA_STREAM, uri);
            // Lets the chosen mail app read the cache file through the content URI.
            send.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            activity.startActivity(Intent.createChooser(send, "Envoyer le rapport"));
        } catch (Exception e) {
            Toast.makeText(activity, "Erreur rapport PDF: " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /** The report text, line by line: title, shop, totals, sold products, payment modes, sales. */
    public static List<String> buildDailyReport(WellaDorDbHelper db, ShopSettings settings, String day) {
        // Any language other than EN gives French text.
        boolean en = "EN".equals(settings.getLanguage());
        String currency = settings.getCurrency();
        // With day as both ends of the range and "TOUS", the queries cover the whole day for all
        // cashiers.
        double total = db.sumSalesByDate(day, day, "TOUS");
        int count = db.countSalesByDate(day, day, "TOUS");
        // Guarded so a day without sales gives an average of 0 rather than NaN; for example, a
        // total of 90 over 3 tickets gives 30.
        double average = count > 0 ? total / count : 0.0;
        List<String> lines = new ArrayList<>();
        lines.add((en ? "Daily sales report " : "Rapport journalier des ventes ") + day);
        lines.add(settings.shopName == null ? "" : settings.shopName);
        lines.add(String.format(Locale.getDefault(), "Total: %.2f %s", total, currency));
        lines.add(String.format(Locale.getDefault(), en ? "Tickets: %d   Avg cart: %.2f %s" : "Tickets: %d   Panier moy: %.2f %s", count, average, currency));
        lines.add("");
        lines.add(en ? "=== SOLD PRODUCTS ===" : "=== PRODUITS VENDUS ===");
        ArrayList<String[]> products = db.getTopProductsByDate(day, day, "TOUS", 100);
        if (products.isEmpty()) lines.add(en ? "No sales for this period." : "Aucune vente sur cette periode.");
        for (String[] p : products) {
            // Fixed columns: the name is left-aligned in 30 characters, then 8 and 10
            // right-aligned. Longer names push the other columns to the right.
            lines.add(String.format(Locale.getDefault(), "%-30s %8s %10s", p[0], p[1], p[2]));
        }
        lines.add("");
        lines.add(en ? "=== PAYMENT MODES ===" : "=== MODES DE PAIEMENT ===");
        for (String[] p : db.getPaymentTotals(day, day, "TOUS")) {
            lines.add(String.format(Locale.getDefault(), "%-30s %10s", p[0], p[1]));
        }
        lines.add("");
        lines.add(en ? "=== SALES DETAIL ===" : "=== DETAIL DES VENTES ===");
        for (Sale sale : db.getSalesByDate(day, day, "TOUS")) {
            lines.add(String.format(Locale.getDefault(), "#%s  %s  %s  %.2f %s  %s", sale.getTicketLabel(), sale.time, sale.cashier, sale.total, currency, sale.paymentMode));
        }
        return lines;
    }

    static void writePdf(List<String> lines, File out) throws Exception {
        PdfDocument document = new PdfDocument();
        Paint paint = new Paint();
        paint.setTextSize(10f);
        int pageNumber = 1;
        // A4 in points, 595 by 842. Text starts 40 from the top and 36 from the left.
        PdfDocument.Page page = document.startPage(new PdfDocument.PageInfo.Builder(595, 842, pageNumber).create());
        float y = 40f;
        for (String line : lines) {
            // Lines are 14 points apart, and a new page starts once y passes 810, so 56 lines fit
            // on a page (y from 40 to 810).
            if (y > 810f) {
                document.finishPage(page);
                page = document.startPage(new PdfDocument.PageInfo.Builder(595, 842, ++pageNumber).create());
                y = 40f;
            }
            page.getCanvas().drawText(line, 36f, y, paint);
            y += 14f;
        }
        // The last page is finished even when lines is empty, which gives one blank page.
        document.finishPage(page);
        OutputStream os = new FileOutputStream(out);
        try {
            document.writeTo(os);
        } finally {
            // The stream and the document are closed even when writeTo throws, and the exception
            // still reaches the caller.
            os.close();
            document.close();
        }
    }

    /** Documents/WellaDorRetailBackup/retail_save_export.db, the file export writes and import reads. */
    public static File backupFile() {
        // Export and import both use this path, so the two agree on where the backup lives.
        return new File(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), "WellaDorRetailBackup"), "retail_save_export.db");
    }

    /**
     * Copies the database file to the backup file; overwrite false keeps an existing backup.
     * Returns true when the copy was made.
     */
    public static boolean exportBackup(Context context, boolean overwrite) {
        try {
            // The write-ahead log is folded into the database file first, so the copy is whole.
            WellaDorDbHelper db = new WellaDorDbHelper(context);
            Cursor c = db.getWritableDatabase().rawQuery("PRAGMA wal_checkpoint(FULL)", null);
            c.moveToFirst();
            c.close();
            db.close();
            File target = backupFile();
            // Checked after the checkpoint. With overwrite false, an existing backup returns false
            // without any copy.
            if (target.exists() && !overwrite) return false;
            File dir = target.getParentFile();
            // A missing folder that cannot be created returns false.
            if (!dir.exists() && !dir.mkdirs()) return false;
            // This database file name must match the helper's. Any failure, a missing file
            // included, returns false through the catch.
            copyFile(context.getDatabasePath("supercaisseretail.db"), target);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static void copyFile(File from, File to) throws Exception {
        InputStream in = new FileInputStream(from);
        try {
            OutputStream out = new FileOutputStream(to);
            try {
                // Copies in 8 KB blocks until read returns no more bytes; both streams are closed
                // even when a read or write fails.
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) out.write(buffer, 0, n);
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }

    // --- library role: parameter checks (ThrowableSuppressor, EmojiEditTextSupport) ---
    public static void checkNotNullParam(Object value, String paramName) {
        // Throws when value is null, with paramName in the message.
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(value, paramName);
    }

    public static <T> T checkNotNull(T reference, String message) {
        // Returns reference unchanged, or throws NullPointerException with message when it is
        // null.
        return androidx.core.util.Preconditions.checkNotNull(reference, message);
    }

    // --- library role: material theming (MaterialRadioButton) ---
    public static final int[] MATERIAL_RADIO_BUTTON_ATTRS = R.styleable.MaterialRadioButton;

    public static Context wrapTheme(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // Returns a context themed by any materialThemeOverlay the attributes name, or the given
        // context when there is none.
        return MaterialThemeOverlay.wrap(context, attrs, defStyleAttr, defStyleRes);
    }

    // --- library role: shape appearance attributes (ShapeModel) ---
    public static final int[] SHAPE_APPEARANCE_ATTRS = R.styleable.ShapeAppearance;
    public static final int[] MATERIAL_SHAPE_ATTRS = R.styleable.MaterialShape;
}
