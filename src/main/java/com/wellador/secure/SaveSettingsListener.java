/*
 * Copies the settings dialog's fields onto a ShopSettings object and saves it through the
 * activity's database helper. It then closes the dialog and refreshes the main screen's title,
 * button labels and report-button visibility. The object starts from the stored row, else from the
 * settings the dialog was opened with, else from defaults. Each optional field is written only
 * when its view was passed in non-null. Text is read through TextHelper.textOf and numbers through
 * parseInt with a fallback, while the USB barcode-reader flag goes to shared preferences instead
 * of the settings row.
 */
package com.wellador.secure;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.wellador.retail.MainActivity;
import com.wellador.retail.R;

/**
 * "Enregistrer" of the settings dialog: writes every field the dialog shows into the settings row
 * and keeps the stored value of those it shows locked or not at all (kitchen ticket, same printer,
 * floor plan, multi-cashier tables, kitchen new items only).
 */
public final class SaveSettingsListener implements View.OnClickListener {
    /**
     * Kept so onClick can reach the database helper and refresh the title, button labels and
     * report button.
     */
    public final MainActivity activity;
    /**
     * The base used when no settings row is stored yet; may itself be null.
     */
    public final ShopSettings current;
    public final TextView shopName, address, phone, thankYou, width, printerIp;
    public final CheckBox usbPrinter;
    public final TextView printerPort, kitchenIp, kitchenPort;
    public final CheckBox useMessages;
    public final TextView globalMessage;
    public final CheckBox reportMail;
    public final TextView reportEmail, reportHour;
    public final CheckBox doubleTicket, hideBarcode, usbReader, keyboardDisabled, internetAtOpening, sameItemNewLine;
    public final Spinner fontSize, currency, language;
    public final Dialog dialog;

    public SaveSettingsListener(MainActivity activity, ShopSettings current, TextView shopName, TextView address, TextView phone,
                                TextView thankYou, TextView width, TextView printerIp, CheckBox usbPrinter, TextView printerPort,
                                TextView kitchenIp, TextView kitchenPort, CheckBox useMessages, TextView globalMessage,
                                CheckBox reportMail, TextView reportEmail, TextView reportHour, CheckBox doubleTicket,
                                CheckBox hideBarcode, CheckBox usbReader, CheckBox keyboardDisabled, CheckBox internetAtOpening,
                                CheckBox sameItemNewLine, Spinner fontSize, Spinner currency, Spinner language, Dialog dialog) {
        this.activity = activity;
        this.current = current;
        this.shopName = shopName;
        this.address = address;
        this.phone = phone;
        this.thankYou = thankYou;
        this.width = width;
        this.printerIp = printerIp;
        this.usbPrinter = usbPrinter;
        this.printerPort = printerPort;
        this.kitchenIp = kitchenIp;
        this.kitchenPort = kitchenPort;
        this.useMessages = useMessages;
        this.globalMessage = globalMessage;
        this.reportMail = reportMail;
        this.reportEmail = reportEmail;
        this.reportHour = reportHour;
        this.doubleTicket = doubleTicket;
        this.hideBarcode = hideBarcode;
        this.usbReader = usbReader;
        this.keyboardDisabled = keyboardDisabled;
        this.internetAtOpening = internetAtOpening;
        this.sameItemNewLine = sameItemNewLine;
        this.fontSize = fontSize;
        this.currency = currency;
        this.language = language;
        this.dialog = dialog;
    }

    /**
     * Reads the view's trimmed text as an int. Empty or non-numeric text, or a null view, throws
     * and gives fallback, so "abc" with fallback 9100 returns 9100.
     */
    static int parseInt(TextView view, int fallback) {
        try {
            return Integer.parseInt(view.getText().toString().trim());
        } catch (Exception e) {
            return fallback;
        }
    }

