/*
 * Seeds a product sold at 60 and an ingredient costing 80 per KG, then opens the recipe-sheet
 * screen. Adding the same ingredient twice must keep one line holding the latest quantity, in the
 * ingredient's unit. The cost summary must follow that line, and the line's own button must delete
 * it.
 */
package com.wellador.retail;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.ViewGroup;
import android.widget.TableRow;

import com.wellador.secure.WellaDorDbHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Recipe sheet: a product's ingredient lines, in the ingredient's unit, one line per ingredient. */
@RunWith(RobolectricTestRunner.class)
public class FicheTechniqueActivityTest {

    @Test
    public void addUpdateAndDeleteLine() {
        SQLiteDatabase db = new WellaDorDbHelper(org.robolectric.RuntimeEnvironment.getApplication()).getWritableDatabase();
        // Creates the ingredient tables before anything is inserted into ingredient.
        WellaDorDbHelper.createIngredientTables(db);
        ContentValues p = new ContentValues();
        p.put("designation", "Pizza");
        p.put("famille_id", 1);
        p.put("prix_vente", 60);
        db.insert("produit", null, p);
        ContentValues i = new ContentValues();
        i.put("nom_ingredient", "Fromage");
        i.put("unite_mesure", "KG");
        i.put("prix_par_unite_temporaire", 80);
        db.insert("ingredient", null, i);

        FicheTechniqueActivity a = CatalogueTestSupport.fromMenu(R.id.btnFicheTechnique, FicheTechniqueActivity.class);
        ViewGroup root = (ViewGroup) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
        // Root child 4 adds the line. A first add with "0,2" is replaced by "0.25", so the single
        // line ends with 0.25.
        a.quantityField.setText("0,2");
        root.getChildAt(4).performClick();
        a.quantityField.setText("0.25");
        root.getChildAt(4).performClick();

        Cursor c = db.rawQuery("SELECT unite, valeur_utilisee FROM fiche_technique", null);
        assertEquals(1, c.getCount());
        c.moveToFirst();
        assertEquals("KG", c.getString(0));
        assertEquals(0.25, c.getDouble(1), 1e-9);
        c.close();
        // Material cost is 0.25 × 80 = 20.00.
        assertEquals("Coût matière : 20.00 / Prix de vente : 60.00", a.costView.getText().toString());

        // Row 0 is the header; child 5 of the first data row deletes it.
        TableRow line = (TableRow) a.table.getChildAt(1);
        line.getChildAt(5).performClick();
        c = db.rawQuery("SELECT 1 FROM fiche_technique", null);
        assertEquals(0, c.getCount());
        c.close();
    }
}
