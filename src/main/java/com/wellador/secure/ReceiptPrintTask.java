/*
 * Runs one of many small, unrelated actions on a target object with a payload, chosen by an
 * integer type code, so that one Runnable class can be posted to threads or handlers. Each case
 * casts the target and payload to the classes it expects, so the code and the object types must
 * match or a ClassCastException is thrown. Most cases show a toast in an activity. Others release
 * a lock after running a runnable, deliver a font, change camera parameters, list kitchen printers
 * into a TextView, write a fixed command to a network printer socket, or focus an input and show
 * the keyboard.
 */
package com.wellador.secure;

import android.content.Context;
import android.graphics.Typeface;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.journeyapps.barcodescanner.camera.CameraInstance;
import com.journeyapps.barcodescanner.camera.CameraParametersCallback;
import com.wellador.retail.DetailRapportActivity;
import com.wellador.retail.FamilleActivity;
import com.wellador.retail.HistoriqueTicketActivity;
import com.wellador.retail.MainActivity;
import com.wellador.retail.RapportAchatIngredientActivity;
import com.wellador.retail.RapportConsommationActivity;
import com.wellador.retail.RapportStockIngredientActivity;
import com.wellador.retail.VenteActivity;

import java.io.OutputStream;
import java.net.Socket;
import java.util.ArrayList;

public final class ReceiptPrintTask implements Runnable {
    /**
     * All three are set once by the constructor; type selects the switch branch in run, and the
     * classes of target and payload depend on it.
     */
    public final Object target; public final int type; public final Object payload;

    /**
     * The arguments come in the order target, type, payload, unlike ToolbarRunnable, which takes
     * its mode last.
     */
    public ReceiptPrintTask(Object target, int type, Object payload) { this.type = type; this.target = target; this.payload = payload; }

