/*
 * Runs the sale screen end to end under Robolectric with a real database helper and a loopback
 * printer from the sales test support. Products enter the cart from the family grid, a
 * keyboard-style scanner, the camera result and the typed code. Cart lines and totals are edited
 * through the ticket buttons and dialogs, and checkout writes the sale, its lines, the stock and
 * the day closure before printing. setUp seeds two products in one family and logs in; tearDown
 * closes the printer and clears the static session. Helpers idle the main looper after each
 * action, while printing runs in the background and is polled with waitFor.
 */
package com.wellador.retail;

import static com.wellador.retail.SalesTestSupport.login;
import static com.wellador.retail.SalesTestSupport.product;
import static com.wellador.retail.SalesTestSupport.settings;
import static com.wellador.retail.SalesTestSupport.stock;
import static com.wellador.retail.SalesTestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.wellador.secure.AppSession;
import com.wellador.secure.CartLine;
import com.wellador.secure.ShopSettings;
import com.wellador.secure.PrintingTest;
import com.wellador.secure.ThermalPrinter;
import com.wellador.secure.TicketJsBridge;
import com.wellador.secure.WellaDorDbHelper;

import java.util.Arrays;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Sale screen jobs through the real screen, database and a loopback printer. */
@RunWith(RobolectricTestRunner.class)
public class VenteActivityTest {
    /**
     * The Robolectric application, used by the database helper and by the print queue count.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private WellaDorDbHelper db;
    /**
     * The queue test replaces it with a new printer on the same port.
     */
    private SalesTestSupport.Printer printer;
    /**
     * Product ids from setUp: coffee has code 111, price 10.00 and stock 5; croissant has code
     * 222, price 4.00 and stock 5.
     */
    private int coffee;
    private int croissant;

    @Before
    public void setUp() throws Exception {
        // Settings are stored before any screen is built, so every test's screen starts with
        // printing aimed at the loopback printer.
        db = new WellaDorDbHelper(app);
        printer = new SalesTestSupport.Printer();
        settings(db, printer, false);
        login(db);
        int family = SalesTestSupport.family(db, "Boissons");
        // Coffee and croissant share the Boissons family, so that family's grid holds both.
        coffee = product(db, family, "Cafe", "111", 10.0, 5);
        croissant = product(db, family, "Croissant", "222", 4.0, 5);
    }

    @After
    public void tearDown() throws Exception {
        printer.close();
        // AppSession is static and outlives the test; clearing it keeps the next test from
        // starting logged in.
        AppSession.currentUser = null;
        AppSession.loggedIn = false;
    }

