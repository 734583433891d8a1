/*
 * Checks RapportActivity under Robolectric, using sales rows written by the ReportTestSupport
 * helpers. It covers the admin's period totals, the text lists, the three charts, and the journal
 * and detailed-report prints, which go to a loopback Printer. It also covers the cashier filter,
 * the end-date picker, a cashier's own-day view, and the bounds of the 6:00 shift. Tests change
 * the default Locale to French or Arabic, and restoreLocale puts the JVM default back after each
 * test.
 */
package com.wellador.retail;

import static com.wellador.retail.ReportTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.wellador.secure.ShopSettings;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.Locale;

/** The admin's period report (totals, products, charts, both prints) and the rules it rests on. */
@RunWith(RobolectricTestRunner.class)
public class SalesReportTest {
    /**
     * Captured when the test instance is built, before any test body changes it, so a French or
     * Arabic default never carries into the next test run in the same JVM.
     */
    private final Locale defaultLocale = Locale.getDefault();

    @After
    public void restoreLocale() {
        Locale.setDefault(defaultLocale);
    }

    @Test
    public void adminPeriodReportShowsChartsAndPrintsJournalAndReport() throws Exception {
        // The device's French locale writes "12,50": the charts must still get the numbers.
        Locale.setDefault(Locale.FRANCE);
        // The sale rows give the numbers checked below: caissier1 sells 2 Cafe at 12.5, which is
        // 25, and caissier2 sells 1 The at 4. That makes a total of 29 over two tickets and two
        // payment modes, ESPECES and CARTE.
        int cafe = product("Cafe", 12.5, 100);
        int the = product("The", 4, 100);
        sale("caissier1", "ESPECES", new Object[]{cafe, "Cafe", 2.0, 12.5});
        sale("caissier2", "CARTE", new Object[]{the, "The", 1.0, 4.0});
        login("admin");
        try (Printer printer = new Printer()) {
            // The euro symbol is stored in the ticket settings before the report opens, so the
            // total line and the journal are written with it.
            ShopSettings s = db().getTicketSettings();
            s.setCurrency("\u20ac");
            db().updateTicketSettings(s);
            RapportActivity a = fromMenu(R.id.btnRapports, RapportActivity.class);

            assertEquals("Total: 29,00 \u20ac", ((TextView) a.findViewById(R.id.tvTotalVentes)).getText().toString());
            assertEquals("Tickets: 2", ((TextView) a.findViewById(R.id.tvNbTickets)).getText().toString());
            assertTrue(a.topProductsView.getText().toString().contains("Cafe"));
            assertTrue(a.salesListView.getText().toString().contains("Caissier: caissier2"));
            // The first top-products entry is Cafe's 25 (2 × 12.5), read as a number even though
            // the French locale writes it as "12,50".
            assertEquals(25f, a.topProductsChart.getData().getDataSet().getEntries().get(0).getY(), 0.001f);
            // One entry per payment mode: ESPECES and CARTE.
            assertEquals(2, a.paymentChart.getData().getEntryCount());
            // All of the hourly bars together hold the period total of 29 (25 + 4).
            assertEquals(29f, a.hourlyChart.getData().getDataSet().getYSum(), 0.001f);

            a.findViewById(R.id.btnImprimerJournal).performClick();
            // The journal prints in the code page of the other tickets: the euro sign too.
            String journal = printer.await("Total ventes: 29,00 \u20ac");
            assertTrue(journal.startsWith("\u001b@"));
            assertTrue(journal.contains("Nombre de tickets: 2"));
            // With no dates chosen, the period starts and ends on today's date.
            assertTrue(journal.contains("Periode: " + now("yyyy-MM-dd") + " -> " + now("yyyy-MM-dd")));
            assertEquals("Ticket journal imprime", ShadowToast.getTextOfLatestToast());

            // The detailed report is a second print to the same Printer; the test waits for its
            // section header to arrive.
            a.findViewById(R.id.btnImprimerRapport).performClick();
            printer.await("=== DETAIL DES VENTES ===");
            assertEquals("Rapport imprime", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void cashierFilterAndNonAdminOwnDay() {
        int cafe = product("Cafe", 10, 100);
        // caissier1 sells 1 × 10 and caissier2 sells 3 × 10, so filtering on caissier2 must show
        // 30.00, and the admin's unfiltered total later is 40.
        sale("caissier1", "ESPECES", new Object[]{cafe, "Cafe", 1.0, 10.0});
        sale("caissier2", "ESPECES", new Object[]{cafe, "Cafe", 3.0, 10.0});
        login("admin");
        RapportActivity admin = Robolectric.buildActivity(RapportActivity.class).setup().get();
        // The spinner position is taken from getCashierNames, so the test relies on the spinner
        // listing the names in that same order.
        admin.cashierSpinner.setSelection(admin.dbHelper.getCashierNames().indexOf("caissier2"));
        admin.findViewById(R.id.btnAfficherDetails).performClick();
        // No locale is set in this test before this point, so the total is written with a dot, as
        // in "30.00".
        assertEquals("Total: 30.00 DH", admin.totalSalesView.getText().toString());
        // An end date picked before today leaves today's sales out.
        admin.findViewById(R.id.txtDateFin).performClick();
        // The dialog opened by clicking txtDateFin is the latest dialog Robolectric has recorded.
        android.app.DatePickerDialog picker = (android.app.DatePickerDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        picker.updateDate(yesterday.get(Calendar.YEAR), yesterday.get(Calendar.MONTH), yesterday.get(Calendar.DAY_OF_MONTH));
        picker.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the main looper so the work posted by the positive button finishes before the total
        // is read.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertEquals("Total: 0.00 DH", admin.totalSalesView.getText().toString());

        // A cashier sees only the open day of their own tickets, with no print buttons.
        login("caissier1");
        RapportActivity own = Robolectric.buildActivity(RapportActivity.class).setup().get();
        // A cashier's screen counts only their own ticket from today: caissier1's 10.
        assertEquals("Total: 10.00 DH", own.totalSalesView.getText().toString());
        assertEquals(android.view.View.GONE, own.findViewById(R.id.btnImprimerJournal).getVisibility());
        assertTrue(own.topProductsView.getText().toString().contains("JOURNEE EN COURS DU CAISSIER caissier1"));

        // A device locale with other digits still finds the stored sales: the period and its
        // charts, and the shift's tickets.
        Locale.setDefault(new Locale("ar"));
        login("admin");
        RapportActivity arabic = Robolectric.buildActivity(RapportActivity.class).setup().get();
        // The expected text is formatted with the same Arabic default locale, so the check holds
        // whichever digits that locale writes; 40 is the sum of both cashiers' sales.
        assertEquals(String.format(Locale.getDefault(), "Total: %.2f DH", 40.0), arabic.totalSalesView.getText().toString());
        assertEquals(40f, arabic.hourlyChart.getData().getDataSet().getYSum(), 0.001f);
        // Both of today's tickets are listed in HistoriqueTicketActivity under the Arabic locale.
        assertEquals(2, Robolectric.buildActivity(HistoriqueTicketActivity.class).setup().get().ticketList.getChildCount());
    }

    @Test
    public void shiftRunsFromSixToFiveFiftyNineNextDayAndHoldsNow() {
        // Element 0 is the shift start and element 1 is the shift end.
        Calendar[] b = RapportActivity.getShiftBounds();
        assertEquals(6, b[0].get(Calendar.HOUR_OF_DAY));
        assertEquals(0, b[0].get(Calendar.MINUTE) + b[0].get(Calendar.SECOND));
        // The expected end is the start plus one day minus one second, for example 06:00:00 to
        // 05:59:59 on the next day.
        Calendar end = (Calendar) b[0].clone();
        end.add(Calendar.DAY_OF_MONTH, 1);
        end.add(Calendar.SECOND, -1);
        assertEquals(end.getTimeInMillis(), b[1].getTimeInMillis());
        // Takes formatDateTime's text from index 11 on, which the test expects to be the time
        // part.
        assertEquals("05:59:59", RapportActivity.formatDateTime(b[1]).substring(11));
        long now = System.currentTimeMillis();
        // The shift that is returned must contain the current time, whatever hour the test runs.
        assertTrue(b[0].getTimeInMillis() <= now && now <= b[1].getTimeInMillis());
    }
}
