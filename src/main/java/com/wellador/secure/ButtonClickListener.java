/*
 * One click listener shared by the buttons of ProduitActivity, with its action chosen by the kind
 * fixed at construction. Each kind calls into the activity. The actions are opening the product
 * dialog, closing the screen, starting the message screen, scanning, taking or picking a photo and
 * clearing it. Any other kind dismisses the activity's dialog.
 */
package com.wellador.secure;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.google.zxing.integration.android.IntentIntegrator;
import com.wellador.retail.MessageProduitActivity;
import com.wellador.retail.ProduitActivity;
import com.wellador.retail.R;

/** The buttons of the products screen and of its product dialog, picked by kind. */
public final class ButtonClickListener implements View.OnClickListener {
    public final ProduitActivity activity;
    public final int kind;

    public ButtonClickListener(ProduitActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0:
                activity.showProductDialog(null);
                break;
            case 1:
                activity.finish();
                break;
            case 2:
                activity.startActivity(new Intent(activity, MessageProduitActivity.class));
                break;
            case 3:
                // The ZXing IntentIntegrator starts a scanner for every barcode format, with a
                // beep on a hit and rotation allowed. The result comes back to the activity
                // through onActivityResult.
                IntentIntegrator integrator = new IntentIntegrator(activity);
                integrator.setDesiredBarcodeFormats(IntentIntegrator.ALL_CODE_TYPES);
                integrator.setPrompt("Pointez la caméra vers le code-barres");
                integrator.setBeepEnabled(true);
                integrator.setOrientationLocked(false);
                integrator.initiateScan();
                break;
            case 4:
                // The camera only starts when CAMERA is already granted. Otherwise the runtime
                // request is sent with request code 100, which the activity's permission callback
                // must match.
                if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                    activity.launchCamera();
                } else {
                    activity.requestPermissions(new String[]{Manifest.permission.CAMERA}, 100);
                }
                break;
            case 5:
                activity.resultLauncher.launch("image/*");
                break;
            case 6:
                // Both the saved and the current photo paths are cleared. The preview then falls
                // back to the default product icon, with a grey localized status text.
                activity.savedPhotoPath = null;
                activity.photoPath = null;
                activity.photoPreview.setImageResource(R.drawable.ic_produit);
                activity.photoStatusView.setText(activity.localize("Aucune photo", "No photo", "لا توجد صورة"));
                activity.photoStatusView.setTextColor(Color.GRAY);
                break;
            // Every kind above 6 or below 0 lands here and closes the dialog.
            default:
                activity.dialog.dismiss();
                break;
        }
    }
}
