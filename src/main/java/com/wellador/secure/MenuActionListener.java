/*
 * Runs one of the main screen's actions on click, chosen by an integer fixed at construction. Most
 * codes open another activity. Others log out, send the daily report, export a backup, build the
 * ticket-settings dialog, or ask to confirm an import. The settings branch fills the dialog from
 * the stored settings and hands its views to other listeners. Two of those listeners are new
 * instances of this class with codes 16 and 17, so the export and import buttons come back through
 * this same switch. One-element boolean arrays give the dependent checkbox listeners mutable state
 * that lasts across their events.
 */
package com.wellador.secure;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.wellador.retail.AchatIngredientActivity;
import com.wellador.retail.EntreeStockActivity;
import com.wellador.retail.FamilleActivity;
import com.wellador.retail.FicheTechniqueActivity;
import com.wellador.retail.HistoriqueTicketActivity;
import com.wellador.retail.IngredientActivity;
import com.wellador.retail.LoginActivity;
import com.wellador.retail.MainActivity;
import com.wellador.retail.ProduitActivity;
import com.wellador.retail.R;
import com.wellador.retail.RapportAchatIngredientActivity;
import com.wellador.retail.RapportActivity;
import com.wellador.retail.RapportConsommationActivity;
import com.wellador.retail.RapportStockIngredientActivity;
import com.wellador.retail.UserActivity;
import com.wellador.retail.VenteActivity;

import java.io.File;

public final class MenuActionListener implements View.OnClickListener {
    /**
     * Cases 0 to 16 each have their own branch; any other value, 17 included, falls to the import
     * confirmation in the default branch.
     */
    public final int actionId;
    /**
     * Serves as the Context for every intent, toast and dialog here, and supplies the database,
     * the localization helpers and the shared label and value arrays.
     */
    public final MainActivity activity;