    /**
     * Creates, starts and resumes the screen, then drains the main looper so work it posts on
     * start is done.
     */
    private VenteActivity open() {
        ActivityController<VenteActivity> controller = Robolectric.buildActivity(VenteActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    private static View click(Activity a, int id) {
        View v = a.findViewById(id);
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return v;
    }

    /**
     * The characters constructor builds one ACTION_MULTIPLE event carrying the whole code, the way
     * a keyboard-wedge scanner types it, and the Enter key then submits it.
     */
    private static void scan(VenteActivity a, String code) {
        a.dispatchKeyEvent(new KeyEvent(SystemClock.uptimeMillis(), code, 0, 0));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static CartLine line(VenteActivity a, int i) {
        return (CartLine) a.cartLines.get(i);
    }

    /** Puts text in the dialog's own field and clicks its list row (androidx AlertDialog with setItems). */
    private static void pickItem(String value, int row) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ViewGroup custom = dialog.findViewById(androidx.appcompat.R.id.custom);
        ((EditText) ((ViewGroup) custom).getChildAt(0)).setText(value);
        dialog.getListView().performItemClick(null, row, row);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Confirms the latest dialog, first typing the value into its custom field when one is given;
     * null only clicks OK.
     */
    private static void positive(String value) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        if (value != null) {
            ViewGroup custom = dialog.findViewById(androidx.appcompat.R.id.custom);
            ((EditText) custom.getChildAt(0)).setText(value);
        }
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void productsComeFromTheGridTheUsbReaderAndTheCameraScan() {
        product(db, SalesTestSupport.family(db, "Desserts"), "Tarte", "555", 6.0, 5);
        VenteActivity a = open();
        RecyclerView strip = a.findViewById(R.id.rvFamillesVente);
        strip.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        strip.layout(0, 0, 1000, 200);
        RecyclerView grid = a.findViewById(R.id.rvProduitsVente);
        grid.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1000, 1000);
        // Only the two Boissons products show before a family is picked, since Tarte sits in
        // Desserts.
        assertEquals(2, grid.getAdapter().getItemCount());
        // Five entries follow, one per input path: grid position 0 adds Cafe, the USB scan of 222
        // adds a Croissant, the camera result 111 adds a second Cafe, the typed 222 with IME Done
        // adds a second Croissant, and the keys 1, 1, 1, Enter add a third Cafe.
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        scan(a, "222");
        // The camera result arrives through onActivityResult, with the code under SCAN_RESULT.
        a.onActivityResult(49374, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "111"));
        EditText typed = a.findViewById(R.id.etCodeBarreVente);
        typed.setText("222");
        typed.onEditorAction(EditorInfo.IME_ACTION_DONE);
        for (int key : new int[]{KeyEvent.KEYCODE_1, KeyEvent.KEYCODE_1, KeyEvent.KEYCODE_1, KeyEvent.KEYCODE_ENTER}) {
            a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
        }
        // Repeated codes raise the quantity of the existing line instead of adding lines, leaving
        // Cafe x3 and Croissant x2.
        assertEquals(2, a.cartLines.size());
        assertEquals("Cafe", line(a, 0).name);
        assertEquals(3.0, line(a, 0).quantity, 0.001);
        assertEquals(2.0, line(a, 1).quantity, 0.001);
        assertEquals("Croissant", line(a, 1).name);

        // An unknown code and a deactivated product both leave the cart as it was: 3 x 10.00 + 2 x
        // 4.00 = 38.00.
        scan(a, "999");
        assertEquals("Aucun produit trouvé pour le code: 999", ShadowToast.getTextOfLatestToast());
        db.getWritableDatabase().execSQL("UPDATE produit SET actif=0 WHERE id_produit=" + croissant);
        scan(a, "222");
        assertEquals("Produit inactif", ShadowToast.getTextOfLatestToast());
        assertEquals(38.0, a.getCartTotal(), 0.001);
        // Strip position 1 is the Desserts family, whose grid holds only Tarte.
        strip.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals(1, grid.getAdapter().getItemCount());
    }

    @Test
    public void productMessagesAreChosenInTheOptionsDialog() {
        // Pizza goes into family 1 with code 333 and price 50.00, and both pizza and coffee are
        // switched to use product messages.
        int pizza = product(db, 1, "Pizza", "333", 50.0, 5);
        android.database.sqlite.SQLiteDatabase w = db.getWritableDatabase();
        w.execSQL("UPDATE produit SET utiliser_messages_produit=1 WHERE id_produit IN (" + pizza + "," + coffee + ")");
        db.getProductMessages(pizza);
        // The links below refer to these messages as ids 1 and 2: Olives costs 5.00 and Piquant
        // nothing.
        w.execSQL("INSERT INTO message_produit (designation, prix) VALUES ('Olives', 5), ('Piquant', 0)");
        w.execSQL("INSERT INTO produit_message (id_produit, id_message) VALUES (" + pizza + ", 1), (" + pizza + ", 2)");
        // Coffee gets Piquant as a required, single-choice message.
        w.execSQL("INSERT INTO produit_message (id_produit, id_message, obligatoire, choix_unique) VALUES (" + coffee + ", 2, 1, 1)");
        VenteActivity a = open();
        scan(a, "333");
        AlertDialog options = (AlertDialog) ShadowDialog.getLatestDialog();
        // Scanning pizza opened the options dialog, and both rows are ticked before confirming.
        options.getListView().performItemClick(options.getListView().getChildAt(0), 0, 0);
        options.getListView().performItemClick(options.getListView().getChildAt(1), 1, 1);
        positive(null);
        // Priced messages show their surcharge in the note and add to the line: 50.00 + 5.00 =
        // 55.00.
        assertEquals("Olives (+5.00 DH)\nPiquant", line(a, 0).note);
        assertEquals(55.0, line(a, 0).total, 0.001);

        // Confirming coffee's dialog with its required message unticked is refused: no line is
        // added and a toast names the product.
        scan(a, "111");
        positive(null);
        assertEquals(1, a.cartLines.size());
        assertEquals("Choix obligatoire pour Cafe", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cartLinesAreEditedAndTheTotalsFollow() {
        VenteActivity a = open();
        scan(a, "111");
        scan(a, "111");
        // Selection goes through the ticket view's JavaScript bridge, as a tap in the rendered
        // ticket would.
        new TicketJsBridge(a).selectLine(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, a.cartAdapter.getSelectedPosition());
        // Plus then minus leaves the two coffees from the double scan at quantity 2.
        click(a, R.id.btnTicketLignePlus);
        click(a, R.id.btnTicketLigneMoins);
        assertEquals(2.0, line(a, 0).quantity, 0.001);
        click(a, R.id.btnTicketLigneRemise);
        // Row 0 with 10 turns the 20.00 line into 18.00, so that row applies a percentage.
        pickItem("10", 0);
        assertEquals(18.0, line(a, 0).total, 0.001);
        click(a, R.id.btnTicketLigneMessage);
        positive("sans sucre");
        assertEquals("sans sucre", line(a, 0).note);
        click(a, R.id.btnPanierSupplement);
        // A comma decimal is accepted, and the supplement becomes a second line marked as a free
        // extra.
        positive("2,5");
        assertTrue(line(a, 1).freeExtra);
        click(a, R.id.btnPanierRemiseGlobale);
        // Row 1 with 5 takes off a fixed amount: 18.00 + 2.50 = 20.50, less 5.00, leaves 15.50.
        pickItem("5", 1);
        // The discount amount is recomputed from the cart total before it is read.
        a.computeDiscount(a.getCartTotal());
        assertEquals(15.5, a.getCartTotal() - a.discountAmount, 0.001);
        click(a, R.id.btnPanierMessageGlobal);
        positive("Bon appetit");
        assertEquals("Bon appetit", a.globalMessage);
        // Index 1 is the supplement, and deleting it leaves the coffee line alone.
        new TicketJsBridge(a).selectLine(1);
        shadowOf(Looper.getMainLooper()).idle();
        click(a, R.id.btnTicketLigneSupprimer);
        assertEquals(1, a.cartLines.size());

        AppSession.currentUser.canDiscountGlobal = false;
        // Clearing the recorded dialogs lets the null check prove that the refused click opened
        // nothing.
        ShadowDialog.reset();
        click(a, R.id.btnPanierRemiseGlobale);
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals("Accès refusé : remise globale", ShadowToast.getTextOfLatestToast());

        // This button opens the full-cart dialog, whose list shares the activity's cart adapter.
        click(a, R.id.btnPanierCompletFermer);
        Dialog cart = ShadowDialog.getLatestDialog();
        assertEquals(a.cartAdapter, ((RecyclerView) cart.findViewById(R.id.rvPanierComplet)).getAdapter());
        cart.findViewById(R.id.btnPanierCompletVider).performClick();
        // Emptying the cart asks for confirmation first.
        positive(null);
        assertTrue(a.cartLines.isEmpty());
        scan(a, "111");
        // Emptying also clears the global message: appended to the label, it must add nothing.
        assertEquals("Total: 10.00 DH", a.totalView.getText() + a.globalMessage);
        cart.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        // Once the dialog is dismissed, the total label reference points back at the view in the
        // activity layout.
        assertEquals(a.findViewById(R.id.tvPanierCompletTotal), a.cartTotalView);
    }

    @Test
    public void checkoutSavesTheSaleAndPrintsTheTicket() throws Exception {
        VenteActivity a = open();
        scan(a, "111");
        scan(a, "111");
        // Sets 10% off the whole cart directly on the fields the checkout reads.
        a.globalDiscount = 10;
        a.globalDiscountType = "POURCENTAGE";
        click(a, R.id.btnPanierCompletValider);
        Dialog payment = ShadowDialog.getLatestDialog();
        payment.findViewById(R.id.btnConfirmerPaiement).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Worked numbers: 2 x 10.00 = 20.00 subtotal, and 10% gives a 2.00 global discount and an
        // 18.00 total. The defaults give cash payment, the walk-in client, the logged-in admin and
        // ticket number 1 of the day.
        Cursor c = db.getReadableDatabase().rawQuery("SELECT mode_paiement, client, caissier, total, sous_total, remise_globale, type_remise_globale, numero_ticket_jour, cloture_id FROM vente", null);
        assertTrue(c.moveToFirst());
        assertEquals("Espèces", c.getString(0));
        assertEquals("Client comptant", c.getString(1));
        assertEquals("admin", c.getString(2));
        assertEquals(18.0, c.getDouble(3), 0.001);
        assertEquals(20.0, c.getDouble(4), 0.001);
        assertEquals(2.0, c.getDouble(5), 0.001);
        assertEquals("POURCENTAGE", c.getString(6));
        assertEquals(1, c.getInt(7));
        // The sale points at the day closure opened for the admin, which is still open.
        long closure = c.getLong(8);
        c.close();
        c = db.getReadableDatabase().rawQuery("SELECT caissier, statut FROM cloture_journee WHERE id_cloture=" + closure, null);
        assertTrue(c.moveToFirst());
        assertEquals("admin OUVERTE", c.getString(0) + " " + c.getString(1));
        c.close();
        // Detail lines keep the undiscounted line total, coffee stock drops from 5 to 3 and the
        // cart is emptied.
        c = db.getReadableDatabase().rawQuery("SELECT designation, qte, prix, total_ligne FROM vente_detail", null);
        assertTrue(c.moveToFirst());
        assertEquals("Cafe", c.getString(0));
        assertEquals(2.0, c.getDouble(1), 0.001);
        assertEquals(10.0, c.getDouble(2), 0.001);
        assertEquals(20.0, c.getDouble(3), 0.001);
        c.close();
        assertEquals(3.0, stock(db, coffee), 0.001);
        assertTrue(a.cartLines.isEmpty());

        // Printing runs in the background, so the printer's text and the success toast are polled.
        waitFor(() -> printer.text().contains("Cafe") && printer.text().contains("TOTAL"));
        assertTrue(printer.text(), printer.text().contains("Caissier: admin"));
        waitFor(() -> "Ticket imprimé".equals(ShadowToast.getTextOfLatestToast()));

        // Under a device locale with other digits the sale is dated in the digits the reports query.
        Locale device = Locale.getDefault();
        // Without UNICODE_CHARACTER_CLASS, \d matches only ASCII digits, so the stored date and
        // time must use them even under an Arabic default. The finally block restores the locale
        // so later tests are unaffected.
        Locale.setDefault(new Locale("ar"));
        try {
            scan(a, "222");
            click(a, R.id.btnPanierCompletValider);
            ShadowDialog.getLatestDialog().findViewById(R.id.btnConfirmerPaiement).performClick();
        } finally {
            Locale.setDefault(device);
        }
        // Newest sale first, which is the one made under the changed locale.
        c = db.getReadableDatabase().rawQuery("SELECT date_vente || ' ' || heure_vente FROM vente ORDER BY id_vente DESC", null);
        assertTrue(c.moveToFirst());
        assertTrue(c.getString(0), c.getString(0).matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}"));
        c.close();
    }

    @Test
    public void secondCopyAndPrintErrorShownOnTheTicket() throws Exception {
        ShopSettings s = db.getTicketSettings();
        // With a second client copy enabled, one sale prints twice; splitting on the product name
        // with limit -1 yields three pieces for two occurrences.
        s.doubleClientTicket = true;
        db.updateTicketSettings(s);
        VenteActivity a = open();
        scan(a, "222");
        click(a, R.id.btnPanierCompletValider);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnConfirmerPaiement).performClick();
        waitFor(() -> printer.text().split("Croissant", -1).length == 3);

        // Closing the printer makes the next print fail, so the ticket dialog shows the error and
        // the ticket waits in the print queue.
        printer.close();
        scan(a, "222");
        click(a, R.id.btnPanierCompletValider);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnConfirmerPaiement).performClick();
        TextView ticket = ShadowDialog.getLatestDialog().findViewById(R.id.tvTicketContent);
        waitFor(() -> ticket.getText().toString().contains("⚠ Erreur"));
        assertEquals(1, ThermalPrinter.countPending(app));
    }

    @Test
    public void reprintShowsTheLastTicketWithItsLines() throws Exception {
        VenteActivity a = open();
        scan(a, "111");
        click(a, R.id.btnPanierCompletValider);
        Dialog payment = ShadowDialog.getLatestDialog();
        ((android.widget.Spinner) payment.findViewById(R.id.spModePaiement)).setSelection(1);
        payment.findViewById(R.id.btnSaisieClient).performClick();
        ((EditText) payment.findViewById(R.id.etClient)).setText("Dupont");
        payment.findViewById(R.id.btnConfirmerPaiement).performClick();
        waitFor(() -> printer.text().contains("Cafe"));
        // Reprinting shows the last ticket with its lines, client and payment and sends it to the
        // printer again, so Cafe appears twice in all.
        click(a, R.id.btnImprimerDernier);
        String ticket = ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvTicketContent)).getText().toString();
        assertTrue(ticket, ticket.contains("TICKET N°1") && ticket.contains("Cafe") && ticket.contains("Caissier: admin"));
        assertTrue(ticket, ticket.contains("Client: Dupont\n") && ticket.contains("Paiement: Carte\n"));
        waitFor(() -> printer.text().split("Cafe", -1).length == 3);
    }

    @Test
    public void drawerBytesReachThePrinter() throws Exception {
        VenteActivity a = open();
        click(a, R.id.btnTiroir);
        // The drawer command reaches the printer as exactly these five bytes, and the success
        // toast follows.
        waitFor(() -> printer.received().length == 5);
        assertArrayEquals(new byte[]{0x1B, 0x70, 0x00, 0x19, (byte) 0xFA}, printer.received());
        waitFor(() -> "Tiroir ouvert".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    @Config(shadows = PrintingTest.UsbWire.class)
    public void statusShowsIpModeAndTheTillFlushesQueuedTickets() throws Exception {
        // The port is kept so a new loopback printer can later listen where the settings point;
        // closing it now makes IP prints fail and queue.
        int port = printer.server.getLocalPort();
        printer.close();
        VenteActivity a = open();
        assertEquals("IMPRIMANTE : MODE IP", ((TextView) a.findViewById(R.id.tvEtatImprimanteUsb)).getText().toString());
        click(a, R.id.tvEtatImprimanteUsb);
        assertEquals("L'impression client est configurée en mode IP", ShadowToast.getTextOfLatestToast());
        scan(a, "111");
        click(a, R.id.btnPanierCompletValider);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnConfirmerPaiement).performClick();
        // The failed ticket is counted in the pending queue.
        waitFor(() -> ThermalPrinter.countPending(app) == 1);

        printer = new SalesTestSupport.Printer(port);
        // Advancing the main looper clock by 16 seconds lets the till's retry run and flush the
        // queue to the new printer.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(16));
        waitFor(() -> printer.text().contains("Cafe"));
        waitFor(() -> ThermalPrinter.countPending(app) == 0);

        // Client printing switches to USB, and updatePrinterStatus refreshes the label from the
        // stored settings.
        ShopSettings usb = db.getTicketSettings();
        usb.usbClientPrinter = true;
        db.updateTicketSettings(usb);
        VenteActivity.updatePrinterStatus(a);
        assertEquals("IMPRIMANTE USB MÉMORISÉE NON DÉTECTÉE", ((TextView) a.findViewById(R.id.tvEtatImprimanteUsb)).getText().toString());
        click(a, R.id.tvEtatImprimanteUsb);
        // Tapping the label when no USB printer is found reports it in a toast.
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Imprimante USB indisponible : "));

        scan(a, "111");
        click(a, R.id.btnPanierCompletValider);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnConfirmerPaiement).performClick();
        // With USB selected but absent, the sale's ticket is queued.
        waitFor(() -> ThermalPrinter.countPending(app) == 1);
        // The wire is cleared so only what is printed after plugging in is checked.
        PrintingTest.UsbWire.wire.reset();
        PrintingTest.plugUsbPrinter(app);
        VenteActivity.updatePrinterStatus(a);
        // The status adds a line counting the queued ticket.
        assertTrue(status(a), status(a).endsWith("\n1 TICKET(S) EN ATTENTE"));
        // Tapping after the printer is plugged in detects it and resumes the queue, which drops
        // the pending line from the status and puts the ticket on the wire.
        click(a, R.id.tvEtatImprimanteUsb);
        waitFor(() -> "Imprimante USB détectée. Reprise des tickets en attente.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("IMPRIMANTE USB DÉTECTÉE", status(a));
        assertTrue(PrintingTest.UsbWire.wire.toString().contains("Cafe"));
    }

    /**
     * Current text of the printer status label.
     */
    private static String status(VenteActivity a) {
        return ((TextView) a.findViewById(R.id.tvEtatImprimanteUsb)).getText().toString();
    }
}
