/*
 * Handles clicks on a product screen in one of two modes chosen at construction. Mode 0 clears the
 * scan state held on the activity and empties the text field. Any other mode opens a web image
 * search for the trimmed product name, showing a localized toast if the name is empty or the
 * launch fails.
 */
package com.wellador.secure;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.wellador.retail.ProduitActivity;

import java.net.URLEncoder;

public final class ProduitClickListener implements View.OnClickListener {
    public final EditText textField;

    /**
     * Only 0 selects the reset branch; every other value, negative ones included, runs the image
     * search.
     */
    public final int mode;
    public final ProduitActivity activity;

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0 ->  {
                // Clears the activity's shared scan buffer and timestamp along with the field, so
                // the next input starts from empty state.
                activity.scanBuffer.setLength(0);
                activity.lastKeyTime = 0;
                textField.setText("");
                textField.requestFocus();
            }
            default -> {

                String query = textField.getText().toString().trim();

                // The name is trimmed first, so a field holding only spaces also stops here and no
                // intent is sent.
                if (query.isEmpty()) {
                    Toast.makeText(
                            activity,
                            activity.localize(
                                    "Saisir d'abord la désignation",
                                    "Enter product name first",
                                    "أدخل اسم المنتج أولا"
                            ),
                            Toast.LENGTH_SHORT
                    ).show();
                    return;
                }

                try {
                    // The suffix is added before encoding. For example, "lait" becomes "lait
                    // produit", which is sent as "lait+produit" because URLEncoder encodes spaces
                    // as '+'.
                    String encoded = URLEncoder.encode(
                            query + " produit",
                            "UTF-8"
                    );

                    Uri uri = Uri.parse(
                            "https://www.google.com/search?tbm=isch&q="
                                    + encoded
                    );

                    activity.startActivity(
                            new Intent(
                                    Intent.ACTION_VIEW,
                                    uri
                            )
                    );

                } catch (Exception e) {
                    // Catches failures from encoding, from URI parsing and from startActivity,
                    // such as ActivityNotFoundException when no app handles ACTION_VIEW for the
                    // URI.
                    Toast.makeText(
                            activity,
                            activity.localize(
                                    "Impossible d'ouvrir Google",
                                    "Cannot open Google",
                                    "تعذر فتح Google"
                            ),
                            Toast.LENGTH_SHORT
                    ).show();
                }
            }
        }
    }

    public ProduitClickListener(ProduitActivity activity, EditText text, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.textField = text;
    }
}
