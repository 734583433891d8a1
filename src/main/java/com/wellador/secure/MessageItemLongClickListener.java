/*
 * Asks for confirmation before a product message is deleted. The deletion itself is done by
 * DeleteConfirmListener kind 4 when "Oui" is pressed.
 */
package com.wellador.secure;

import android.view.View;
import android.widget.AdapterView;

import androidx.appcompat.app.AlertDialog;

import com.wellador.retail.MessageProduitActivity;

/** A long press on a message row asks to delete it (DeleteConfirmListener kind 4). */
public final class MessageItemLongClickListener implements AdapterView.OnItemLongClickListener {
    public final MessageProduitActivity activity;

    public MessageItemLongClickListener(MessageProduitActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // The row is looked up by position in activity.messages, so the rows must follow that
        // list's order.
        PricedText message = (PricedText) activity.messages.get(position);
        new AlertDialog.Builder(activity)
                .setTitle("Supprimer")
                .setMessage("Supprimer le message \"" + message.designation + "\" ?")
                .setPositiveButton("Oui", new DeleteConfirmListener(activity, message, 4))
                .setNegativeButton("Non", null)
                .show();
        // Returning true consumes the long press, so the normal item click does not also fire and
        // open the edit dialog.
        return true;
    }
}
