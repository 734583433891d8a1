/*
 * Drives the stock-entry screen under Robolectric, opened from the main menu, and checks three
 * things: each saved entry raises a product's stock exactly once, each entry gets a daily sequence
 * code, and entries feed the purchase/stock report. setUp inserts one product with stock 12 and
 * keeps the screen's top bar. The helpers then add a supplier through its dialog, scan a barcode
 * by pressing Enter and click save. Buttons are found by their position in the layout: top bar
 * child 1 adds a supplier, child 2 opens the report, and root child 7 saves. Reordering the
 * screen's views breaks these lookups.
 */
package com.wellador.retail;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.database.Cursor;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import android.app.AlertDialog;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Stock entries: new supplier, scanned product, quantity and cost; stock raised once per entry; the report opens. */
@RunWith(RobolectricTestRunner.class)
public class EntreeStockActivityTest {
    private EntreeStockActivity activity;
    private LinearLayout top;

    @Before
    public void setUp() {
        activity = CatalogueTestSupport.fromMenu(R.id.btnEntreesStock, EntreeStockActivity.class);
        ContentValues p = new ContentValues();
        p.put("designation", "Eau 50cl");
        p.put("code_barre", "6111000000017");
        p.put("famille_id", 1);
        p.put("stock_actuel", 12);
        // The row is written straight into the activity's own database, so the article list is
        // reloaded afterwards to pick up the new product.
        activity.database.getWritableDatabase().insert("produit", null, p);
        activity.loadArticles();
        // The content view's first child is the screen root, and that root's first child is the
        // horizontal bar holding the supplier and report buttons.
        top = (LinearLayout) ((ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
    }

    private void addSupplier(String name) {
        top.getChildAt(1).performClick();
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        // The supplier dialog's view is a group whose first child is the name field.
        EditText nameField = (EditText) ((ViewGroup) shadowOf(d).getView()).getChildAt(0);
        nameField.setText(name);
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs work posted by the dialog so that supplierIds is up to date before the caller
        // asserts on it.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
    }

    private void scan(String code) {
        activity.barcodeField.setText(code);
        // Only the ACTION_DOWN of Enter is sent, and that alone triggers the barcode lookup.
        activity.barcodeField.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
    }

    private void save() {
        ViewGroup root = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        root.getChildAt(7).performClick();
    }

    private double stock() {
        // Assumes exactly one product row with this barcode; moveToFirst is not checked.
        Cursor c = activity.database.getReadableDatabase().rawQuery(
                "SELECT stock_actuel FROM produit WHERE code_barre='6111000000017'", null);
        c.moveToFirst();
        double s = c.getDouble(0);
        c.close();
        return s;
    }

    @Test
    public void entryRaisesStockOnceWithDailyCodes() {
        addSupplier("Sidi Ali");
        assertEquals(1, activity.supplierIds.size());
        scan("6111000000017");
        activity.quantityField.setText("5");
        activity.unitPriceField.setText("2,5");
        save();
        // 12 + 5 = 17, and after the second entry 17 + 3 = 20, so each save adds its quantity
        // once.
        assertEquals(17.0, stock(), 1e-9);
        addSupplier("Aqua");
        scan("6111000000017");
        activity.quantityField.setText("3");
        activity.unitPriceField.setText("2");
        save();
        assertEquals(20.0, stock(), 1e-9);

        // Entry codes are "ENT-", today's yyyyMMdd, then a five-digit counter: 00001 for the first
        // entry and 00002 for the next.
        String day = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
        Cursor c = activity.database.getReadableDatabase().rawQuery(
                "SELECT code_entree, fournisseur_nom, stock_avant, stock_apres, total_achat, utilisateur FROM entree_stock_produit ORDER BY id_entree", null);
        assertEquals(2, c.getCount());
        c.moveToFirst();
        assertEquals("ENT-" + day + "-00001", c.getString(0));
        assertEquals("Sidi Ali", c.getString(1));
        assertEquals(12.0, c.getDouble(2), 1e-9);
        assertEquals(17.0, c.getDouble(3), 1e-9);
        // 5 × 2,5 = 12.5, which shows that a comma decimal in the price is accepted.
        assertEquals(12.5, c.getDouble(4), 1e-9);
        assertEquals("admin", c.getString(5));
        c.moveToNext();
        assertEquals("ENT-" + day + "-00002", c.getString(0));
        c.close();

        // The purchase/stock report: detailed, by supplier, cumulated with the stock, by dates.
        top.getChildAt(2).performClick();
        RapportAchatStockActivity report = CatalogueTestSupport.next(activity, RapportAchatStockActivity.class);
        ViewGroup filter = (ViewGroup) report.startDate.getParent();
        // Both entries: quantity 5 + 3 = 8 and total 12.50 + 3 × 2 = 18.50.
        assertEquals("Détail : 2 entrée(s) — Quantité : 8.00 — Total achats : 18.50", report.totalText.getText().toString());
        // Position 2 keeps only the Sidi Ali entry, as the next total of 5 and 12.50 shows; filter
        // child 6 reapplies the detailed view.
        report.supplierSpinner.setSelection(2);
        filter.getChildAt(6).performClick();
        assertEquals("Détail : 1 entrée(s) — Quantité : 5.00 — Total achats : 12.50", report.totalText.getText().toString());
        // Filter child 7 switches to the cumulated view, which adds the product's stock value to
        // the filtered purchases.
        filter.getChildAt(7).performClick();
        assertEquals("Articles : 1 — Quantité achetée : 5.00 — Total achats : 12.50 — Valeur stock : 40.00",
                report.totalText.getText().toString());
        // A start date in the future matches nothing, leaving only the header row.
        report.startDate.setText("2999-01-01");
        filter.getChildAt(7).performClick();
        assertEquals(1, report.table.getChildCount());
    }

    @Test
    public void refusedWithoutSupplierOrQuantity() {
        // Three refused saves in turn: no supplier selected, then quantity 0, then a price of
        // "abc". The stock stays at 12 and no entry row is written.
        scan("6111000000017");
        activity.quantityField.setText("5");
        activity.unitPriceField.setText("1");
        save();
        addSupplier("Sidi Ali");
        activity.quantityField.setText("0");
        save();
        activity.quantityField.setText("2");
        activity.unitPriceField.setText("abc");
        save();
        assertEquals(12.0, stock(), 1e-9);
        Cursor c = activity.database.getReadableDatabase().rawQuery("SELECT 1 FROM entree_stock_produit", null);
        assertEquals(0, c.getCount());
        c.close();
    }

    @Test
    public void unknownBarcodeSelectsNothing() {
        // A barcode that matches no product only shows a toast.
        scan("999");
        assertEquals("Article introuvable", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }
}
