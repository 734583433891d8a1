/*
 * Runs one of two deferred continuations, chosen by the constructor that was called. The five
 * Object slots and the flag mean different things for each kind and are cast back in run. Kind 0
 * handles a licence activation reply. On an "ok" status it stores the licence details in
 * preferences and recreates the activity. Otherwise it shows the message and asks again. Kind 1
 * follows a printed ticket: it may print a second client copy and then schedules the progress
 * dialog's dismissal.
 */
package com.wellador.secure;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.TextView;
import android.widget.Toast;

import com.wellador.retail.VenteActivity;

import java.util.List;

/**
 * Deferred continuation that either handles a licence activation result
 * (kind 0) or the follow-up after a ticket was printed (kind 1).
 */
public final class PendingTask implements Runnable {

    public final PrintResultCallback target;
    public final Object first;
    public final Object second;
    public final Object third;
    public final Object fourth;
    public final Object fifth;
    public final boolean flag;
    /**
     * 0 means activation. Any other value takes the print branch in run.
     */
    public final int kind;

    public PendingTask(ActivityPair target, String status, String serial, String device, Activity activity, String message, boolean fromManualEntry) {
        this.kind = 0;
        this.target = target;
        this.first = status;
        this.second = serial;
        this.third = device;
        // The activity goes into fifth and the message into fourth, the reverse of the parameter
        // order. run reads them back the same way.
        this.fifth = activity;
        this.fourth = message;
        this.flag = fromManualEntry;
    }

    public PendingTask(PrintCompletionCallback target, ShopSettings shop, Sale sale, List items, TextView tvRestaurantName, Dialog progress, boolean closeOnComplete) {
        this.kind = 1;
        this.target = target;
        this.first = shop;
        this.second = sale;
        this.third = items;
        this.fourth = tvRestaurantName;
        this.fifth = progress;
        this.flag = closeOnComplete;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                ActivityPair activation = (ActivityPair) target;
                String status = (String) first;
                String serial = (String) second;
                String device = (String) third;
                Activity activity = (Activity) fifth;
                String message = (String) fourth;
                boolean fromManualEntry = flag;
                // The status comparison ignores case, so "OK" also counts as success.
                if ("ok".equalsIgnoreCase(status)) {
                    SharedPreferences prefs = (SharedPreferences) activation.prefs;
                    // apply updates the in-memory preferences at once, so the recreated activity
                    // sees the activation even before the disk write finishes.
                    prefs.edit().putString("license_serial", serial).putBoolean("is_activated", true).putString("activated_device", device).putString("license_proof", ActivityPair.createLicenseProof(device, serial)).apply();
                    // A duration of 1 is Toast.LENGTH_LONG.
                    Toast.makeText((Context) activation.context, "Licence activee !", 1).show();
                    activity.recreate();
                } else {
                    Toast.makeText((Context) activation.context, message, 1).show();
                    // The fromManualEntry flag is passed back when the prompt is shown again.
                    activation.promptActivation(activity, fromManualEntry);
                }
                break;
            }
            default: {
                PrintCompletionCallback callback = (PrintCompletionCallback) target;
                ShopSettings shop = (ShopSettings) first;
                Sale sale = (Sale) second;
                List items = (List) third;
                TextView tvRestaurantName = (TextView) fourth;
                Dialog progress = (Dialog) fifth;
                boolean closeOnComplete = flag;
                VenteActivity activity = callback.venteActivity;
                Toast.makeText(activity, "Ticket imprimé", Toast.LENGTH_SHORT).show();
                // The second copy is printed only if the shop asks for double client tickets and
                // has a printer set up.
                if (shop.doubleClientTicket) {
                    if (VenteActivity.hasPrinter(shop)) {
                        PrinterHelper.printTicket(activity, shop, sale, items, new SalePrintCallback(activity, 1));
                    }
                }
                // The dismissal runs 1500 ms later on the TextView's UI thread, so the toast is
                // visible before the progress dialog closes.
                tvRestaurantName.postDelayed(new DismissTask(callback, progress, closeOnComplete), 1500L);
                break;
            }
        }
    }
}
