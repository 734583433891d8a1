/*
 * Dispatches clicks on the sale screen's buttons by an action code fixed at construction, each
 * code running one step on the VenteActivity: printer checks, closing, showing today's ticket,
 * barcode scanning, receipt printing, permission checks, payment, and cart-line or cart-wide
 * edits. Many codes share a step, such as 5 and 14, 15 and 20, 16 and 21, 17 and 22, 18 and 23, 7
 * and 24, or 8 and 25. Unlisted codes close the cart dialog and open payment.
 */
package com.wellador.secure;

import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import com.google.zxing.integration.android.IntentIntegrator;
import com.wellador.retail.VenteActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public final class VenteClickListener implements View.OnClickListener {
   /**
    * Selects the switch branch; any code not listed, negatives included, takes the default branch.
    */
   public final int action;
   public final VenteActivity activity;

   public VenteClickListener(final VenteActivity activity, final int action) {
      this.action = action;
      this.activity = activity;
   }

   @Override
   public final void onClick(final View v) {
      switch(action) {
      // The USB path runs only when ticket settings exist and usbClientPrinter is set; a missing database or
      // settings falls through to the IP-mode message. The attach work goes to the thread pool,
      // off the UI thread.
      case 0:
         ShopSettings usbSettings = null;
         if (activity.database != null) {
            usbSettings = activity.database.getTicketSettings();
         }
         if (usbSettings != null && usbSettings.usbClientPrinter) {
            Toast.makeText(activity, "Contrôle et reconnexion de l'imprimante USB...", Toast.LENGTH_SHORT).show();
            SalePrintCallback callback = new SalePrintCallback(activity, 0);
            AsyncTask.THREAD_POOL_EXECUTOR.execute(new UsbAttachTask(activity, callback, 0));
         } else {
            Toast.makeText(activity, "L'impression client est configurée en mode IP", Toast.LENGTH_LONG).show();
            activity.requestScannerFocus();
         }
         return;
      case 1:
         activity.finish();
         return;
      case 2:
         String dateDebut = TextHelper.formatNow(new SimpleDateFormat("yyyy-MM-dd", Locale.US));
         // dateFin is today's date as yyyy-MM-dd in Locale.US, so its digits stay ASCII whatever
         // the device locale.
         String dateFin = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
         ArrayList<Sale> sales = activity.database.getSalesByDate(dateDebut, dateFin, "TOUS");
         if (sales.isEmpty()) {
             Toast.makeText(activity, "Aucune vente aujourd'hui", Toast.LENGTH_SHORT).show();
         } else {
             // Only the first sale in the returned list is shown; its lines are fetched by its id
             // and passed with it to showTicket.
             Sale s = sales.get(0);
             ArrayList<SaleLine> details = activity.database.getSaleDetails(s.id);
             activity.showTicket(s, details, false);
         }
         return;
      case 3:
         // Starts the ZXing scan screen accepting every barcode type, with camera 0, a beep, free
         // orientation and no saved image; the result is delivered to the activity.
         IntentIntegrator scanIntegrator = new IntentIntegrator(activity);
         scanIntegrator.setDesiredBarcodeFormats(IntentIntegrator.ALL_CODE_TYPES);
         scanIntegrator.setPrompt("Pointez la caméra vers le code-barres");
         scanIntegrator.setCameraId(0);
         scanIntegrator.setBeepEnabled(true);
         scanIntegrator.setOrientationLocked(false);
         scanIntegrator.setBarcodeImageEnabled(false);
         scanIntegrator.initiateScan();
         return;
      case 4:
         ShopSettings printSettings = activity.database.getTicketSettings();
         // A null, empty or whitespace-only printer IP counts as unconfigured; for example "  "
         // trims to empty and shows the toast.
         if (printSettings != null && printSettings.printerIp != null && !printSettings.printerIp.trim().isEmpty()) {
             // The print task runs on a new thread, keeping it off the UI thread.
             new Thread(new ReceiptPrintTask(activity, 15, printSettings)).start();
         } else {
             Toast.makeText(activity, "Imprimante caisse non configurée", Toast.LENGTH_LONG).show();
         }
         return;
      case 7:
         activity.checkPrintNotePermission();
         return;
      case 8:
         activity.checkCashTablePermission();
         return;
      case 9:
         activity.showPaymentDialog();
         return;
      case 24:
         activity.checkPrintNotePermission();
         return;
      case 25:
         activity.checkCashTablePermission();
         return;
      default:
         // Closes the cart dialog before opening payment so the two dialogs are not shown
         // together.
         activity.cartDialog.dismiss();
         activity.showPaymentDialog();
         return;

      case 5:
         activity.showCartDialog();
         return;

      case 10:
         // The line edits in cases 10, 6, 12 and 13 act only when a line is selected; a negative
         // index skips them silently.
         int selDec = activity.getSelectedLineIndex();
         if (selDec >= 0) activity.decrementLine(selDec);
         return;

      case 6:
         int selInc = activity.getSelectedLineIndex();
         if (selInc >= 0) activity.incrementLine(selInc);
         return;

      case 12:
         int selMsg = activity.getSelectedLineIndex();
         if (selMsg >= 0) activity.editLineMessage(selMsg);
         return;

      case 13:
         int selRem = activity.getSelectedLineIndex();
         if (selRem >= 0) activity.editLineDiscount(selRem);
         return;

      case 11:
         // Suppression d'une ligne du panier
         int selIdx = activity.getSelectedLineIndex();
         if (selIdx >= 0) {
             // The removal is followed by notifyItemRemoved and a range change from that index on,
             // so later rows rebind with their new positions, and then totals are recomputed.
             activity.cartLines.remove(selIdx);
             activity.cartAdapter.notifyItemRemoved(selIdx);
             activity.cartAdapter.notifyItemRangeChanged(selIdx, activity.cartLines.size());
             activity.refreshTotals();
         }
         return;
      case 14:
         activity.showCartDialog();
         return;

      case 15:
         activity.confirmClearCart();
         return;

      case 18:
         activity.editGlobalDiscount();
         return;

      case 16:
         activity.editGlobalMessage();
         return;

      case 17:
         activity.addFreeExtra();
         return;
      case 19:
         // Only closes the cart dialog; nothing else changes.
         activity.cartDialog.dismiss();
         return;

      case 20:
         activity.confirmClearCart();
         return;

      case 23:
         activity.editGlobalDiscount();
         return;

      case 21:
         activity.editGlobalMessage();
         return;

      case 22:
         activity.addFreeExtra();
         return;
      }
   }
}
