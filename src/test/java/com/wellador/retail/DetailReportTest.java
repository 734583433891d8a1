/*
 * Robolectric test of the detail report. Two Cafe sales by one cashier, 2 paid in cash and 1 by
 * card at 10 each, are opened as admin through "Afficher détails". The cumulated journal must show
 * 2 tickets, 3.00 / 30.00 for Cafe and 10.00 by card, and its print is then checked.
 */
package com.wellador.retail;

import static com.wellador.retail.ReportTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.Button;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/** "Afficher détails" opens the detail report of the period and cashier; it prints the cumulated journal. */
@RunWith(RobolectricTestRunner.class)
public class DetailReportTest {

    @Test
    public void detailsOpenTheCumulatedJournalWhichPrints() throws Exception {
        int cafe = product("Cafe", 10, 100);
        sale("caissier1", "ESPECES", new Object[]{cafe, "Cafe", 2.0, 10.0});
        sale("caissier1", "CARTE", new Object[]{cafe, "Cafe", 1.0, 10.0});
        login("admin");
        try (Printer printer = new Printer()) {
            RapportActivity report = fromMenu(R.id.btnRapports, RapportActivity.class);
            report.findViewById(R.id.btnAfficherDetails).performClick();
            Intent next = Shadows.shadowOf(report).getNextStartedActivity();
            assertEquals(DetailRapportActivity.class.getName(), next.getComponent().getClassName());
            // The admin's report passes "TOUS", meaning all cashiers, to the detail screen.
            assertEquals("TOUS", next.getStringExtra(DetailRapportActivity.EXTRA_CASHIER));

            // Built from the started intent so the detail screen receives the period and cashier
            // extras.
            DetailRapportActivity detail = Robolectric.buildActivity(DetailRapportActivity.class, next).setup().get();
            String journal = detail.journalView.getText().toString();
            assertTrue(journal.contains("Tickets: 2"));
            assertTrue(journal.contains("Cafe\n   3.00 / 30.00"));
            assertTrue(journal.contains("CARTE: 10.00 DH"));

            // The print button is found by position: the first child of the third child of the
            // journal's grandparent.
            LinearLayout buttons = (LinearLayout) ((LinearLayout) detail.journalView.getParent().getParent()).getChildAt(2);
            ((Button) buttons.getChildAt(0)).performClick();
            // Waits for the print that carries the products heading and checks that Cafe is in it,
            // then waits for the toast confirming the print.
            assertTrue(printer.await("PRODUITS (qte / total)").contains("Cafe"));
            assertEquals("Journal cumulé imprimé", DayClosureTest.waitToast("Journal cumulé imprimé"));
        }
    }
}
