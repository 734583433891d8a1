/*
 * Reacts only to USB device attachment broadcasts and ignores a null context, a null intent or any
 * other action. goAsync keeps the broadcast pending after onReceive returns. The pending result
 * and the receiver go into the ActivityPair that is passed, with the application context, to
 * PrinterHelper.print.
 */
package com.wellador.retail;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbManager;

import com.wellador.secure.ActivityPair;
import com.wellador.secure.PrinterHelper;

public class UsbPrinterReceiver extends BroadcastReceiver {

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (context == null || intent == null) {
            return;
        }
        String action = intent.getAction();
        if (!UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(action)) {
            return;
        }
        final PendingResult pendingResult = goAsync();
        final Context appContext = context.getApplicationContext();
        PrinterHelper.print(appContext, new ActivityPair(this, pendingResult, 8));
    }
}
