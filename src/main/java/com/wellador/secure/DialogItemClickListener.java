/*
 * Routes a list item click by mode. Mode 0 passes the position to a dialog's click listener and
 * closes the dialog unless it is single-choice. Any other mode selects the position on a spinner,
 * fires the spinner's item click when it has a listener, and dismisses the popup. target and extra
 * are untyped, so their classes must match the mode or the casts throw.
 */
package com.wellador.secure;

import android.view.View;
import android.widget.AdapterView;

public final class DialogItemClickListener implements AdapterView.OnItemClickListener {
    public final int mode;
    public final Object target;
    public final Object extra;

    public DialogItemClickListener(Object target, int mode, Object extra) {
        this.mode = mode;
        this.target = target;
        this.extra = extra;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (mode) {
            case 0: {
                DialogParams builder = (DialogParams) target;
                builder.onClickListener.onClick(((DialogController) extra).dialog, position);
                if (!builder.singleChoice) {
                    ((DialogController) extra).dialog.close();
                }
                break;
            }
            default: {
                SpinnerDropdownPopup dialog = (SpinnerDropdownPopup) target;
                dialog.spinner.setSelection(position);
                if (dialog.spinner.getOnItemClickListener() != null) {
                    dialog.spinner.performItemClick(view, position, dialog.adapter.getItemId(position));
                }
                dialog.dismiss();
                break;
            }
        }
    }
}
