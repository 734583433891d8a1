/*
 * Checks the sale rules at two levels: through a VenteActivity built after its settings are
 * written, and directly on CartLine and WellaDorDbHelper.saveSale. setUp logs in and creates a
 * Cafe product priced 10 with a stock of 1, as the stock toast below shows. tearDown clears the
 * static session, so later tests start logged out. Tests that need more units raise stock_actuel
 * with SQL before adding lines.
 */
package com.wellador.retail;

import static com.wellador.retail.SalesTestSupport.login;
import static com.wellador.retail.SalesTestSupport.product;
import static com.wellador.retail.SalesTestSupport.settings;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.wellador.secure.AppSession;
import com.wellador.secure.CartLine;
import com.wellador.secure.Product;
import com.wellador.secure.Sale;
import com.wellador.secure.SaleLine;
import com.wellador.secure.WellaDorDbHelper;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The rules the sale jobs rest on: stock, discounts, line merging, daily ticket numbers. */
@RunWith(RobolectricTestRunner.class)
public class SaleRulesTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private WellaDorDbHelper db;
    /**
     * The id of the Cafe product created in setUp.
     */
    private int coffee;

    @Before
    public void setUp() {
        db = new WellaDorDbHelper(app);
        login(db);
        coffee = product(db, SalesTestSupport.family(db, "Boissons"), "Cafe", "111", 10.0, 1);
    }

    @After
    public void tearDown() {
        AppSession.currentUser = null;
        AppSession.loggedIn = false;
    }

    /**
     * The settings are written before the activity is built so its onCreate reads them. The idle
     * lets start-up work finish before lines are added.
     */
    private VenteActivity open(boolean sameItemNewLine) {
        settings(db, null, sameItemNewLine);
        VenteActivity a = Robolectric.buildActivity(VenteActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    @Test
    public void stockIsCheckedOnAddAndAgainAtCheckout() {
        VenteActivity a = open(false);
        Product p = db.getProductById(coffee);
        a.addLineToCart(p, new ArrayList());
        a.addLineToCart(p, new ArrayList());
        // A stock of 1 allows only one unit, so the second add is refused: quantity stays 1 and
        // the toast reports the stock.
        assertEquals(1, a.cartLines.size());
        assertEquals(1.0, ((CartLine) a.cartLines.get(0)).quantity, 0.001);
        assertEquals("Stock insuffisant pour Cafe (stock: 1)", ShadowToast.getTextOfLatestToast());

        // Stock drops to 0 after the line was added, so checkout checks again, opens no dialog and
        // shows a toast instead.
        db.getWritableDatabase().execSQL("UPDATE produit SET stock_actuel=0 WHERE id_produit=" + coffee);
        // Clearing the dialog record stops a dialog from an earlier step from satisfying
        // assertNull.
        ShadowDialog.reset();
        a.findViewById(R.id.btnPanierCompletValider).performClick();
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals("Stock insuffisant pour Cafe", ShadowToast.getTextOfLatestToast());

        Sale sale = sale("2026-12-15");
        // saveSale refuses on its own as well, returning -2 when a line asks for more than the
        // stock.
        assertEquals(-2L, db.saveSale(sale, lines(coffee, 1)));
    }

    @Test
    public void discountsAreComputedAndKeptBetweenZeroAndTheAmount() {
        // 2 × 10 = 20, less 10 percent, leaves 18.
        CartLine line = new CartLine(1, "Cafe", 10.0);
        line.quantity = 2;
        line.discountType = "POURCENTAGE";
        line.discountValue = 10;
        line.recalculate();
        assertEquals(18.0, line.total, 0.001);
        line.discountType = "MONTANT";
        // A MONTANT discount of 50 on a line of 20 is capped at 20, so the line total is 0.
        line.discountValue = 50;
        line.recalculate();
        assertEquals(20.0, line.discount, 0.001);
        assertEquals(0.0, line.total, 0.001);

        // The activity is built without setup, since computeDiscount works only from these fields.
        VenteActivity a = Robolectric.buildActivity(VenteActivity.class).get();
        a.globalDiscount = 10;
        // The lowercase "pourcentage" is still applied as a percentage: 10 percent of 250 is 25.
        a.globalDiscountType = "pourcentage";
        a.computeDiscount(250);
        assertEquals(25.0, a.discountAmount, 0.001);
        a.globalDiscount = 300;
        a.globalDiscountType = "MONTANT";
        a.computeDiscount(250);
        // An amount of 300 on 250 is capped at 250.
        assertEquals(250.0, a.discountAmount, 0.001);
        a.globalDiscountType = "";
        a.computeDiscount(250);
        // An empty type gives no discount at all.
        assertEquals(0.0, a.discountAmount, 0.001);
    }

    @Test
    public void aProductMergesIntoItsPlainLineUnlessNotedOrSetToNewLines() {
        db.getWritableDatabase().execSQL("UPDATE produit SET stock_actuel=10 WHERE id_produit=" + coffee);
        Product p = db.getProductById(coffee);
        VenteActivity a = open(false);
        a.addLineToCart(p, new ArrayList());
        a.addLineToCart(p, new ArrayList());
        assertEquals(1, a.cartLines.size());
        assertEquals(2.0, ((CartLine) a.cartLines.get(0)).quantity, 0.001);
        ((CartLine) a.cartLines.get(0)).note = "sans sucre";
        a.addLineToCart(p, new ArrayList());
        assertEquals(2, a.cartLines.size());

        // With same-item-new-line on, every add makes its own line even without notes.
        VenteActivity b = open(true);
        b.addLineToCart(p, new ArrayList());
        b.addLineToCart(p, new ArrayList());
        assertEquals(2, b.cartLines.size());
    }

    @Test
    public void ticketNumbersStartAgainEachDay() {
        db.getWritableDatabase().execSQL("UPDATE produit SET stock_actuel=10 WHERE id_produit=" + coffee);
        // Numbering keeps a counter per date: 1 and 2 on the first date, 1 on the next, then 3
        // back on the first.
        assertEquals(1, number("2026-12-15"));
        assertEquals(2, number("2026-12-15"));
        assertEquals(1, number("2026-12-16"));
        assertEquals(3, number("2026-12-15"));
    }

    private int number(String date) {
        Sale sale = sale(date);
        db.saveSale(sale, lines(coffee, 1));
        // saveSale writes the daily number into the Sale object it was given.
        return sale.dailyTicketNumber;
    }

    private static Sale sale(String date) {
        Sale sale = new Sale();
        sale.date = date;
        sale.time = "10:00:00";
        sale.cashier = "admin";
        sale.total = 10;
        return sale;
    }

    /**
     * Builds one Cafe line at a unit price of 10, whose total is 10 × quantity.
     */
    private static ArrayList<SaleLine> lines(int productId, double quantity) {
        SaleLine line = new SaleLine();
        line.productId = productId;
        line.designation = "Cafe";
        line.quantity = quantity;
        line.price = 10;
        line.lineTotal = 10 * quantity;
        ArrayList<SaleLine> lines = new ArrayList<>();
        lines.add(line);
        return lines;
    }
}
