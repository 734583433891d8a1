/*
 * Opens the tapped product message in the edit dialog.
 */
package com.wellador.secure;

import android.view.View;
import android.widget.AdapterView;

import com.wellador.retail.MessageProduitActivity;

/** A tap on a message row opens it for editing. */
public final class MessageItemClickListener implements AdapterView.OnItemClickListener {
    public final MessageProduitActivity activity;

    public MessageItemClickListener(MessageProduitActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes activity.messages directly, so the list rows must be in the same order
        // as that list; an entry that is not a PricedText throws ClassCastException.
        activity.showMessageDialog((PricedText) activity.messages.get(position));
    }
}
