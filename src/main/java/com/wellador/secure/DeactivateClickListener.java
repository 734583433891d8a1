/*
 * Dialog positive-button handler with two behaviours chosen by kind. Kind 0 marks the selected
 * ingredient inactive through the activity's database helper, then clears the form and reloads the
 * table. Kind 1 overwrites the app database file with the backup file named by PrinterHelper,
 * removes the SQLite side files and recreates the main activity so that it opens the database
 * again.
 */
package com.wellador.secure;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.widget.Toast;

import com.wellador.retail.IngredientActivity;
import com.wellador.retail.MainActivity;

import java.io.File;

/**
 * Positive button of a confirmation. Kind 0: the ingredient screen's "deactivate"; the selected
 * ingredient leaves the lists. Kind 1: import the backup (settings dialog) over the app database,
 * then reopen the menu on it.
 */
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
                // The row is updated, not deleted; it stays in the table with actif set to 0.
                cv.put("actif", 0);
                // The id is bound as a string argument; if no row matches, nothing changes and the
                // toast still shows.
                activity.databaseHelper.getWritableDatabase().update("ingredient", cv, "id_ingredient=?",
                        new String[]{String.valueOf(activity.selectedIngredientId)});
                Toast.makeText(activity, "Ingrédient désactivé", Toast.LENGTH_SHORT).show();
                activity.resetForm();
                activity.loadIngredientTable();
                break;
            case 1: {
                MainActivity main = (MainActivity) target;
                File source = PrinterHelper.backupFile();
                // A missing backup returns here, before the open database is closed, so the app
                // keeps working on its current data.
                if (!source.isFile()) {
                    Toast.makeText(main, "Sauvegarde introuvable : " + source.getAbsolutePath(), Toast.LENGTH_LONG).show();
                    return;
                }
                File database = main.getDatabasePath("supercaisseretail.db");
                try {
                    // The database is closed before its file is overwritten, so no open handle
                    // writes to the copied file.
                    main.database.close();
                    PrinterHelper.copyFile(source, database);
                    // The -wal, -shm and -journal files belong to the old database; deleting them
                    // keeps SQLite from applying them to the imported file.
                    new File(database.getPath() + "-wal").delete();
                    new File(database.getPath() + "-shm").delete();
                    new File(database.getPath() + "-journal").delete();
                    Toast.makeText(main, "Sauvegarde importée", Toast.LENGTH_LONG).show();
                } catch (Exception e) {
                    Toast.makeText(main, "Erreur import sauvegarde : " + e.getMessage(), Toast.LENGTH_LONG).show();
                }
                // Recreation runs after both success and failure, so the activity always reopens
                // the database that was closed above.
                main.recreate();
                return;
            }
        }
    }
}