    @Override
    public final void onClick(View view) {
        // The stored row is the base, so the fields this dialog does not write keep their value.
        ShopSettings s = activity.database.getTicketSettings();
        // With no stored row, the dialog's own settings become the base, or a new object with the
        // field defaults when that is null too.
        if (s == null) s = current != null ? current : new ShopSettings();
        s.shopName = TextHelper.textOf(shopName);
        s.address = TextHelper.textOf(address);
        s.phone = TextHelper.textOf(phone);
        s.thankYouMessage = TextHelper.textOf(thankYou);
        // An unparsable width keeps the value already held, while an unparsable printer port on
        // the next lines resets to 9100.
        s.ticketWidth = parseInt(width, s.ticketWidth);
        s.printerIp = TextHelper.textOf(printerIp);
        s.printerPort = parseInt(printerPort, 9100);
        // Optional views are null when the layout lacks them, and the matching field then keeps
        // its base value.
        if (usbPrinter != null) s.usbClientPrinter = usbPrinter.isChecked();
        if (kitchenIp != null) s.kitchenPrinterIp = TextHelper.textOf(kitchenIp);
        if (kitchenPort != null) s.kitchenPrinterPort = parseInt(kitchenPort, 9100);
        if (useMessages != null) s.useMessages = useMessages.isChecked();
        if (globalMessage != null) s.defaultGlobalMessage = TextHelper.textOf(globalMessage);
        // This checkbox is looked up in the dialog instead of being passed in, and is skipped when
        // the layout has no such view.
        CheckBox eachTableAdd = dialog.findViewById(R.id.chkTicketClientChaqueAjoutTable);
        if (eachTableAdd != null) s.clientTicketOnEachTableAdd = eachTableAdd.isChecked();
        if (reportMail != null) s.reportMailEnabled = reportMail.isChecked();
        if (reportEmail != null) s.reportEmail = TextHelper.textOf(reportEmail);
        // setTime trims the text and turns empty text into "20:00"; the format is not checked.
        if (reportHour != null) s.setTime(TextHelper.textOf(reportHour));
        if (doubleTicket != null) s.doubleClientTicket = doubleTicket.isChecked();
        if (hideBarcode != null) s.hideBarcodeOnSale = hideBarcode.isChecked();
        if (keyboardDisabled != null) s.defaultKeyboardDisabled = keyboardDisabled.isChecked();
        if (internetAtOpening != null) s.internetRequiredAtOpening = internetAtOpening.isChecked();
        if (sameItemNewLine != null) s.sameItemNewLine = sameItemNewLine.isChecked();
        // The spinner position indexes the parallel array on MainActivity, so the spinner's
        // entries must stay in the same order as FONT_SIZE_VALUES. Position -1 (nothing selected)
        // is skipped. setSize then keeps only NORMAL, MOYEN or GRANDE.
        if (fontSize != null && fontSize.getSelectedItemPosition() >= 0) s.setSize(MainActivity.FONT_SIZE_VALUES[fontSize.getSelectedItemPosition()]);
        // Same position mapping for CURRENCY_SYMBOLS and LANGUAGE_CODES; setLanguage later keeps
        // only EN or AR, and anything else becomes FR.
        if (currency != null && currency.getSelectedItemPosition() >= 0) s.setCurrency(MainActivity.CURRENCY_SYMBOLS[currency.getSelectedItemPosition()]);
        if (language != null && language.getSelectedItemPosition() >= 0) s.setLanguage(MainActivity.LANGUAGE_CODES[language.getSelectedItemPosition()]);
        if (usbReader != null) {
            // apply() writes the preference asynchronously and outside the settings row, so
            // updateTicketSettings does not carry this flag.
            activity.getSharedPreferences("retail_settings", Context.MODE_PRIVATE).edit().putBoolean("lecteur_codebarre_usb", usbReader.isChecked()).apply();
        }
        // The row is written before the dialog closes and before the screen is refreshed from s.
        activity.database.updateTicketSettings(s);
        dialog.dismiss();
        activity.titleView.setText(s.shopName);
        activity.updateButtonLabels();
        activity.refreshSendReportVisibility();
        // chooseLocalized is given the French, English and Arabic texts of the confirmation.
        Toast.makeText(activity, activity.chooseLocalized("Paramètres enregistrés", "Settings saved", "تم حفظ الإعدادات"), Toast.LENGTH_SHORT).show();
    }
}
