package com.wellador.secure;

import android.content.DialogInterface;

import com.wellador.retail.ProduitActivity;

/** Kind 0: the product dialog closed; the USB barcode capture stops and its state is cleared. */
public final class DialogDismissListener implements DialogInterface.OnDismissListener {
    public final Object target;
    public final int kind;

    public DialogDismissListener(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        switch (kind) {
            case 0:
                ProduitActivity activity = (ProduitActivity) target;
                activity.scanBuffer.setLength(0);
                activity.lastKeyTime = 0;
                activity.barcodeField = null;
                activity.designationField = null;
                break;
        }
    }
}
