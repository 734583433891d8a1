/*
 * Handles the three buttons of the product-messages screen. The kind fixed at construction picks
 * which action runs on each click.
 */
package com.wellador.secure;

import android.content.Intent;
import android.view.View;

import com.wellador.retail.MessageProduitActivity;
import com.wellador.retail.ProduitMessageActivity;

/** The product-messages screen's buttons: 0 back, 1 new message, 2 assign messages to products. */
public final class MessageButtonListener implements View.OnClickListener {
    public final MessageProduitActivity activity;
    public final int kind;

    public MessageButtonListener(MessageProduitActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0:
                activity.finish();
                break;
            case 1:
                // A null message opens the dialog for a new entry; the row click passes an
                // existing message for editing.
                activity.showMessageDialog(null);
                break;
            // Every kind other than 0 and 1 opens the screen that assigns messages to products.
            default:
                activity.startActivity(new Intent(activity, ProduitMessageActivity.class));
                break;
        }
    }
}
