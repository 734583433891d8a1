/*
 * Walks the ingredients screen through its whole cycle, finding buttons by position. Root child 0
 * is the top bar, where child 1 opens the new-family dialog. Root child 6 is the action row: 0
 * saves, 1 deactivates, 2 deletes. Table row 0 is the header, and clicking a data row loads it
 * into the form, so the next save edits that ingredient. row reads an ingredient's stored columns
 * by name.
 */
package com.wellador.retail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.database.Cursor;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TableLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

/** Ingredients: family, add, edit, deactivate (its dialog shows its buttons), delete. */
@RunWith(RobolectricTestRunner.class)
public class IngredientActivityTest {

    /**
     * Returns the cursor before its first row; the caller moves it and must close it.
     */
    private static Cursor row(IngredientActivity a, String name) {
        Cursor c = a.databaseHelper.getReadableDatabase().rawQuery(
                "SELECT code_ingredient, unite_mesure, prix_par_unite_temporaire, actif, famille_ingredient_id, id_ingredient FROM ingredient WHERE nom_ingredient=?",
                new String[]{name});
        return c;
    }

    @Test
    public void addEditDeactivateDelete() {
        IngredientActivity a = CatalogueTestSupport.fromMenu(R.id.btnIngredients, IngredientActivity.class);
        ViewGroup root = (ViewGroup) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
        LinearLayout top = (LinearLayout) root.getChildAt(0);
        LinearLayout actions = (LinearLayout) root.getChildAt(6);

        top.getChildAt(1).performClick();
        AlertDialog fam = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) Shadows.shadowOf(fam).getView()).setText("Légumes");
        fam.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the posted family-list refresh so familyIds holds the new family.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertEquals(1, a.familyIds.size());

        a.nameInput.setText("Tomate");
        a.unitSpinner.setSelection(1);
        a.priceInput.setText("8,5");
        actions.getChildAt(0).performClick();
        Cursor c = row(a, "Tomate");
        assertTrue(c.moveToFirst());
        // The first ingredient gets code ING000001; spinner index 1 gives KG, and "8,5" is stored
        // as 8.5.
        assertEquals("ING000001", c.getString(0));
        assertEquals("KG", c.getString(1));
        assertEquals(8.5, c.getDouble(2), 1e-9);
        assertEquals((int) a.familyIds.get(0), c.getInt(4));
        c.close();

        TableLayout table = a.table;
        // Selecting the row first makes the save update the price from 8.5 to 9.
        table.getChildAt(1).performClick();
        a.priceInput.setText("9");
        actions.getChildAt(0).performClick();
        c = row(a, "Tomate");
        c.moveToFirst();
        assertEquals(9.0, c.getDouble(2), 1e-9);
        c.close();

        table.getChildAt(1).performClick();
        actions.getChildAt(1).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        Button yes = confirm.getButton(AlertDialog.BUTTON_POSITIVE);
        // The confirmation's positive button must be visible before it is clicked.
        assertEquals(android.view.View.VISIBLE, yes.getVisibility());
        yes.performClick();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        c = row(a, "Tomate");
        c.moveToFirst();
        // Deactivation sets actif to 0, and the table then lists only the header, so inactive
        // ingredients are hidden.
        assertEquals(0, c.getInt(3));
        c.close();
        assertEquals(1, a.table.getChildCount());

        // Oignon is saved with only a name, selected, and deleted without a confirmation dialog.
        a.nameInput.setText("Oignon");
        actions.getChildAt(0).performClick();
        a.table.getChildAt(1).performClick();
        actions.getChildAt(2).performClick();
        c = row(a, "Oignon");
        assertFalse(c.moveToFirst());
        c.close();
    }

    @Test
    public void nameRequired() {
        IngredientActivity a = CatalogueTestSupport.fromMenu(R.id.btnIngredients, IngredientActivity.class);
        ViewGroup root = (ViewGroup) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
        ((LinearLayout) root.getChildAt(6)).getChildAt(0).performClick();
        // An empty name is refused with a toast, and nothing is added to the table.
        assertEquals("Saisir le nom", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertEquals(1, a.table.getChildCount());
    }
}
