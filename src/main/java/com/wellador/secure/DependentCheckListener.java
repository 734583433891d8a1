/*
 * Puts two settings checkboxes behind a confirmation. Each user change is reverted at once to the
 * last confirmed value in checked[0], and a yes/no dialog then asks about it; only the positive
 * answer records the new value and passes it to OptionToggleTask. The one-element arrays are
 * shared with the settings dialog and OptionToggleTask, so all of them see the same restoring,
 * checked and pending flags.
 */
package com.wellador.secure;

import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.appcompat.app.AlertDialog;

import com.wellador.retail.MainActivity;

/**
 * A guarded option of the settings dialog (mode 0: Internet at every opening, mode 1: multi-cashier
 * tables). A change is undone at once and asked for; on "Oui" OptionToggleTask sets the box and
 * marks the option pending until Save.
 */
public final class DependentCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final MainActivity activity;
    public final boolean[] restoring;
    public final boolean[] checked;
    public final boolean[] pending;
    public final CheckBox checkBox;
    public final int mode;

    public DependentCheckListener(MainActivity activity, boolean[] restoring, boolean[] checked, boolean[] pending, CheckBox checkBox, int mode) {
        this.activity = activity;
        this.restoring = restoring;
        this.checked = checked;
        this.pending = pending;
        this.checkBox = checkBox;
        this.mode = mode;
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, final boolean isChecked) {
        // Changes made by this listener or by OptionToggleTask are not asked about.
        if (restoring[0]) return;
        // The flag must be raised before setChecked, which calls this listener again
        // synchronously; without it the revert would open a second dialog.
        restoring[0] = true;
        // Restores the confirmed state, so answering Non or dismissing the dialog leaves the box
        // as it was.
        checkBox.setChecked(checked[0]);
        restoring[0] = false;
        // Mode 0 selects the Internet-at-startup label; any other mode selects the multi-cashier
        // label.
        String option = mode == 0
                ? activity.chooseLocalized("Obliger Internet à chaque ouverture", "Require Internet at every startup", "إجبار الإنترنت عند كل تشغيل")
                : activity.chooseLocalized("Table multi-caissier", "Multi-cashier table", "طاولة متعددة البائعين");
        new AlertDialog.Builder(activity)
                .setTitle(activity.chooseLocalized("Confirmer", "Confirm", "تأكيد"))
                .setMessage(option + " : " + (isChecked ? activity.chooseLocalized("activer ?", "enable?", "تفعيل؟") : activity.chooseLocalized("désactiver ?", "disable?", "تعطيل؟")))
                .setPositiveButton(activity.chooseLocalized("Oui", "Yes", "نعم"), (dialog, which) -> {
                    // checked[0] is updated before OptionToggleTask runs, so the next change is
                    // reverted to this newly confirmed value.
                    checked[0] = isChecked;
                    new OptionToggleTask(activity, pending, restoring, checkBox, isChecked, mode).apply();
                })
                .setNegativeButton(activity.chooseLocalized("Non", "No", "لا"), null)
                .show();
    }
}
