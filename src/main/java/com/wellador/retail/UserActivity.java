/*
 * Lists the users from the database helper in a two-column grid and opens a dialog to add or edit
 * one. onCreate loads all users once into the adapter, wires the add and back buttons through one
 * navigation listener class told apart by modes 0 and 1, and sets the empty message.
 * showUserDialog fills the dialog either from an existing UserInfo or with preset rights for a new
 * user. It then hands every input, the edit flag, the user and the dialog to UserSaveListener.
 * updateEmptyView reads the adapter count and needs onCreate to have set the adapter and the
 * message view.
 */
package com.wellador.retail;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.wellador.secure.PayloadClickListener;
import com.wellador.secure.DismissClickListener;
import com.wellador.secure.ItemListAdapter;
import com.wellador.secure.WellaDorDbHelper;
import com.wellador.secure.UserInfo;
import com.wellador.secure.UserListener;
import com.wellador.secure.UserNavListener;
import com.wellador.secure.UserSaveListener;

/**
 * Implements UserListener; the activity passes itself to the adapter and to every click listener
 * it creates.
 */
public class UserActivity extends AppCompatActivity implements UserListener {

    public static final int DEFAULT_MODE = 0;
    /**
     * Set in onCreate and null until then, so updateEmptyView and anything reached through this
     * activity must run after onCreate.
     */
    public WellaDorDbHelper dbHelper;
    public ItemListAdapter userAdapter;
    public TextView emptyView;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must provide every view id looked up below, because findViewById returns null
        // for a missing id and the calls that follow would then fail.
        setContentView(R.layout.activity_user);

        dbHelper = new WellaDorDbHelper(this);
        RecyclerView rvUsers = findViewById(R.id.rvUsers);
        emptyView = findViewById(R.id.tvEmptyUser);
        Button btnAjouter = findViewById(R.id.btnAjouterUser);
        Button btnRetour = findViewById(R.id.btnRetourUser);

        // Two columns, so users are shown side by side.
        rvUsers.setLayoutManager(new GridLayoutManager(this, 2));
        // The user list is read once, here; after that the adapter holds it, so later database
        // changes appear only if the adapter is updated.
        userAdapter = new ItemListAdapter(dbHelper.getAllUsers(), this, 1);
        rvUsers.setAdapter(userAdapter);

