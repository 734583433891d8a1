/*
 * Drives the table plan's buttons and the add/edit table dialog. Button kind 0 closes the screen,
 * 1 opens the dialog for a new table, and any other kind redraws the plan. The dialog gathers a
 * name and a size and hands them to TableSaveListener. TableSaveListener inserts or updates a
 * salle_table row and then redraws the plan.
 */
package com.wellador.secure;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.wellador.retail.PlanSalleActivity;

/** Buttons of the table plan: 0 back, 1 add a table, 2 refresh. */
public final class PlanButtonListener implements View.OnClickListener {
    /**
     * The order matters: spinner positions index this array when saving, and position 1 is the
     * default size for a new table.
     */
    public static final String[] SIZES = {"PETITE", "MOYENNE", "GRANDE"};

    public final PlanSalleActivity activity;
    public final int kind;

    public PlanButtonListener(PlanSalleActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void onClick(View v) {
        switch (kind) {
            case 0:
                activity.finish();
                return;
            case 1:
                showTableDialog(activity, null);
                return;
            default:
                activity.renderTables();
        }
    }

    /** Name and size of a table: a new one (table null) is inserted, an existing one updated. */
    public static void showTableDialog(PlanSalleActivity activity, TableItem table) {
        LinearLayout form = new LinearLayout(activity);
        form.setOrientation(LinearLayout.VERTICAL);
        EditText nameInput = new EditText(activity);
        nameInput.setHint("Nom de la table");
        Spinner sizeSpinner = new Spinner(activity);
        sizeSpinner.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_spinner_dropdown_item, SIZES));
        if (table != null) {
            nameInput.setText(table.name);
            for (int i = 0; i < SIZES.length; i++) {
                // The match ignores case; if the stored size matches no entry, the spinner stays
                // on its first item.
                if (SIZES[i].equalsIgnoreCase(table.size)) sizeSpinner.setSelection(i);
            }
        } else {
            // A new table starts on position 1, the middle size.
            sizeSpinner.setSelection(1);
        }
        form.addView(nameInput);
        form.addView(sizeSpinner);
        new AlertDialog.Builder(activity)
                .setTitle(table == null ? "Ajouter une table" : "Modifier table")
                .setView(form)
                .setPositiveButton("Enregistrer", new TableSaveListener(activity, table, nameInput, sizeSpinner))
                .setNegativeButton("Annuler", null)
                .show();
    }

    /** "Enregistrer" of the table dialog. */
    public static final class TableSaveListener implements android.content.DialogInterface.OnClickListener {
        public final PlanSalleActivity activity;
        public final TableItem table;
        public final EditText nameInput;
        public final Spinner sizeSpinner;

        public TableSaveListener(PlanSalleActivity activity, TableItem table, EditText nameInput, Spinner sizeSpinner) {
            this.activity = activity;
            this.table = table;
            this.nameInput = nameInput;
            this.sizeSpinner = sizeSpinner;
        }

        @Override
        public final void onClick(android.content.DialogInterface dialog, int which) {
            String name = TextHelper.textOf(nameInput);
            // An empty name shows a notice and returns before the database is touched.
            if (name.isEmpty()) {
                Toast.makeText(activity, "Nom de table obligatoire", Toast.LENGTH_SHORT).show();
                return;
            }
            SQLiteDatabase db = activity.db.getWritableDatabase();
            // seedRestaurantTables is called on the writable database before the insert or update.
            WellaDorDbHelper.seedRestaurantTables(db);
            ContentValues values = new ContentValues();
            values.put("nom_table", name);
            // Math.max turns a spinner with no selection (position -1) into index 0 instead of
            // throwing.
            values.put("taille", SIZES[Math.max(0, sizeSpinner.getSelectedItemPosition())]);
            if (table == null) {
                values.put("etat", "libre");
                // A new table goes after the existing ones: with 3 tables it gets position 4. Its
                // state starts as "libre".
                values.put("position_table", activity.db.getTables().size() + 1);
                db.insert("salle_table", null, values);
            } else {
                // An update changes only the name and size, so the table's state and position are
                // kept.
                db.update("salle_table", values, "id_table=?", new String[]{String.valueOf(table.id)});
            }
            activity.renderTables();
        }
    }
}
