/*
 * Click handler for the user dialog's save button. It copies the dialog's fields into a UserInfo
 * (the one being edited, or a new one) and writes it through the activity's dbHelper. Only after a
 * successful write does it dismiss the dialog and reload the users list from the database. Empty
 * fields and name clashes show a toast and leave the dialog open for correction. The constructor
 * takes each rights box by name and stores them in a fixed-order array that onClick reads back by
 * index.
 */
package com.wellador.secure;

import android.app.Dialog;
import android.database.sqlite.SQLiteConstraintException;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.wellador.retail.UserActivity;

/**
 * Saves the user dialog: username and password required, the role from the spinner, the rights
 * boxes the dialog hands over, RFID and close-session. A new user whose name is taken keeps the
 * dialog open.
 */
public final class UserSaveListener implements View.OnClickListener {
    public final UserActivity activity;
    public final EditText usernameField;
    public final EditText passwordField;
    public final Spinner roleSpinner;
    /**
     * The 21 rights boxes in constructor order: index 0 is vente and index 20 is
     * envoyerRapportMail, each index matching the field it fills in onClick.
     */
    public final CheckBox[] rights;
    public final CheckBox useRfidBox;
    public final CheckBox closeSessionBox;
    public final EditText rfidField;
    public final boolean isEdit;
    public final UserInfo user;
    public final Dialog dialog;

    public UserSaveListener(UserActivity activity, EditText usernameField, EditText passwordField, Spinner roleSpinner,
                            CheckBox vente, CheckBox produit, CheckBox famille, CheckBox rapport, CheckBox rapportTousCaissiers,
                            CheckBox parametres, CheckBox historiqueTicket, CheckBox annulerTicket, CheckBox annulerLigne,
                            CheckBox historiqueAnnulation, CheckBox supplementLibre, CheckBox remiseArticle, CheckBox remiseGlobale,
                            CheckBox gestionMessagesProduit, CheckBox ingredients, CheckBox ficheTechnique, CheckBox achatIngredients,
                            CheckBox rapportConsoIngredients, CheckBox rapportAchatIngredients, CheckBox bilanStockIngredients,
                            CheckBox envoyerRapportMail, CheckBox useRfidBox, CheckBox closeSessionBox, EditText rfidField,
                            boolean isEdit, UserInfo user, Dialog dialog) {
        this.activity = activity;
        this.usernameField = usernameField;
        this.passwordField = passwordField;
        this.roleSpinner = roleSpinner;
        // This order is the contract with onClick. Inserting a box shifts every later index, so
        // the array and the assignments below must change together.
        this.rights = new CheckBox[]{vente, produit, famille, rapport, rapportTousCaissiers, parametres, historiqueTicket,
                annulerTicket, annulerLigne, historiqueAnnulation, supplementLibre, remiseArticle, remiseGlobale,
                gestionMessagesProduit, ingredients, ficheTechnique, achatIngredients, rapportConsoIngredients,
                rapportAchatIngredients, bilanStockIngredients, envoyerRapportMail};
        this.useRfidBox = useRfidBox;
        this.closeSessionBox = closeSessionBox;
        this.rfidField = rfidField;
        this.isEdit = isEdit;
        this.user = user;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        String username = TextHelper.textOf(usernameField);
        String password = TextHelper.textOf(passwordField);
        // Both values were trimmed, so a field of spaces counts as empty. Nothing else is checked
        // before saving.
        if (username.isEmpty() || password.isEmpty()) {
            Toast.makeText(activity, "Nom d'utilisateur et mot de passe obligatoires", Toast.LENGTH_SHORT).show();
            return;
        }
        // When editing, the new values go straight into the passed UserInfo, the same object the
        // list may show, before the database has accepted them.
        UserInfo u = isEdit ? user : new UserInfo();
        u.username = username;
        u.password = password;
        // With nothing selected, String.valueOf turns the null into the text "null".
        u.role = String.valueOf(roleSpinner.getSelectedItem());
        u.canSell = rights[0].isChecked();
        u.canManageProducts = rights[1].isChecked();
        u.canManageFamilies = rights[2].isChecked();
        u.canViewReports = rights[3].isChecked();
        u.canViewAllCashierReports = rights[4].isChecked();
        u.canEditSettings = rights[5].isChecked();
        u.canViewTicketHistory = rights[6].isChecked();
        u.canCancelTicket = rights[7].isChecked();
        u.canCancelLine = rights[8].isChecked();
        u.canViewCancelHistory = rights[9].isChecked();
        u.canAddFreeSupplement = rights[10].isChecked();
        u.canDiscountItem = rights[11].isChecked();
        u.canDiscountGlobal = rights[12].isChecked();
        u.canManageProductMessages = rights[13].isChecked();
        u.canManageIngredients = rights[14].isChecked();
        u.canManageRecipes = rights[15].isChecked();
        u.canBuyIngredients = rights[16].isChecked();
        u.canViewIngredientUsageReport = rights[17].isChecked();
        u.canViewIngredientPurchaseReport = rights[18].isChecked();
        u.canViewIngredientStockReport = rights[19].isChecked();
        u.canSendReportMail = rights[20].isChecked();
        u.useRfid = useRfidBox.isChecked();
        // The RFID text is stored even when the RFID box is unchecked.
        u.rfidUid = TextHelper.textOf(rfidField);
        u.closeSessionAfterTicket = closeSessionBox.isChecked();
        // The two paths report a clash differently: updateUser throws SQLiteConstraintException,
        // while insertUser returns -1. Either way the method returns before dismissing, so the
        // dialog stays open.
        if (isEdit) {
            try {
                activity.dbHelper.updateUser(u);
            } catch (SQLiteConstraintException e) {
                // Renamed to a taken username: refused like a new account, the list shows the stored names.
                Toast.makeText(activity, "Ce nom d'utilisateur existe déjà", Toast.LENGTH_LONG).show();
                activity.userAdapter.setItems(activity.dbHelper.getAllUsers());
                return;
            }
        } else if (activity.dbHelper.insertUser(u) == -1) {
            Toast.makeText(activity, "Ce nom d'utilisateur existe déjà", Toast.LENGTH_LONG).show();
            return;
        }
        // Reached only after a successful write. The list is rebuilt from the database rather than
        // patched, and updateEmptyView runs last, after that reload.
        dialog.dismiss();
        activity.userAdapter.setItems(activity.dbHelper.getAllUsers());
        activity.updateEmptyView();
    }
}