    public MenuActionListener(MainActivity activity, int actionId) {
        this.actionId = actionId;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // Every case ends in return, except the default branch, which ends in break, so each click
        // runs exactly one action.
        switch (actionId) {
            case 0:
                activity.startActivity(new Intent(activity, FicheTechniqueActivity.class));
                return;
            case 1:
                activity.startActivity(new Intent(activity, AchatIngredientActivity.class));
                return;
            case 2:
                activity.startActivity(new Intent(activity, RapportConsommationActivity.class));
                return;
            case 3:
                activity.startActivity(new Intent(activity, RapportAchatIngredientActivity.class));
                return;
            case 4:
                activity.startActivity(new Intent(activity, RapportStockIngredientActivity.class));
                return;
            case 5:
                // The report is sent only when two gates pass in order. The first is the
                // "envoyer_rapport_mail" permission; without it only a refusal toast shows. The
                // second is the time check, which runs only for users who hold the permission.
                if (!AppSession.hasPermission("envoyer_rapport_mail")) {
                    Toast.makeText(activity, "Droit non autorisé", Toast.LENGTH_SHORT).show();
                } else if (!activity.isReportTimeReached()) {
                    // Settings may be null, or their hour unreadable. The message then shows "20:00" instead of a stored
                    // hour.
                    ShopSettings report_btn_settings = activity.database.getTicketSettings();
                    Toast.makeText(activity, "Le bouton est disponible après l'heure : " + (report_btn_settings != null && MainActivity.parseTimeToMinutes(report_btn_settings.getTime()) >= 0 ? report_btn_settings.getTime() : "20:00"), Toast.LENGTH_LONG).show();
                    // Runs only on the too-early path, after the toast, so the send control is
                    // re-evaluated each time a press is refused.
                    activity.refreshSendReportVisibility();
                } else {
                    // Reached only when the permission is held and isReportTimeReached returns
                    // true; the activity's database is passed along for the report.
                    PrinterHelper.sendDailyReport(activity, activity.database);
                }
                return;
            case 6:
                // The session user and the logged-in flag are cleared before the login screen
                // opens. finish() then removes this activity, so Back does not return to the main
                // screen.
                AppSession.currentUser = null;
                AppSession.loggedIn = false;
                Toast.makeText(activity, activity.chooseLocalized("Déconnecté", "Logged out", "تم تسجيل الخروج"), Toast.LENGTH_SHORT).show();
                activity.startActivity(new Intent(activity, LoginActivity.class));
                activity.finish();
                return;
            case 7:
                Intent intent_nouvelle_vente = new Intent(activity, VenteActivity.class);
                // Marks the new sale with order type VENTE_COMPTOIR and MODE_TABLE false for the
                // sale screen.
                intent_nouvelle_vente.putExtra("TYPE_COMMANDE", "VENTE_COMPTOIR");
                intent_nouvelle_vente.putExtra("MODE_TABLE", false);
                activity.startActivity(intent_nouvelle_vente);
                return;
            case 8:
                activity.startActivity(new Intent(activity, ProduitActivity.class));
                return;
            case 9:
                activity.startActivity(new Intent(activity, EntreeStockActivity.class));
                return;
            case 10:
                activity.startActivity(new Intent(activity, FamilleActivity.class));
                return;
            case 11:
                activity.startActivity(new Intent(activity, RapportActivity.class));
                return;
            case 12:
                // Builds the settings dialog in order: look up its views, set the spinner
                // adapters, copy the stored settings into the views, attach the listeners, and
                // show it last.
                Dialog dialog = new Dialog(activity);
                dialog.setContentView(R.layout.dialog_parametres);
                dialog.setTitle(activity.chooseLocalized("Paramètres du ticket", "Ticket settings", "إعدادات التذكرة"));
                // Translation runs on the content root right after the layout is set, before any
                // stored values are written into the fields.
                activity.translateView(dialog.findViewById(android.R.id.content));

                // These locals are declared first and assigned by the lookups below.
                TextView usbPrinterStatus;
                View sendReportButton;
                TextView etPrinterCuisinePort;
                CheckBox chkUtiliserPlanSalle;
                TextView etRapportEmail;
                CheckBox chkUtiliserMessages;
                TextView etMessageGlobalDefaut;
                Spinner spLangue;
                CheckBox chkMasquerCodeBarreVente;
                CheckBox chkLecteurCodeBarreUsb;
                Spinner spTaillePoliceTicket;
                CheckBox chkClavierDefautDesactive;
                CheckBox chkDoubleTicketClient;
                CheckBox chkAutoriserTableMultiCaissier;
                Spinner spSymboleMonnaie;
                // May be null. The fields then keep their layout defaults, and the same null is
                // passed to the save, send-report and test-print listeners.
                ShopSettings currentSettings = activity.database.getTicketSettings();
                final TextView etNomMagasin = dialog.findViewById(R.id.etNomMagasin);
                final TextView etAdresse = dialog.findViewById(R.id.etAdresse);
                final TextView etTelephone = dialog.findViewById(R.id.etTelephone);
                final TextView etMessageMerci = dialog.findViewById(R.id.etMessageMerci);
                final TextView etLargeur = dialog.findViewById(R.id.etLargeur);
                final TextView etPrinterIp = dialog.findViewById(R.id.etPrinterIp);
                TextView etPrinterPort = dialog.findViewById(R.id.etPrinterPort);
                CheckBox chkImprimanteClientUsb = dialog.findViewById(R.id.chkImprimanteClientUsb);
                usbPrinterStatus = dialog.findViewById(R.id.tvImprimanteUsbMemorisee);
                final View btnOublierImprimanteUsb = dialog.findViewById(R.id.btnOublierImprimanteUsb);
                final CheckBox chkTicketCuisine = dialog.findViewById(R.id.chkTicketCuisine);
                final CheckBox chkCuisineMemeImprimante = dialog.findViewById(R.id.chkCuisineMemeImprimante);
                final TextView etPrinterCuisineIp = dialog.findViewById(R.id.etPrinterCuisineIp);
                etPrinterCuisinePort = dialog.findViewById(R.id.etPrinterCuisinePort);
                chkUtiliserMessages = dialog.findViewById(R.id.chkUtiliserMessages);
                final CheckBox chkTicketClientChaqueAjoutTable = dialog.findViewById(R.id.chkTicketClientChaqueAjoutTable);
                chkUtiliserPlanSalle = dialog.findViewById(R.id.chkUtiliserPlanSalle);
                chkAutoriserTableMultiCaissier = dialog.findViewById(R.id.chkAutoriserTableMultiCaissier);
                final CheckBox chkCuisineSeulementNouveaux = dialog.findViewById(R.id.chkCuisineSeulementNouveaux);
                etMessageGlobalDefaut = dialog.findViewById(R.id.etMessageGlobalDefaut);
                chkDoubleTicketClient = dialog.findViewById(R.id.chkDoubleTicketClient);
                chkMasquerCodeBarreVente = dialog.findViewById(R.id.chkMasquerCodeBarreVente);
                chkLecteurCodeBarreUsb = dialog.findViewById(R.id.chkLecteurCodeBarreUsb);
                chkClavierDefautDesactive = dialog.findViewById(R.id.chkClavierDefautDesactive);
                final CheckBox chkClicMemeArticleNouvelleLigne = dialog.findViewById(R.id.chkClicMemeArticleNouvelleLigne);
                final CheckBox chkObligationInternetOuverture = dialog.findViewById(R.id.chkObligationInternetOuverture);
                spTaillePoliceTicket = dialog.findViewById(R.id.spTaillePoliceTicket);
                final CheckBox chkRapportMailActif = dialog.findViewById(R.id.chkRapportMailActif);
                etRapportEmail = dialog.findViewById(R.id.etRapportEmail);
                final TextView etRapportHeure = dialog.findViewById(R.id.etRapportHeure);
                sendReportButton = dialog.findViewById(R.id.btnEnvoyerRapportMaintenant);
                spSymboleMonnaie = dialog.findViewById(R.id.spSymboleMonnaie);
                spLangue = dialog.findViewById(R.id.spLangue);
                final View btnEnregistrerParam = dialog.findViewById(R.id.btnEnregistrerParam);
                View btnAnnulerParam = dialog.findViewById(R.id.btnAnnulerParam);
                final View btnTesterImpression = dialog.findViewById(R.id.btnTesterImpression);
                View btnExporterSauvegarde = dialog.findViewById(R.id.btnExporterSauvegarde);
                View btnImporterSauvegarde = dialog.findViewById(R.id.btnImporterSauvegarde);
                // Most optional views are null-checked. The shop text fields, the printer port
                // field and the save, cancel and test buttons are used without checks, so the
                // layout must contain them.
                if (usbPrinterStatus != null) {
                    usbPrinterStatus.setText(PrinterHelper.getSavedUsbPrinterLabel(activity));
                }
                if (btnOublierImprimanteUsb != null) {
                    // The forget-USB-printer button gets code 2 and the status label shown above.
                    btnOublierImprimanteUsb.setOnClickListener(new PayloadClickListener(activity, 2, usbPrinterStatus));
                }
                // Reused by the currency selection loop below, which reads the first 33 entries,
                // so CURRENCY_SYMBOLS must hold at least 33.
                String[] symboles = MainActivity.CURRENCY_SYMBOLS;
                if (spSymboleMonnaie != null) {
                    ArrayAdapter<String> adapterMonnaie = new ArrayAdapter<String>(activity, android.R.layout.simple_spinner_item, symboles);
                    adapterMonnaie.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    spSymboleMonnaie.setAdapter(adapterMonnaie);
                }
                if (spLangue != null) {
                    // The spinner positions follow the label arrays. The selection loops below
                    // match stored values against the parallel value arrays, LANGUAGE_CODES and
                    // FONT_SIZE_VALUES, so each label array must line up index by index with its
                    // value array.
                    ArrayAdapter<String> adapterLangue = new ArrayAdapter<String>(activity, android.R.layout.simple_spinner_item, MainActivity.LANGUAGE_LABELS);
                    adapterLangue.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    spLangue.setAdapter(adapterLangue);
                }
                if (spTaillePoliceTicket != null) {
                    ArrayAdapter<String> adapterPolice = new ArrayAdapter<String>(activity, android.R.layout.simple_spinner_item, MainActivity.FONT_SIZE_LABELS);
                    adapterPolice.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    spTaillePoliceTicket.setAdapter(adapterPolice);
                }
                // All copying of stored values happens only when settings exist; with null
                // settings no checkbox is forced off and no listener is set on the USB scanner
                // box.
                if (currentSettings != null) {
                    etNomMagasin.setText(currentSettings.shopName);
                    etAdresse.setText(currentSettings.address);
                    etTelephone.setText(currentSettings.phone);
                    etMessageMerci.setText(currentSettings.thankYouMessage);
                    // Width and ports are numbers, turned into text for the fields.
                    etLargeur.setText(String.valueOf(currentSettings.ticketWidth));
                    etPrinterIp.setText(currentSettings.printerIp);
                    etPrinterPort.setText(String.valueOf(currentSettings.printerPort));
                    if (chkImprimanteClientUsb != null) {
                        chkImprimanteClientUsb.setChecked(currentSettings.usbClientPrinter);
                    }
                    // Whenever settings exist, the kitchen ticket, same kitchen printer, floor
                    // plan, multi-cashier table and kitchen-new-items-only boxes are forced
                    // unchecked and disabled, whatever the stored values are.
                    if (chkTicketCuisine != null) {
                        chkTicketCuisine.setChecked(false);
                        chkTicketCuisine.setEnabled(false);
                    }
                    if (chkCuisineMemeImprimante != null) {
                        chkCuisineMemeImprimante.setChecked(false);
                        chkCuisineMemeImprimante.setEnabled(false);
                    }
                    if (etPrinterCuisineIp != null) {
                        etPrinterCuisineIp.setText(currentSettings.kitchenPrinterIp);
                    }
                    if (etPrinterCuisinePort != null) {
                        etPrinterCuisinePort.setText(String.valueOf(currentSettings.kitchenPrinterPort));
                    }
                    if (chkUtiliserMessages != null) {
                        chkUtiliserMessages.setChecked(currentSettings.useMessages);
                    }
                    if (chkTicketClientChaqueAjoutTable != null) {
                        chkTicketClientChaqueAjoutTable.setChecked(currentSettings.clientTicketOnEachTableAdd);
                    }
                    if (chkUtiliserPlanSalle != null) {
                        chkUtiliserPlanSalle.setChecked(false);
                        chkUtiliserPlanSalle.setEnabled(false);
                    }
                    if (chkAutoriserTableMultiCaissier != null) {
                        chkAutoriserTableMultiCaissier.setChecked(false);
                        chkAutoriserTableMultiCaissier.setEnabled(false);
                    }
                    if (chkCuisineSeulementNouveaux != null) {
                        chkCuisineSeulementNouveaux.setChecked(false);
                        chkCuisineSeulementNouveaux.setEnabled(false);
                    }
                    if (etMessageGlobalDefaut != null) {
                        etMessageGlobalDefaut.setText(currentSettings.defaultGlobalMessage);
                    }
                    if (chkRapportMailActif != null) {
                        chkRapportMailActif.setChecked(currentSettings.reportMailEnabled);
                    }
                    if (etRapportEmail != null) {
                        // A null email shows as empty text, and a stored email is trimmed before
                        // display.
                        etRapportEmail.setText(currentSettings.reportEmail != null ? currentSettings.reportEmail.trim() : "");
                    }
                    if (chkDoubleTicketClient != null) {
                        chkDoubleTicketClient.setChecked(currentSettings.doubleClientTicket);
                    }
                    if (chkMasquerCodeBarreVente != null) {
                        chkMasquerCodeBarreVente.setChecked(currentSettings.hideBarcodeOnSale);
                    }
                    if (chkLecteurCodeBarreUsb != null) {
                        // The USB scanner flag is read from the "retail_settings" shared
                        // preferences, not from the shop settings. It counts as on when the key is
                        // absent.
                        boolean usbScannerOn = activity.getSharedPreferences("retail_settings", Context.MODE_PRIVATE).getBoolean("lecteur_codebarre_usb", true);
                        chkLecteurCodeBarreUsb.setChecked(usbScannerOn);
                        // A USB barcode reader forces the barcode field to stay visible
                        if (usbScannerOn && chkMasquerCodeBarreVente != null) {
                            chkMasquerCodeBarreVente.setChecked(false);
                            chkMasquerCodeBarreVente.setEnabled(false);
                        }
                        // The listener gets the hide-barcode checkbox, which may be null, and
                        // reacts to later changes of the scanner box.
                        chkLecteurCodeBarreUsb.setOnCheckedChangeListener(new BarcodeCheckListener(chkMasquerCodeBarreVente));
                    }
                    if (chkClavierDefautDesactive != null) {
                        chkClavierDefautDesactive.setChecked(currentSettings.defaultKeyboardDisabled);
                    }
                    if (chkObligationInternetOuverture != null) {
                        chkObligationInternetOuverture.setChecked(currentSettings.internetRequiredAtOpening);
                    }
                    if (chkClicMemeArticleNouvelleLigne != null) {
                        chkClicMemeArticleNouvelleLigne.setChecked(currentSettings.sameItemNewLine);
                    }
                    if (spTaillePoliceTicket != null) {
                        String police = currentSettings.getSize();
                        // Unknown font size falls back to the second entry
                        int selectedIndex = 1;
                        // Only the first three FONT_SIZE_VALUES are checked. For example, a stored
                        // size equal to FONT_SIZE_VALUES[2] selects index 2, while a null or
                        // unmatched size keeps index 1. The value array is the receiver of equals,
                        // so a null size just fails to match.
                        for (int i = 0; i < 3; i++) {
                            if (MainActivity.FONT_SIZE_VALUES[i].equals(police)) {
                                selectedIndex = i;
                                break;
                            }
                        }

                        spTaillePoliceTicket.setSelection(selectedIndex);
                    }
                    if (etRapportHeure != null) {
                        etRapportHeure.setText(currentSettings.getTime());
                    }
                    if (spSymboleMonnaie != null) {
                        // A null or unlisted currency matches nothing, so the first symbol is
                        // selected.
                        String symbole = currentSettings.getCurrency();
                        int selectedIndex = 0;
                        for (int i = 0; i < 33; i++) {
                            if (symboles[i].equals(symbole)) {
                                selectedIndex = i;
                                break;
                            }
                        }

                        spSymboleMonnaie.setSelection(selectedIndex);
                    }
                    if (spLangue != null) {
                        String langue = currentSettings.getLanguage();
                        int selectedIndex = 0;
                        // Only the first two language codes are compared; with no match the
                        // spinner stays at index 0.
                        for (int i = 0; i < 2; i++) {
                            if (MainActivity.LANGUAGE_CODES[i].equals(langue)) {
                                selectedIndex = i;
                                break;
                            }
                        }

                        spLangue.setSelection(selectedIndex);
                    }
                }
                // Each dependent checkbox gets its own restoring, checked and pending cells. The
                // listener can update them across events, and each box's state stays separate from
                // the other's.
                final boolean[] internetRestoring = new boolean[]{false};
                final boolean[] internetPending = new boolean[]{false};
                // Starts checked when settings are null. With settings for example reporting
                // false, it starts unchecked.
                boolean internetInitialChecked = currentSettings == null || currentSettings.internetRequiredAtOpening;
                final boolean[] internetChecked = new boolean[]{internetInitialChecked};
                if (chkObligationInternetOuverture != null) {
                    // The last argument selects which setting the listener handles: 0 here for the
                    // internet requirement, 1 below for the multi-cashier table.
                    chkObligationInternetOuverture.setOnCheckedChangeListener(new DependentCheckListener(activity, internetRestoring, internetChecked, internetPending, chkObligationInternetOuverture, 0));
                }
                final boolean[] multiCashierRestoring = new boolean[]{false};
                final boolean[] multiCashierPending = new boolean[]{false};
                // Unlike the internet flag, this starts false when settings are null.
                boolean multiCashierInitialChecked = currentSettings != null && currentSettings.allowMultiCashierTable;
                final boolean[] multiCashierChecked = new boolean[]{multiCashierInitialChecked};
                if (chkAutoriserTableMultiCaissier != null) {
                    chkAutoriserTableMultiCaissier.setOnCheckedChangeListener(new DependentCheckListener(activity, multiCashierRestoring, multiCashierChecked, multiCashierPending, chkAutoriserTableMultiCaissier, 1));
                }
                // Gets every editable field, checkbox and spinner, plus the loaded settings and
                // the dialog. Optional views are passed as is, so some arguments may be null.
                btnEnregistrerParam.setOnClickListener(new SaveSettingsListener(
                        activity,
                        currentSettings,
                        etNomMagasin,
                        etAdresse,
                        etTelephone,
                        etMessageMerci,
                        etLargeur,
                        etPrinterIp,
                        chkImprimanteClientUsb,
                        etPrinterPort,
                        etPrinterCuisineIp,
                        etPrinterCuisinePort,
                        chkUtiliserMessages,
                        etMessageGlobalDefaut,
                        chkRapportMailActif,
                        etRapportEmail,
                        etRapportHeure,
                        chkDoubleTicketClient,
                        chkMasquerCodeBarreVente,
                        chkLecteurCodeBarreUsb,
                        chkClavierDefautDesactive,
                        chkObligationInternetOuverture,
                        chkClicMemeArticleNouvelleLigne,
                        spTaillePoliceTicket,
                        spSymboleMonnaie,
                        spLangue,
                        dialog
                ));
                if (sendReportButton != null) {
                    // Gets the loaded settings and only the ticket and report controls, not the
                    // shop or printer fields.
                    sendReportButton.setOnClickListener(new SendReportListener(
                            activity,
                            currentSettings,
                            chkDoubleTicketClient,
                            chkMasquerCodeBarreVente,
                            chkClavierDefautDesactive,
                            chkClicMemeArticleNouvelleLigne,
                            spTaillePoliceTicket,
                            chkRapportMailActif,
                            etRapportEmail,
                            etRapportHeure
                    ));
                }
                if (btnExporterSauvegarde != null) {
                    // These two buttons reuse this class with codes 16 and 17, so their clicks run
                    // the export and import branches below with the same activity.
                    btnExporterSauvegarde.setOnClickListener(new MenuActionListener(activity, 16));
                }
                if (btnImporterSauvegarde != null) {
                    btnImporterSauvegarde.setOnClickListener(new MenuActionListener(activity, 17));
                }
                // The test print uses the printer IP and port fields, the USB client checkbox, the
                // shop name field and the USB status label, together with the loaded settings.
                btnTesterImpression.setOnClickListener(new SaleFormClickListener(
                        activity,
                        etPrinterIp,
                        etPrinterPort,
                        chkImprimanteClientUsb,
                        currentSettings,
                        etNomMagasin,
                        usbPrinterStatus
                ));
                // Cancel uses a separate listener, code 0, built on the same dialog.
                btnAnnulerParam.setOnClickListener(new DismissClickListener(dialog, 0));
                if (dialog.getWindow() != null) {
                    // Full screen width, height fitted to the content.
                    dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                }
                // Shown only after every listener is attached, so no control is live before it is
                // wired.
                dialog.show();
                return;
            case 13:
                activity.startActivity(new Intent(activity, UserActivity.class));
                return;
            case 14:
                activity.startActivity(new Intent(activity, HistoriqueTicketActivity.class));
                return;
            case 15:
                activity.startActivity(new Intent(activity, IngredientActivity.class));
                return;
            case 16:
                // The failure message is the default; it is replaced only when exportBackup
                // returns true.
                String res = "Erreur export sauvegarde. Vérifiez l'autorisation stockage.";
                if (PrinterHelper.exportBackup(activity, true)) {
                    // Relative path shown when the public Documents folder cannot be resolved
                    String exportPath = "Documents/WellaDorRetailBackup/retail_save_export.db";
                    try {
                        // The path shown is built here from the public Documents folder, not
                        // returned by exportBackup. If building it throws, the relative form above
                        // is shown.
                        exportPath = new File(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), "WellaDorRetailBackup"), "retail_save_export.db").getAbsolutePath();
                    } catch (Exception ignored) {
                    }
                    res = "Sauvegarde exportée : " + exportPath;
                }
                Toast.makeText(activity, res, Toast.LENGTH_LONG).show();
                return;
            default:
                // Reached for code 17 and any other unlisted code. Nothing is imported here; the
                // import runs only from the positive button's listener with code 1.
                AlertDialog.Builder importDialog = new AlertDialog.Builder(activity);
                importDialog.setTitle("Importer sauvegarde");
                // Same fallback as in the export branch: the relative form stays if the absolute
                // path cannot be built.
                String importPath = "Documents/WellaDorRetailBackup/retail_save_export.db";
                try {
                    importPath = new File(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), "WellaDorRetailBackup"), "retail_save_export.db").getAbsolutePath();
                } catch (Exception ignored) {
                }
                importDialog.setMessage("Cette opération va remplacer la base actuelle par :\n" + importPath + "\n\nContinuer ?");
                importDialog.setPositiveButton("Importer", new DeactivateClickListener(1, activity));
                // A null listener makes Cancel only close the dialog.
                importDialog.setNegativeButton("Annuler", null);
                importDialog.show();
                break;
        }
    }

}
