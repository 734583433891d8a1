/*
 * Walks the product-message feature end to end through the real screens. A product is added on the
 * products screen, and messages are created and edited on MessageProduitActivity. They are then
 * linked with flags on ProduitMessageActivity, offered by VenteActivity when the product's barcode
 * is scanned, and finally deleted. Screens are reached with CatalogueTestSupport.fromMenu and
 * next, which follow the intent each button starts. Views without ids are found by child position.
 * Every stage shares one database, so each depends on the rows the stage before left behind.
 */
package com.wellador.retail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;

import com.wellador.secure.PricedText;
import com.wellador.secure.Product;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Product messages: add, edit, assign to a product with its flags, offered by the till, delete. */
@RunWith(RobolectricTestRunner.class)
public class MessageProduitActivityTest {

    /**
     * Fills the message form by position: child 0 is the text, child 1 the price and child 3 the
     * save button. The form's child order must stay as it is for this helper to keep working.
     */
    private static void saveMessage(Dialog d, String text, String price) {
        // The form is the first child of the dialog's content frame.
        ViewGroup form = (ViewGroup) ((ViewGroup) d.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) form.getChildAt(0)).setText(text);
        ((EditText) form.getChildAt(1)).setText(price);
        ((Button) form.getChildAt(3)).performClick();
    }

    @Test
    public void addEditAssignSellAndDeleteMessage() {
        // From the menu: products, add the product, then its "Messages" button.
        ProduitActivity products = CatalogueTestSupport.fromMenu(R.id.btnProduits, ProduitActivity.class);
        // Burger is given barcode 7001 so the till can find it by scan later in the test.
        products.findViewById(R.id.btnAjouterProduit).performClick();
        ((EditText) products.dialog.findViewById(R.id.etDesignation)).setText("Burger");
        ((EditText) products.dialog.findViewById(R.id.etCodeBarre)).setText("7001");
        products.dialog.findViewById(R.id.btnEnregistrerProduit).performClick();
        products.findViewById(R.id.btnMessagesProduit).performClick();
        MessageProduitActivity screen = CatalogueTestSupport.next(products, MessageProduitActivity.class);
        // The button row is the first child of the screen's root layout. Child 1 opens the add
        // form and child 2 the assignment screen.
        LinearLayout buttons = (LinearLayout) ((LinearLayout) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        buttons.getChildAt(1).performClick();
        // An empty designation is refused with a toast, and no row is written.
        saveMessage(ShadowDialog.getLatestDialog(), "", "0");
        assertEquals("Désignation obligatoire", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertEquals(0, screen.database.getAllMessages().size());
        saveMessage(ShadowDialog.getLatestDialog(), "Sans oignon", "0");
        assertEquals(1, screen.messages.size());

        // Edit through a tap on the row: the same row is updated.
        screen.messageList.performItemClick(null, 0, 0);
        // The price is typed with a comma decimal, and "5,5" is read as 5.5.
        saveMessage(ShadowDialog.getLatestDialog(), "Double fromage", "5,5");
        PricedText m = (PricedText) screen.messages.get(0);
        assertEquals("Double fromage", m.designation);
        assertEquals(5.5, m.price, 1e-9);
        // The table still holds one row, so the tap edited the existing message rather than adding
        // one.
        assertEquals(1, screen.database.getAllMessages().size());

        SQLiteDatabase db = screen.database.getWritableDatabase();
        // Burger is the only product, so index 0 gives its id.
        int burgerId = screen.database.getAllProducts().get(0).id;
        // An inactive message already linked to the product keeps its link through a re-save.
        ContentValues off = new ContentValues();
        // Written with raw inserts, not through the screens: a message with actif 0, which is then
        // linked to Burger in produit_message.
        off.put("designation", "Zz ancien");
        off.put("actif", 0);
        long offId = db.insert("message_produit", null, off);
        ContentValues link = new ContentValues();
        link.put("id_produit", burgerId);
        link.put("id_message", offId);
        db.insert("produit_message", null, link);

        buttons.getChildAt(2).performClick();
        ProduitMessageActivity assign = CatalogueTestSupport.next(screen, ProduitMessageActivity.class);
        // Checks the first listed message, the one just edited, and sets the mandatory flag before
        // saving.
        assign.messageList.setItemChecked(0, true);
        assign.mandatoryCheckBox.setChecked(true);
        ((LinearLayout) ((ViewGroup) assign.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(6).performClick();
        Product burger = (Product) assign.products.get(0);
        // Burger ends up with exactly one listed message, flagged mandatory. The produit_message
        // row for the inactive message is still present, as the raw query below checks.
        assertEquals(1, screen.database.getProductMessages(burger.id).size());
        assertTrue(screen.database.getProductMessages(burger.id).get(0).mandatory);
        // Saving assignments also turns on the product's useMessages flag.
        assertTrue(screen.database.getProductById(burger.id).useMessages);
        Cursor kept = db.rawQuery("SELECT 1 FROM produit_message WHERE id_message=" + offId, null);
        assertEquals(1, kept.getCount());
        kept.close();

        // Re-opening the product shows its own flags.
        assign.mandatoryCheckBox.setChecked(false);
        // Reloading product 0 reads its flags back from the database, so the box unchecked just
        // above is checked again and single choice stays off.
        assign.loadAssignments(0);
        assertTrue(assign.mandatoryCheckBox.isChecked());
        assertFalse(assign.singleChoiceCheckBox.isChecked());

        // Back on the products screen, saving the product keeps its messages on.
        androidx.recyclerview.widget.RecyclerView grid = products.findViewById(R.id.rvProduits);
        // A RecyclerView gets no layout pass in a test until it is measured and laid out. Without
        // this, findViewHolderForAdapterPosition returns null.
        grid.measure(0, 0);
        grid.layout(0, 0, 1000, 1000);
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Re-saving the product from its edit dialog must keep useMessages on, otherwise the scan
        // below would offer nothing.
        products.dialog.findViewById(R.id.btnEnregistrerProduit).performClick();

        // The till offers the assigned message when the product is scanned.
        VenteActivity till = CatalogueTestSupport.fromMenu(R.id.btnSurPlace, VenteActivity.class);
        // Runs the till's posted start-up work before any keys arrive.
        shadowOf(Looper.getMainLooper()).idle();
        // A character-string KeyEvent delivers "7001" in one event, the way a scanner types. The
        // Enter that follows ends the code and triggers the lookup.
        till.dispatchKeyEvent(new KeyEvent(SystemClock.uptimeMillis(), "7001", 0, 0));
        till.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog options = (AlertDialog) ShadowDialog.getLatestDialog();
        // Only one option is listed, and it carries the edited message's display label.
        assertEquals(1, options.getListView().getCount());
        assertEquals(m.getDisplayLabel(), options.getListView().getItemAtPosition(0));

        // Long press, "Oui": the message and its links are deleted.
        screen.messageList.getOnItemLongClickListener().onItemLongClick(screen.messageList, null, 0, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the posted delete and list reload before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, screen.messages.size());
        assertTrue(screen.database.getProductMessages(burger.id).isEmpty());
    }
}
