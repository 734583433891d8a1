package com.wellador.secure;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.widget.Toast;

import com.wellador.retail.IngredientActivity;

/** Kind 0: the ingredient screen's "deactivate" confirmation; the selected ingredient leaves the lists. */
public final class DeactivateClickListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final Object target;

    public DeactivateClickListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (kind) {
            case 0:
                IngredientActivity activity = (IngredientActivity) target;
                ContentValues cv = new ContentValues();
                cv.put("actif", 0);
                activity.databaseHelper.getWritableDatabase().update("ingredient", cv, "id_ingredient=?",
                        new String[]{String.valueOf(activity.selectedIngredientId)});
                Toast.makeText(activity, "Ingrédient désactivé", Toast.LENGTH_SHORT).show();
                activity.resetForm();
                activity.loadIngredientTable();
                break;
        }
    }
}
