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
        RapportAchatIngredientActivity a = activity;
        switch (kind) {
            case 0:
                a.cumulative = false;
                a.refreshReport();
                return;
            case 1:
                a.cumulative = true;
                a.refreshReport();
                return;
            default: {
                a.refreshReport();
                ShopSettings settings = a.database.getTicketSettings();
                int width = settings != null && settings.ticketWidth == 80 ? 48 : 32;
                StringBuilder sb = new StringBuilder();
                sb.append(a.centerText(width, "RAPPORT ACHAT INGREDIENTS")).append('\n');
                if (settings != null && settings.shopName != null) sb.append(a.centerText(width, a.removeAccents(settings.shopName))).append('\n');
                sb.append(a.dashLine(width)).append('\n');
                sb.append("Du: ").append(TextHelper.textOf(a.fromDateInput)).append('\n');
                sb.append("Au: ").append(TextHelper.textOf(a.toDateInput)).append('\n');
                sb.append(a.cumulative ? "Mode: CUMULE" : "Mode: DETAILLE").append('\n');
                sb.append(a.dashLine(width)).append('\n');
                // Row 0 is the header; the cells hold the values as the screen shows them.
                for (int r = 1; r < a.table.getChildCount(); r++) {
                    TableRow row = (TableRow) a.table.getChildAt(r);
                    String[] c = new String[row.getChildCount()];
                    for (int i = 0; i < c.length; i++) c[i] = ((TextView) row.getChildAt(i)).getText().toString();
                    if (a.cumulative) {
                        sb.append(a.truncate(width, a.removeAccents(c[0]))).append('\n');
                        sb.append("  ").append(a.truncate(width - 2, c[2] + " " + c[1] + " x " + c[3] + " = " + c[4])).append('\n');
                    } else {
                        sb.append(a.truncate(width, c[0] + " " + c[1] + " " + a.removeAccents(c[2]))).append('\n');
                        sb.append(a.truncate(width, a.removeAccents(c[3]))).append('\n');
                        sb.append("  ").append(a.truncate(width - 2, c[5] + " " + c[4] + " x " + c[6] + " = " + c[7])).append('\n');
                    }
                }
                sb.append(a.dashLine(width)).append('\n');
                sb.append(a.removeAccents(a.totalView.getText().toString())).append(' ')
                        .append(settings == null ? "" : settings.getCurrency()).append('\n');
                PrinterHelper.printTicket(a, settings, sb.toString(), new TableOrderManager(5, a));
            }
        }
    }
}
