package com.wellador.secure;

import android.content.Context;

import java.nio.charset.Charset;
import java.util.List;
import java.util.Locale;

/**
 * Printing entry points of the screens. Minimal version on the reports branch with the members the
 * report screens call; the print area owns this class. Texts go to the print queue
 * (ThermalPrinter.enqueuePrint) as ESC/POS bytes.
 */
public final class PrinterHelper {
    /** The printer's code page (ESC/POS PC437). */
    public static final Charset PRINTER_CHARSET = Charset.forName("CP437");

    private PrinterHelper() {
    }

    /** A line of width dashes. */
    public static String separatorLine(int width) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < width; i++) sb.append('-');
        return sb.toString();
    }

    /** Queues a prepared text: init, the text, feed and cut. */
    public static void printText(Context context, ShopSettings settings, String text, PrintCallback2 callback) {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        out.write(new byte[]{27, 64}, 0, 2);
        byte[] body = (text == null ? "" : text).getBytes(PRINTER_CHARSET);
        out.write(body, 0, body.length);
        out.write(new byte[]{10, 27, 100, 4, 29, 86, 1}, 0, 7);
        String cashier = AppSession.hasCurrentUser() ? AppSession.currentUser.username : "";
        ThermalPrinter.enqueuePrint(context, settings, cashier, out.toByteArray(), callback);
    }

    /** A prepared ticket text prints as any text. */
    public static void printTicket(Context context, ShopSettings settings, String text, PrintCallback2 callback) {
        printText(context, settings, text, callback);
    }

    /** A sale ticket: header, one line per sale line, total. */
    public static void printTicket(Context context, ShopSettings settings, Sale sale, List<SaleLine> lines, PrintCallback2 callback) {
        int width = settings != null && settings.ticketWidth == 80 ? 48 : 32;
        StringBuilder sb = new StringBuilder();
        if (settings != null && settings.shopName != null) sb.append(settings.shopName).append('\n');
        sb.append("TICKET N\u00b0").append(sale.getTicketLabel()).append('\n');
        sb.append(sale.date).append(' ').append(sale.time).append('\n');
        sb.append(separatorLine(width)).append('\n');
        for (SaleLine l : lines) {
            sb.append(l.designation).append('\n');
            sb.append(String.format(Locale.US, "  %.2f x %.2f = %.2f\n", l.quantity, l.price, l.lineTotal));
        }
        sb.append(separatorLine(width)).append('\n');
        sb.append(String.format(Locale.US, "TOTAL: %.2f %s\n", sale.total, settings == null ? "" : settings.getCurrency()));
        printText(context, settings, sb.toString(), callback);
    }

    /** Remembers whether the cashier's day is open. */
    public static void setDayOpen(Context context, boolean open) {
        context.getSharedPreferences("retail_settings", Context.MODE_PRIVATE).edit().putBoolean("day_open", open).apply();
    }
}
