/*
 * Handles the save click of the product-message dialog. It reads and checks the fields, copies
 * them onto a PricedText, and writes that object to the message_produit table. It then closes the
 * dialog and asks the activity to reload its list. Whether the write is an insert or an update is
 * fixed at construction by whether a message was passed. The listener holds the dialog's widgets
 * and the activity's database helper, so it must be built after the dialog's views exist.
 */
package com.wellador.secure;

import android.app.Dialog;
import android.content.ContentValues;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.wellador.retail.MessageProduitActivity;

/**
 * Saves the product-message dialog. A null message inserts a new row into message_produit;
 * otherwise the same object is edited and its row is updated.
 */
public final class SaveMessageListener implements View.OnClickListener {
    public final MessageProduitActivity activity;

    public final Dialog dialog;

    public final EditText designationField;

    public final EditText priceField;

    public final PricedText message;

    public final CheckBox activeBox;

    @Override
    public final void onClick(View view) {

        // textOf gives the field's text, and an empty result ends the save.
        String designation = TextHelper.textOf(designationField);
        // An empty designation stops here, before any write, and the dialog stays open.
        if (designation.isEmpty()) {
            Toast.makeText(activity,
                    "Désignation obligatoire",
                    Toast.LENGTH_SHORT)
                    .show();
            return;
        }

        // An unparsable or empty price is kept as 0. A comma is accepted as the decimal mark, so
        // "2,50" becomes 2.5.
        double price = 0;
        // An empty field or text such as "abc" throws inside parseDouble and is caught, leaving
        // price at 0.
        try {
            price = Double.parseDouble(priceField.getText()
                    .toString()
                    .trim()
                    .replace(",", "."));
        } catch (Exception ignored) {
        }

        PricedText target = message == null
                ? new PricedText()
                : message;

        target.designation = designation;
        target.price = price;
        target.active = activeBox.isChecked();

        // Both branches build the same three values against the same table; only the final call
        // differs.
        if (message == null) {
            android.database.sqlite.SQLiteDatabase db = activity.database.getWritableDatabase();
            // Runs on every save, before writing to message_produit.
            WellaDorDbHelper.createMessageTables(db);

            ContentValues values = new ContentValues();
            values.put("designation", target.designation);
            values.put("prix", target.price);
            // The checkbox is stored as 1 or 0 in actif, the integer form SQLite uses for flags.
            values.put("actif", target.active ? 1 : 0);

            // The row id returned by insert is not kept, and the new PricedText is dropped once
            // the list reloads.
            db.insert("message_produit", null, values);
        } else {
            android.database.sqlite.SQLiteDatabase db = activity.database.getWritableDatabase();
            // The update branch also prepares the tables before it writes.
            WellaDorDbHelper.createMessageTables(db);

            ContentValues values = new ContentValues();
            values.put("designation", target.designation);
            values.put("prix", target.price);
            values.put("actif", target.active ? 1 : 0);

            // The row is matched on id_message using the message's id.
            db.update(
                    "message_produit",
                    values,
                    "id_message=?",
                    new String[]{String.valueOf(target.id)}
            );
        }

        // The dialog closes and the list reloads only after the write.
        dialog.dismiss();
        activity.loadMessages();
    }

    /**
     * The message argument may be null, which selects insert mode for this listener's whole life.
     */
    public SaveMessageListener(MessageProduitActivity activity, EditText designationField, EditText priceField, PricedText message, CheckBox activeBox, Dialog dialog) {
        this.activity = activity;
        this.designationField = designationField;
        this.priceField = priceField;
        this.message = message;
        this.activeBox = activeBox;
        this.dialog = dialog;
    }
}
