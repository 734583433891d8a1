package com.wellador.secure;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

/**
 * Minimal version for the sale screen (the print helper owns the full class), run on a pool
 * thread: finds the USB receipt printer, gets the permission, sends the queued USB tickets, then
 * reports through the callback.
 */
public final class UsbAttachTask implements Runnable {
    public final Context context;
    public final PrintCallback2 callback;
    public final int kind;

    public UsbAttachTask(Context context, PrintCallback2 callback, int kind) {
        this.context = context;
        this.callback = callback;
        this.kind = kind;
    }

    @Override
    public final void run() {
        try {
            UsbManager manager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
            if (manager == null) throw new Exception("Service USB indisponible");
            UsbDevice device = ThermalPrinter.findUsbPrinter(context, manager);
            ThermalPrinter.requestUsbPermission(context, manager, device);
            ThermalPrinter.flushPending(context.getApplicationContext(), "USB_CLIENT", true);
            callback.onSuccess();
        } catch (Exception e) {
            callback.onError(ThermalPrinter.errorMessage(e));
        }
    }
}
