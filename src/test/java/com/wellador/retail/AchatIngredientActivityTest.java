/*
 * Robolectric tests of the ingredient purchase screen. setUp seeds one ingredient with stock 2 and
 * opens the screen from the main menu as admin. It then adds one cart line of 10 units at 7,5
 * through the line dialog and types a supplier. Each test presses the second action and checks the
 * database. One test checks the header, the detail, the stock and the emptied cart. The other
 * makes the header insert fail and checks that nothing was written.
 */
package com.wellador.retail;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.wellador.secure.WellaDorDbHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Ingredient purchase: a cart line through its dialog, validated in one transaction. */
@RunWith(RobolectricTestRunner.class)
public class AchatIngredientActivityTest {
    private AchatIngredientActivity activity;
    private LinearLayout actions;
    private SQLiteDatabase db;

    @Before
    public void setUp() {
        db = new WellaDorDbHelper(org.robolectric.RuntimeEnvironment.getApplication()).getWritableDatabase();
        // The ingredient tables are created explicitly on the helper's database before the row is
        // seeded.
        WellaDorDbHelper.createIngredientTables(db);
        ContentValues i = new ContentValues();
        i.put("code_ingredient", "ING000001");
        i.put("nom_ingredient", "Farine");
        i.put("unite_mesure", "KG");
        i.put("stock_actuel", 2);
        i.put("prix_par_unite_temporaire", 6);
        db.insert("ingredient", null, i);
        activity = CatalogueTestSupport.fromMenu(R.id.btnAchatIngredients, AchatIngredientActivity.class);
        // The actions row is found by position: the third child of the content root's first view,
        // with child 0 adding a line and child 1 validating. Reordering that layout breaks these
        // tests.
        actions = (LinearLayout) ((ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(2);
        actions.getChildAt(0).performClick();
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        // The dialog fields are found by position too: child 3 gets the quantity 10 and child 5
        // the unit price "7,5", written with a comma decimal that must be read as 7.5.
        ViewGroup form = (ViewGroup) shadowOf(d).getView();
        ((EditText) form.getChildAt(3)).setText("10");
        ((EditText) form.getChildAt(5)).setText("7,5");
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs what the positive button posted, so the line is in the cart before any test starts.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        activity.supplierInput.setText("Moulin");
    }

    private double stock() {
        // Reads the stock of the one row seeded in setUp.
        Cursor c = db.rawQuery("SELECT stock_actuel FROM ingredient WHERE code_ingredient='ING000001'", null);
        c.moveToFirst();
        double s = c.getDouble(0);
        c.close();
        return s;
    }

    private int count(String table) {
        // The table name is concatenated into the SQL, so only the fixed names these tests pass
        // belong here.
        Cursor c = db.rawQuery("SELECT COUNT(*) FROM " + table, null);
        c.moveToFirst();
        int n = c.getInt(0);
        c.close();
        return n;
    }

    @Test
    public void purchaseWritesHeaderLinesAndStock() {
        assertEquals(1, activity.lines.size());
        actions.getChildAt(1).performClick();
        // 2 in stock plus 10 bought gives 12.
        assertEquals(12.0, stock(), 1e-9);
        Cursor c = db.rawQuery("SELECT a.total, a.fournisseur, a.caissier, d.qte, d.prix_unitaire FROM achat_ingredient a "
                + "JOIN achat_ingredient_detail d ON d.id_achat=a.id_achat", null);
        c.moveToFirst();
        // The total is 10 × 7.5 = 75.
        assertEquals(75.0, c.getDouble(0), 1e-9);
        assertEquals("Moulin", c.getString(1));
        // The cashier is "admin", the user fromMenu logged in.
        assertEquals("admin", c.getString(2));
        assertEquals(10.0, c.getDouble(3), 1e-9);
        c.close();
        assertEquals(0, activity.lines.size());
    }

    @Test
    public void failedHeaderRollsBackWhole() {
        // A row already holding the next purchase code makes the header insert fail (code_achat UNIQUE).
        String next = activity.dbHelper.nextPurchaseCode();
        ContentValues clash = new ContentValues();
        clash.put("id_achat", 0);
        // Replaces the last four characters of the next code with "0001", giving the clash row the
        // code the header insert needs.
        clash.put("code_achat", next.substring(0, next.length() - 4) + "0001");
        db.insert("achat_ingredient", null, clash);
        actions.getChildAt(1).performClick();
        // The purchase is all-or-nothing: the stock stays 2, there are no detail rows,
        // achat_ingredient holds only the clash row, and the line stays in the cart for another
        // try.
        assertEquals(2.0, stock(), 1e-9);
        assertEquals(0, count("achat_ingredient_detail"));
        assertEquals(1, count("achat_ingredient"));
        assertEquals(1, activity.lines.size());
    }
}
