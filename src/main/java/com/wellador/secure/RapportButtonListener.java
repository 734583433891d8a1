/*
 * Handles the three buttons of RapportAchatIngredientActivity, told apart by kind. The first two
 * only set the activity's cumulative flag and rebuild its table. Printing also rebuilds the table,
 * then reads the rows back from activity.table and lays them out as plain text at 48 or 32
 * columns. PrinterHelper.printTicket then sends that text at once. The printed layout therefore
 * depends on the column order the activity's table uses in each mode.
 */
package com.wellador.secure;

import android.view.View;
import android.widget.TableRow;
import android.widget.TextView;

import com.wellador.retail.RapportAchatIngredientActivity;

/**
 * Buttons of the ingredient purchase report: 0 "DÉTAILLÉ" (one row per purchase line),
 * 1 "CUMULÉ" (one row per ingredient), 2 "IMPRIMER" (the report as shown, printed with the
 * TableOrderManager kind 5 callback).
 */
public final class RapportButtonListener implements View.OnClickListener {
    public final RapportAchatIngredientActivity activity;
    public final int kind;

    public RapportButtonListener(RapportAchatIngredientActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onClick(View v) {
        switch (kind) {
            case 0:
                activity.cumulative = false;
                activity.refreshReport();
                return;
            case 1:
                activity.cumulative = true;
                activity.refreshReport();
                return;
            default: {
                // Refreshed first, so the rows read below match the current dates and mode.
                activity.refreshReport();
                ShopSettings settings = activity.database.getTicketSettings();
                // Same rule as PrinterHelper's column count: 80 mm paper gives 48 columns,
                // anything else 32.
                int width = settings != null && settings.ticketWidth == 80 ? 48 : 32;
                StringBuilder sb = new StringBuilder();
                sb.append(activity.centerText(width, "RAPPORT ACHAT INGREDIENTS")).append('\n');
                if (settings != null && settings.shopName != null) sb.append(activity.centerText(width, activity.removeAccents(settings.shopName))).append('\n');
                sb.append(activity.dashLine(width)).append('\n');
                sb.append("Du: ").append(TextHelper.textOf(activity.fromDateInput)).append('\n');
                sb.append("Au: ").append(TextHelper.textOf(activity.toDateInput)).append('\n');
                sb.append(activity.cumulative ? "Mode: CUMULE" : "Mode: DETAILLE").append('\n');
                sb.append(activity.dashLine(width)).append('\n');
                // Row 0 is the header; the cells hold the values as the screen shows them.
                for (int r = 1; r < activity.table.getChildCount(); r++) {
                    TableRow row = (TableRow) activity.table.getChildAt(r);
                    String[] c = new String[row.getChildCount()];
                    for (int i = 0; i < c.length; i++) c[i] = ((TextView) row.getChildAt(i)).getText().toString();
                    // Cumulative rows need at least five cells and detailed rows eight, or the
                    // index throws. A cumulative row prints cell 0 on its own line, then two
                    // spaces and "c2 c1 x c3 = c4", cut to the width minus two.
                    if (activity.cumulative) {
                        sb.append(activity.truncate(width, activity.removeAccents(c[0]))).append('\n');
                        sb.append("  ").append(activity.truncate(width - 2, c[2] + " " + c[1] + " x " + c[3] + " = " + c[4])).append('\n');
                    } else {
                        sb.append(activity.truncate(width, c[0] + " " + c[1] + " " + activity.removeAccents(c[2]))).append('\n');
                        sb.append(activity.truncate(width, activity.removeAccents(c[3]))).append('\n');
                        sb.append("  ").append(activity.truncate(width - 2, c[5] + " " + c[4] + " x " + c[6] + " = " + c[7])).append('\n');
                    }
                }
                sb.append(activity.dashLine(width)).append('\n');
                // The total exactly as the screen shows it, without accents, followed by the
                // currency, which is empty when there are no settings.
                sb.append(activity.removeAccents(activity.totalView.getText().toString())).append(' ')
                        .append(settings == null ? "" : settings.getCurrency()).append('\n');
                // TableOrderManager with kind 5 receives the outcome on the pool thread that sent
                // the text.
                PrinterHelper.printTicket(activity, settings, sb.toString(), new TableOrderManager(5, activity));
            }
        }
    }
}
