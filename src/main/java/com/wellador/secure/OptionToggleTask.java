package com.wellador.secure;

import android.widget.CheckBox;
import android.widget.Toast;

import com.wellador.retail.MainActivity;

/*
 * Rétablit l'état d'une case à cocher d'option, marque les réglages comme
 * modifiés et invite à enregistrer.
 */
public final class OptionToggleTask implements OptionChangeTask {

    public final int mode;
    public final MainActivity activity;
    public final boolean[] changed;
    public final boolean[] busy;
    public final CheckBox checkBox;
    public final boolean checked;


    @Override
    public final void apply() {
        // Mode 0 reports the Internet option and any other mode the multi-cashier table option.
        // Both paths update the same flags in the same order.
        switch (mode) {
            // Option Internet
            case 0:
                activity.getClass();
                // changed is a one-element array shared with the caller, so this flag marks the
                // settings as unsaved for the caller.
                changed[0] = true;
                // Empêche le listener de la case de réagir à ce changement.
                busy[0] = true;
                checkBox.setChecked(checked);
                // busy must be cleared after setChecked, or the box listener would keep ignoring
                // later user clicks.
                busy[0] = false;
                Toast.makeText(activity, "Option Internet modifiée. Cliquez sur Enregistrer.", Toast.LENGTH_LONG).show();
                return;

            // Option table multi-caissier
        default:
                activity.getClass();
                changed[0] = true;
                // Empêche le listener de la case de réagir à ce changement.
                busy[0] = true;
                checkBox.setChecked(checked);
                busy[0] = false;
                Toast.makeText(activity, "Option table multi-caissier modifiée. Cliquez sur Enregistrer.", Toast.LENGTH_LONG).show();
                return;
        }
    }

    public OptionToggleTask(final MainActivity activity, final boolean[] changed, final boolean[] busy, final CheckBox checkBox, final boolean checked, final int mode) {
        this.mode = mode;
        this.activity = activity;
        this.changed = changed;
        this.busy = busy;
        this.checkBox = checkBox;
        this.checked = checked;
    }
}
