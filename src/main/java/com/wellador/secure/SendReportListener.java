/*
 * Builds a ShopSettings from the stored row, the dialog's starting settings or defaults, then
 * overlays the options currently shown in the dialog. It hands the result to
 * PrinterHelper.sendDailyReport with the activity's database. The object is never written back, so
 * the on-screen values affect this one report only.
 */
package com.wellador.secure;

import android.view.View;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import com.wellador.retail.MainActivity;

/**
 * "Envoyer rapport maintenant" of the settings dialog: sends the daily report as the main-menu
 * button does, with the report, ticket and sale-screen options as they stand on screen (not saved).
 */
public final class SendReportListener implements View.OnClickListener {
    public final MainActivity activity;
    public final ShopSettings current;
    public final CheckBox doubleTicket, hideBarcode, keyboardDisabled, sameItemNewLine;
    public final Spinner fontSize;
    public final CheckBox reportMail;
    public final TextView reportEmail, reportHour;

    public SendReportListener(MainActivity activity, ShopSettings current, CheckBox doubleTicket, CheckBox hideBarcode,
                              CheckBox keyboardDisabled, CheckBox sameItemNewLine, Spinner fontSize, CheckBox reportMail,
                              TextView reportEmail, TextView reportHour) {
        this.activity = activity;
        this.current = current;
        this.doubleTicket = doubleTicket;
        this.hideBarcode = hideBarcode;
        this.keyboardDisabled = keyboardDisabled;
        this.sameItemNewLine = sameItemNewLine;
        this.fontSize = fontSize;
        this.reportMail = reportMail;
        this.reportEmail = reportEmail;
        this.reportHour = reportHour;
    }

    @Override
    public final void onClick(View view) {
        ShopSettings s = activity.database.getTicketSettings();
        // Same base order as the save button, so fields without a view here keep their stored
        // value.
        if (s == null) s = current != null ? current : new ShopSettings();
        if (doubleTicket != null) s.doubleClientTicket = doubleTicket.isChecked();
        if (hideBarcode != null) s.hideBarcodeOnSale = hideBarcode.isChecked();
        if (keyboardDisabled != null) s.defaultKeyboardDisabled = keyboardDisabled.isChecked();
        if (sameItemNewLine != null) s.sameItemNewLine = sameItemNewLine.isChecked();
        // The position indexes MainActivity.FONT_SIZE_VALUES, and -1 (nothing selected) is
        // skipped; setSize normalises the value.
        if (fontSize != null && fontSize.getSelectedItemPosition() >= 0) s.setSize(MainActivity.FONT_SIZE_VALUES[fontSize.getSelectedItemPosition()]);
        if (reportMail != null) s.reportMailEnabled = reportMail.isChecked();
        if (reportEmail != null) s.reportEmail = TextHelper.textOf(reportEmail);
        // Empty hour text becomes "20:00" through setTime.
        if (reportHour != null) s.setTime(TextHelper.textOf(reportHour));
        PrinterHelper.sendDailyReport(activity, activity.database, s);
    }
}
