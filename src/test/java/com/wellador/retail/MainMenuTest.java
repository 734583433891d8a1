/*
 * Exercises the main menu under Robolectric: which buttons a logged-in user sees, the labels taken
 * from the language setting, the ticking clock, the intents each button starts, and the daily
 * report handed to a mail app as a PDF. Each test logs in through the StartTestSupport helpers and
 * writes settings straight into parametre_ticket. It then builds a fresh MainActivity so that its
 * onCreate reads those values. The order matters, because a menu built before a setting is written
 * does not show it, which is why a second menu is built after the writes.
 */
package com.wellador.retail;

import static com.wellador.retail.StartTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.wellador.secure.PrinterHelper;
import com.wellador.secure.Sale;
import com.wellador.secure.SaleLine;
import com.wellador.secure.WellaDorDbHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {

    @Before
    public void setUp() {
        // Every test starts with no session and logs in its own user, so the buttons shown depend
        // only on that test's user.
        logOut();
    }

    /**
     * Updates the column in every row of parametre_ticket. The column name is concatenated into
     * the SQL, so only literal column names from these tests may be passed; the value itself is a
     * bound parameter.
     */
    void setSetting(String column, Object value) {
        // A helper of its own, closed right after the write, so the update is committed before the
        // next activity reads the table.
        WellaDorDbHelper db = new WellaDorDbHelper(context());
        db.getWritableDatabase().execSQL("UPDATE parametre_ticket SET " + column + "=?", new Object[]{value});
        db.close();
    }

    // Header, buttons by right, EN labels from the language setting, the clock, a button opens its screen.
    @Test
    public void menuShowsUserRightsLabelsAndClock() {
        logIn("caissier1");
        // The first menu runs the start-up database work, which ReportTestSupport.db describes as
        // the migrations, so the settings written next stay in place for the second menu, the one
        // that is asserted on.
        MainActivity warmup = Robolectric.buildActivity(MainActivity.class).setup().get();
        setSetting("langue_app", "EN");
        setSetting("nom_magasin", "Boutique Test");
        MainActivity menu = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("Boutique Test", menu.titleView.getText().toString());
        // The label is the username followed by its role in parentheses. For a VENDEUR only the
        // sale and reports buttons show, while settings, users and products are hidden.
        assertEquals("caissier1 (VENDEUR)", menu.userInfoView.getText().toString());
        assertEquals(View.VISIBLE, menu.dineInButton.getVisibility());
        assertEquals(View.VISIBLE, menu.reportsButton.getVisibility());
        assertEquals(View.GONE, menu.settingsButton.getVisibility());
        assertEquals(View.GONE, menu.usersButton.getVisibility());
        assertEquals(View.GONE, menu.productsButton.getVisibility());
        // With langue_app set to EN the labels come out in English, so the counter-sale button
        // reads RETAIL SALE.
        assertEquals("RETAIL SALE", menu.dineInButton.getText().toString());
        assertEquals("LOGOUT", menu.logoutButton.getText().toString());

        // Clearing the clock text first proves that the idle below rewrote it, and that the text
        // set during onCreate is not what gets matched.
        menu.dateView.setText("--");
        // Advancing the paused main looper by 31 seconds runs the clock updates posted within that
        // span. The pattern then expects dd/MM/yyyy HH:mm.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertTrue(menu.dateView.getText().toString().matches("\\d\\d/\\d\\d/\\d{4} \\d\\d:\\d\\d"));

        menu.dineInButton.performClick();
        // getNextStartedActivity pops the intent recorded by the click. A null here would mean the
        // button started nothing.
        Intent sale = shadowOf(menu).getNextStartedActivity();
        assertEquals(VenteActivity.class.getName(), sale.getComponent().getClassName());
        // The counter sale opens VenteActivity with VENTE_COMPTOIR and MODE_TABLE false. The
        // default of true passed to getBooleanExtra makes a missing extra fail the assertion.
        assertEquals("VENTE_COMPTOIR", sale.getStringExtra("TYPE_COMMANDE"));
        assertFalse(sale.getBooleanExtra("MODE_TABLE", true));
    }

    // Each menu button an admin sees opens its own screen.
    @Test
    public void everyMenuButtonOpensItsScreen() {
        logIn("admin");
        MainActivity menu = Robolectric.buildActivity(MainActivity.class).setup().get();
        // buttons and screens are parallel arrays, with index i of one pairing with index i of the
        // other, so both must change together.
        android.widget.Button[] buttons = {menu.productsButton, menu.stockInButton, menu.familiesButton, menu.reportsButton,
                menu.usersButton, menu.ticketHistoryButton, menu.ingredientsButton, menu.recipeSheetButton,
                menu.ingredientPurchaseButton, menu.consumptionReportButton, menu.purchaseReportButton, menu.stockBalanceButton};
        Class<?>[] screens = {ProduitActivity.class, EntreeStockActivity.class, FamilleActivity.class, RapportActivity.class,
                UserActivity.class, HistoriqueTicketActivity.class, IngredientActivity.class, FicheTechniqueActivity.class,
                AchatIngredientActivity.class, RapportConsommationActivity.class, RapportAchatIngredientActivity.class,
                RapportStockIngredientActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            assertEquals(View.VISIBLE, buttons[i].getVisibility());
            buttons[i].performClick();
            // Each click's intent is popped right away, so the next pass reads the intent of its
            // own button and not one left over.
            Intent started = shadowOf(menu).getNextStartedActivity();
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
            // The screen itself starts from that intent.
            assertFalse(Robolectric.buildActivity(screens[i].asSubclass(android.app.Activity.class), started).setup().get().isFinishing());
        }
    }

    // The day's report goes as a PDF to the mail app, addressed to the report recipient, from the
    // menu and from the settings' "Envoyer rapport maintenant" with the address typed there.
    @Test
    @Config(shadows = PdfDocumentShadow.class)
    public void dailyReportIsHandedToMailAppAsPdf() {
        logIn("admin");
        // As in the first test, a menu is built once before the settings are written, so start-up
        // runs first.
        Robolectric.buildActivity(MainActivity.class).setup();
        setSetting("rapport_email", "gerant@mail.example");
        setSetting("rapport_heure_envoi", "00:00");
        WellaDorDbHelper db = new WellaDorDbHelper(context());
        Sale sale = new Sale();
        // The sale is dated today in yyyy-MM-dd, the day the report covers. The same string names
        // the PDF file checked below.
        sale.date = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        sale.time = "10:15:00";
        // The total matches the single line, 2 × 21.25 = 42.5, which the report must show as the
        // 42.50 total line.
        sale.total = 42.5;
        sale.paymentMode = "ESPECES";
        sale.cashier = "admin";
        SaleLine line = new SaleLine();
        line.designation = "Cafe";
        line.quantity = 2;
        line.price = 21.25;
        line.lineTotal = 42.5;
        ArrayList<SaleLine> lines = new ArrayList<>();
        lines.add(line);
        db.saveSale(sale, lines);

        MainActivity menu = Robolectric.buildActivity(MainActivity.class).setup().get();
        menu.sendReportButton.performClick();
        Intent chooser = shadowOf(menu).getNextStartedActivity();
        // The latest toast is the failure message, so if no chooser was started the assertion
        // shows what the menu reported instead.
        assertNotNull(toast(), chooser);
        // The chooser wraps the real ACTION_SEND intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("application/pdf", send.getType());
        assertArrayEquals(new String[]{"gerant@mail.example"}, send.getStringArrayExtra(Intent.EXTRA_EMAIL));
        Uri pdf = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The attachment is a content Uri under the app's FileProvider authority, not a raw file
        // path.
        assertEquals("com.wellador.retail.fileprovider", pdf.getAuthority());
        // The report file is written to the cache dir as rapport_<date>.pdf. Under
        // PdfDocumentShadow its content is only the stub header.
        assertTrue(new File(menu.getCacheDir(), "rapport_" + sale.date + ".pdf").isFile());

        menu.settingsButton.performClick();
        android.app.Dialog settings = latestDialog();
        ((android.widget.EditText) settings.findViewById(R.id.etRapportEmail)).setText("compta@mail.example");
        // Sending from the settings dialog uses the address typed in the field, not the one stored
        // in rapport_email, as the next assertion checks.
        settings.findViewById(R.id.btnEnvoyerRapportMaintenant).performClick();
        Intent now = shadowOf(menu).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertArrayEquals(new String[]{"compta@mail.example"}, now.getStringArrayExtra(Intent.EXTRA_EMAIL));

        // The report lines are rebuilt directly for the same date. The total line is formatted
        // with the default locale, so the expected text reads Total: 42.50 DH in a locale that
        // uses a dot for decimals.
        List<String> report = PrinterHelper.buildDailyReport(db, db.getTicketSettings(), sale.date);
        assertTrue(report.contains(String.format(Locale.getDefault(), "Total: %.2f %s", 42.5, "DH")));
        assertTrue(String.join("\n", report).contains("Cafe"));
    }
}
