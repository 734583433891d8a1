/*
 * Checks the quick-add form, inserts an active kitchen-printer row and clears the name and IP. It
 * then redraws the printer list through the ActivityRunnable shared with the screen.
 */
package com.wellador.secure;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.wellador.retail.FamilleActivity;

/** The kitchen-printer quick-add: name and IP required, port 9100 when blank. */
public final class AddPrinterClickListener implements View.OnClickListener {
    public final FamilleActivity activity;
    public final EditText nameField;
    public final EditText ipField;
    public final EditText portField;
    public final ActivityRunnable refresh;

    public AddPrinterClickListener(FamilleActivity activity, EditText nameField, EditText ipField, EditText portField, ActivityRunnable refresh) {
        this.activity = activity;
        this.nameField = nameField;
        this.ipField = ipField;
        this.portField = portField;
        this.refresh = refresh;
    }

    @Override
    public final void onClick(View view) {
        String name = TextHelper.textOf(nameField);
        String ip = TextHelper.textOf(ipField);
        if (name.isEmpty() || ip.isEmpty()) {
            // Both fields are trimmed text, so whitespace alone counts as empty, and nothing is
            // written to the database.
            Toast.makeText(activity, activity.localize("Nom et IP obligatoires", "Name and IP required", "الاسم و IP ضروريان"), Toast.LENGTH_SHORT).show();
            return;
        }
        // A blank or non-numeric port keeps 9100; for example "abc" gives 9100 and "9200" gives
        // 9200.
        int port = 9100;
        try {
            port = Integer.parseInt(TextHelper.textOf(portField));
        } catch (NumberFormatException ignored) {
        }
        SQLiteDatabase db = activity.store.getWritableDatabase();
        // Called before the insert so the table exists when the first printer is added.
        WellaDorDbHelper.createPrinterTable(db);
        ContentValues cv = new ContentValues();
        cv.put("nom_imprimante", name);
        cv.put("ip", ip);
        cv.put("port", port);
        cv.put("active", 1);
        db.insert("imprimante_cuisine", null, cv);
        // The port field is not cleared, so the last port stays for the next entry.
        nameField.setText("");
        ipField.setText("");
        // Runs on the click's thread, which is the UI thread that setText requires.
        refresh.run();
    }
}
