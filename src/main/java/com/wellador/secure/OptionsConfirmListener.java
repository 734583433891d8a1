/*
 * Completes the product options dialog. It gathers the messages picked by radio choice or
 * checkboxes, then either adds the product to the cart with them or, when a choice is mandatory
 * and nothing was picked, shows a notice and adds nothing.
 */
package com.wellador.secure;

import android.content.DialogInterface;
import android.widget.Toast;

import com.wellador.retail.VenteActivity;

import java.util.ArrayList;

/**
 * "Valider" of the product options dialog: collects the chosen product messages and adds the
 * product with them. When an option is mandatory and none is chosen, nothing is added.
 */
public final class OptionsConfirmListener implements DialogInterface.OnClickListener {
    public final VenteActivity activity;
    public final boolean mandatory;
    /**
     * One-element array that the dialog's single-choice handler can update, so the index is read
     * at click time rather than fixed at construction.
     */
    public final int[] selectedIndex;
    /**
     * Null in single-choice mode; selectedIndex is null in multi-choice mode, and onClick uses
     * this to pick the branch.
     */
    public final boolean[] checked;
    public final ArrayList messages;
    public final Product product;

    public OptionsConfirmListener(VenteActivity activity, boolean mandatory, int[] selectedIndex, ArrayList messages, Product product) {
        this.activity = activity;
        this.mandatory = mandatory;
        this.selectedIndex = selectedIndex;
        this.checked = null;
        this.messages = messages;
        this.product = product;
    }

    public OptionsConfirmListener(VenteActivity activity, boolean[] checked, ArrayList messages, boolean mandatory, Product product, int kind) {
        this.activity = activity;
        this.mandatory = mandatory;
        this.selectedIndex = null;
        this.checked = checked;
        this.messages = messages;
        this.product = product;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        ArrayList chosen = new ArrayList();
        if (checked != null) {
            // The loop is bounded by both lengths, so a checked array longer than the message list
            // cannot index past it.
            for (int i = 0; i < checked.length && i < messages.size(); i++) {
                if (checked[i]) chosen.add(messages.get(i));
            }
        } else if (selectedIndex[0] >= 0 && selectedIndex[0] < messages.size()) {
            chosen.add(messages.get(selectedIndex[0]));
        }
        if (mandatory && chosen.isEmpty()) {
            Toast.makeText(activity, "Choix obligatoire pour " + product.designation, Toast.LENGTH_SHORT).show();
            return;
        }
        // An optional dialog with nothing chosen still adds the product, with an empty message
        // list.
        activity.addLineToCart(product, chosen);
    }
}
