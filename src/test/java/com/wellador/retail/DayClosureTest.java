/*
 * Robolectric tests of the cashier's day closure (Z) on the reports screen. They seed products and
 * sales through ReportTestSupport, log in a cashier, and close the open closure through the screen
 * or CloseReportClickListener. They then check the cloture_journee row, the text captured by
 * Printer, and the toasts. Printed text and toasts arrive later, so the tests idle the main looper
 * and poll with waitToast.
 */
package com.wellador.retail;

import static com.wellador.retail.ReportTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.wellador.secure.CloseReportClickListener;
import com.wellador.secure.ShopSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Closing the cashier's day (Z), its print, the last closure and the closure history. */
@RunWith(RobolectricTestRunner.class)
public class DayClosureTest {

    @Test
    public void cashierClosesDayPrintsItAndAdminFindsItInHistory() throws Exception {
        // The sale is 2 Cafe at 10, which gives the 20 total, the single ticket and the "Qte:2"
        // checked below.
        int cafe = product("Cafe", 10, 100);
        sale("caissier1", "ESPECES", new Object[]{cafe, "Cafe", 2.0, 10.0});
        login("caissier1");
        // try-with-resources closes the Printer even when an assertion fails.
        try (Printer printer = new Printer()) {
            RapportActivity a = fromMenu(R.id.btnRapports, RapportActivity.class);
            // open[0] is the open closure's id, used in the SQL, and open[1] is its number, shown
            // on screen. Both are read before closing because the open closure is gone afterwards.
            String[] open = a.dbHelper.getOpenClotureInfo("caissier1");

            a.findViewById(R.id.btnCloturerJournee).performClick();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // Runs the work posted by the confirmation before the database is checked.
            ShadowLooper.idleMainLooper();

            assertNull(a.dbHelper.getOpenClotureInfo("caissier1"));
            assertEquals(20.0, scalar("SELECT total FROM cloture_journee WHERE id_cloture=? AND statut='CLOTUREE' AND nb_tickets=1", open[0]), 0.001);
            // The text returned is the print that contains "Total: 20", so the next checks search
            // that same ticket.
            String text = printer.await("Total: 20");
            assertTrue(text.contains("*** CLOTURE JOURNEE CAISSE ***"));
            assertTrue(text.contains("Cafe  Qte:2"));
            assertTrue(a.salesListView.getText().toString().contains("TICKETS DE LA CLOTURE N°" + open[1]));

            // Last closure: shown, then offered for printing.
            a.findViewById(R.id.btnDerniereCloture).performClick();
            assertTrue(a.topProductsView.getText().toString().contains("N° clôture: " + open[1]));
            assertTrue(ShadowDialog.getLatestDialog().isShowing());

            // The admin's history lists it; choosing it opens its detail, whose "Imprimer" prints it.
            login("admin");
            // Built directly rather than from the menu, so it runs under the admin session just
            // set.
            RapportActivity admin = Robolectric.buildActivity(RapportActivity.class).setup().get();
            admin.findViewById(R.id.btnHistoriqueClotures).performClick();
            AlertDialog list = (AlertDialog) ShadowDialog.getLatestDialog();
            ListView items = list.getListView();
            // Exactly one closure exists: the cashier's.
            assertEquals(1, items.getAdapter().getCount());
            // performItemClick needs a view for the row, which is taken from the adapter.
            items.performItemClick(items.getAdapter().getView(0, null, items), 0, 0);
            ShadowLooper.idleMainLooper();
            // The chosen row's first entry is the closure id.
            assertEquals(open[0], admin.selectedClosure[0]);
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            ShadowLooper.idleMainLooper();
            // The print confirmation toast arrives later, so the test waits for it.
            assertEquals("Clôture imprimée", waitToast("Clôture imprimée"));
        }
    }

