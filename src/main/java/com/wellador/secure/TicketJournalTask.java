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
    public final PrintCallback2 listener;

    @Override
    public final void run() {
        ShopSettings config = this.config;
        String period = this.period;
        String periodEnd = this.periodEnd;
        String cashier = this.cashier;
        int ticketCount = this.ticketCount;
        double totalSales = this.totalSales;
        double profit = this.profit;
        Context context = this.context;
        PrintCallback2 listener = this.listener;
        try {
            boolean isPortA4 = config.httpPort == 80;
            int lineWidth = isPortA4 ? 48 : 32;

            ByteArrayOutputStream output = new ByteArrayOutputStream();

            output.write(new byte[]{});
            output.write(new byte[]{});
            output.write(new byte[]{});
            output.write(("TICKET JOURNAL\n").getBytes(""));
            output.write(new byte[]{});
            output.write(new byte[]{});

            if (config.printerName != null) {
                output.write(new byte[]{});
                output.write((config.printerName + "\n").getBytes(""));
                output.write(new byte[]{});
            }

            output.write((PrinterHelper.separatorLine(lineWidth) + "\n").getBytes(""));
            output.write(("Periode: " + period + "" + periodEnd + "\n").getBytes(""));
            output.write(("Caissier: " + cashier + "\n").getBytes(""));
            output.write(("Date: " + new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.getDefault()).format(new Date()) + "\n").getBytes(""));
            output.write((PrinterHelper.separatorLine(lineWidth) + "\n").getBytes(""));
            output.write(("Nombre de tickets: " + ticketCount + "\n").getBytes(""));
            String currency = "";
            if (config.getCurrency() != null && !config.getCurrency().trim().isEmpty()) {
                currency = config.getCurrency();
            }

            output.write(String.format(Locale.getDefault(), "Total ventes: %.2f %s\n", totalSales, currency).getBytes(""));
            output.write(String.format(Locale.getDefault(), "Benefice: %.2f %s\n", profit, currency).getBytes(""));
            output.write((PrinterHelper.separatorLine(lineWidth) + "\n").getBytes(""));
            output.write(new byte[]{});
            if (config.shopAddress != null) {
                output.write((config.shopAddress + "\n").getBytes(""));
            }

            output.write(new byte[]{});
            output.write(new byte[]{});
            output.write(new byte[]{});
            ThermalPrinter.print(context, config, output.toByteArray());
            if (listener != null) listener.onSuccess();
        } catch (Exception error) {
            if (listener != null) {
                listener.onError(error.getMessage());
            }
        }
    }

    public TicketJournalTask(double totalSales, int ticketCount, RapportActivity context, PrintCallback3 listener, ShopSettings config, String period, String periodEnd, String cashier) {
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
