/*
 * Drives the ticket history screen through Robolectric against a sale seeded with the shared
 * report helpers: it lists the day's tickets, opens one, reprints it to a loopback printer,
 * cancels a single line, cancels the whole ticket and checks that the reports leave it out. Each
 * UI step clicks a button and then idles the main looper, so posted work lands before the database
 * is read back. The second test clears the cancel right on the logged-in user and checks that the
 * ticket dialog hides its cancel button.
 */
package com.wellador.retail;

import static com.wellador.retail.ReportTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

/** The day's tickets, a ticket's lines, reprint, cancel a line and cancel the ticket, each behind its right. */
@RunWith(RobolectricTestRunner.class)
public class TicketHistoryTest {

    /**
     * Walks the shown dialogs from newest to oldest and returns the first whose positive button
     * reads "Ré-imprimer". Confirmation and line dialogs opened on top of it are skipped, and
     * dialogs without a positive button are passed over.
     */
    private static AlertDialog ticketDialog() {
        List<android.app.Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (((AlertDialog) shown.get(i)).getButton(DialogInterface.BUTTON_POSITIVE) != null
                    && "Ré-imprimer".contentEquals(((AlertDialog) shown.get(i)).getButton(DialogInterface.BUTTON_POSITIVE).getText())) {
                return (AlertDialog) shown.get(i);
            }
        }
        // Fails the test when no such dialog was ever shown, for example when the list click
        // opened nothing.
        throw new AssertionError("no ticket dialog");
    }

    /**
     * Clicks a dialog button and runs the main looper's pending tasks, so dismissals and follow-up
     * dialogs exist before the next lookup.
     */
    private static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void adminReprintsCancelsALineThenTheTicket() throws Exception {
        int cafe = product("Cafe", 10, 20);
        int the = product("The", 4, 20);
        // One sale with two lines, 3 x 10.00 = 30.00 and 2 x 4.00 = 8.00, so the day total is
        // 38.00.
        long saleId = sale("caissier1", "ESPECES", new Object[]{cafe, "Cafe", 3.0, 10.0}, new Object[]{the, "The", 2.0, 4.0});
        login("admin");
        // The printer stays open for the whole scenario, and try-with-resources closes it even
        // when an assertion fails.
        try (Printer printer = new Printer()) {
            HistoriqueTicketActivity a = fromMenu(R.id.btnHistoriqueTickets, HistoriqueTicketActivity.class);
            assertEquals("Tickets: 1   Total: 38.00", a.summaryView.getText().toString());

            // The first child is the only ticket; clicking it opens the dialog whose positive
            // button reprints.
            a.ticketList.getChildAt(0).performClick();
            AlertDialog ticket = ticketDialog();
            assertTrue(((TextView) ticket.findViewById(android.R.id.message)).getText().toString().contains("Cafe  3.0 x 10.00 = 30.00"));
            click(ticket, DialogInterface.BUTTON_POSITIVE);
            printer.await("Cafe");
            assertEquals("Ticket ré-imprimé", DayClosureTest.waitToast("Ticket ré-imprimé"));

            // Cancel the "The" line: it leaves the ticket, its stock comes back, the total follows.
            AlertDialog lines = (AlertDialog) ShadowDialog.getLatestDialog();
            ListView list = lines.getListView();
            // Row 1 holds the second sold line, "The"; the click opens a confirmation that the
            // next positive click accepts.
            list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
            ShadowLooper.idleMainLooper();
            click((AlertDialog) ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
            // Worked numbers: 38.00 - 8.00 leaves 30.00 on the ticket, the 2 cancelled units bring
            // The's stock back to 20, and the cancel record holds the 8.00 removed.
            assertEquals(30.0, scalar("SELECT total FROM vente WHERE id_vente=?", String.valueOf(saleId)), 0.001);
            assertEquals(20.0, scalar("SELECT stock_actuel FROM produit WHERE id_produit=?", String.valueOf(the)), 0.001);
            assertEquals(8.0, scalar("SELECT montant FROM ticket_annulation WHERE type_annulation='LIGNE'"), 0.001);

            // Cancel the whole ticket.
            a.ticketList.getChildAt(0).performClick();
            // The neutral button cancels the whole ticket, and a confirmation follows.
            click(ticketDialog(), DialogInterface.BUTTON_NEUTRAL);
            click((AlertDialog) ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
            // The remaining 30.00 is recorded and Cafe's 3 units go back to 20. The summary drops
            // to zero tickets while the row stays listed with the [ANNULÉ] suffix.
            assertEquals(1.0, scalar("SELECT annule FROM vente WHERE id_vente=?", String.valueOf(saleId)), 0.001);
            assertEquals(20.0, scalar("SELECT stock_actuel FROM produit WHERE id_produit=?", String.valueOf(cafe)), 0.001);
            assertEquals(30.0, scalar("SELECT montant FROM ticket_annulation WHERE type_annulation='TICKET'"), 0.001);
            assertTrue(((TextView) a.ticketList.getChildAt(0)).getText().toString().endsWith("[ANNULÉ]"));
            assertEquals("Tickets: 0   Total: 0.00", a.summaryView.getText().toString());
            // The sales report leaves the cancelled ticket out, for the admin and for its cashier.
            RapportActivity report = Robolectric.buildActivity(RapportActivity.class).setup().get();
            assertEquals("Tickets: 0", ((TextView) report.findViewById(R.id.tvNbTickets)).getText().toString());
            assertEquals("Total: 0.00 DH", report.totalSalesView.getText().toString());
            assertTrue(report.topProductsView.getText().toString(), !report.topProductsView.getText().toString().contains("Cafe"));
            // A chart with no data set counts as zero entries.
            assertEquals(0, report.paymentChart.getData() == null ? 0 : report.paymentChart.getData().getEntryCount());
            // Logging in as the cashier who made the sale checks their own report too; admin is
            // logged back in for the last step.
            login("caissier1");
            RapportActivity own = Robolectric.buildActivity(RapportActivity.class).setup().get();
            assertEquals("Total: 0.00 DH", own.totalSalesView.getText().toString());
            login("admin");

            // Cancelling it again changes nothing.
            a.ticketList.getChildAt(0).performClick();
            click(ticketDialog(), DialogInterface.BUTTON_NEUTRAL);
            click((AlertDialog) ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
            assertEquals(20.0, scalar("SELECT stock_actuel FROM produit WHERE id_produit=?", String.valueOf(cafe)), 0.001);
        }
    }

    @Test
    public void withoutTheRightsNoCancelIsOffered() {
        int cafe = product("Cafe", 10, 20);
        sale("caissier1", "ESPECES", new Object[]{cafe, "Cafe", 1.0, 10.0});
        // login returns the session user, whose cancel flag is cleared before the screen opens.
        login("caissier1").canCancelTicket = false;
        HistoriqueTicketActivity a = Robolectric.buildActivity(HistoriqueTicketActivity.class).setup().get();
        a.ticketList.getChildAt(0).performClick();
        assertEquals(View.GONE, ticketDialog().getButton(DialogInterface.BUTTON_NEUTRAL).getVisibility());
        // Only the ticket dialog was shown, so the click opened nothing else.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }
}