    @Test
    public void closureClosesOnlyOnceAndCountsNoCancelledTicket() throws Exception {
        Printer printer = new Printer();
        int cafe = product("Cafe", 10, 100);
        sale("caissier1", "ESPECES", new Object[]{cafe, "Cafe", 1.0, 10.0});
        // This second sale, 5 Cafe for 50, is then marked cancelled, so only the first sale's 10
        // counts.
        long cancelled = sale("caissier1", "ESPECES", new Object[]{cafe, "Cafe", 5.0, 10.0});
        db().getWritableDatabase().execSQL("UPDATE vente SET annule=1 WHERE id_vente=?", new Object[]{cancelled});
        login("caissier1");
        RapportActivity a = Robolectric.buildActivity(RapportActivity.class).setup().get();
        String[] open = a.dbHelper.getOpenClotureInfo("caissier1");
        // The cashier's day and the admin's period figures both leave the cancelled ticket out.
        assertEquals("Total: 10.00 DH", a.totalSalesView.getText().toString());
        assertEquals(10.0, a.dbHelper.sumSalesByDate(now("yyyy-MM-dd"), now("yyyy-MM-dd"), "TOUS"), 0.001);

        // Calls the confirm handler directly with the open id, skipping the dialog, with null and
        // 0 passed as the dialog and button.
        new CloseReportClickListener(a, Long.parseLong(open[0])).onClick(null, 0);
        String closedAt = String.valueOf(scalar("SELECT total FROM cloture_journee WHERE id_cloture=?", open[0]));
        // String.valueOf of the double 10.0 gives "10.0".
        assertEquals("10.0", closedAt);
        sale("caissier1", "ESPECES", new Object[]{cafe, "Cafe", 1.0, 10.0});
        // Closing the same id again is refused with "Clôture impossible". Its nb_tickets stays 1,
        // because the cancelled ticket never counted and the later sale did not join this closure.
        new CloseReportClickListener(a, Long.parseLong(open[0])).onClick(null, 0);
        assertEquals("Clôture impossible", ShadowToast.getTextOfLatestToast());
        assertEquals(1.0, scalar("SELECT nb_tickets FROM cloture_journee WHERE id_cloture=?", open[0]), 0.001);
        // The new ticket opened a new day.
        assertFalse(open[0].equals(a.dbHelper.getOpenClotureInfo("caissier1")[0]));
        // Waits for the closure print before closing the Printer, which here is not in a
        // try-with-resources.
        printer.await("CLOTURE JOURNEE");
        printer.close();
    }

    @Test
    public void closurePrintAcceptsTheUsbPrinterWithoutIp() {
        login("caissier1");
        RapportActivity a = Robolectric.buildActivity(RapportActivity.class).setup().get();
        ShopSettings s = a.dbHelper.getTicketSettings();
        // With no IP but the USB client printer on, printing goes ahead without the
        // configure-printer toast.
        s.printerIp = "";
        s.usbClientPrinter = true;
        a.dbHelper.updateTicketSettings(s);
        // The same hand-made closure row is printed under both settings, so only the printer
        // setting differs between the two calls.
        a.printSelectedCloture(new String[]{"1", "1", "caissier1", "", "", "", "", "CLOTUREE", "0", "0.00"});
        assertFalse("Veuillez configurer l'imprimante".equals(ShadowToast.getTextOfLatestToast()));
        // With neither an IP nor USB, the configure-printer toast is shown.
        s.usbClientPrinter = false;
        a.dbHelper.updateTicketSettings(s);
        a.printSelectedCloture(new String[]{"1", "1", "caissier1", "", "", "", "", "CLOTUREE", "0", "0.00"});
        assertEquals("Veuillez configurer l'imprimante", ShadowToast.getTextOfLatestToast());
    }

    static String waitToast(String expected) throws InterruptedException {
        // Polls up to 300 times at 50 ms, 15 s in all, idling the main looper each round so posted
        // toasts appear. On timeout it still returns the latest toast, so the caller's
        // assertEquals shows what appeared instead.
        for (int i = 0; i < 300 && !expected.equals(ShadowToast.getTextOfLatestToast()); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        return ShadowToast.getTextOfLatestToast();
    }
}
