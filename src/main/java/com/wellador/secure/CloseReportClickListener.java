/*
 * Closes one day report in the cloture_journee table when the dialog is confirmed, whichever
 * button was pressed. It first totals and counts the sales linked to the report, then writes the
 * end date, end time, CLOTUREE status, ticket count and total in a single update. After a
 * successful update it marks the day as closed, refreshes the activity, reads the stored row back
 * and passes it to the activity to print and show.
 */
package com.wellador.secure;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.Toast;

import com.wellador.retail.RapportActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class CloseReportClickListener implements DialogInterface.OnClickListener {
    public final RapportActivity activity;
    public final long reportId;

    public CloseReportClickListener(RapportActivity activity, long reportId) {
        this.activity = activity;
        this.reportId = reportId;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        SQLiteDatabase wdb = activity.dbHelper.getWritableDatabase();
        // The schema is prepared before the totals and the update, which need the cloture_journee
        // columns.
        WellaDorDbHelper.ensureClotureSchema(wdb);

        // Calcul des totaux de la clôture.
        double total = activity.dbHelper.sumSalesByCloture(reportId);
        int nb = activity.dbHelper.countSalesByCloture(reportId);

        ContentValues fermer = new ContentValues();
        fermer.put("date_fin", new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date()));
        fermer.put("heure_fin", new SimpleDateFormat("HH:mm:ss", Locale.getDefault()).format(new Date()));
        fermer.put("statut", "CLOTUREE");
        fermer.put("nb_tickets", nb);
        fermer.put("total", total);

        // Condition statut='OUVERTE' : une clôture déjà fermée n'est pas modifiée.
        int updated = wdb.update("cloture_journee", fermer, "id_cloture=? AND statut='OUVERTE'",
                new String[]{String.valueOf(reportId)});
        // Zero rows means the id does not exist or the report is no longer OUVERTE; the toast is
        // shown and nothing is marked, printed or shown.
        if (updated <= 0) {
            Toast.makeText(activity, "Clôture impossible", Toast.LENGTH_LONG).show();
            return;
        }

        // Runs only after the row really changed, so a failed close leaves the day open.
        PrinterHelper.setDayOpen(activity, false);
        activity.refreshReport();

        // Relecture de la clôture enregistrée
        SQLiteDatabase db = activity.dbHelper.getReadableDatabase();
        WellaDorDbHelper.ensureClotureSchema(db);
        Cursor c = db.query("cloture_journee", null, "id_cloture=?", new String[]{String.valueOf(reportId)}, null, null, null);
        // The row is read back so that printing and display use the stored values; if it cannot be
        // found, neither happens.
        String[] data = c.moveToFirst() ? WellaDorDbHelper.clotureToStrings(c) : null;
        c.close();
        if (data != null) {
            activity.printSelectedCloture(data);
            activity.showClosure(data);
        }
    }
}
