/*
 * Background job that gets the USB client printer ready and prints what is waiting for it. It gets
 * the USB service, finds the printer, obtains permission, then flushes the pending USB_CLIENT
 * tickets through ThermalPrinter. Every path ends in a callback call made on the worker thread, so
 * callbacks such as UsbPrinterContext must post to the main thread themselves.
 */
package com.wellador.secure;

import android.app.Activity;
import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

/**
 * Runs on the AsyncTask pool when a USB printer is attached or checked: finds the client ticket
 * printer, asks for its permission (waiting for the user's answer), then sends the USB tickets
 * still queued. The callback gets onSuccess, or onError with the reason.
 */
public final class UsbAttachTask implements Runnable {
    public final Activity activity;
    public final PrintResultCallback callback;
    // 0: the client ticket printer, the only USB destination.
    public final int mode;

    public UsbAttachTask(Activity activity, PrintResultCallback callback, int mode) {
        this.activity = activity;
        this.callback = callback;
        this.mode = mode;
    }

    @Override
    public final void run() {
        try {
            Context context = activity.getApplicationContext();
            UsbManager manager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
            // getSystemService can return null, and throwing sends that case to the same catch as
            // every other failure.
            if (manager == null) {
                throw new Exception("Service USB indisponible");
            }
            UsbDevice printer = ThermalPrinter.findUsbPrinter(context, manager);
            // The order is required: the printer is found before permission is asked for it, and
            // tickets are flushed only once permission is granted.
            ThermalPrinter.requestUsbPermission(context, manager, printer);
            FlushResult result = ThermalPrinter.flushPending(context, "USB_CLIENT", true);
            String error = (String) result.error;
            // A null or empty error from the flush counts as success. Any other text goes to
            // onError unchanged.
            if (error != null && !error.isEmpty()) {
                callback.onError(error);
                return;
            }
            callback.onSuccess();
        } catch (Exception error) {
            // An exception from any step, including a missing service, becomes a single message
            // through ThermalPrinter.errorMessage.
            callback.onError(ThermalPrinter.errorMessage(error));
        }
    }
}
