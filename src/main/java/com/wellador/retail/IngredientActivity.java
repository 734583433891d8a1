/*
 * Manages ingredients through one form and a table of the active ones. selectedIngredientId tracks
 * which ingredient the form edits: a row tap sets it and fills the form, and resetForm sets it
 * back to 0. familyIds mirrors the family spinner's positions and unitOptions the unit spinner's,
 * so a stored family id or unit text is turned back into a spinner position by searching them. The
 * family, new, save and deactivate buttons go to IngredientClickListener with kinds 0 to 3, while
 * delete is handled here.
 */
package com.wellador.retail;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.wellador.secure.IngredientClickListener;
import com.wellador.secure.WellaDorDbHelper;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Ingredients: the form (name, family, unit, price per unit, stock) saves a new ingredient or the
 * one picked in the table; families are added from "+ Famille"; "Désactiver" takes the picked
 * ingredient off the lists and "Supprimer" deletes it when no recipe sheet uses it.
 */
public class IngredientActivity extends AppCompatActivity {
    /**
     * Unit codes offered in the unit spinner. Each code's index is its spinner position, which the
     * row-tap handler looks up by matching text.
     */
    public static String[] unitOptions = {"UNITE", "KG", "G", "L", "CL", "ML"};

    public WellaDorDbHelper databaseHelper;
    public EditText nameInput;
    public EditText priceInput;
    public EditText stockInput;
    public Spinner familySpinner;
    public Spinner unitSpinner;
    public ArrayList<Integer> familyIds = new ArrayList<>();
    /**
     * 0 means no ingredient is picked, and deleteSelected then does nothing.
     */
    public int selectedIngredientId;
    public TableLayout table;

    @Override
    public void onCreate(Bundle state) {
        super.onCreate(state);
        databaseHelper = new WellaDorDbHelper(this);
        databaseHelper.ensureIngredientSchema();
        setTitle("Ingrédients");

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(12, 12, 12, 12);

        LinearLayout buttons = new LinearLayout(this);
        Button back = button("← Retour", buttons);
        back.setOnClickListener(v -> finish());
        button("+ Famille", buttons).setOnClickListener(new IngredientClickListener(this, 0));
        button("Nouveau", buttons).setOnClickListener(new IngredientClickListener(this, 1));
        root.addView(buttons);

        nameInput = field("Nom ingrédient *", InputType.TYPE_CLASS_TEXT, root);
        familySpinner = new Spinner(this);
        root.addView(familySpinner);
        unitSpinner = new Spinner(this);
        ArrayAdapter<String> units = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, unitOptions);
        units.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        unitSpinner.setAdapter(units);
        root.addView(unitSpinner);
        int decimal = InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL;
        priceInput = field("Prix par unité", decimal, root);
        stockInput = field("Stock actuel", decimal, root);

        LinearLayout actions = new LinearLayout(this);
        button("Enregistrer", actions).setOnClickListener(new IngredientClickListener(this, 2));
        button("Désactiver", actions).setOnClickListener(new IngredientClickListener(this, 3));
        button("Supprimer", actions).setOnClickListener(v -> deleteSelected());
        root.addView(actions);

        table = new TableLayout(this);
        ScrollView scroll = new ScrollView(this);
        scroll.addView(table);
        root.addView(scroll, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);

