/*
 * Holds the AlertDialogController that an alert dialog's list clicks go to; the reference is fixed
 * at construction.
 */
package com.wellador.secure;

/** Controller of an alert dialog: the dialog its list clicks go to. */
public class DialogController {
    public final AlertDialogController dialog;

    public DialogController(AlertDialogController dialog) {
        this.dialog = dialog;
    }
}
