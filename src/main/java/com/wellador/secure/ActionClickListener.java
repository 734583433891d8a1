package com.wellador.secure;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.wellador.retail.DetailRapportActivity;
import com.wellador.retail.RapportActivity;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Buttons of the sales report screen, by kind: 0/1 start/end date, 2 details, 3 print the journal
 * ticket, 4 print the report, 5 back, 6 close the day (Z), 7 last closure, 8 closure history.
 */
public final class ActionClickListener implements View.OnClickListener {
    public final RapportActivity activity;
    public final int kind;

    public ActionClickListener(RapportActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onClick(View v) {
        RapportActivity a = activity;
        switch (kind) {
            case 0:
            case 1:
                a.showDatePicker(kind == 0);
                return;
            case 2:
                // A seller's "Afficher détail journée" refreshes the day on this screen; an admin's
                // "Afficher détails" refreshes it for the chosen period and cashier (the spinner has
                // no listener of its own), then opens the detail report of that period and cashier.
                a.refreshReport();
                if (RapportActivity.isSeller()) {
                    return;
                }
                Intent intent = new Intent(a, DetailRapportActivity.class);
                intent.putExtra(DetailRapportActivity.EXTRA_START, a.startDay);
                intent.putExtra(DetailRapportActivity.EXTRA_END, a.endDay);
                intent.putExtra(DetailRapportActivity.EXTRA_CASHIER, a.getSelectedCashier());
                a.startActivity(intent);
                return;
            case 3: {
                a.updateDateRange();
                String cashier = a.getSelectedCashier();
                double total = a.dbHelper.sumSalesByDate(a.startDay, a.endDay, cashier);
                int count = a.dbHelper.countSalesByDate(a.startDay, a.endDay, cashier);
                new Thread(new TicketJournalTask(total, count, a, new ReportPrintCallback(a, 1),
                        a.dbHelper.getTicketSettings(), a.startDay, a.endDay, cashier)).start();
                return;
            }
            case 4: {
                String text = a.totalSalesView.getText() + "\n" + a.ticketCountView.getText() + "\n\n"
                        + a.topProductsView.getText() + "\n" + a.salesListView.getText();
                PrinterHelper.printText(a, a.dbHelper.getTicketSettings(), text, new ReportPrintCallback(a, 2));
                return;
            }
            case 5:
                a.finish();
                return;
            case 6: {
                String[] open = a.dbHelper.getOpenClotureInfo(RapportActivity.getCashierName());
                if (open == null) {
                    Toast.makeText(a, "Aucune journée ouverte à clôturer", Toast.LENGTH_LONG).show();
                    return;
                }
                new AlertDialog.Builder(a)
                        .setTitle("Clôture journée")
                        .setMessage("Clôturer la journée caisse N°" + open[1] + " ?")
                        .setPositiveButton("Clôturer", new CloseReportClickListener(a, Long.parseLong(open[0])))
                        .setNegativeButton("Annuler", null)
                        .show();
                return;
            }
            case 7: {
                SQLiteDatabase db = a.dbHelper.getReadableDatabase();
                WellaDorDbHelper.ensureClotureSchema(db);
                Cursor c = db.query("cloture_journee", null, "caissier=? AND statut='CLOTUREE'",
                        new String[]{RapportActivity.getCashierName()}, null, null, "id_cloture DESC", "1");
                String[] last = c.moveToFirst() ? WellaDorDbHelper.clotureToStrings(c) : null;
                c.close();
                if (last == null) {
                    Toast.makeText(a, "Aucune clôture enregistrée", Toast.LENGTH_LONG).show();
                    return;
                }
                a.showClosure(last);
                a.confirmPrintCloture(last);
                return;
            }
            default: {
                SQLiteDatabase db = a.dbHelper.getReadableDatabase();
                WellaDorDbHelper.ensureClotureSchema(db);
                Cursor c = db.query("cloture_journee", null, null, null, null, null, "id_cloture DESC");
                ArrayList<String[]> rows = new ArrayList<>();
                while (c.moveToNext()) rows.add(WellaDorDbHelper.clotureToStrings(c));
                c.close();
                if (rows.isEmpty()) {
                    Toast.makeText(a, "Aucune clôture enregistrée", Toast.LENGTH_LONG).show();
                    return;
                }
                String[] labels = new String[rows.size()];
                for (int i = 0; i < rows.size(); i++) {
                    String[] r = rows.get(i);
                    int[] w = RapportActivity.COLUMN_WIDTHS;
                    labels[i] = String.format(Locale.getDefault(), "%-" + w[0] + "s%-" + w[1] + "s%-" + w[2] + "s%" + w[3] + "s %s",
                            "N°" + r[1], r[2], r[3] + " " + r[4], r[9], a.getCurrencySymbol()) + ("OUVERTE".equals(r[7]) ? "  (ouverte)" : "");
                }
                new AlertDialog.Builder(a)
                        .setTitle("Historique clôtures")
                        .setItems(labels, new DeleteConfirmListener(a, rows, 6))
                        .setNegativeButton("Fermer", null)
                        .show();
            }
        }
    }
}
