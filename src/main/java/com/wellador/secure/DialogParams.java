/*
 * Plain mutable holder with no behaviour; onClickListener starts null and singleChoice starts
 * false until they are assigned.
 */
package com.wellador.secure;

import android.content.DialogInterface;

/**
 * Library role only (what DialogItemClickListener reads): the list click listener of an alert
 * dialog and whether its list is single-choice. The app's dialog fields are another area's.
 */
public class DialogParams {
    public DialogInterface.OnClickListener onClickListener;
    public boolean singleChoice;
}