        btnAjouter.setOnClickListener(new UserNavListener(this, 0));
        btnRetour.setOnClickListener(new UserNavListener(this, 1));
        // Runs after the adapter has been set, because it reads the adapter's item count.
        updateEmptyView();
    }

    /**
     * A null user means a new user, and any non-null user is treated as an edit, with every field
     * filled from it. Of the dialog views looked up by id, only the RFID read button is checked
     * for null.
     */
    public final void showUserDialog(final UserInfo user) {
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialog_user);
        dialog.setCancelable(true);

        TextView title = dialog.findViewById(R.id.tvDialogTitleUser);
        final EditText etUsername = dialog.findViewById(R.id.etUsernameUser);
        final EditText etPassword = dialog.findViewById(R.id.etPasswordUser);
        final Spinner spRole = dialog.findViewById(R.id.spRole);
        final CheckBox cbDroitVente = dialog.findViewById(R.id.cbDroitVente);
        final CheckBox cbDroitProduit = dialog.findViewById(R.id.cbDroitProduit);
        final CheckBox cbDroitFamille = dialog.findViewById(R.id.cbDroitFamille);
        final CheckBox cbDroitRapport = dialog.findViewById(R.id.cbDroitRapport);
        final CheckBox cbDroitRapportTousCaissiers = dialog.findViewById(R.id.cbDroitRapportTousCaissiers);
        final CheckBox cbDroitParametres = dialog.findViewById(R.id.cbDroitParametres);
        final CheckBox cbDroitHistoriqueTicket = dialog.findViewById(R.id.cbDroitHistoriqueTicket);
        final CheckBox cbDroitAnnulerTicket = dialog.findViewById(R.id.cbDroitAnnulerTicket);
        final CheckBox cbDroitAnnulerLigne = dialog.findViewById(R.id.cbDroitAnnulerLigne);
        final CheckBox cbDroitHistoriqueAnnulation = dialog.findViewById(R.id.cbDroitHistoriqueAnnulation);
        final CheckBox cbDroitSupplementLibre = dialog.findViewById(R.id.cbDroitSupplementLibre);
        final CheckBox cbDroitRemiseArticle = dialog.findViewById(R.id.cbDroitRemiseArticle);
        final CheckBox cbDroitRemiseGlobale = dialog.findViewById(R.id.cbDroitRemiseGlobale);
        final CheckBox cbDroitGestionMessagesProduit = dialog.findViewById(R.id.cbDroitGestionMessagesProduit);
        final CheckBox cbDroitSurPlace = dialog.findViewById(R.id.cbDroitSurPlace);
        final CheckBox cbDroitAEmporter = dialog.findViewById(R.id.cbDroitAEmporter);
        final CheckBox cbDroitLivraison = dialog.findViewById(R.id.cbDroitLivraison);
        final CheckBox cbDroitCuisine = dialog.findViewById(R.id.cbDroitCuisine);
        final CheckBox cbDroitEncaisserTable = dialog.findViewById(R.id.cbDroitEncaisserTable);
        final CheckBox cbDroitImprimerNoteTable = dialog.findViewById(R.id.cbDroitImprimerNoteTable);
        final CheckBox cbDroitModifierTable = dialog.findViewById(R.id.cbDroitModifierTable);
        final CheckBox cbDroitDeplacerCommande = dialog.findViewById(R.id.cbDroitDeplacerCommande);
        final CheckBox cbDroitFusionnerTables = dialog.findViewById(R.id.cbDroitFusionnerTables);
        final CheckBox cbDroitSeparerAddition = dialog.findViewById(R.id.cbDroitSeparerAddition);
        final CheckBox cbDroitIngredients = dialog.findViewById(R.id.cbDroitIngredients);
        final CheckBox cbDroitFicheTechnique = dialog.findViewById(R.id.cbDroitFicheTechnique);
        final CheckBox cbDroitAchatIngredients = dialog.findViewById(R.id.cbDroitAchatIngredients);
        final CheckBox cbDroitRapportConsoIngredients = dialog.findViewById(R.id.cbDroitRapportConsoIngredients);
        final CheckBox cbDroitRapportAchatIngredients = dialog.findViewById(R.id.cbDroitRapportAchatIngredients);
        final CheckBox cbDroitBilanStockIngredients = dialog.findViewById(R.id.cbDroitBilanStockIngredients);
        final CheckBox cbDroitEnvoyerRapportMail = dialog.findViewById(R.id.cbDroitEnvoyerRapportMail);
        final CheckBox cbUtiliserRfid = dialog.findViewById(R.id.cbUtiliserRfid);
        final CheckBox cbFermerSessionApresTicket = dialog.findViewById(R.id.cbFermerSessionApresTicket);
        final EditText etRfidUid = dialog.findViewById(R.id.etRfidUid);
        Button btnLireRfid = dialog.findViewById(R.id.btnLireRfid);
        Button btnEnregistrer = dialog.findViewById(R.id.btnEnregistrerUser);
        Button btnAnnuler = dialog.findViewById(R.id.btnAnnulerUser);

        // If the layout has no read button, the RFID field is still filled and saved; there is
        // just no listener to read a tag.
        if (btnLireRfid != null) {
            // The listener gets this activity, mode 3 and the RFID text field.
            btnLireRfid.setOnClickListener(new PayloadClickListener(this, 3, etRfidUid));
        }
        // isEdit picks the title, decides whether the fields are copied from user and is passed on
        // to the save listener.
        boolean isEdit = user != null;
        title.setText(isEdit ? "Modifier l'utilisateur" : "Ajouter un utilisateur");

        // Position 0 is VENDEUR and 1 is ADMIN; the setSelection calls below depend on this order.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_item,
                new String[]{"VENDEUR", "ADMIN"});
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spRole.setAdapter(adapter);

        if (isEdit) {
            etUsername.setText(user.username);
            etPassword.setText(user.password);
            // Any role other than the exact string ADMIN, including null, selects VENDEUR at
            // position 0.
            spRole.setSelection("ADMIN".equals(user.role) ? 1 : 0);
            cbDroitVente.setChecked(user.canSell);
            cbDroitProduit.setChecked(user.canManageProducts);
            cbDroitFamille.setChecked(user.canManageFamilies);
            cbDroitRapport.setChecked(user.canViewReports);
            cbDroitRapportTousCaissiers.setChecked(user.canViewAllCashierReports);
            cbDroitParametres.setChecked(user.canEditSettings);
            cbDroitHistoriqueTicket.setChecked(user.canViewTicketHistory);
            cbDroitAnnulerTicket.setChecked(user.canCancelTicket);
            cbDroitAnnulerLigne.setChecked(user.canCancelLine);
            cbDroitHistoriqueAnnulation.setChecked(user.canViewCancelHistory);
            cbDroitSupplementLibre.setChecked(user.canAddFreeSupplement);
            cbDroitRemiseArticle.setChecked(user.canDiscountItem);
            cbDroitRemiseGlobale.setChecked(user.canDiscountGlobal);
            cbDroitGestionMessagesProduit.setChecked(user.canManageProductMessages);
            cbDroitSurPlace.setChecked(user.canDineIn);
            cbDroitAEmporter.setChecked(user.canTakeaway);
            cbDroitLivraison.setChecked(user.canDeliver);
            cbDroitCuisine.setChecked(user.canUseKitchen);
            cbDroitEncaisserTable.setChecked(user.canCashTable);
            cbDroitImprimerNoteTable.setChecked(user.canPrintTableNote);
            cbDroitModifierTable.setChecked(user.canEditTable);
            cbDroitDeplacerCommande.setChecked(user.canMoveOrder);
            cbDroitFusionnerTables.setChecked(user.canMergeTables);
            cbDroitSeparerAddition.setChecked(user.canSplitBill);
            cbDroitIngredients.setChecked(user.canManageIngredients);
            cbDroitFicheTechnique.setChecked(user.canManageRecipes);
            cbDroitAchatIngredients.setChecked(user.canBuyIngredients);
            cbDroitRapportConsoIngredients.setChecked(user.canViewIngredientUsageReport);
            cbDroitRapportAchatIngredients.setChecked(user.canViewIngredientPurchaseReport);
            cbDroitBilanStockIngredients.setChecked(user.canViewIngredientStockReport);
            cbDroitEnvoyerRapportMail.setChecked(user.canSendReportMail);
            cbUtiliserRfid.setChecked(user.useRfid);
            cbFermerSessionApresTicket.setChecked(user.closeSessionAfterTicket);
            // A null uid is replaced by an empty string before setText.
            etRfidUid.setText(user.rfidUid == null ? "" : user.rfidUid);
        } else {
            // Preset rights for a new user: selling, dine-in, takeaway, table cashing and table
            // note printing start checked, and the other boxes set here start unchecked. Boxes not
            // set here, such as the product, family, report, settings, ticket history, cancel and
            // discount rights, RFID use and session closing, keep the state the layout gives them.
            spRole.setSelection(0);
            cbDroitVente.setChecked(true);
            cbDroitRapportTousCaissiers.setChecked(false);
            cbDroitSurPlace.setChecked(true);
            cbDroitAEmporter.setChecked(true);
            cbDroitLivraison.setChecked(false);
            cbDroitCuisine.setChecked(false);
            cbDroitEncaisserTable.setChecked(true);
            cbDroitImprimerNoteTable.setChecked(true);
            cbDroitModifierTable.setChecked(false);
            cbDroitDeplacerCommande.setChecked(false);
            cbDroitFusionnerTables.setChecked(false);
            cbDroitSeparerAddition.setChecked(false);
            cbDroitIngredients.setChecked(false);
            cbDroitFicheTechnique.setChecked(false);
            cbDroitAchatIngredients.setChecked(false);
            cbDroitRapportConsoIngredients.setChecked(false);
            cbDroitRapportAchatIngredients.setChecked(false);
            cbDroitBilanStockIngredients.setChecked(false);
            cbDroitEnvoyerRapportMail.setChecked(false);
        }

        // Passes the inputs by position, so their order must match UserSaveListener's constructor;
        // the edit flag, the original user and the dialog come last.
        btnEnregistrer.setOnClickListener(new UserSaveListener(this, 
                etUsername, 
                etPassword, 
                spRole, 
                cbDroitVente, 
                cbDroitProduit, 
                cbDroitFamille, 
                cbDroitRapport, 
                cbDroitRapportTousCaissiers, 
                cbDroitParametres, 
                cbDroitHistoriqueTicket, 
                cbDroitAnnulerTicket, 
                cbDroitAnnulerLigne, 
                cbDroitHistoriqueAnnulation, 
                cbDroitSupplementLibre, 
                cbDroitRemiseArticle, 
                cbDroitRemiseGlobale, 
                cbDroitGestionMessagesProduit, 
                cbDroitIngredients, 
                cbDroitFicheTechnique, 
                cbDroitAchatIngredients, 
                cbDroitRapportConsoIngredients, 
                cbDroitRapportAchatIngredients, 
                cbDroitBilanStockIngredients, 
                cbDroitEnvoyerRapportMail, 
                cbUtiliserRfid, cbFermerSessionApresTicket, etRfidUid, isEdit, user, dialog));
        // Cancel uses the shared dismiss listener with mode 1 on this dialog.
        btnAnnuler.setOnClickListener(new DismissClickListener(dialog, 1));

        // getWindow can return null; when a window exists, the dialog is widened to the full
        // screen width and its height follows its content.
        if (dialog.getWindow() != null) {
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        dialog.show();
    }

    /**
     * Shows the prompt only when the adapter has no items and otherwise hides the view with GONE,
     * which also frees its space. It reads only the current count, so any code that changes the
     * adapter must call it again to keep the message in step.
     */
    public final void updateEmptyView() {
        if (userAdapter.getItemCount() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setText("Aucun utilisateur. Cliquez sur Ajouter.");
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }
}
