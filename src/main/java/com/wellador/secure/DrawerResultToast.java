/*
 * Runnable that shows the cash drawer result as a short toast, then gives focus back to the
 * scanner field. Kind 3 selects the opened message; every other kind, not only 4, selects the
 * error message.
 */
package com.wellador.secure;

import android.widget.Toast;

import com.wellador.retail.VenteActivity;

/** Cash drawer result on the sale screen: 3 opened, 4 failed. */
public final class DrawerResultToast implements Runnable {
    public final VenteActivity activity;
    public final int kind;

    public DrawerResultToast(VenteActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void run() {
        String text = kind == 3
                ? activity.localize("Tiroir ouvert", "Drawer opened", "\u062a\u0645 \u0641\u062a\u062d \u0627\u0644\u062f\u0631\u062c")
                : activity.localize("Erreur ouverture tiroir", "Drawer error", "\u062e\u0637\u0623 \u0641\u064a \u0641\u062a\u062d \u0627\u0644\u062f\u0631\u062c");
        Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
        // Focus returns to the scanner after the toast is shown, so the next scan goes to the
        // barcode field.
        activity.requestScannerFocus();
    }
}
