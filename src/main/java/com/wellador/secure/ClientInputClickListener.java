/*
 * Click handler that swaps a masking TextView for the real client EditText, then focuses the field
 * and asks for the soft keyboard.
 */
package com.wellador.secure;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.wellador.retail.VenteActivity;

/** Kind 0: reveals the client field of the payment dialog behind its "******" mask. */
public final class ClientInputClickListener implements View.OnClickListener {
    public final VenteActivity activity;
    public final EditText clientInput;
    public final TextView mask;
    public final int kind;

    public ClientInputClickListener(VenteActivity activity, EditText clientInput, TextView mask, int kind) {
        this.activity = activity;
        this.clientInput = clientInput;
        this.mask = mask;
        this.kind = kind;
    }

    @Override
    public final void onClick(View v) {
        // A null mask is allowed, and the field is still shown.
        if (mask != null) {
            // The mask text is cleared as well as hidden.
            mask.setText("");
            mask.setVisibility(View.GONE);
        }
        clientInput.setVisibility(View.VISIBLE);
        // Focus is requested before showSoftInput, which works on the focused view.
        clientInput.requestFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_IMPLICIT is a soft request the system may decline. A missing input manager is
        // simply skipped.
        if (imm != null) imm.showSoftInput(clientInput, InputMethodManager.SHOW_IMPLICIT);
    }
}
