/*
 * Exercises the user management screen opened from the menu. A user is created through the form
 * with rights and a badge read from the RFID dialog, reopened for editing, then deleted by long
 * click, and each result is read straight from the utilisateur table. Cards are found by username
 * in the adapter and laid out on demand so their views exist to click. The other tests cover the
 * accounts the screen refuses to delete or edit, and the rule that a username is required and
 * unique, both when adding and when renaming.
 */
package com.wellador.retail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.ContentValues;
import android.database.Cursor;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.wellador.secure.UserInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Users: add, edit with the rights kept, delete; protected accounts; RFID badge into the form. */
@RunWith(RobolectricTestRunner.class)
public class UserActivityTest {
    /**
     * Rebuilt by setUp before every test, together with its user list.
     */
    private UserActivity activity;
    private RecyclerView list;

    @Before
    public void setUp() {
        activity = CatalogueTestSupport.fromMenu(R.id.btnUsers, UserActivity.class);
        list = activity.findViewById(R.id.rvUsers);
    }

    /**
     * Searches the adapter's items by username in order. An AssertionError naming the user marks
     * it absent, so a bare call also works as an existence check.
     */
    private int position(String username) {
        for (int i = 0; i < activity.userAdapter.getItemCount(); i++) {
            if (username.equals(((UserInfo) activity.userAdapter.items.get(i)).username)) {
                return i;
            }
        }
        throw new AssertionError(username);
    }

    /**
     * Measures and lays out the list on a large canvas so the RecyclerView binds a holder for the
     * wanted position; without a layout the holder lookup returns null.
     */
    private android.view.View card(String username) {
        list.measure(0, 0);
        list.layout(0, 0, 1000, 5000);
        return list.findViewHolderForAdapterPosition(position(username)).itemView;
    }

    /**
     * Reads one flag column of the user's row. The column name is pasted into the query text, so
     * only column names may be passed. A stored 1 counts as true and any other value as false,
     * while a missing row fails the test.
     */
    private boolean right(String username, String column) {
        Cursor c = activity.dbHelper.getReadableDatabase().rawQuery(
                "SELECT " + column + " FROM utilisateur WHERE username=?", new String[]{username});
        assertTrue(c.moveToFirst());
        boolean r = c.getInt(0) == 1;
        c.close();
        return r;
    }

    @Test
    public void addEditDeleteUserWithRightsAndBadge() {
        activity.findViewById(R.id.btnAjouterUser).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.etUsernameUser)).setText("karim");
        ((EditText) d.findViewById(R.id.etPasswordUser)).setText("55");
        ((CheckBox) d.findViewById(R.id.cbDroitProduit)).setChecked(true);
        // The badge read in the RFID dialog lands in the form.
        d.findViewById(R.id.btnLireRfid).performClick();
        AlertDialog rfid = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) rfid.findViewById(R.id.etDialogRfidUid)).setText(" 04A1B2C3 ");
        rfid.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Lets the dialog's posted work run so the form field is filled before it is read.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertEquals("04A1B2C3", ((EditText) d.findViewById(R.id.etRfidUid)).getText().toString());
        d.findViewById(R.id.btnEnregistrerUser).performClick();
        assertTrue(right("karim", "droit_produit"));

        // Edit: the boxes open ticked as stored, so saving keeps the rights.
        card("karim").performClick();
        Dialog edit = ShadowDialog.getLatestDialog();
        assertTrue(((CheckBox) edit.findViewById(R.id.cbDroitProduit)).isChecked());
        ((CheckBox) edit.findViewById(R.id.cbDroitFamille)).setChecked(true);
        edit.findViewById(R.id.btnEnregistrerUser).performClick();
        assertTrue(right("karim", "droit_produit"));
        assertTrue(right("karim", "droit_famille"));

        // A long click asks for confirmation; the positive button deletes, and the row must then
        // be gone.
        card("karim").performLongClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        Cursor c = activity.dbHelper.getReadableDatabase().rawQuery("SELECT 1 FROM utilisateur WHERE username='karim'", null);
        assertFalse(c.moveToFirst());
        c.close();
    }

    @Test
    public void protectedAccountsAreKept() {
        // The maintenance account is inserted directly, then the adapter is reloaded so its card
        // exists.
        ContentValues cv = new ContentValues();
        cv.put("username", "UserMaintenance");
        cv.put("password", "x");
        cv.put("role", "ADMIN");
        activity.dbHelper.getWritableDatabase().insert("utilisateur", null, cv);
        activity.userAdapter.setItems(activity.dbHelper.getAllUsers());

        // Kept so the end of the test can prove that none of the three clicks opened a dialog;
        // each one only shows a toast.
        Dialog before = ShadowDialog.getLatestDialog();
        card("admin").performLongClick();
        assertEquals("Impossible de supprimer l'admin par défaut", ShadowToast.getTextOfLatestToast());
        card("UserMaintenance").performLongClick();
        assertEquals("Compte maintenance automatique : suppression interdite", ShadowToast.getTextOfLatestToast());
        card("UserMaintenance").performClick();
        assertEquals("Compte maintenance automatique : modification interdite", ShadowToast.getTextOfLatestToast());
        assertEquals(before, ShadowDialog.getLatestDialog());
    }

    @Test
    public void usernamePasswordRequiredAndUnique() {
        activity.findViewById(R.id.btnAjouterUser).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        // Saving with both fields empty is refused.
        d.findViewById(R.id.btnEnregistrerUser).performClick();
        assertEquals("Nom d'utilisateur et mot de passe obligatoires", ShadowToast.getTextOfLatestToast());
        ((EditText) d.findViewById(R.id.etUsernameUser)).setText("caissier1");
        ((EditText) d.findViewById(R.id.etPasswordUser)).setText("9");
        // A taken name is refused and the form stays open for correction.
        d.findViewById(R.id.btnEnregistrerUser).performClick();
        assertEquals("Ce nom d'utilisateur existe déjà", ShadowToast.getTextOfLatestToast());
        assertTrue(d.isShowing());

        // Renaming an account to a taken name is refused the same way.
        card("caissier2").performClick();
        // Editing caissier2 and renaming it to the taken caissier1 is refused in the same way.
        Dialog edit = ShadowDialog.getLatestDialog();
        ((EditText) edit.findViewById(R.id.etUsernameUser)).setText("caissier1");
        edit.findViewById(R.id.btnEnregistrerUser).performClick();
        assertEquals("Ce nom d'utilisateur existe déjà", ShadowToast.getTextOfLatestToast());
        assertTrue(edit.isShowing());
        // Throws if caissier2 vanished, so passing shows the refused rename left the account under
        // its own name.
        position("caissier2");
    }
}
