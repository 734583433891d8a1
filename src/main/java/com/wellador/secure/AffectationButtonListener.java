/*
 * Saves which messages the till offers for one product. Kind 0 only closes the screen. Kind 1
 * rewrites the product's links inside one transaction, then mirrors the new flag onto the
 * in-memory Product.
 */
package com.wellador.secure;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.Toast;

import com.wellador.retail.ProduitMessageActivity;

/**
 * 0 goes back. 1 replaces the selected product's message links with the ticked messages and the
 * two flags, and turns the product's messages on when at least one is ticked, so the till offers
 * them.
 */
public final class AffectationButtonListener implements View.OnClickListener {
    public final ProduitMessageActivity activity;
    public final int kind;

    public AffectationButtonListener(ProduitMessageActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        if (kind == 0) {
            activity.finish();
            return;
        }
        int position = activity.productSpinner.getSelectedItemPosition();
        // Ignores an empty or out-of-range selection; the spinner's positions index the products
        // list directly.
        if (position < 0 || position >= activity.products.size()) {
            return;
        }
        Product product = (Product) activity.products.get(position);
        SQLiteDatabase db = activity.database.getWritableDatabase();
        // Tables are ensured before the transaction starts.
        WellaDorDbHelper.createMessageTables(db);
        boolean any = false;
        // The deletes, the inserts and the product flag commit together; an exception skips
        // setTransactionSuccessful, so endTransaction rolls everything back.
        db.beginTransaction();
        try {
            // Links to inactive messages are not shown ticked, so they are kept unless ticked again.
            db.delete("produit_message", "id_produit=? AND id_message IN (SELECT id_message FROM message_produit WHERE actif=1)",
                    new String[]{String.valueOf(product.id)});
            for (int j = 0; j < activity.messages.size(); j++) {
                // messages and messageList share positions, so a checked row j means the message
                // at index j.
                if (!activity.messageList.isItemChecked(j)) {
                    continue;
                }
                any = true;
                // Removes any link for this pair that survived the first delete, so each ticked
                // message ends with exactly one row.
                db.delete("produit_message", "id_produit=? AND id_message=?",
                        new String[]{String.valueOf(product.id), String.valueOf(((PricedText) activity.messages.get(j)).id)});
                ContentValues cv = new ContentValues();
                cv.put("id_produit", product.id);
                cv.put("id_message", ((PricedText) activity.messages.get(j)).id);
                // Every ticked message gets the same two flags, taken from the checkboxes as they
                // stand.
                cv.put("obligatoire", activity.mandatoryCheckBox.isChecked() ? 1 : 0);
                cv.put("choix_unique", activity.singleChoiceCheckBox.isChecked() ? 1 : 0);
                db.insert("produit_message", null, cv);
            }
            ContentValues flag = new ContentValues();
            // For example, two ticked messages give 1 and none give 0, even when links to inactive
            // messages remain.
            flag.put("utiliser_messages_produit", any ? 1 : 0);
            db.update("produit", flag, "id_produit=?", new String[]{String.valueOf(product.id)});
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        // Reached only after endTransaction, so the in-memory product matches the database without
        // a reload.
        product.useMessages = any;
        Toast.makeText(activity, "Affectation enregistrée", Toast.LENGTH_SHORT).show();
    }
}
