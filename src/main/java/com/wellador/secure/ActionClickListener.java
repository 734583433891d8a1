/*
 * One listener class serves every button of the report screen, and the kind chosen at construction
 * picks the branch. Each branch reads RapportActivity's fields and its dbHelper directly. Printing
 * runs either on a new thread or through PrinterHelper, and a ReportPrintCallback reports the
 * result back. Closing the day asks for confirmation first. The closure views query
 * cloture_journee after making sure its schema exists.
 */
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
        switch (kind) {
            case 0:
            case 1:
                // Kind 0 opens the picker for the start date, kind 1 for the end date.
                activity.showDatePicker(kind == 0);
                return;
            case 2:
                // A seller's "Afficher détail journée" refreshes the day on this screen; an admin's
                // "Afficher détails" refreshes it for the chosen period and cashier (the spinner has
                // no listener of its own), then opens the detail report of that period and cashier.
                activity.refreshReport();
                if (RapportActivity.isSeller()) {
                    return;
                }
                Intent intent = new Intent(activity, DetailRapportActivity.class);
                intent.putExtra(DetailRapportActivity.EXTRA_START, activity.startDay);
                intent.putExtra(DetailRapportActivity.EXTRA_END, activity.endDay);
                intent.putExtra(DetailRapportActivity.EXTRA_CASHIER, activity.getSelectedCashier());
                activity.startActivity(intent);
                return;
            case 3: {
                // Runs first so that startDay and endDay are current before they feed the sums and
                // the ticket.
                activity.updateDateRange();
                String cashier = activity.getSelectedCashier();
                double total = activity.dbHelper.sumSalesByDate(activity.startDay, activity.endDay, cashier);
                int count = activity.dbHelper.countSalesByDate(activity.startDay, activity.endDay, cashier);
                // The totals come from the database, not from the screen, and the print runs on
                // its own thread with a ReportPrintCallback built with code 1.
                new Thread(new TicketJournalTask(total, count, activity, new ReportPrintCallback(activity, 1),
                        activity.dbHelper.getTicketSettings(), activity.startDay, activity.endDay, cashier)).start();
                return;
            }
            case 4: {
                // Prints the four views' text exactly as last displayed, without querying the
                // database again.
                String text = activity.totalSalesView.getText() + "\n" + activity.ticketCountView.getText() + "\n\n"
                        + activity.topProductsView.getText() + "\n" + activity.salesListView.getText();
                PrinterHelper.printText(activity, activity.dbHelper.getTicketSettings(), text, new ReportPrintCallback(activity, 2));
                return;
            }
            case 5:
                activity.finish();
                return;
            case 6: {
                // A null result means this cashier has no open day. Otherwise element 0 is the
                // closure id, parsed as a long below, and element 1 is the till number shown in
                // the question.
                String[] open = activity.dbHelper.getOpenClotureInfo(RapportActivity.getCashierName());
                if (open == null) {
                    Toast.makeText(activity, "Aucune journée ouverte à clôturer", Toast.LENGTH_LONG).show();
                    return;
                }
                // The closure happens only when the positive button is pressed; Annuler just
                // dismisses the dialog.
                new AlertDialog.Builder(activity)
                        .setTitle("Clôture journée")
                        .setMessage("Clôturer la journée caisse N°" + open[1] + " ?")
                        .setPositiveButton("Clôturer", new CloseReportClickListener(activity, Long.parseLong(open[0])))
                        .setNegativeButton("Annuler", null)
                        .show();
                return;
            }
            case 7: {
                SQLiteDatabase db = activity.dbHelper.getReadableDatabase();
                // Called before the query so the table exists even on a fresh database.
                WellaDorDbHelper.ensureClotureSchema(db);
                // Gets the current cashier's most recent CLOTUREE row: sorted by id descending
                // with a limit of "1".
                Cursor c = db.query("cloture_journee", null, "caissier=? AND statut='CLOTUREE'",
                        new String[]{RapportActivity.getCashierName()}, null, null, "id_cloture DESC", "1");
                String[] last = c.moveToFirst() ? WellaDorDbHelper.clotureToStrings(c) : null;
                c.close();
                if (last == null) {
                    Toast.makeText(activity, "Aucune clôture enregistrée", Toast.LENGTH_LONG).show();
                    return;
                }
                // The closure is displayed first, then printing it is offered.
                activity.showClosure(last);
                activity.confirmPrintCloture(last);
                return;
            }
            default: {
                SQLiteDatabase db = activity.dbHelper.getReadableDatabase();
                WellaDorDbHelper.ensureClotureSchema(db);
                // The history takes every row of every cashier, open days included, newest first.
                Cursor c = db.query("cloture_journee", null, null, null, null, null, "id_cloture DESC");
                ArrayList<String[]> rows = new ArrayList<>();
                while (c.moveToNext()) rows.add(WellaDorDbHelper.clotureToStrings(c));
                c.close();
                if (rows.isEmpty()) {
                    Toast.makeText(activity, "Aucune clôture enregistrée", Toast.LENGTH_LONG).show();
                    return;
                }
                String[] labels = new String[rows.size()];
                for (int i = 0; i < rows.size(); i++) {
                    String[] r = rows.get(i);
                    int[] w = RapportActivity.COLUMN_WIDTHS;
                    // Builds fixed-width columns from COLUMN_WIDTHS: "N°" plus r[1], then r[2],
                    // then r[3] and r[4] joined, then r[9] right-aligned, then the currency. For
                    // example, widths {6,12,18,10} give "%-6s%-12s%-18s%10s %s". Rows whose r[7]
                    // is OUVERTE get a suffix.
                    labels[i] = String.format(Locale.getDefault(), "%-" + w[0] + "s%-" + w[1] + "s%-" + w[2] + "s%" + w[3] + "s %s",
                            "N°" + r[1], r[2], r[3] + " " + r[4], r[9], activity.getCurrencySymbol()) + ("OUVERTE".equals(r[7]) ? "  (ouverte)" : "");
                }
                // Labels and rows share indices, so the position clicked in the list picks the
                // matching row for DeleteConfirmListener.
                new AlertDialog.Builder(activity)
                        .setTitle("Historique clôtures")
                        .setItems(labels, new DeleteConfirmListener(activity, rows, 6))
                        .setNegativeButton("Fermer", null)
                        .show();
            }
        }
    }
}
