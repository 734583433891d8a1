/*
 * Drives the two buttons of the ingredient stock report. Mode 0 only refreshes the on-screen
 * table. Any other mode also builds a text ticket for the chosen date range and sends it to
 * PrinterHelper.printTicket with the shop's ticket settings. The ticket is laid out for a fixed
 * character width: a title block, one seven-line block per ingredient row from the report query,
 * then totals. The whole text is assembled in memory before anything is sent to the printer.
 */
package com.wellador.secure;

import android.database.Cursor;
import android.view.View;
import android.widget.Toast;

import com.wellador.retail.RapportStockIngredientActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class IngredientStockReportClickListener implements View.OnClickListener {
    public final int mode;
    public final RapportStockIngredientActivity activity;

    public IngredientStockReportClickListener(RapportStockIngredientActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        switch (mode) {
            case 0: {
                activity.refreshTable();
                break;
            }
            default: {
                // The table is refreshed before the printer check, so it updates even when
                // printing is refused.
                activity.refreshTable();

                ShopSettings config = activity.dbHelper.getTicketSettings();
                boolean ok = true;

                // A missing config, or a network printer with a blank IP, shows a toast and prints nothing. Because
                // ok guards the rest, config is non-null below.
                if (config == null || !config.usbClientPrinter && (config.printerIp == null || config.printerIp.trim().isEmpty())) {
                    Toast.makeText(
                            activity,
                            "Adresse IP imprimante non configurée",
                            Toast.LENGTH_LONG
                    ).show();
                    ok = false;
                }

                if (ok) {
                    // The same two input strings are printed on the ticket and passed as the query
                    // bounds.
                    String start = TextHelper.textOf(activity.startDateInput);
                    String end = TextHelper.textOf(activity.endDateInput);
                    // Ticket width in characters is 48 when the ticket width is 80, otherwise 32.
                    // Centring, separators and name truncation all use it.
                    int width = config.ticketWidth == 80 ? 48 : 32;

                    // The currency is the trimmed setting, falling back to "DH" when it is null or
                    // blank.
                    String currency = config.getCurrency() != null
                            && !config.getCurrency().trim().isEmpty()
                            ? config.getCurrency().trim()
                            : "DH";

                    StringBuilder sb = new StringBuilder();

                    sb.append(activity.centerText(width, "BILAN STOCK ING.")).append('\n');

                    // The shop name line is printed only when the name is non-blank, with accents
                    // stripped and centred.
                    if (config.shopName != null && !config.shopName.trim().isEmpty()) {
                        sb.append(activity.centerText(width, activity.stripAccents(config.shopName))).append('\n');
                    }

                    sb.append(activity.createSeparator(width)).append('\n');
                    sb.append("Du: ").append(start).append('\n');
                    sb.append("Au: ").append(end).append('\n');
                    // The edit stamp is the current time in the device's default locale, formatted
                    // as dd/MM/yyyy HH:mm.
                    sb.append("Date edit: ")
                            .append(new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.getDefault())
                                    .format(new Date()))
                            .append('\n');
                    sb.append(activity.createSeparator(width)).append('\n');

                    // The running count and value totals feed the summary printed after the loop.
                    int count = 0;
                    double purchaseTotal = 0.0;
                    double consumedTotal = 0.0;
                    double diffTotal = 0.0;

                    Cursor cursor = activity.dbHelper.getIngredientStockReport(start, end);

                    while (cursor.moveToNext()) {
                        String code = RapportStockIngredientActivity.getStringColumn(cursor, "code_ingredient");
                        String name = RapportStockIngredientActivity.getStringColumn(cursor, "nom_ingredient");
                        String unit = RapportStockIngredientActivity.getStringColumn(cursor, "unite_mesure");

                        double stock = RapportStockIngredientActivity.getDoubleColumn(cursor, "stock_actuel");

                        double qtyPurchased = RapportStockIngredientActivity.getDoubleColumn(cursor, "qte_achetee");
                        double qtyConsumed = RapportStockIngredientActivity.getDoubleColumn(cursor, "qte_consomme");
                        double qtyDiff = RapportStockIngredientActivity.getDoubleColumn(cursor, "difference_stock");

                        double purchaseValue = RapportStockIngredientActivity.getDoubleColumn(cursor, "valeur_achat");
                        double consumedValue = RapportStockIngredientActivity.getDoubleColumn(cursor, "valeur_consomme");
                        double diffValue = RapportStockIngredientActivity.getDoubleColumn(cursor, "difference_valeur");

                        // Totals add the per-row values from the query as they are; they are not
                        // recomputed from quantities and prices.
                        count++;
                        purchaseTotal += purchaseValue;
                        consumedTotal += consumedValue;
                        diffTotal += diffValue;

                        String header = code + " " + activity.stripAccents(name);
                        // Coupe l'en-tête à la largeur du ticket.
                        String line = header == null ? "" : header.trim();
                        // For example, at width 32 a 40-character header keeps only its first 32
                        // characters; the other lines are not cut.
                        if (line.length() > width) {
                            line = line.substring(0, width);
                        }
                        sb.append(line).append('\n');

                        sb.append("Stock: ")
                                .append(activity.formatQuantity(stock))
                                .append(" ")
                                .append(unit)
                                .append('\n');

                        sb.append("Ach: ")
                                .append(activity.formatQuantity(qtyPurchased))
                                .append("  Conso: ")
                                .append(activity.formatQuantity(qtyConsumed))
                                .append('\n');

                        sb.append("Diff stock: ")
                                .append(activity.formatQuantity(qtyDiff))
                                .append(" ")
                                .append(unit)
                                .append('\n');

                        sb.append("Val ach: ")
                                .append(activity.formatMoney(purchaseValue))
                                .append(" ")
                                .append(currency)
                                .append(" | Val conso: ")
                                .append(activity.formatMoney(consumedValue))
                                .append(" ")
                                .append(currency)
                                .append('\n');

                        sb.append("Diff val: ")
                                .append(activity.formatMoney(diffValue))
                                .append(" ")
                                .append(currency)
                                .append('\n');

                        sb.append(activity.createSeparator(width)).append('\n');
                    }

                    cursor.close();

                    // The summary gives the number of ingredient rows and the three value totals,
                    // all in the same currency suffix.
                    sb.append("Nb lignes: ").append(count).append('\n');
                    sb.append("Total achat: ")
                            .append(activity.formatMoney(purchaseTotal))
                            .append(" ")
                            .append(currency)
                            .append('\n');
                    sb.append("Total conso: ")
                            .append(activity.formatMoney(consumedTotal))
                            .append(" ")
                            .append(currency)
                            .append('\n');
                    sb.append("Difference: ")
                            .append(activity.formatMoney(diffTotal))
                            .append(" ")
                            .append(currency)
                            .append('\n');
                    sb.append(activity.createSeparator(width)).append('\n');

                    // Printing is reached only after the cursor has been fully read and closed.
                    PrinterHelper.printTicket(activity, config, sb.toString(), new TableOrderManager(7, activity));
                }
                break;
            }
        }
    }
}
