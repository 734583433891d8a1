package com.wellador.secure;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.util.List;
import java.util.Locale;

import com.google.android.material.theme.overlay.MaterialThemeOverlay;
import com.wellador.retail.R;

/**
 * Printing entry points of the screens: builds the ESC/POS bytes of a sale ticket or of a prepared
 * report text and hands them to ThermalPrinter's queue; flushes the queue off the main thread;
 * describes the remembered USB printer.
 */
public class PrinterHelper {
    public static final String STOCK_CHANGED = "com.wellador.retail.STOCK_CHANGED";

    // Text goes out in Windows-1252, selected on the printer with ESC t 16 (WPC1252).
    private static final Charset CHARSET = Charset.forName("windows-1252");

    public PrinterHelper() {
    }

    /**
     * The customer ticket of a sale, as the sale screen shows it, 48 columns on 80 mm paper and 32
     * otherwise. Line notes and the global message print only when messages are on.
     */
    public static void printTicket(Context context, ShopSettings settings, Sale sale, List<?> lines, PrintCallback2 callback) {
        final int width = columns(settings);
        final String currency = settings == null ? "DH" : settings.getCurrency();
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        begin(out, settings);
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
        text(out, "Date: " + valueOf(sale.date) + " " + valueOf(sale.time) + "\n");
        text(out, "Client: " + valueOf(sale.client) + "\n");
        text(out, "Caissier: " + valueOf(sale.cashier) + "\n");
        text(out, "Paiement: " + valueOf(sale.paymentMode) + "\n");
        text(out, separatorLine(width) + "\n");
        text(out, row("Article", "Qt\u00e9 x Prix   Total", width));
        text(out, separatorLine(width) + "\n");
        for (Object item : lines) {
            final SaleLine line = (SaleLine) item;
            text(out, valueOf(line.designation) + "\n");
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
        ThermalPrinter.enqueuePrint(context, settings, sale.cashier, out.toByteArray(), callback);
    }

    /** A prepared report text, already laid out by its screen: printed as it is. */
    public static void printTicket(Context context, ShopSettings settings, String text, PrintCallback2 callback) {
        printText(context, settings, text, callback);
    }

    public static void printText(Context context, ShopSettings settings, String text, PrintCallback2 callback) {
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        begin(out, settings);
        text(out, text == null ? "" : text.endsWith("\n") ? text : text + "\n");
        end(out);
        ThermalPrinter.enqueuePrint(context, settings, null, out.toByteArray(), callback);
    }

    /**
     * Sends every queued ticket on the AsyncTask pool, without USB permission prompts, then calls
     * the callback: onSuccess, or onError with the first send error.
     */
    public static void print(Context context, PrintCallback2 callback) {
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new PrintJobTask(context.getApplicationContext(), null, -1L, callback));
    }

    /** The same flush, for a broadcast receiver whose callback finishes the pending broadcast. */
    public static void runAsync(Context context, PrintCallback2 callback) {
        print(context, callback);
    }

    /** Label of the remembered USB printer, shown after a successful printer test. */
    public static String printerSummary(Context context) {
        return getSavedUsbPrinterLabel(context);
    }

    /** The USB printer remembered after its first complete print (ThermalPrinter.rememberUsbPrinter). */
    public static String getSavedUsbPrinterLabel(Context context) {
        final SharedPreferences preferences = context.getApplicationContext()
                .getSharedPreferences("wellador_retail_usb_printer", Context.MODE_PRIVATE);
        if (!preferences.getBoolean("saved", false)) {
            return "Aucune imprimante USB m\u00e9moris\u00e9e";
        }
        return String.format(Locale.ROOT, "Imprimante USB m\u00e9moris\u00e9e : VID %04X / PID %04X (interface %d, classe %d)",
                preferences.getInt("vendor_id", -1),
                preferences.getInt("product_id", -1),
                preferences.getInt("interface_id", -1),
                preferences.getInt("interface_class", -1));
    }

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
        final byte[] bytes = text.getBytes(CHARSET);
        out.write(bytes, 0, bytes.length);
    }

    // Left text and right text on one line of the given width; a left text too long for the line
    // keeps a line of its own.
    private static String row(String left, String right, int width) {
        final int gap = width - left.length() - right.length();
        if (gap < 1) {
            return left + "\n" + String.format(Locale.ROOT, "%" + width + "s", right) + "\n";
        }
        return left + String.format(Locale.ROOT, "%" + (gap + right.length()) + "s", right) + "\n";
    }

    private static String lineOf(String value) {
        return value == null || value.trim().isEmpty() ? "" : value.trim() + "\n";
    }

    private static String valueOf(String value) {
        return value == null ? "" : value;
    }

    private static String money(double amount) {
        return String.format(Locale.getDefault(), "%.2f", amount);
    }

    private static String quantity(double quantity) {
        return quantity == Math.rint(quantity)
                ? String.valueOf((long) quantity)
                : String.format(Locale.getDefault(), "%.2f", quantity);
    }

    /** The character a USB barcode reader (keyboard wedge) typed with this key event. */
    public static int getUnicodeChar(KeyEvent event) {
        return event.getUnicodeChar();
    }

    /** Announces, inside the app, that a stock entry changed product stock. */
    public static void notifyStockChanged(Context context, boolean pending) {
        Intent intent = new Intent(STOCK_CHANGED);
        intent.setPackage(context.getPackageName());
        intent.putExtra("pending", pending);
        context.sendBroadcast(intent);
    }

    public static void setDayOpen(Context context, boolean open) {
        context.getSharedPreferences("retail_settings", Context.MODE_PRIVATE).edit().putBoolean("day_open", open).apply();
    }

    // --- library role: parameter checks (ThrowableSuppressor, EmojiEditTextSupport) ---
    public static void checkNotNullParam(Object value, String paramName) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(value, paramName);
    }

    public static <T> T checkNotNull(T reference, String message) {
        return androidx.core.util.Preconditions.checkNotNull(reference, message);
    }

    // --- library role: material theming (MaterialRadioButton) ---
    public static final int[] MATERIAL_RADIO_BUTTON_ATTRS = R.styleable.MaterialRadioButton;

    public static Context wrapTheme(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        return MaterialThemeOverlay.wrap(context, attrs, defStyleAttr, defStyleRes);
    }

    // --- library role: shape appearance attributes (ShapeModel) ---
    public static final int[] SHAPE_APPEARANCE_ATTRS = R.styleable.ShapeAppearance;
    public static final int[] MATERIAL_SHAPE_ATTRS = R.styleable.MaterialShape;
}
