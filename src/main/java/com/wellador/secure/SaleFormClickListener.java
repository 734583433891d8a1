/*
 * One click listener serves two forms, and the constructor used fixes which one through mode. Mode
 * 0 reads a printer test form on MainActivity, builds a separate ShopSettings from it and sends a
 * test ticket through PrinterHelper.printText. Any other mode checks the sale form on
 * VenteActivity, requiring name, phone and address when the sale mode is LIVRAISON, and then calls
 * createReceipt. The views and extra object are kept in shared, generically typed slots that
 * onClick casts back, so each constructor's slot order must match its case.
 */
package com.wellador.secure;

import android.app.Dialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.wellador.retail.MainActivity;
import com.wellador.retail.VenteActivity;

public final class SaleFormClickListener implements View.OnClickListener {
    /**
     * 0 for the printer test; onClick treats every other value as the sale form.
     */
    public final int mode;
    public final AppCompatActivity activity;
    public final View firstView;
    public final TextView secondView;
    public final View fourthView;
    public final TextView fifthView;
    public final TextView thirdView;
    /**
     * ShopSettings in mode 0, which onClick allows to be null, and the Dialog in mode 1.
     */
    public final Object extra;

    // Printer test form (mode 0)
    public SaleFormClickListener(MainActivity activity, TextView ipInput, TextView portInput, CheckBox usbCheck, ShopSettings settings, TextView printerNameInput, TextView callbackView) {
        // Slot order must match case 0's casts: firstView is the IP, secondView the port,
        // thirdView the USB box, fourthView the shop name and fifthView the view handed to the
        // print callback.
        this.mode = 0;
        this.activity = activity;
        this.firstView = ipInput;
        this.secondView = portInput;
        this.thirdView = usbCheck;
        this.extra = settings;
        this.fourthView = printerNameInput;
        this.fifthView = callbackView;
    }

