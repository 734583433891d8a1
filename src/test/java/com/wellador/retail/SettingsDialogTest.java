/*
 * Opens the settings dialog from MainActivity as admin before each test, then drives the dialog's
 * widgets. The tests cover Save writing the fields it shows, a guarded option that asks before
 * changing, the printer test over a loopback socket, forgetting the USB printer, and backup export
 * and import. After each action the tests check the stored row through storedSettings, the
 * SharedPreferences, the toasts or the menu, all using StartTestSupport helpers.
 */
package com.wellador.retail;

import static com.wellador.retail.StartTestSupport.*;
import static org.junit.Assert.*;

import android.app.Dialog;
import android.content.Context;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.wellador.secure.PrinterHelper;
import com.wellador.secure.ShopSettings;
import com.wellador.secure.ThermalPrinter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class SettingsDialogTest {
    MainActivity menu;
    Dialog dialog;

    @Before
    public void setUp() {
        logOut();
        logIn("admin");
        menu = Robolectric.buildActivity(MainActivity.class).setup().get();
        menu.settingsButton.performClick();
        // The dialog opened by settingsButton is the latest dialog, and every view() lookup
        // searches it.
        dialog = latestDialog();
    }

    @SuppressWarnings("unchecked")
    <T extends android.view.View> T view(int id) {
        return (T) dialog.findViewById(id);
    }

    // Save writes the shown fields and the USB reader preference, keeps the others; language takes effect.
    @Test
    public void saveWritesShownFieldsAndKeepsTheOthers() {
        assertEquals(storedSettings().shopName, ((EditText) view(R.id.etNomMagasin)).getText().toString());
        // utiliser_plan_salle is changed directly in the database while the dialog is open, so the
        // later useFloorPlan check shows that Save keeps a column it does not write.
        sql("UPDATE parametre_ticket SET utiliser_plan_salle=1");
        ((EditText) view(R.id.etNomMagasin)).setText("Epicerie");
        ((EditText) view(R.id.etPrinterPort)).setText("9101");
        ((CheckBox) view(R.id.chkTicketClientChaqueAjoutTable)).setChecked(true);
        ((CheckBox) view(R.id.chkLecteurCodeBarreUsb)).setChecked(false);
        ((Spinner) view(R.id.spLangue)).setSelection(1);
        ((Spinner) view(R.id.spSymboleMonnaie)).setSelection(2);
        ((Spinner) view(R.id.spTaillePoliceTicket)).setSelection(2);
        view(R.id.btnEnregistrerParam).performClick();

        ShopSettings s = storedSettings();
        assertEquals("Epicerie", s.shopName);
        assertEquals(9101, s.printerPort);
        assertTrue(s.clientTicketOnEachTableAdd);
        assertEquals("EN", s.getLanguage());
        assertEquals("€", s.getCurrency());
        assertEquals("GRANDE", s.getSize());
        assertTrue(s.useFloorPlan);
        // The USB reader choice is kept in the "retail_settings" SharedPreferences, not in the
        // settings row; the read defaults to true, so false proves Save wrote it.
        assertFalse(menu.getSharedPreferences("retail_settings", Context.MODE_PRIVATE).getBoolean("lecteur_codebarre_usb", true));
        assertFalse(dialog.isShowing());
        assertEquals("Epicerie", menu.titleView.getText().toString());
        // The button label changes to "SETTINGS", showing the EN language is applied to the menu
        // straight away.
        assertEquals("SETTINGS", menu.settingsButton.getText().toString());
    }

    // A guarded option asks first; only "Oui" changes it, and Save stores it.
    @Test
    public void guardedOptionAsksBeforeChanging() {
        CheckBox internet = view(R.id.chkObligationInternetOuverture);
        boolean before = internet.isChecked();
        internet.setChecked(!before);
        // The click alone leaves the box unchanged until the confirmation dialog is answered.
        assertEquals(before, internet.isChecked());
        confirm(latestDialog());
        assertEquals(!before, internet.isChecked());
        assertEquals("Option Internet modifiée. Cliquez sur Enregistrer.", toast());
        view(R.id.btnEnregistrerParam).performClick();
        assertEquals(!before, storedSettings().internetRequiredAtOpening);
    }

    // The printer test prints to the IP and port typed in the dialog.
    @Test
    public void printerTestPrintsToTypedPort() throws Exception {
        // Binds a free port on the loopback address with a backlog of 1.
        try (ServerSocket printer = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            ((EditText) view(R.id.etPrinterIp)).setText("127.0.0.1");
            ((EditText) view(R.id.etPrinterPort)).setText(String.valueOf(printer.getLocalPort()));
            ((CheckBox) view(R.id.chkImprimanteClientUsb)).setChecked(false);
            view(R.id.btnTesterImpression).performClick();
            ByteArrayOutputStream received = new ByteArrayOutputStream();
            // accept waits for the dialog's print connection, and transferTo reads until the app
            // closes its side of the connection.
            try (Socket s = printer.accept(); InputStream in = s.getInputStream()) {
                in.transferTo(received);
            }
            assertTrue(received.toString(StandardCharsets.UTF_8.name()).contains("TEST IMPRIMANTE"));
            // The success toast is posted from a worker thread, hence waitFor.
            waitFor(() -> "Test d'impression réussi !".equals(toast()));
        }
        // The ServerSocket is closed by now, so nothing listens on the typed port and this second
        // test must end with a toast starting "Erreur".
        view(R.id.btnTesterImpression).performClick();
        waitFor(() -> toast().startsWith("Erreur"));
        // After the failed print, ThermalPrinter reports no pending count for this context.
        assertEquals(0, ThermalPrinter.countPending(menu));
    }

    // Forgetting the USB printer clears what was remembered.
    @Test
    public void forgetUsbPrinterClearsIt() {
        // commit writes synchronously, so the remembered printer is stored before the button is
        // clicked.
        menu.getApplicationContext().getSharedPreferences("wellador_retail_usb_printer", 0).edit()
                .putBoolean("saved", true).putInt("vendor_id", 1208).commit();
        view(R.id.btnOublierImprimanteUsb).performClick();
        assertTrue(menu.getSharedPreferences("wellador_retail_usb_printer", 0).getAll().isEmpty());
        assertEquals("Aucune imprimante USB mémorisée", ((TextView) view(R.id.tvImprimanteUsbMemorisee)).getText().toString());
    }

    // Export copies the database out; import, once confirmed, puts it back.
    @Test
    public void backupExportThenImportRestoresDatabase() {
        view(R.id.btnExporterSauvegarde).performClick();
        assertTrue(toast().startsWith("Sauvegarde exportée : "));
        assertTrue(PrinterHelper.backupFile().length() > 0);
        // The shop name is changed only after the export, so a working import brings back the
        // earlier name instead of "Apres".
        sql("UPDATE parametre_ticket SET nom_magasin='Apres'");
        view(R.id.btnImporterSauvegarde).performClick();
        confirm(latestDialog());
        assertEquals("Sauvegarde importée", toast());
        assertNotEquals("Apres", storedSettings().shopName);
    }
}