        loadFamilies();
        loadIngredientTable();
    }

    private Button button(String text, LinearLayout parent) {
        Button b = new Button(this);
        b.setText(text);
        parent.addView(b);
        return b;
    }

    private EditText field(String hint, int inputType, LinearLayout parent) {
        EditText e = new EditText(this);
        e.setHint(hint);
        e.setSingleLine(true);
        e.setInputType(inputType);
        parent.addView(e);
        return e;
    }

    public void resetForm() {
        selectedIngredientId = 0;
        nameInput.setText("");
        priceInput.setText("");
        stockInput.setText("");
        // The family list can be empty, in which case no family selection is set. The unit spinner
        // always has the fixed options, so position 0 exists.
        if (familySpinner.getCount() > 0) {
            familySpinner.setSelection(0);
        }
        unitSpinner.setSelection(0);
    }

    public void loadFamilies() {
        familyIds.clear();
        ArrayList<String> names = new ArrayList<>();
        // Families sorted by name. Ids are added in the same order as the names, so spinner
        // position i matches familyIds.get(i).
        Cursor c = databaseHelper.getReadableDatabase().rawQuery(
                "SELECT id_famille_ingredient, nom_famille FROM famille_ingredient ORDER BY nom_famille", null);
        while (c.moveToNext()) {
            familyIds.add(c.getInt(0));
            names.add(c.getString(1));
        }
        c.close();
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, names);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        familySpinner.setAdapter(adapter);
    }

    public void loadIngredientTable() {
        table.removeAllViews();
        TableRow header = new TableRow(this);
        for (String h : new String[]{"Code", "Nom", "Famille", "Unité", "Prix", "Stock"}) {
            header.addView(cell(h));
        }
        table.addView(header);
        // The LEFT JOIN keeps ingredients that have no family or an unknown one, and IFNULL shows
        // their family as empty text. Only actif=1 rows appear, so a deactivated ingredient drops
        // out of the table.
        Cursor c = databaseHelper.getReadableDatabase().rawQuery(
                "SELECT i.id_ingredient, i.code_ingredient, i.nom_ingredient, IFNULL(f.nom_famille,''), i.unite_mesure, "
                        + "i.prix_par_unite_temporaire, i.stock_actuel, i.famille_ingredient_id FROM ingredient i "
                        + "LEFT JOIN famille_ingredient f ON i.famille_ingredient_id=f.id_famille_ingredient "
                        + "WHERE i.actif=1 ORDER BY i.nom_ingredient", null);
        while (c.moveToNext()) {
            // The row values are copied into final locals so the click listener still has them
            // after the cursor is closed.
            final int id = c.getInt(0);
            final String name = c.getString(2);
            final String unit = c.getString(4);
            final double price = c.getDouble(5);
            final double stock = c.getDouble(6);
            final int familyId = c.getInt(7);
            TableRow row = new TableRow(this);
            row.addView(cell(c.getString(1)));
            row.addView(cell(name));
            row.addView(cell(c.getString(3)));
            row.addView(cell(unit));
            row.addView(cell(String.format(Locale.US, "%.2f", price)));
            row.addView(cell(String.format(Locale.US, "%.2f", stock)));
            // A tap on a row loads that ingredient into the form for editing.
            row.setOnClickListener(v -> {
                selectedIngredientId = id;
                nameInput.setText(name);
                // The form receives the values from when the table was built, not values re-read
                // from the database.
                priceInput.setText(String.format(Locale.US, "%.2f", price));
                stockInput.setText(String.format(Locale.US, "%.2f", stock));
                // Finds the spinner position of the ingredient's family. When the family is not in
                // the loaded list, indexOf gives -1 and the current family selection is kept.
                int f = familyIds.indexOf(familyId);
                if (f >= 0) {
                    familySpinner.setSelection(f);
                }
                // Linear search of unitOptions. A stored unit that is not in the list leaves the
                // unit spinner unchanged.
                for (int u = 0; u < unitOptions.length; u++) {
                    if (unitOptions[u].equals(unit)) {
                        unitSpinner.setSelection(u);
                    }
                }
            });
            table.addView(row);
        }
        c.close();
    }

    /** Deletes the picked ingredient; one still used by a recipe sheet is kept (deactivate it instead). */
    public void deleteSelected() {
        if (selectedIngredientId == 0) {
            return;
        }
        SQLiteDatabase db = databaseHelper.getWritableDatabase();
        String[] id = {String.valueOf(selectedIngredientId)};
        // Counts the recipe-sheet lines that use this ingredient. Any count above 0 blocks the
        // delete, and an empty cursor counts as unused.
        Cursor c = db.rawQuery("SELECT COUNT(*) FROM fiche_technique WHERE id_ingredient=?", id);
        boolean used = c.moveToFirst() && c.getInt(0) > 0;
        c.close();
        if (used) {
            Toast.makeText(this, "Ingrédient utilisé par une fiche technique : désactivez-le", Toast.LENGTH_LONG).show();
            return;
        }
        // After the row is deleted, resetForm clears selectedIngredientId so the form no longer
        // points at it, and the table is rebuilt without it.
        db.delete("ingredient", "id_ingredient=?", id);
        Toast.makeText(this, "Ingrédient supprimé", Toast.LENGTH_SHORT).show();
        resetForm();
        loadIngredientTable();
    }

    private TextView cell(String text) {
        TextView t = new TextView(this);
        t.setText(text);
        t.setPadding(8, 6, 8, 6);
        return t;
    }
}