    // Sale validation form (mode 1)
    public SaleFormClickListener(VenteActivity activity, Spinner paymentSpinner, EditText nameField, Spinner saleModeSpinner, EditText phoneField, EditText addressField, Dialog dialog) {
        // Slot order must match the default case's casts: firstView is the payment spinner,
        // secondView the name, fourthView the sale mode, fifthView the phone and thirdView the
        // address.
        this.mode = 1;
        this.activity = activity;
        this.firstView = paymentSpinner;
        this.secondView = nameField;
        this.fourthView = saleModeSpinner;
        this.fifthView = phoneField;
        this.thirdView = addressField;
        this.extra = dialog;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0: {
                final MainActivity mainActivity = (MainActivity) this.activity;
                final TextView ipInput = (TextView) this.firstView;
                final TextView portInput = this.secondView;
                final CheckBox checkUsb = (CheckBox) this.thirdView;
                final ShopSettings currentSettings = (ShopSettings) this.extra;
                final TextView textView = (TextView) this.fourthView;
                // Trimming makes an IP made only of spaces count as empty in the check below.
                final String ip = ipInput.getText().toString().trim();
                int port;
                try {
                    port = Integer.parseInt(portInput.getText().toString());
                }
                catch (NumberFormatException ex) {
                    // An empty or non-numeric port falls back to 9100.
                    port = 9100;
                }
                // A missing checkbox counts as USB off.
                final boolean usb = checkUsb != null && checkUsb.isChecked();
                // A test is sent when USB is checked, even with an empty IP, or when an IP is
                // given.
                if (usb || !ip.isEmpty()) {
                    // A fresh settings object is used, so the test never writes into
                    // currentSettings; only the width, currency and language are taken from it.
                    final ShopSettings testSettings = new ShopSettings();
                    testSettings.usbClientPrinter = usb;
                    testSettings.printerIp = ip;
                    testSettings.printerPort = port;
                    // Without saved settings, the ticket width, currency and language fall back to
                    // 58, "DH" and "FR".
                    testSettings.ticketWidth = ((currentSettings != null) ? currentSettings.ticketWidth : 58);
                    // The text of fourthView is printed as the shop name on the test ticket.
                    testSettings.shopName = textView.getText().toString();
                    testSettings.thankYouMessage = mainActivity.chooseLocalized("Test d'impression r\u00e9ussi !", "Print test successful!", "\u062a\u0645 \u0627\u062e\u062a\u0628\u0627\u0631 \u0627\u0644\u0637\u0628\u0627\u0639\u0629 \u0628\u0646\u062c\u0627\u062d!");
                    testSettings.setCurrency((currentSettings != null) ? currentSettings.getCurrency() : "DH");
                    testSettings.setLanguage((currentSettings != null) ? currentSettings.getLanguage() : "FR");
                    Toast.makeText(mainActivity, (usb ? "Envoi du test vers l'imprimante USB..." : ("Envoi du test vers " + ip + ":" + port + "...")), Toast.LENGTH_SHORT).show();
                    // The print result goes to an ActivityPair that holds the activity, fifthView
                    // and the constant 7.
                    PrinterHelper.printText(mainActivity, testSettings, "=== TEST IMPRIMANTE ===\nDemoPOS\nConnexion reussie !\n", new ActivityPair(mainActivity, this.fifthView, 7));
                    return;
                }
                // Neither USB nor an IP was given, so the user is prompted and nothing is printed.
                Toast.makeText(mainActivity, mainActivity.chooseLocalized("Veuillez saisir l'adresse IP", "Please enter the IP address", "\u0627\u0644\u0645\u0631\u062c\u0648 \u0625\u062f\u062e\u0627\u0644 \u0639\u0646\u0648\u0627\u0646 IP"), Toast.LENGTH_SHORT).show();
                return;
            }
            default: {
                final VenteActivity venteActivity = (VenteActivity) this.activity;
                Spinner spinner = (Spinner) this.firstView;
                final EditText nomCaisseField = (EditText) this.secondView;
                final Spinner modeVenteSpinner = (Spinner) this.fourthView;
                final EditText telephoneField = (EditText) this.fifthView;
                final EditText adresseField = (EditText) this.thirdView;
                // Both spinners must have a selected item, or toString on the null selection
                // throws.
                final String modePaiement = spinner.getSelectedItem().toString();
                final String nomCaisse = TextHelper.textOf(nomCaisseField);
                final String modeVente = modeVenteSpinner.getSelectedItem().toString();
                final String telephoneCaisse = TextHelper.textOf(telephoneField);
                final String adresseCaisse = TextHelper.textOf(adresseField);
                // Delivery requires name, phone and address
                if ("LIVRAISON".equals(modeVente)) {
                    String localize;
                    boolean missing;
                    // The fields are checked in the order name, phone, address, and only the first
                    // empty one is reported; an empty name and phone show only the name message.
                    if (nomCaisse.isEmpty()) {
                        localize = venteActivity.localize("Nom client obligatoire pour livraison", "Customer name required for delivery", "\u0627\u0633\u0645 \u0627\u0644\u0632\u0628\u0648\u0646 \u0636\u0631\u0648\u0631\u064a \u0644\u0644\u062a\u0648\u0635\u064a\u0644");
                        missing = true;
                    }
                    else if (telephoneCaisse.isEmpty()) {
                        localize = venteActivity.localize("T\u00e9l\u00e9phone obligatoire pour livraison", "Phone required for delivery", "\u0627\u0644\u0647\u0627\u062a\u0641 \u0636\u0631\u0648\u0631\u064a \u0644\u0644\u062a\u0648\u0635\u064a\u0644");
                        missing = true;
                    }
                    else if (adresseCaisse.isEmpty()) {
                        localize = venteActivity.localize("Adresse obligatoire pour livraison", "Address required for delivery", "\u0627\u0644\u0639\u0646\u0648\u0627\u0646 \u0636\u0631\u0648\u0631\u064a \u0644\u0644\u062a\u0648\u0635\u064a\u0644");
                        missing = true;
                    }
                    else {
                        missing = false;
                        localize = "";
                    }
                    if (missing) {
                        Toast.makeText(venteActivity, localize, Toast.LENGTH_SHORT).show();
                        // Returning here keeps an incomplete delivery from reaching createReceipt.
                        return;
                    }
                }
                // Reached for any sale mode other than LIVRAISON, or for a delivery with all three
                // fields filled; only the payment mode and name are passed.
                venteActivity.createReceipt(modePaiement, nomCaisse);
                final int n = venteActivity.ticketIndex;
                throw null;
            }
        }
    }
}
