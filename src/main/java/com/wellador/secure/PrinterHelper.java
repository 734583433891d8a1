package com.wellador.secure;

import android.content.Context;
import android.view.KeyEvent;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.util.List;
import java.util.Locale;

/**
 * Minimal version for the sale screen (the print helper owns the full class): ESC/POS text of a
 * customer ticket or of preformatted text, queued through ThermalPrinter.enqueuePrint.
 */
public final class PrinterHelper {
    private PrinterHelper() {
    }

    /** 48 columns for an 80 mm roll, else 32. */
    public static int columns(ShopSettings settings) {
        return settings != null && settings.ticketWidth == 80 ? 48 : 32;
    }

    public static void printTicket(Context context, ShopSettings settings, Sale sale, List lines, PrintCallback2 callback) {
        int width = columns(settings);
        String rule = "-".repeat(width);
        String currency = settings == null ? "DH" : settings.getCurrency();
        StringBuilder text = new StringBuilder();
        if (settings != null) {
            appendIfSet(text, settings.shopName);
            appendIfSet(text, settings.address);
            appendIfSet(text, settings.phone);
        }
        text.append("TICKET N° ").append(sale.getTicketLabel()).append('\n');
        text.append(sale.date).append(' ').append(sale.time).append('\n');
        appendIfSet(text, sale.client == null ? null : "Client: " + sale.client);
        appendIfSet(text, sale.cashier == null ? null : "Caissier: " + sale.cashier);
        appendIfSet(text, sale.paymentMode == null ? null : "Paiement: " + sale.paymentMode);
        text.append(rule).append('\n');
        boolean messages = settings == null || settings.useMessages;
        for (Object object : lines) {
            SaleLine line = (SaleLine) object;
            text.append(line.designation).append('\n');
            String amounts = String.format(Locale.getDefault(), "%.2f x %.2f", line.quantity, line.price);
            String total = String.format(Locale.getDefault(), "%.2f", line.lineTotal);
            text.append(amounts).append(" ".repeat(Math.max(1, width - amounts.length() - total.length()))).append(total).append('\n');
            if (messages && line.productMessage != null && !line.productMessage.trim().isEmpty()) {
                text.append("  ").append(line.productMessage).append('\n');
            }
        }
        text.append(rule).append('\n');
        if (sale.subtotal > 0 && sale.globalDiscount > 0) {
            text.append(String.format(Locale.getDefault(), "SOUS TOTAL: %.2f %s\n", sale.subtotal, currency));
            text.append(String.format(Locale.getDefault(), "REMISE: -%.2f %s\n", sale.subtotal - sale.total, currency));
        }
        text.append(String.format(Locale.getDefault(), "TOTAL: %.2f %s\n", sale.total, currency));
        if (messages && sale.globalMessage != null && !sale.globalMessage.trim().isEmpty()) {
            text.append(sale.globalMessage).append('\n');
        }
        if (settings != null) appendIfSet(text, settings.thankYouMessage);
        ThermalPrinter.enqueuePrint(context, settings, sale.cashier, escPos(text.toString()), callback);
    }

    public static void printText(Context context, ShopSettings settings, String text, PrintCallback2 callback) {
        ThermalPrinter.enqueuePrint(context, settings, "", escPos(text), callback);
    }

    /** ESC @, the text, four line feeds and a partial cut. */
    public static byte[] escPos(String text) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0x1B);
        out.write(0x40);
        byte[] body = text.getBytes(Charset.forName("IBM437"));
        out.write(body, 0, body.length);
        out.write(new byte[]{'\n', '\n', '\n', '\n', 0x1D, 0x56, 0x01}, 0, 7);
        return out.toByteArray();
    }

    private static void appendIfSet(StringBuilder text, String value) {
        if (value != null && !value.trim().isEmpty()) text.append(value).append('\n');
    }

    /** The character a key event types (0 for none), for the USB barcode reader. */
    public static int getKeyChar(KeyEvent event) {
        return event.getUnicodeChar();
    }

    /** Clears or sets the print engine's busy flag. */
    public static void setBusy(Context context, boolean busy) {
        ThermalPrinter.busy = busy;
    }
}