    @Override
    public final void run() {
        // Copies the fields into locals once, and the branches read only these copies.
        int mode = this.type;
        Object argument = this.payload;
        Object subject = this.target;
        // Codes 0 to 20 have their own branch, and any other value, including a negative one,
        // falls to the default branch.
        switch (mode) {
            case 0: {
                Releasable releasableLock = (Releasable) subject;
                Runnable runnable = (Runnable) argument;
                // getClass() throws a NullPointerException if the lock is null, so the runnable
                // never runs without a lock to release.
                releasableLock.getClass();
                try {
                    runnable.run();
                } finally {
                    // Releasing in finally frees the lock even when the runnable throws; the
                    // exception still propagates after the release.
                    releasableLock.release();
                }
                return;
            }
            // Hands the retrieved typeface to the font callback on whatever thread runs this task.
            case 1:
                ((androidx.core.content.res.ResourcesCompat.FontCallback) subject).onFontRetrieved((Typeface) argument);
                return;
            // Passes the callback to the camera instance, which applies it when changing the
            // camera parameters.
            case 2:
                ((CameraInstance) subject).changeCameraParameters((CameraParametersCallback) argument);
                return;
            case 3: {
                // The manager's target must be a DetailRapportActivity here, and Toast.makeText
                // needs a thread with a Looper, so this task has to run on the UI thread.
                TableOrderManager manager = (TableOrderManager) subject;
                String message = (String) argument;
                // The error cases use the long toast.
                Toast.makeText((DetailRapportActivity) manager.target, "Erreur: " + message, Toast.LENGTH_LONG).show();
                return;
            }
            case 4: {
                FamilleActivity familleActivity = (FamilleActivity) subject;
                TextView textView = (TextView) argument;
                familleActivity.getClass();
                try {
                    StringBuilder sb = new StringBuilder();
                    // Any exception from the store, including from reading a printer's host, is
                    // caught below and shown in the TextView instead.
                    ArrayList listPrinters = familleActivity.store.getKitchenPrinters();
                    // An empty list yields a single localized message rather than an empty header.
                    if (listPrinters.isEmpty()) {
                        sb.append(familleActivity.localize("Aucune imprimante cuisine enregistr\u00e9e.", "No kitchen printer saved.", "\u0644\u0627 \u062a\u0648\u062c\u062f \u0637\u0627\u0628\u0639\u0629 \u0645\u0637\u0628\u062e \u0645\u0633\u062c\u0644\u0629."));
                    } else {
                        sb.append(familleActivity.localize("Liste imprimantes :\n", "Printer list:\n", "\u0644\u0627\u0626\u062d\u0629 \u0627\u0644\u0637\u0627\u0628\u0639\u0627\u062a:\n"));
                        for (PrinterConfig pc : (ArrayList<PrinterConfig>) listPrinters) {
                            // Each printer adds a line "type - name - host:port". A null name
                            // becomes empty and a port of zero or less is shown as 9100, so a
                            // printer with no name and port 0 gives "type -  - host:9100".
                            sb.append(pc.type).append(" - ").append(pc.name != null ? pc.name : "").append(" - ").append(pc.getHost()).append(":").append(pc.port > 0 ? pc.port : 9100).append("\n");
                        }
                    }
                    // The text is set only once the whole list is built, so a failure partway
                    // leaves the error message and no partial list.
                    textView.setText(sb.toString());
                } catch (Exception e) {
                    // The localized prefix is followed by the exception message, which may be null
                    // and then appears as "null".
                    textView.setText(familleActivity.localize("Erreur liste imprimantes: ", "Printer list error: ", "\u062e\u0637\u0623 \u0644\u0627\u0626\u062d\u0629 \u0627\u0644\u0637\u0627\u0628\u0639\u0627\u062a: ") + e.getMessage());
                }
                return;
            }
            case 5: {
                TableOrderManager manager = (TableOrderManager) subject;
                String message = (String) argument;
                // Same shape as case 3, but the manager's target must be a
                // HistoriqueTicketActivity.
                Toast.makeText((HistoriqueTicketActivity) manager.target, "Erreur impression: " + message, Toast.LENGTH_LONG).show();
                return;
            }
            case 6: {
                UsbPrinterContext usbPrinterContext = (UsbPrinterContext) subject;
                String message = (String) argument;
                // The null check throws before the toast if the USB printer context is null.
                usbPrinterContext.getClass();
                Toast.makeText(usbPrinterContext.context, "USB imprimante: " + message, Toast.LENGTH_LONG).show();
                return;
            }
            case 7: {
                ActivityPair activityPair = (ActivityPair) subject;
                TextView textView = (TextView) argument;
                // The label is refreshed only when a TextView was passed, while the success toast
                // is always shown.
                if (textView != null) {
                    textView.setText(PrinterHelper.getSavedUsbPrinterLabel((MainActivity) activityPair.second));
                }
                MainActivity mainActivity = (MainActivity) activityPair.second;
                Toast.makeText(mainActivity, mainActivity.chooseLocalized("Test d'impression r\u00e9ussi !", "Print test successful!", "\u062a\u0645 \u0627\u062e\u062a\u0628\u0627\u0631 \u0627\u0644\u0637\u0628\u0627\u0639\u0629 \u0628\u0646\u062c\u0627\u062d!"), Toast.LENGTH_LONG).show();
                return;
            }
            case 8: {
                ActivityPair activityPair = (ActivityPair) subject;
                String message = (String) argument;
                MainActivity mainActivity = (MainActivity) activityPair.second;
                // The localized "Error" prefix is joined to the raw message, which is not
                // translated.
                Toast.makeText(mainActivity, mainActivity.chooseLocalized("Erreur: ", "Error: ", "\u062e\u0637\u0623: ") + message, Toast.LENGTH_LONG).show();
                return;
            }
            case 9: {
                RapportAchatIngredientActivity activity = (RapportAchatIngredientActivity) subject;
                String message = (String) argument;
                activity.getClass();
                // Cases 9, 13 and 14 show the message as given, with no prefix, using the short
                // toast.
                Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                return;
            }
            case 10: {
                ReportPrintCallback callback = (ReportPrintCallback) subject;
                String message = (String) argument;
                callback.getClass();
                // Cases 10 to 12 use the callback's context, and 11 and 12 produce the same text.
                Toast.makeText(callback.context, "Erreur impression: " + message, Toast.LENGTH_LONG).show();
                return;
            }
            case 11: {
                ReportPrintCallback callback = (ReportPrintCallback) subject;
                String message = (String) argument;
                callback.getClass();
                Toast.makeText(callback.context, "Erreur: " + message, Toast.LENGTH_LONG).show();
                return;
            }
            case 12: {
                ReportPrintCallback callback = (ReportPrintCallback) subject;
                String message = (String) argument;
                callback.getClass();
                Toast.makeText(callback.context, "Erreur: " + message, Toast.LENGTH_LONG).show();
                return;
            }
            case 13: {
                RapportConsommationActivity activity = (RapportConsommationActivity) subject;
                String message = (String) argument;
                activity.getClass();
                Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                return;
            }
            case 14: {
                RapportStockIngredientActivity activity = (RapportStockIngredientActivity) subject;
                String message = (String) argument;
                activity.getClass();
                Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                return;
            }
            case 15: {
                final VenteActivity venteActivity = (VenteActivity) subject;
                final ShopSettings shopSettings = (ShopSettings) argument;
                venteActivity.getClass();
                try {
                    // Opens a blocking TCP connection to the configured printer address, so this
                    // case must run off the UI thread.
                    Socket socket = new Socket(shopSettings.printerIp, shopSettings.printerPort);
                    OutputStream outputStream = socket.getOutputStream();
                    // Writes a fixed five-byte command, then flushes and closes before reporting
                    // success.
                    outputStream.write(new byte[]{27, 112, 0, 25, -6});
                    outputStream.flush();
                    outputStream.close();
                    socket.close();
                    // The result is posted back with runOnUiThread because this branch runs on a
                    // background thread. Mode 3 reports success.
                    venteActivity.runOnUiThread(new DrawerResultToast(venteActivity, 3));
                } catch (Exception e) {
                    // Any failure to connect, write or close posts mode 4 instead.
                    venteActivity.runOnUiThread(new DrawerResultToast(venteActivity, 4));
                }
                return;
            }
            case 16: {
                VenteActivity venteActivity = (VenteActivity) subject;
                final EditText editText = (EditText) argument;
                venteActivity.getClass();
                try {
                    // Focus is requested before showing the keyboard, because showSoftInput acts
                    // on the view that has focus.
                    editText.requestFocus();
                    final InputMethodManager inputMethodManager = (InputMethodManager) venteActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    // getSystemService can return null, and then the keyboard is simply not shown.
                    if (inputMethodManager != null) {
                        inputMethodManager.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
                    }
                } catch (Exception e) {
                    // Ignorer erreur focus clavier
                }
                return;
            }
            case 17: {
                SalePrintCallback callback = (SalePrintCallback) subject;
                String message = (String) argument;
                VenteActivity venteActivity = callback.activity;
                // The printer status is refreshed before the toast, and scanner focus is requested
                // again after it, so input goes back to the scanner after the error.
                VenteActivity.updatePrinterStatus(venteActivity);
                Toast.makeText(venteActivity, "Imprimante USB indisponible : " + message, Toast.LENGTH_LONG).show();
                venteActivity.requestScannerFocus();
                return;
            }
            case 18: {
                SalePrintCallback callback = (SalePrintCallback) subject;
                String message = (String) argument;
                callback.getClass();
                // The activity comes from the callback, so a callback with a null activity fails
                // inside Toast.makeText.
                Toast.makeText(callback.activity, "Erreur deuxi\u00e8me ticket: " + message, Toast.LENGTH_LONG).show();
                return;
            }
            case 19: {
                MetadataHolder metadataHolder = (MetadataHolder) subject;
                String message = (String) argument;
                // The holder's owner must be a VenteActivity for this cast to succeed.
                Toast.makeText((VenteActivity) metadataHolder.owner, "Erreur note client: " + message, Toast.LENGTH_LONG).show();
                return;
            }
            case 20: {
                SalePrintCallback callback = (SalePrintCallback) subject;
                String message = (String) argument;
                callback.getClass();
                Toast.makeText(callback.activity, "Erreur cuisine USB: " + message, Toast.LENGTH_LONG).show();
                return;
            }
            default: {
                ActivityPair activityPair = (ActivityPair) subject;
                String message = (String) argument;
                // The default branch expects an ActivityPair whose second item is a VenteActivity
                // and shows a short success toast rather than an error.
                Toast.makeText((VenteActivity) activityPair.second, "Cuisine imprim\u00e9e: " + message, Toast.LENGTH_SHORT).show();
                return;
            }
        }
    }

}
