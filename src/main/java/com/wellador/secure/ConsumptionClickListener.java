/*
 * Builds a plain-text consumption ticket from what the report table shows and sends it to
 * PrinterHelper.printTicket. The report is reloaded first, so the table is rebuilt before it is
 * read. The ticket has a centred title and shop name, the date range, one two-line block per table
 * row and then the total text with the currency.
 */
package com.wellador.secure;

import android.view.View;
import android.widget.TableRow;
import android.widget.TextView;

import com.wellador.retail.RapportConsommationActivity;

/**
 * Kind 1, "IMPRIMER" of the ingredient consumption report: reloads the report and prints it as
 * shown (consumed quantity = sold quantity x recipe quantity), with the TableOrderManager kind 6
 * callback.
 */
public final class ConsumptionClickListener implements View.OnClickListener {
    public final RapportConsommationActivity activity;
    public final int kind;

    public ConsumptionClickListener(RapportConsommationActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onClick(View v) {
        activity.loadReport();
        ShopSettings settings = activity.dbHelper.getTicketSettings();
        // A ticketWidth of 80 gives 48 columns. Any other width, or missing settings, gives 32.
        int width = settings != null && settings.ticketWidth == 80 ? 48 : 32;
        StringBuilder sb = new StringBuilder();
        sb.append(activity.padCenter(width, "CONSOMMATION INGREDIENTS")).append('\n');
        // The shop name line is skipped when the settings or the name are missing. Accents are
        // stripped here as they are for the table text.
        if (settings != null && settings.shopName != null) sb.append(activity.padCenter(width, activity.stripAccents(settings.shopName))).append('\n');
        sb.append(activity.dashes(width)).append('\n');
        sb.append("Du: ").append(TextHelper.textOf(activity.startDate)).append('\n');
        sb.append("Au: ").append(TextHelper.textOf(activity.endDate)).append('\n');
        sb.append(activity.dashes(width)).append('\n');
        // Row 0 is the header: code, ingredient, unit, consumed, unit price, value.
        for (int r = 1; r < activity.table.getChildCount(); r++) {
            TableRow row = (TableRow) activity.table.getChildAt(r);
            String[] c = new String[row.getChildCount()];
            // Cells are read as text in column order, so a row needs at least six cells or c[5]
            // throws. Cells A1, Sucre, kg, 2.5, 3.00, 7.50 print "A1 Sucre" and then "  2.5 kg x
            // 3.00 = 7.50".
            for (int i = 0; i < c.length; i++) c[i] = ((TextView) row.getChildAt(i)).getText().toString();
            sb.append(activity.stripAccents(c[0] + " " + c[1])).append('\n');
            sb.append("  ").append(c[3]).append(' ').append(activity.stripAccents(c[2])).append(" x ").append(c[4])
                    .append(" = ").append(c[5]).append('\n');
        }
        sb.append(activity.dashes(width)).append('\n');
        // The total line is the on-screen total text followed by the currency, which is empty when
        // there are no settings.
        sb.append(activity.totalText.getText()).append(' ').append(settings == null ? "" : settings.getCurrency()).append('\n');
        PrinterHelper.printTicket(activity, settings, sb.toString(), new TableOrderManager(6, activity));
    }
}
