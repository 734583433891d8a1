/*
 * Saves a category from the add/edit dialog once a non-empty name has been typed. In edit mode it
 * copies the name and the activity's current photo path into the given Category, then updates the
 * `famille` row with that id, keeping its kitchen printer id. Otherwise it inserts a new row whose
 * printer id is 0. Each branch calls createPrinterTable on the writable database before its write.
 * After writing, it shows a toast, closes the dialog and reloads the list, in that order.
 */
package com.wellador.secure;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.wellador.retail.FamilleActivity;

/**
 * Handles the "Save" button click inside the Add / Edit category dialog.
 *
 * Reads the entered name, inserts or updates the row in the `famille` table,
 * then refreshes the list.
 */
public final class FamilySaveClickListener implements View.OnClickListener {

    public final EditText nameField;
    public final boolean isEdit;
    public final Category famille;
    public final FamilleActivity activity;

    public FamilySaveClickListener(FamilleActivity activity,
                            EditText nameField,
                            boolean isEdit,
                            Category famille) {
        this.activity = activity;
        this.nameField = nameField;
        this.isEdit    = isEdit;
        this.famille   = famille;
    }

    @Override
    public final void onClick(View v) {

        String name = TextHelper.textOf(nameField);
        // TextUtils.isEmpty is true for both null and "". Returning here keeps the dialog open and
        // writes nothing.
        if (TextUtils.isEmpty(name)) {
            Toast.makeText(activity, activity.localize(
                    "Veuillez saisir un nom",
                    "Please enter a name",
                    "المرجو إدخال الاسم"), Toast.LENGTH_SHORT).show();
            return;
        }

        // The photo path is whatever the activity last stored. If it is null, ContentValues stores
        // a SQL NULL for the image.
        String imagePath = activity.savedPhotoPath;

        String message;
        if (isEdit) {
            // The Category is changed in place, so an object the caller still holds matches the
            // saved row.
            famille.name = name;
            famille.image = imagePath;
            // The kitchen printer link read with the family is written back unchanged.
            SQLiteDatabase db = activity.store.getWritableDatabase();
            WellaDorDbHelper.createPrinterTable(db);
            ContentValues cv = new ContentValues();
            cv.put("nom_famille", famille.name);
            cv.put("image_famille", famille.image);
            cv.put("imprimante_cuisine_id", Integer.valueOf(famille.kitchenPrinterId));
            // The row is matched by id. If no row has this id, the update changes nothing and the
            // success toast still appears.
            db.update("famille", cv, "id_famille=?",
                    new String[]{String.valueOf(famille.id)});
            message = activity.localize("Famille modifiée", "Category updated", "تم تعديل القسم");
        } else {
            SQLiteDatabase db = activity.store.getWritableDatabase();
            WellaDorDbHelper.createPrinterTable(db);
            ContentValues cv = new ContentValues();
            cv.put("nom_famille", name);
            cv.put("image_famille", imagePath);
            cv.put("imprimante_cuisine_id", Integer.valueOf(0));
            db.insert("famille", null, cv);
            message = activity.localize("Famille ajoutée", "Category added", "تمت إضافة القسم");
        }

        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
        activity.dialog.dismiss();
        // The list is refreshed only after the write, so it includes the new or changed row.
        activity.refreshList();
    }
}
