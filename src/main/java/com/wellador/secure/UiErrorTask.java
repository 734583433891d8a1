/*
 * Reports an error to the user in one of two ways chosen by mode. Mode 1 shows a print error as a
 * long Toast on the print callback's context and appends the message and a prompt to close to a
 * status TextView. Any other mode shows a long Toast on the sale screen naming the kitchen and its
 * error.
 */
package com.wellador.secure;

import android.widget.TextView;
import android.widget.Toast;

import com.wellador.retail.VenteActivity;

/*
 * Runnable à deux modes :
 *   1 : affiche une erreur d'impression (Toast + TextView d'état) ;
 *   autre : affiche une erreur d'envoi en cuisine (Toast).
 */
public final class UiErrorTask implements Runnable {

    public final int mode;
    /**
     * These three Object fields change type with mode: owner is a PrintCompletionCallback or an
     * ActivityPair, payload is the error message or the kitchen label, and sink is the TextView or
     * the error message.
     */
    public final Object owner;
    public final Object payload;
    public final Object sink;

    @Override
    public final void run() {
        switch (mode) {

            case 1:
                PrintCompletionCallback pcc = (PrintCompletionCallback) this.owner;
                String errorMessage = (String) payload;
                TextView tv = (TextView) sink;
                pcc.getClass();
                String exception = "Erreur impression: " + errorMessage;
                Toast.makeText(pcc.context, exception, Toast.LENGTH_LONG).show();
                tv.append("\n⚠ Erreur: " + errorMessage);
                tv.append("\n\nCliquez sur FERMER pour retourner.");
                return;

            default:
                ActivityPair ap = (ActivityPair) this.owner;
                String kitchenLabel = (String) payload;
                String errorMsg = (String) sink;
                // The literal 1 passed as the duration equals Toast.LENGTH_LONG.
                Toast
                        .makeText
                                ((VenteActivity) ap.activity,
                                        "Erreur cuisine " + kitchenLabel + ": " + errorMsg, 1)
                        .show();
                return;
        }
    }

    public UiErrorTask(final Object owner, final Object payload, final Object sink, final int mode) {
        this.mode = mode;
        this.owner = owner;
        this.payload = payload;
        this.sink = sink;
    }
}
