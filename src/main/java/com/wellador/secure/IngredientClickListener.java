/*
 * Handles the buttons of the ingredient screen, with the action code given at construction
 * selecting the behaviour. Code 0 asks for a new family name in a dialog, 1 clears the form, and 2
 * validates the form and then inserts or updates an ingredient row. Any other code asks for
 * confirmation before deactivating the selected ingredient. Saving reads the activity's inputs and
 * spinners and writes through its database helper, then resets the form and reloads the ingredient
 * table.
 */
package com.wellador.secure;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.wellador.retail.IngredientActivity;

public final class IngredientClickListener implements View.OnClickListener {
    public final int action;
    public final IngredientActivity activity;

    @Override
    public final void onClick(View v) {
        switch (action) {
            case 0:
                EditText familyInput = new EditText(activity);
                familyInput.setHint("Nom famille ingr\u00e9dient");
                familyInput.setSingleLine(true);
                // The dialog's save button receives the text field itself plus code 3, so the name
                // is read only when that button is pressed.
                new AlertDialog.Builder(activity)
                        .setTitle("Nouvelle famille")
                        .setView(familyInput)
                        .setPositiveButton("Enregistrer", new DeleteConfirmListener(activity, familyInput, 3))
                        .setNegativeButton("Annuler", null)
                        .show();
                break;
            case 1:
                activity.resetForm();
                break;
            case 2:
                String name = TextHelper.textOf(activity.nameInput);
                // An empty name stops the save with a toast, and nothing is written.
                if (name.isEmpty()) {
                    Toast.makeText(activity, "Saisir le nom", Toast.LENGTH_SHORT).show();
                    break;
                } else {

                    // Family id 0 is stored when no families are loaded; otherwise the spinner
                    // position indexes familyIds, so both lists must stay in the same order.
                    int familyId = activity.familyIds.isEmpty() ? 0
                            : activity.familyIds.get(activity.familySpinner.getSelectedItemPosition());
                    String unit = activity.unitSpinner.getSelectedItem().toString();
                    // Unparseable input counts as zero
                    double price = 0.0;
                    // Comma decimals are accepted by swapping in a dot: "12,5" parses as 12.5,
                    // while "abc" or an empty field leaves 0.
                    try {
                        price = Double.parseDouble(activity.priceInput.getText().toString().replace(',', '.'));
                    } catch (Exception e) {
                    }
                    double stock = 0.0;
                    try {
                        stock = Double.parseDouble(activity.stockInput.getText().toString().replace(',', '.'));
                    } catch (Exception e) {
                    }

                    // Id 0 means no ingredient is selected, so a new row is inserted with a fresh
                    // code and active flag 1; otherwise the selected row is updated and keeps its
                    // code and active flag.
                    if (activity.selectedIngredientId == 0) {
                        WellaDorDbHelper helper = activity.databaseHelper;
                        SQLiteDatabase db = helper.getWritableDatabase();
                        WellaDorDbHelper.createIngredientTables(db);
                        ContentValues values = new ContentValues();
                        values.put("code_ingredient", helper.nextIngredientCode());
                        values.put("nom_ingredient", name.trim());
                        values.put("famille_ingredient_id", familyId);
                        values.put("unite_mesure", unit == null ? "UNITE" : unit);
                        values.put("prix_par_unite_temporaire", price);
                        values.put("stock_actuel", stock);
                        values.put("actif", 1);
                        db.insert("ingredient", null, values);

                    } else {
                        SQLiteDatabase db = activity.databaseHelper.getWritableDatabase();
                        WellaDorDbHelper.createIngredientTables(db);
                        ContentValues values = new ContentValues();
                        values.put("nom_ingredient", name.trim());
                        values.put("famille_ingredient_id", familyId);
                        values.put("unite_mesure", unit == null ? "UNITE" : unit);
                        values.put("prix_par_unite_temporaire", price);
                        values.put("stock_actuel", stock);
                        db.update("ingredient", values, "id_ingredient=?", new String[]{String.valueOf(activity.selectedIngredientId)});
                    }
                    Toast.makeText(activity, "Enregistr\u00e9", Toast.LENGTH_SHORT).show();
                    // After either write the form is cleared and the table reloaded, so the list
                    // shows the saved row.
                    activity.resetForm();
                    activity.loadIngredientTable();
                    break;
                }
            default:
                // Reached for any code other than 0 to 2; with no ingredient selected, the click
                // does nothing.
                if (activity.selectedIngredientId != 0) {
                    (new AlertDialog.Builder(activity))
                            .setTitle("Supprimer")
                            .setMessage("D\u00e9sactiver cet ingr\u00e9dient ?")
                            .setPositiveButton("Oui", new DeactivateClickListener(0, activity))
                            .setNegativeButton("Non", null)
                            .show();
                }

                break;
        }
    }

    public IngredientClickListener(IngredientActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }
}
