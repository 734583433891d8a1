/*
 * Builds a summary receipt for a reporting period as a byte buffer of printer command bytes and
 * Windows-1252 text, then sends it to the thermal printer on whatever thread runs it. Values are
 * fixed at construction. run() writes a title, an optional shop name, the period, cashier and
 * print time, the ticket count and totals in the shop currency, and an optional closing message,
 * followed by trailing command bytes. The listener hears success after the print call returns, or
 * else the message of any exception thrown along the way.
 */
package com.wellador.secure;

import android.content.Context;

import com.wellador.retail.RapportActivity;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class TicketJournalTask implements Runnable {
    public final int ticketCount;
    public final double totalSales;
    public final double profit;
    public final String period;
    public final String periodEnd;
    public final String cashier;
    public final ShopSettings config;
    public final Context context;
    public final PrintResultCallback listener;

    @Override
    public final void run() {
        try {
            boolean wideTicket = config.ticketWidth == 80;
            // Line width in characters: 48 for a ticket width of 80 and 32 for any other value,
            // used for the separator lines.
            int lineWidth = wideTicket ? 48 : 32;

            ByteArrayOutputStream output = new ByteArrayOutputStream();

            output.write(new byte[]{27, 64});
            // ESC t 16: Windows-1252, the code page of every other ticket (PrinterHelper).
            output.write(new byte[]{27, 116, 16});
            output.write(new byte[]{27, 97, 1});
            output.write(new byte[]{27, 69, 1});
            output.write(("TICKET JOURNAL\n").getBytes("windows-1252"));
            output.write(new byte[]{27, 69, 0});
            output.write(new byte[]{27, 97, 0});

            // Shop name and closing message lines are written only when set; a null cashier or
            // period prints as "null".
            if (config.shopName != null) {
                output.write(new byte[]{27, 97, 1});
                output.write((config.shopName + "\n").getBytes("windows-1252"));
                output.write(new byte[]{27, 97, 0});
            }

            output.write((PrinterHelper.separatorLine(lineWidth) + "\n").getBytes("windows-1252"));
            output.write(("Periode: " + period + " -> " + periodEnd + "\n").getBytes("windows-1252"));
            output.write(("Caissier: " + cashier + "\n").getBytes("windows-1252"));
            // The print time is taken when run() executes, not when the task was created.
            output.write(("Date: " + new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.getDefault()).format(new Date()) + "\n").getBytes("windows-1252"));
            output.write((PrinterHelper.separatorLine(lineWidth) + "\n").getBytes("windows-1252"));
            output.write(("Nombre de tickets: " + ticketCount + "\n").getBytes("windows-1252"));
            // Currency stays empty when unset or blank, so amounts print with a trailing space and
            // two decimals in the device locale: 12.5 becomes "12,50 " under a French locale.
            String currency = "";
            if (config.getCurrency() != null && !config.getCurrency().trim().isEmpty()) {
                currency = config.getCurrency();
            }

            output.write(String.format(Locale.getDefault(), "Total ventes: %.2f %s\n", totalSales, currency).getBytes("windows-1252"));
            output.write(String.format(Locale.getDefault(), "Benefice: %.2f %s\n", profit, currency).getBytes("windows-1252"));
            output.write((PrinterHelper.separatorLine(lineWidth) + "\n").getBytes("windows-1252"));
            output.write(new byte[]{27, 97, 1});
            if (config.thankYouMessage != null) {
                output.write((config.thankYouMessage + "\n").getBytes("windows-1252"));
            }

            output.write(new byte[]{27, 97, 0});
            output.write(new byte[]{27, 100, 4});
            output.write(new byte[]{29, 86, 1});
            // The whole receipt goes out as one byte array in a single call.
            ThermalPrinter.print(context, config, output.toByteArray());
            if (listener != null) listener.onSuccess();
        } catch (Exception error) {
            if (listener != null) {
                listener.onError(error.getMessage());
            }
        }
    }

    public TicketJournalTask(double totalSales, int ticketCount, RapportActivity context, ReportPrintCallback listener, ShopSettings config, String period, String periodEnd, String cashier) {
        this.config = config;
        this.period = period;
        this.periodEnd = periodEnd;
        this.cashier = cashier;
        this.ticketCount = ticketCount;
        this.totalSales = totalSales;
        this.profit = 0;
        this.context = context;
        this.listener = listener;
    }
}
