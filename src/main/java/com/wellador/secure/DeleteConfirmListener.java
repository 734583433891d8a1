/*
 * Dispatches a dialog button press to one of several actions chosen by an integer kind, casting
 * the stored target and argument to the types that kind expects. Most kinds delete a database row
 * and then refresh a screen. Kinds 1 and 6 use the pressed list position to pick an item and open
 * a follow-up dialog, and kind 1 chains into kind 2. Kind 2 cancels a single sale line inside one
 * transaction. Kind 7 copies dialog input into another text field.
 */
package com.wellador.secure;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.Toast;

import com.wellador.retail.FamilleActivity;
import com.wellador.retail.HistoriqueTicketActivity;
import com.wellador.retail.IngredientActivity;
import com.wellador.retail.MessageProduitActivity;
import com.wellador.retail.ProduitActivity;
import com.wellador.retail.RapportActivity;
import com.wellador.retail.UserActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public final class DeleteConfirmListener implements DialogInterface.OnClickListener {
    /**
     * Payload for the chosen kind: a row object, a list of rows or an EditText, depending on kind.
     */
    public final Object argument;
    /**
     * Selects the branch in onClick; any value not matched by cases 0 to 7 falls to the
     * user-deletion branch.
     */
    public final int kind;
    /**
     * Receiver of the action, usually an activity but an EditText for kind 7; if its type does not
     * match kind, the cast throws ClassCastException when clicked.
     */
    public final KeyEvent.Callback target;

    public DeleteConfirmListener(KeyEvent.Callback target, Object argument, int kind) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialog, int whichButton) {
        switch (this.kind) {
            case 0:
                FamilleActivity familleActivity = (FamilleActivity) this.target;
                Category f = (Category) this.argument;
                familleActivity.store.getWritableDatabase().delete("famille", "id_famille=?", new String[]{String.valueOf(f.id)});
                Toast.makeText(familleActivity, "Famille supprimée", Toast.LENGTH_SHORT).show();
                familleActivity.refreshList();
                return;
            case 1:
                HistoriqueTicketActivity historiqueTicketActivity = (HistoriqueTicketActivity) this.target;
                List details = (List) this.argument;
                historiqueTicketActivity.getClass();
                // The tapped position indexes straight into the details list, so that list must
                // hold the dialog's items in the same order.
                SaleLine detail = (SaleLine) details.get(whichButton);
                androidx.appcompat.app.AlertDialog.Builder alertBuilder = new androidx.appcompat.app.AlertDialog.Builder(historiqueTicketActivity);
                alertBuilder.setTitle("Confirmer");
                alertBuilder.setMessage("Annuler la ligne : " + detail.designation + " ?");
                // Oui re-enters this class with kind 2 and the chosen line as argument; Non has no
                // listener and only closes the dialog.
                alertBuilder.setPositiveButton("Oui", new DeleteConfirmListener(historiqueTicketActivity, detail, 2));
                alertBuilder.setNegativeButton("Non", null);
                alertBuilder.show();
                return;
            case 2:
                HistoriqueTicketActivity ticketActivity = (HistoriqueTicketActivity) this.target;
                SaleLine cancelledLine = (SaleLine) this.argument;
                UserInfo userRecord = AppSession.currentUser;
                SQLiteOpenHelper helper = ticketActivity.databaseHelper;
                // With no session user, the audit row records an empty user name.
                String userName = userRecord == null ? "" : userRecord.username;
                SQLiteDatabase writableDatabase = helper.getWritableDatabase();
                WellaDorDbHelper.migrateUserRights(writableDatabase);
                WellaDorDbHelper.migrateProductColumns(writableDatabase);
                Cursor lineCursor = writableDatabase.query("vente_detail", null, "id_detail=?", new String[]{String.valueOf(cancelledLine.id)}, null, null, null);
                // If no vente_detail row has this id, nothing is changed: an error toast shows and
                // the ticket list is reloaded.
                if (!lineCursor.moveToFirst()) {
                    lineCursor.close();
                    Toast.makeText(ticketActivity, "Erreur", Toast.LENGTH_SHORT).show();
                    ticketActivity.loadTickets();
                    return;
                }
                // Values are copied out before the cursor closes, because the row itself is
                // deleted later in the transaction.
                int saleId = lineCursor.getInt(lineCursor.getColumnIndexOrThrow("id_vente"));
                int productId = lineCursor.getInt(lineCursor.getColumnIndexOrThrow("id_produit"));
                double quantity = lineCursor.getDouble(lineCursor.getColumnIndexOrThrow("qte"));
                String designation = lineCursor.getString(lineCursor.getColumnIndexOrThrow("designation"));
                double lineTotal = lineCursor.getDouble(lineCursor.getColumnIndexOrThrow("total_ligne"));
                lineCursor.close();
                // The audit insert, stock update, line deletion and total recompute commit
                // together; if any step throws, endTransaction runs without
                // setTransactionSuccessful and all of them roll back.
                writableDatabase.beginTransaction();
                try {
                    ContentValues auditValues = new ContentValues();
                    auditValues.put("id_vente", Integer.valueOf(saleId));
                    auditValues.put("id_detail", Integer.valueOf(cancelledLine.id));
                    auditValues.put("type_annulation", "LIGNE");
                    auditValues.put("date_annulation", new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date()));
                    auditValues.put("heure_annulation", new SimpleDateFormat("HH:mm:ss", Locale.getDefault()).format(new Date()));
                    if (userName == null) {
                        userName = "";
                    }
                    auditValues.put("utilisateur", userName);
                    auditValues.put("designation", designation);
                    auditValues.put("montant", Double.valueOf(lineTotal));
                    auditValues.put("motif", "Annulation ligne");
                    writableDatabase.insert("ticket_annulation", null, auditValues);
                    // Passes the line's product id and quantity to incrementStock, for example 3
                    // for a three-unit line.
                    WellaDorDbHelper.incrementStock(writableDatabase, productId, quantity);
                    writableDatabase.delete("vente_detail", "id_detail=?", new String[]{String.valueOf(cancelledLine.id)});
                    // The sale total is recomputed from the remaining lines, not subtracted;
                    // IFNULL yields 0 once the last line is gone. For example, lines of 4.50 and
                    // 2.00, minus the 2.00 line, leave 4.50.
                    Cursor totalCursor = writableDatabase.rawQuery("SELECT IFNULL(SUM(total_ligne),0) FROM vente_detail WHERE id_vente=?", new String[]{String.valueOf(saleId)});
                    double newTotal = totalCursor.moveToFirst() ? totalCursor.getDouble(0) : 0.0d;
                    totalCursor.close();
                    ContentValues totalValues = new ContentValues();
                    totalValues.put("total", Double.valueOf(newTotal));
                    writableDatabase.update("vente", totalValues, "id_vente=?", new String[]{String.valueOf(saleId)});
                    writableDatabase.setTransactionSuccessful();
                } finally {
                    writableDatabase.endTransaction();
                }
                // These run only after a committed transaction; if a step threw, the exception
                // propagates past the finally block and they are skipped.
                Toast.makeText(ticketActivity, "Ligne annulée", Toast.LENGTH_SHORT).show();
                ticketActivity.loadTickets();
                return;
            case 3:
                IngredientActivity ingredientActivity = (IngredientActivity) this.target;
                EditText editLibre = (EditText) this.argument;
                ingredientActivity.getClass();
                // Blank or whitespace-only names are not saved, but the family list is still
                // reloaded.
                String name = editLibre.getText().toString().trim();
                if (!name.isEmpty()) {
                    ingredientActivity.databaseHelper.addIngredientFamily(name);
                }
                ingredientActivity.loadFamilies();
                return;
            case 4:
                MessageProduitActivity messageProduitActivity = (MessageProduitActivity) this.target;
                PricedText messageRow = (PricedText) this.argument;
                SQLiteOpenHelper messageHelper = messageProduitActivity.database;
                SQLiteDatabase messageDatabase = messageHelper.getWritableDatabase();
                WellaDorDbHelper.createMessageTables(messageDatabase);
                int messageId = messageRow.id;
                // The id is removed from both produit_message and message_produit, so neither
                // table keeps a row for it.
                messageDatabase.delete("produit_message", "id_message=?", new String[]{String.valueOf(messageId)});
                messageDatabase.delete("message_produit", "id_message=?", new String[]{String.valueOf(messageId)});
                messageProduitActivity.loadMessages();
                return;
            case 5:
                ProduitActivity produitActivity = (ProduitActivity) this.target;
                Product produit = (Product) this.argument;
                // Only the produit row is deleted here, and the search is rerun so the results
                // reflect the deletion.
                produitActivity.database.getWritableDatabase().delete("produit", "id_produit=?", new String[]{String.valueOf(produit.id)});
                Toast.makeText(produitActivity, "Produit supprime", Toast.LENGTH_SHORT).show();
                produitActivity.searchProduits();
                return;
            case 6:
                RapportActivity rapportActivity = (RapportActivity) this.target;
                List rows = (List) this.argument;
                rapportActivity.getClass();
                // Closure rows are String arrays read by position: 1 number, 2 cashier, 3 and 4
                // opening date and time, 5 and 6 closing, 8 ticket count, 9 total; positions 0 and
                // 7 are not shown.
                String[] closure = (String[]) rows.get(whichButton);
                rapportActivity.setSelectedClosure(closure);
                androidx.appcompat.app.AlertDialog.Builder closureDialog = new androidx.appcompat.app.AlertDialog.Builder(rapportActivity);
                closureDialog.setTitle("Clôture N°" + closure[1]);
                closureDialog.setMessage("Caissier: " + closure[2] + "\nOuverture: " + closure[3] + " " + closure[4] + "\nFermeture: " + closure[5] + " "
                        + closure[6] + "\nTickets: " + closure[8] + "\nTotal: " + closure[9] + " " + rapportActivity.getCurrencySymbol());
                closureDialog.setPositiveButton("Imprimer", new ConfirmClickListener(rapportActivity, closure, 1));
                closureDialog.setNegativeButton("Fermer", null);
                closureDialog.show();
                return;
            case 7:
                EditText editText = (EditText) this.target;
                EditText dialogInput = (EditText) this.argument;
                // Replaces the target field's content with the trimmed dialog text.
                editText.setText(dialogInput.getText().toString().trim());
                return;
            // Every unlisted kind lands here: it deletes the user by id, reloads the adapter from
            // getAllUsers and refreshes the empty view.
            default:
                UserActivity userActivity = (UserActivity) this.target;
                UserInfo user = (UserInfo) this.argument;
                userActivity.dbHelper.getWritableDatabase().delete("utilisateur", "id_user=?", new String[]{String.valueOf(user.id)});
                Toast.makeText(userActivity, "Utilisateur supprimé", Toast.LENGTH_SHORT).show();
                userActivity.userAdapter.setItems(userActivity.dbHelper.getAllUsers());
                userActivity.updateEmptyView();
                return;
        }
    }
}
