/*
 * Seeds one ingredient, Sucre (stock 10, price 2), with two purchases dated today. It also seeds a
 * recipe using 0.25 KG per Cafe, one valid sale of 4 Cafe and one cancelled sale of 8, then logs
 * in as admin. Each test opens a report from the menu, checks the on-screen totals, presses
 * IMPRIMER and waits for the ticket text captured by Printer and for the matching toast. The seed
 * data comes from the ReportTestSupport helpers.
 */
package com.wellador.retail;

import static com.wellador.retail.ReportTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;

import com.wellador.secure.ShopSettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Ingredient purchases (detailed, cumulated, print), consumption (sales x recipe, print), stock balance (print). */
@RunWith(RobolectricTestRunner.class)
public class IngredientReportsTest {
    private int sucre;

    @Before
    public void purchasesRecipeAndSales() {
        db().ensureIngredientSchema();
        SQLiteDatabase w = db().getWritableDatabase();
        String today = now("yyyy-MM-dd");
        w.execSQL("INSERT INTO ingredient(code_ingredient, nom_ingredient, unite_mesure, prix_par_unite_temporaire, stock_actuel, actif) VALUES('ING000001','Sucre','KG',2,10,1)");
        sucre = (int) scalar("SELECT id_ingredient FROM ingredient WHERE code_ingredient='ING000001'");
        // The two purchases are 4 × 2.0 = 8 and 6 × 3.0 = 18, so 26 in all. Each detail row finds
        // its header through the code_achat subquery.
        for (Object[] p : new Object[][]{{"ACH-1", 4.0, 2.0}, {"ACH-2", 6.0, 3.0}}) {
            w.execSQL("INSERT INTO achat_ingredient(code_achat, date_achat, heure_achat, fournisseur, total, caissier) VALUES(?,?,'10:00:00','Grossiste',?,'admin')",
                    new Object[]{p[0], today, (Double) p[1] * (Double) p[2]});
            w.execSQL("INSERT INTO achat_ingredient_detail(id_achat, id_ingredient, nom_ingredient, unite, qte, prix_unitaire, total_ligne) VALUES((SELECT id_achat FROM achat_ingredient WHERE code_achat=?),?,'Sucre','KG',?,?,?)",
                    new Object[]{p[0], sucre, p[1], p[2], (Double) p[1] * (Double) p[2]});
        }
        int cafe = product("Cafe", 10, 100);
        w.execSQL("INSERT INTO fiche_technique(id_produit, id_ingredient, unite, valeur_utilisee) VALUES(?,?,'KG',0.25)", new Object[]{cafe, sucre});
        sale("caissier1", "ESPECES", new Object[]{cafe, "Cafe", 4.0, 10.0});
        // The second sale is marked cancelled, so its 8 units must not count as consumption.
        long cancelled = sale("caissier1", "ESPECES", new Object[]{cafe, "Cafe", 8.0, 10.0});
        w.execSQL("UPDATE vente SET annule=1 WHERE id_vente=?", new Object[]{cancelled});
        login("admin");
    }

    @Test
    public void purchaseReportDetailedCumulatedAndPrinted() throws Exception {
        try (Printer printer = new Printer()) {
            RapportAchatIngredientActivity a = fromMenu(R.id.btnRapportAchatIngredients, RapportAchatIngredientActivity.class);
            // The detailed view has a header plus one row per purchase line; the cumulated view
            // merges Sucre into one row.
            assertEquals(3, a.table.getChildCount());
            button(root(a), "CUMULÉ").performClick();
            assertEquals(2, a.table.getChildCount());
            assertEquals("Total : 26.00", a.totalView.getText().toString());
            button(root(a), "IMPRIMER").performClick();
            String text = printer.await("Total : 26.00 DH");
            assertTrue(text.contains("Mode: CUMULE"));
            // The cumulated line sums quantities 4 + 6 = 10 and line totals 8 + 18 = 26.
            assertTrue(text.contains("  10.000 KG x 2.50 = 26.00"));
            assertEquals("Ticket rapport achat imprimé", DayClosureTest.waitToast("Ticket rapport achat imprimé"));
            button(root(a), "DÉTAILLÉ").performClick();
            assertEquals(3, a.table.getChildCount());
        }
    }

    @Test
    public void consumptionIsSalesTimesRecipeAndPrints() throws Exception {
        try (Printer printer = new Printer()) {
            RapportConsommationActivity a = fromMenu(R.id.btnRapportConsommation, RapportConsommationActivity.class);
            // Only the valid sale counts: 4 × 0.25 = 1 KG at the ingredient's price 2 gives 2.00.
            assertEquals("Total : 2.00", a.totalText.getText().toString());
            button(root(a), "IMPRIMER").performClick();
            String text = printer.await("Total : 2.00 DH");
            assertTrue(text.contains("ING000001 Sucre\n  1.000 KG x 2.00 = 2.00"));
            assertEquals("Ticket consommation imprimé", DayClosureTest.waitToast("Ticket consommation imprimé"));
        }
    }

    @Test
    public void stockBalancePrintsAlsoForTheUsbPrinter() throws Exception {
        try (Printer printer = new Printer()) {
            RapportStockIngredientActivity a = fromMenu(R.id.btnStockIngredients, RapportStockIngredientActivity.class);
            button(root(a), "IMPRIMER").performClick();
            String text = printer.await("Diff val:");
            assertTrue(text.contains("BILAN STOCK ING."));
            // Purchased 4 + 6 = 10 and consumed 1, the same figures as the two reports above.
            assertTrue(text.contains("Ach: 10.000  Conso: 1.000"));
            assertEquals("Ticket bilan stock imprimé", DayClosureTest.waitToast("Ticket bilan stock imprimé"));

            ShopSettings s = a.dbHelper.getTicketSettings();
            // With no printer IP but the USB client printer enabled, printing must not stop at the
            // missing-IP toast.
            s.printerIp = "";
            s.usbClientPrinter = true;
            a.dbHelper.updateTicketSettings(s);
            button(root(a), "IMPRIMER").performClick();
            assertTrue(!"Adresse IP imprimante non configurée".equals(ShadowToast.getTextOfLatestToast()));
        }
    }

    /**
     * The content view, searched by button for buttons by their label.
     */
    private static android.view.View root(Activity a) {
        return a.findViewById(android.R.id.content);
    }
}
