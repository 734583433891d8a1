package com.wellador.secure;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

/**
 * Printing helpers. On this branch it holds only the USB barcode-reader key decoding used by the
 * product and stock screens and the stock-changed notice of the stock screen; the printing members come with the print area.
 */
public class PrinterHelper {
    public static final String STOCK_CHANGED = "com.wellador.retail.STOCK_CHANGED";

    public PrinterHelper() {
    }

    /** The character a USB barcode reader (keyboard wedge) typed with this key event. */
    public static int getUnicodeChar(KeyEvent event) {
        return event.getUnicodeChar();
    }

    /** Announces, inside the app, that a stock entry changed product stock. */
    public static void notifyStockChanged(Context context, boolean pending) {
        Intent intent = new Intent(STOCK_CHANGED);
        intent.setPackage(context.getPackageName());
        intent.putExtra("pending", pending);
        context.sendBroadcast(intent);
    }
}
