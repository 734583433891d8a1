/*
 * Handles dialog clicks for cancelling a whole sales ticket in two steps. Action 0 shows a yes/no
 * confirmation whose yes button is a new listener with action 1. Action 1 reloads the sale by id.
 * If the sale exists and is not yet cancelled, one transaction records a cancellation row, returns
 * each sold line's quantity to stock, and flags the sale as cancelled. A toast then reports
 * success or error, and the activity reloads its ticket list.
 */
package com.wellador.secure;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.widget.Toast;

import com.wellador.retail.HistoriqueTicketActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Listeners pour HistoriqueTicketActivity :
 * - case 0 : demande de confirmation avant d'annuler le ticket
 * - case 1 : confirmation Oui → applique annulation ticket complet
 */
public final class TicketCancelListener implements DialogInterface.OnClickListener {

    public final HistoriqueTicketActivity activity;
    public final Sale ticket;
    public final int action; // 0 = ouvrir dialog confirmation, 1 = confirmer

    public TicketCancelListener(HistoriqueTicketActivity activity, Sale ticket, int action) {
        this.activity = activity;
        this.ticket = ticket;
        this.action = action;
    }

    @Override
    public void onClick(DialogInterface d, int which) {
        // Any action other than 0 is treated as the confirmed cancellation.
        if (action == 0) {
            // Confirmation avant d'annuler le ticket complet
            androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(activity);
            builder.setTitle("Annuler ticket");
            builder.setMessage("Annuler tout le ticket " + ticket.getTicketLabel() + " ?");
            builder.setPositiveButton("Oui", new TicketCancelListener(activity, ticket, 1));
            // With a null listener, "Non" simply closes the dialog.
            builder.setNegativeButton("Non", null);
            builder.show();
        } else {
            // Annuler le ticket entier
            UserInfo u = AppSession.currentUser;
            SQLiteOpenHelper helper = activity.databaseHelper;
            int idVente = ticket.id;
            String userName = u == null ? "" : u.username;

            SQLiteDatabase writableDatabase = helper.getWritableDatabase();
            // Schema checks run on both database handles before any query; migrateUserRights runs
            // only on the writable one.
            WellaDorDbHelper.ensureClotureSchema(writableDatabase);
            WellaDorDbHelper.migrateUserRights(writableDatabase);
            SQLiteDatabase readableDatabase = helper.getReadableDatabase();
            WellaDorDbHelper.ensureClotureSchema(readableDatabase);

            Sale sale = null;
            // Loads the sale by id. The numero_ticket_jour, caissier and message_global columns
            // are read only when present, while getColumnIndexOrThrow makes the other columns
            // mandatory.
            Cursor cursor = readableDatabase.query("vente", null, "id_vente=?",
                    new String[]{String.valueOf(idVente)}, null, null, null);
            if (cursor.moveToFirst()) {
                sale = new Sale();
                sale.id = cursor.getInt(cursor.getColumnIndexOrThrow("id_vente"));
                int numeroIndex = cursor.getColumnIndex("numero_ticket_jour");
                if (numeroIndex >= 0) {
                    sale.dailyTicketNumber = cursor.getInt(numeroIndex);
                }
                sale.date = cursor.getString(cursor.getColumnIndexOrThrow("date_vente"));
                sale.time = cursor.getString(cursor.getColumnIndexOrThrow("heure_vente"));
                sale.total = cursor.getDouble(cursor.getColumnIndexOrThrow("total"));
                sale.paymentMode = cursor.getString(cursor.getColumnIndexOrThrow("mode_paiement"));
                sale.client = cursor.getString(cursor.getColumnIndexOrThrow("client"));
                int caissierIndex = cursor.getColumnIndex("caissier");
                if (caissierIndex >= 0) {
                    sale.cashier = cursor.getString(caissierIndex);
                }
                int messageIndex = cursor.getColumnIndex("message_global");
                if (messageIndex >= 0) {
                    sale.globalMessage = cursor.getString(messageIndex);
                }
                WellaDorDbHelper.readSaleCustomer(cursor, sale);
            }
            cursor.close();

            boolean ok = false;
            // A sale that is not found leaves ok false, so the user sees the error toast.
            if (sale != null) {
                Cursor annuleCursor = writableDatabase.query("vente", new String[]{"annule"}, "id_vente=?",
                        new String[]{String.valueOf(idVente)}, null, null, null);
                // An annule value of 1 means the sale is already cancelled; a second cancellation
                // is refused, so stock is never returned twice.
                boolean alreadyCancelled = annuleCursor.moveToFirst() && annuleCursor.getInt(0) == 1;
                annuleCursor.close();
                if (!alreadyCancelled) {
                    // The log insert, the stock returns and the annule flag commit together. An
                    // exception before setTransactionSuccessful rolls all three back and
                    // propagates after endTransaction, so neither the toast nor the reload runs.
                    writableDatabase.beginTransaction();
                    try {
                        ContentValues values = new ContentValues();
                        values.put("id_vente", Integer.valueOf(idVente));
                        values.put("id_detail", Integer.valueOf(0));
                        values.put("type_annulation", "TICKET");
                        // Date and time are stored as separate strings formatted with the default
                        // locale, as yyyy-MM-dd and HH:mm:ss.
                        values.put("date_annulation",
                                new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date()));
                        values.put("heure_annulation",
                                new SimpleDateFormat("HH:mm:ss", Locale.getDefault()).format(new Date()));
                        // u.username may itself be null, hence this second guard.
                        values.put("utilisateur", userName != null ? userName : "");
                        values.put("designation", "Ticket complet");
                        // The cancelled amount is the total read from the sale row.
                        values.put("montant", Double.valueOf(sale.total));
                        values.put("motif", "Annulation manuelle");
                        writableDatabase.insert("ticket_annulation", null, values);

                        // Remise en stock des quantités vendues
                        Cursor detailCursor = writableDatabase.query("vente_detail",
                                new String[]{"id_produit", "qte"}, "id_vente=?",
                                new String[]{String.valueOf(idVente)}, null, null, null);
                        // Each detail line returns its sold quantity to its product. For example,
                        // lines (product 5, qte 2) and (product 5, qte 1) produce two increments
                        // totalling 3.
                        while (detailCursor.moveToNext()) {
                            WellaDorDbHelper.incrementStock(writableDatabase, detailCursor.getInt(0), detailCursor.getDouble(1));
                        }
                        detailCursor.close();

                        ContentValues annuleValues = new ContentValues();
                        annuleValues.put("annule", Integer.valueOf(1));
                        writableDatabase.update("vente", annuleValues, "id_vente=?",
                                new String[]{String.valueOf(idVente)});
                        writableDatabase.setTransactionSuccessful();
                        ok = true;
                    } finally {
                        writableDatabase.endTransaction();
                    }
                }
            }

            Toast.makeText(activity, ok ? "Ticket annulé" : "Erreur annulation",
                    Toast.LENGTH_SHORT).show();
            // The list is reloaded whatever the outcome.
            activity.loadTickets();
        }
    }
}
