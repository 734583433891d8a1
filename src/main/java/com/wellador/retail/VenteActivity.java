/*
 * Runs the point-of-sale sale screen. Product families and their products are listed, and products
 * reach an in-memory cart by tapping, through keystrokes captured into a scan buffer, or from scan
 * results returned to onActivityResult. Every cart change goes through refreshTotals, which
 * recomputes the global discount with computeDiscount, updates the totals and the cart button, and
 * then calls refreshCart to redraw the HTML ticket in the WebView and notify the shared
 * CartAdapter. Checkout starts in showPaymentDialog, which rechecks stock for the whole cart
 * before handing the payment spinner and client field to SaveSaleClickListener, and showTicket
 * builds, shows and prints a receipt for a Sale. Labels are picked on each call from the settings
 * language through localize, and printerPollTask is posted on the main handler in onResume and
 * removed in onPause and onDestroy.
 */
package com.wellador.retail;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.wellador.secure.ActivityKeyListener;
import com.wellador.secure.AppSession;
import com.wellador.secure.CartAdapter;
import com.wellador.secure.CartLine;
import com.wellador.secure.Category;
import com.wellador.secure.ChoiceIndexListener;
import com.wellador.secure.ClientInputClickListener;
import com.wellador.secure.ConfirmActionListener;
import com.wellador.secure.CartLineListener;
import com.wellador.secure.CategoryActionListener;
import com.wellador.secure.DelayedFocusRunnable;
import com.wellador.secure.DialogDismissListener;
import com.wellador.secure.DismissClickListener;
import com.wellador.secure.DialogShowListener;
import com.wellador.secure.EditorActionListener;
import com.wellador.secure.FocusRunnable;
import com.wellador.secure.ItemEditListener;
import com.wellador.secure.ItemListAdapter;
import com.wellador.secure.MessageDeleteListener;
import com.wellador.secure.CartEditListener;
import com.wellador.secure.MultiChoiceListener;
import com.wellador.secure.OptionsConfirmListener;
import com.wellador.secure.PricedText;
import com.wellador.secure.PrintCompletionCallback;
import com.wellador.secure.PrinterHelper;
import com.wellador.secure.PrinterStatus;
import com.wellador.secure.ProductActionListener;
import com.wellador.secure.Product;
import com.wellador.secure.Sale;
import com.wellador.secure.SaleLine;
import com.wellador.secure.SaveSaleClickListener;
import com.wellador.secure.ShopSettings;
import com.wellador.secure.SpinnerSelectionListener;
import com.wellador.secure.WellaDorDbHelper;
import com.wellador.secure.TextHelper;
import com.wellador.secure.ThermalPrinter;
import com.wellador.secure.TicketDialogListener;
import com.wellador.secure.TicketJsBridge;
import com.wellador.secure.VenteClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Implements the category, product and cart-line callbacks so the adapters can call back into this
 * screen: a product tap goes to selectProduct and a family selection reloads the product grid
 * through loadProducts.
 */
public class VenteActivity extends AppCompatActivity implements CategoryActionListener, ProductActionListener, CartLineListener {

    /**
     * Created in onCreate. Settings, products, families and stock are all read through it, so it
     * has to exist before any of those methods run.
     */
    public WellaDorDbHelper database;

    public RecyclerView cartRecycler;
    public WebView ticketWebView;
    /**
     * Set to true once the WebView has JavaScript enabled and the AndroidTicket bridge added, so
     * bindCartPanel configures the WebView only once even if it is called again.
     */
    public boolean webViewReady = false;
    /**
     * Built over cartLines in onCreate and attached both to the activity's cart panel and to each
     * cart dialog. Its selected position marks the ticket line that renderTicket highlights and
     * that getSelectedLineIndex returns.
     */
    public CartAdapter cartAdapter;

    public EditText barcodeInput;
    public TextView totalView;
    public TextView itemCountView;

    /**
     * After bindCartPanel these fields point at the activity's panel, and each showCartDialog call
     * points the cart views at the new dialog's views instead. refreshCart checks each one for
     * null, so either panel may be missing.
     */
    public Button   openCartButton;
    public Dialog   cartDialog;
    public TextView cartItemCountView;
    public TextView cartTotalView;
    public TextView cartEmptyView;

    public CartAdapter familyAdapter;
    public ItemListAdapter productAdapter;

    /**
     * Loaded once in onCreate; the first family's products fill the grid at start.
     */
    public ArrayList families;

    /**
     * The cart itself. The same list object is given to cartAdapter, so any add, remove or
     * quantity change here has to be followed by an adapter notify and refreshTotals to keep the
     * list, the totals and the ticket in step.
     */
    public final ArrayList cartLines = new ArrayList();

    public TextView cashierView;
    public TextView printerStatusView;

    /**
     * Characters captured by dispatchKeyEvent build up here until Enter, newline or Tab submits
     * them. lastKeyTime holds the uptime of the previous character, and 0 means that no scan is in
     * progress.
     */
    public final StringBuilder scanBuffer = new StringBuilder();
    public long lastKeyTime = 0L;

    /**
     * globalMessage, globalDiscount and globalDiscountType describe the whole sale. discountAmount
     * is never set by hand: computeDiscount derives it from the other two on each refresh. A type
     * of POURCENTAGE means a percentage, and any other non-blank type means a fixed amount.
     */
    public String globalMessage = "";
    public String orderType = "VENTE_COMPTOIR";
    public double globalDiscount = 0.0;
    public String globalDiscountType = "";
    public double discountAmount = 0.0;

    /**
     * Read from the ID_TABLE and NOM_TABLE intent extras in onCreate. clearSale leaves them as
     * they are.
     */
    public int tableId = 0;
    public String tableName = "";

    public int ticketIndex = 0;

    public static final int DEFAULT_TABLE_ID = 0;


    /**
     * One instance is reused for every post, so removeCallbacks with this same reference cancels
     * any pending run.
     */
    public final FocusRunnable printerPollTask =

            new FocusRunnable(11, this);

    /**
     * Main-looper handler created in onCreate and set to null in onDestroy. Every use checks it
     * for null.
     */
    public Handler mainHandler;

    /**
     * Copies each cart line, in cart order, into a new SaleLine: name, quantity, unit price and
     * line total, field by field. A null note becomes an empty productMessage, so the trim checks
     * in showTicket never meet null. An empty cart gives an empty list.
     */
    public static ArrayList toReceiptLines(List cartItems) {
        ArrayList receiptLines = new ArrayList();
        for (CartLine cartLine : (List<CartLine>) cartItems) {
            SaleLine receiptLine = new SaleLine();

            receiptLine.designation = cartLine.name;
            receiptLine.quantity = cartLine.quantity;
            receiptLine.price = cartLine.unitPrice;
            receiptLine.lineTotal = cartLine.total;

            receiptLine.productMessage = (cartLine.note == null) ? "" : cartLine.note;

            receiptLines.add(receiptLine);
        }
        return receiptLines;
    }

    /**
     * Reads the language from the ticket settings on each call and trims it. Null settings, a null
     * or blank value, or any exception while reading falls back to FR. The value is returned as
     * stored, so only an exact EN or AR moves localize away from French.
     */
    public final String getLanguage() {
        try {
            ShopSettings settings = database.getTicketSettings();

            if (settings != null
                    && settings.getLanguage() != null
                    && !settings.getLanguage().trim().isEmpty()) {
                return settings.getLanguage().trim();
            }
        } catch (Exception ignored) {
        }

        return "FR";
    }

    /**
     * Picks one of the three texts from getLanguage, which rereads the settings on each call.
     * Example: with EN stored, localize("Oui", "Yes", ...) returns Yes; with "en" in lower case or
     * an unknown code it returns the French text.
     */
    public final String localize(String french, String english, String arabic) {
        String language = getLanguage();
        if ("EN".equals(language)) return english;
        if ("AR".equals(language)) return arabic;
        return french;
    }

    /**
     * Walks a view tree depth first and rewrites each TextView's text and hint when the current
     * value exactly equals one of the listed French labels; "Réimprimer" and "Re-Imp" both map to
     * the same label. A value that matches nothing is set back unchanged. Matching is done on
     * French text, so a label that was already turned into English or AR text is left as it is on
     * a second pass.
     */
    public final void localizeView(View root) {
        if (root == null) return;

        if (root instanceof TextView) {
            TextView textView = (TextView) root;
            CharSequence currentText = textView.getText();
            if (currentText != null) {
                String value = currentText.toString();
                if ("\u2190 Accueil".equals(value)) value = localize("\u2190 Accueil", "\u2190 Home", "\u2190 \u0627\u0644\u0631\u0626\u064a\u0633\u064a\u0629");
                else if ("\uD83D\uDCB0 TIROIR".equals(value)) value = localize("\uD83D\uDCB0 TIROIR", "\uD83D\uDCB0 DRAWER", "\ud83d\udcb0 \u0627\u0644\u062f\u0631\u062c");
                else if ("Scan".equals(value)) value = localize("Scan", "Scan", "\u0645\u0633\u062d");
                else if ("Réimprimer".equals(value) || "Re-Imp".equals(value)) value = localize("Re-Imp", "Re-Imp", "\u0625\u0639\u0627\u062f\u0629");
                else if ("VALIDATION".equals(value)) value = localize("VALIDATION", "CHECKOUT", "\u062a\u0623\u0643\u064a\u062f \u0627\u0644\u0628\u064a\u0639");
                else if ("Paiement".equals(value)) value = localize("Paiement", "Payment", "\u0627\u0644\u062f\u0641\u0639");
                else if ("Client".equals(value)) value = localize("Client", "Customer", "\u0627\u0644\u0632\u0628\u0648\u0646");
                else if ("Type commande".equals(value)) value = localize("Type commande", "Order type", "\u0646\u0648\u0639 \u0627\u0644\u0637\u0644\u0628");
                else if ("ANNULER".equals(value)) value = localize("ANNULER", "CANCEL", "\u0625\u0644\u063a\u0627\u0621");
                else if ("CONFIRMER".equals(value)) value = localize("CONFIRMER", "CONFIRM", "\u062a\u0623\u0643\u064a\u062f");
                else if ("\uD83D\uDED2 MON PANIER".equals(value)) value = localize("\uD83D\uDED2 MON PANIER", "\uD83D\uDED2 MY CART", "\ud83d\uded2 \u0627\u0644\u0633\u0644\u0629");
                else if ("TYPE DE COMMANDE".equals(value)) value = localize("TYPE DE COMMANDE", "ORDER TYPE", "\u0646\u0648\u0639 \u0627\u0644\u0637\u0644\u0628");
                else if ("TOTAL À PAYER".equals(value)) value = localize("TOTAL À PAYER", "TOTAL TO PAY", "\u0627\u0644\u0645\u062c\u0645\u0648\u0639 \u0644\u0644\u062f\u0641\u0639");
                else if ("VIDE".equals(value)) value = localize("VIDE", "EMPTY", "\u062a\u0641\u0631\u064a\u063a");
                else if ("MSG".equals(value)) value = localize("MSG", "MSG", "\u0645\u0644\u0627\u062d\u0638\u0629");
                else if ("+ SUPP".equals(value)) value = localize("+ SUPP", "+ EXTRA", "+ \u0625\u0636\u0627\u0641\u0629");
                else if ("REM.".equals(value)) value = localize("REM.", "DISC.", "\u062e\u0635\u0645");
                else if ("NOTE".equals(value)) value = localize("NOTE", "NOTE", "\u0641\u0627\u062a\u0648\u0631\u0629");
                else if ("ENC.".equals(value)) value = localize("ENC.", "PAY", "\u062f\u0641\u0639");
                else if ("\u2713 OK".equals(value)) value = localize("\u2713 OK", "\u2713 OK", "\u2713 \u0645\u0648\u0627\u0641\u0642");
                else if (value.contains("PANIER VIDE")) value = localize(
                        "\uD83D\uDED2\n\nPANIER VIDE\n\nCliquez sur un produit\nou scannez un code-barres",
                        "\uD83D\uDED2\n\nEMPTY CART\n\nTap a product\nor scan a barcode",
                        "\ud83d\uded2\n\n\u0627\u0644\u0633\u0644\u0629 \u0641\u0627\u0631\u063a\u0629\n\n\u0627\u062e\u062a\u0631 \u0645\u0646\u062a\u062c\u0627\n\u0623\u0648 \u0627\u0645\u0633\u062d \u0627\u0644\u0628\u0627\u0631\u0643\u0648\u062f");
                // Text that contains PANIER VIDE anywhere is replaced as a whole by the full
                // multi-line empty-cart message, so the layout's wording need only include that
                // phrase.
                textView.setText(value);
            }

            // Hints are checked separately from text because one TextView can have both. EditText
            // is a TextView subclass, so input fields get their hints translated here too.
            CharSequence currentHint = textView.getHint();
            if (currentHint != null) {
                String hint = currentHint.toString();
                if ("Code-barres".equals(hint)) hint = localize("Code-barres", "Barcode", "\u0627\u0644\u0628\u0627\u0631\u0643\u0648\u062f");
                else if ("Client comptant".equals(hint)) hint = localize("Client comptant", "Cash customer", "\u0632\u0628\u0648\u0646 \u0646\u0642\u062f\u064a");
                else if ("Nom client livraison".equals(hint)) hint = localize("Nom client livraison", "Delivery customer name", "\u0627\u0633\u0645 \u0632\u0628\u0648\u0646 \u0627\u0644\u062a\u0648\u0635\u064a\u0644");
                else if ("Téléphone livraison".equals(hint)) hint = localize("Téléphone livraison", "Delivery phone", "\u0647\u0627\u062a\u0641 \u0627\u0644\u062a\u0648\u0635\u064a\u0644");
                else if ("Adresse livraison".equals(hint)) hint = localize("Adresse livraison", "Delivery address", "\u0639\u0646\u0648\u0627\u0646 \u0627\u0644\u062a\u0648\u0635\u064a\u0644");
                else if ("Nom client".equals(hint)) hint = localize("Nom client", "Customer name", "\u0627\u0633\u0645 \u0627\u0644\u0632\u0628\u0648\u0646");
                else if ("Téléphone".equals(hint)) hint = localize("Téléphone", "Phone", "\u0627\u0644\u0647\u0627\u062a\u0641");
                else if (localize("Montant supplément", "Extra amount", "\u0645\u0628\u0644\u063a \u0627\u0644\u0625\u0636\u0627\u0641\u0629").equals(hint)) hint = localize("Montant supplément", "Extra amount", "\u0645\u0628\u0644\u063a \u0627\u0644\u0625\u0636\u0627\u0641\u0629");
                else if (localize("Valeur remise", "Discount value", "\u0642\u064a\u0645\u0629 \u0627\u0644\u062e\u0635\u0645").equals(hint)) hint = localize("Valeur remise", "Discount value", "\u0642\u064a\u0645\u0629 \u0627\u0644\u062e\u0635\u0645");
                else if (localize("Valeur remise globale", "Global discount value", "\u0642\u064a\u0645\u0629 \u0627\u0644\u062e\u0635\u0645 \u0627\u0644\u0639\u0627\u0645").equals(hint)) hint = localize("Valeur remise globale", "Global discount value", "\u0642\u064a\u0645\u0629 \u0627\u0644\u062e\u0635\u0645 \u0627\u0644\u0639\u0627\u0645");
                else if ("Message produit facultatif".equals(hint)) hint = localize("Message produit facultatif", "Optional product note", "\u0645\u0644\u0627\u062d\u0638\u0629 \u0627\u0644\u0645\u0646\u062a\u062c \u0627\u062e\u062a\u064a\u0627\u0631\u064a\u0629");
                else if ("Message global facultatif".equals(hint)) hint = localize("Message global facultatif", "Optional global note", "\u0645\u0644\u0627\u062d\u0638\u0629 \u0639\u0627\u0645\u0629 \u0627\u062e\u062a\u064a\u0627\u0631\u064a\u0629");
                // The hint is always written back, even when no label matched.
                textView.setHint(hint);
            }
        }

        // Children are visited after their parent, and the recursion reaches every nested layout.
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                localizeView(group.getChildAt(i));
            }
        }
    }

    /**
     * Pairs the count with the localized unit, using the device locale for the number. Example: 3
     * gives "3 article(s)" in French and "3 item(s)" in English.
     */
    public final String formatItemCount(int count) {
        return String.format(Locale.getDefault(), "%d %s", count, localize("article(s)", "item(s)", "\u0645\u0646\u062a\u062c"));
    }

    /**
     * Does nothing when the retail_settings flag lecteur_codebarre_usb is off (the flag defaults
     * to on) or when there is no barcode field. Otherwise it posts a DelayedFocusRunnable on the
     * field with a 120 ms delay, so the runnable runs after the current event handling has
     * finished, not inside it.
     */
    public final void requestScannerFocus() {
        SharedPreferences preferences = getSharedPreferences("retail_settings", MODE_PRIVATE);
        boolean usbScanner = preferences.getBoolean("lecteur_codebarre_usb", true);
        if (!usbScanner) return;

        if (barcodeInput == null) return;
        barcodeInput.postDelayed(new DelayedFocusRunnable(this, 0), 120L);
    }

    /**
     * With the USB scanner flag on, this catches keyboard input before the focused view gets it:
     * printable key-downs go into the scan buffer and are consumed, while Enter, numpad Enter and
     * Tab submit the buffer. Other keys, and all keys when the flag is off or the event is null,
     * go through normal dispatch. Because printable key-downs are consumed here, the text in
     * barcodeInput comes from appendScanChar copying the buffer, not from the field's own editing.
     */
    @Override
    public final boolean dispatchKeyEvent(KeyEvent event) {
        SharedPreferences preferences = getSharedPreferences("retail_settings", MODE_PRIVATE);
        boolean usbScanner = preferences.getBoolean("lecteur_codebarre_usb", true);
        if (!usbScanner || event == null) return super.dispatchKeyEvent(event);

        // An ACTION_MULTIPLE event can carry several characters at once. Each one is handled like
        // a single keystroke: CR, LF or Tab submits what has been collected so far, and other
        // control characters are dropped. The event is consumed only when it actually carries
        // characters.
        if (event.getAction() == KeyEvent.ACTION_MULTIPLE) {
            String chars = event.getCharacters();
            if (chars != null && !chars.isEmpty()) {
                for (int i = 0; i < chars.length(); i++) {
                    char ch = chars.charAt(i);
                    if (ch == '\r' || ch == '\n' || ch == '\t') {
                        submitScanBuffer();
                    } else if (!Character.isISOControl(ch)) {
                        // AZERTY number row typed without Shift: map back to digits
                        int azertyIndex = "&é\"'(-è_çà".indexOf(ch);
                        // Example: '&' sits at index 0 of the first string and becomes '1', and
                        // 'à' at index 9 becomes '0'. Characters that are not in that string pass
                        // through unchanged. This remapping happens only on the multi-character
                        // path.
                        if (azertyIndex >= 0) {
                            ch = "1234567890".charAt(azertyIndex);
                        }
                        appendScanChar(ch);
                    }
                }
                return true;
            }
        }

        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            int keyCode = event.getKeyCode();
            if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER || keyCode == KeyEvent.KEYCODE_TAB) {
                submitScanBuffer();
                return true;
            }

            // getUnicodeChar returns 0 for keys that produce no character, so the test against 32
            // skips those along with other control codes, and 127 (DEL) is excluded too. No AZERTY
            // remapping happens on this path.
            int ch = event.getUnicodeChar();
            if (ch >= 32 && ch != 127) {
                appendScanChar((char) ch);
                return true;
            }
        }

        return super.dispatchKeyEvent(event);
    }

    /**
     * A gap of more than 1000 ms since the previous character starts a fresh buffer, so stray
     * keystrokes are not joined onto a new scan. Example: characters at 0, 50 and 1200 ms leave
     * only the third one in the buffer. The first character after a submit never triggers the
     * reset, because lastKeyTime is 0 then. The buffer is also emptied once it holds 128
     * characters, so the 129th character starts a new buffer on its own.
     */
    public final void appendScanChar(char ch) {
        long now = SystemClock.uptimeMillis();
        if (lastKeyTime > 0 && now - lastKeyTime > 1000) {
            scanBuffer.setLength(0);
        }
        lastKeyTime = now;

        if (scanBuffer.length() >= 128) {
            scanBuffer.setLength(0);
        }
        scanBuffer.append(ch);

        // The field mirrors the whole buffer, with the cursor at the end, so the cashier sees the
        // code as it builds up.
        if (barcodeInput != null) {
            barcodeInput.setText(scanBuffer.toString());
            barcodeInput.setSelection(barcodeInput.length());
        }
    }

    /**
     * Takes the trimmed buffer and resets the scan state before the lookup, so the next scan
     * starts empty whatever the lookup does. An empty buffer falls back to the text already in
     * barcodeInput. The code is then written into the field because handleBarcode reads its input
     * from the field, not from a parameter.
     */
    public final void submitScanBuffer() {
        String code = scanBuffer.toString().trim();
        scanBuffer.setLength(0);
        lastKeyTime = 0;

        if (code.isEmpty() && barcodeInput != null) {
            code = TextHelper.textOf(barcodeInput);
        }

        // For example, Enter pressed with both the buffer and the field empty does nothing.
        if (code.isEmpty()) return;

        if (barcodeInput != null) {
            barcodeInput.setText(code);
        }
        handleBarcode();
    }

    /**
     * Only shows a long toast when AppSession lacks the encaisser_table permission, and returns no
     * result.
     */
    public final void checkCashTablePermission() {
        if (!AppSession.hasPermission("encaisser_table")) {
            Toast.makeText(this, "Encaissement table non autorisé", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Same pattern as the check above, for the imprimer_note_table permission.
     */
    public final void checkPrintNotePermission() {
        if (!AppSession.hasPermission("imprimer_note_table")) {
            Toast.makeText(this, "Impression note client non autorisée", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Hides the client field, shows a fixed mask in tvClientMasque, and gives the btnSaisieClient
     * button a ClientInputClickListener that holds both the field and the mask view. Soft input on
     * focus stays enabled on the field even though setupDialogInput opens the dialog with the
     * keyboard hidden. A missing mask view or button is skipped.
     */
    public final void setupClientInput(Dialog dialog, EditText clientInput) {
        if (clientInput == null) return;

        TextView maskedClient = dialog.findViewById(R.id.tvClientMasque);
        Button selectedClientButton = dialog.findViewById(R.id.btnSaisieClient);

        clientInput.setVisibility(View.GONE);
        clientInput.clearFocus();
        clientInput.setShowSoftInputOnFocus(true);

        if (maskedClient != null) maskedClient.setText("******");

        if (selectedClientButton != null) {
            selectedClientButton.setOnClickListener(new ClientInputClickListener(this, clientInput, maskedClient, 0));
        }
    }

    /**
     * Hides the soft keyboard using the target's window token. A null target or a missing service
     * makes this a no-op, and exceptions are ignored.
     */
    public final void hideKeyboard(View target) {
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            if (imm != null && target != null) {
                imm.hideSoftInputFromWindow(target.getWindowToken(), 0);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Makes the dialog window pan instead of resize when the keyboard appears, and opens it with
     * the keyboard hidden. Moving focus to the content root keeps an EditText from taking focus
     * when the dialog opens. Accepts null, and ignores exceptions so the dialog can still be
     * shown.
     */
    public static void setupDialogInput(Dialog dialog) {
        if (dialog == null) return;
        try {
            if (dialog.getWindow() != null) {
                dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            }
            View root = dialog.findViewById(android.R.id.content);
            if (root != null) {
                root.setFocusableInTouchMode(true);
                root.requestFocus();
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Same lookup and fallback rules as getLanguage, with DH as the default. It is called for each
     * formatted amount, so each call rereads the settings.
     */
    public final String getCurrency() {
        try {
            ShopSettings settings = database.getTicketSettings();
            if (settings != null && settings.getCurrency() != null && !settings.getCurrency().trim().isEmpty()) {
                return settings.getCurrency().trim();
            }
        } catch (Exception ignored) {
        }
        return "DH";
    }

    /**
     * With usbClientPrinter set, a printer counts as configured without an IP address. updatePrinterStatus
     * treats the same flag as USB mode. Otherwise a non-blank printerIp is required.
     */
    public static boolean hasPrinter(ShopSettings settings) {
        if (settings == null) return false;
        if (settings.usbClientPrinter) return true;
        if (settings.printerIp == null || settings.printerIp.trim().isEmpty()) return false;
        return true;
    }

    /**
     * Static, and takes the activity as a parameter; returns early when the status view or the
     * database is missing. In USB mode it reports the first problem it finds, checked in this
     * order: no USB service, no printer interface or no bulk-out endpoint, no USB permission for
     * the device, then a recorded ThermalPrinter.lastError. Level 1 is reached only when all of
     * these checks pass.
     */
    public static void updatePrinterStatus(VenteActivity activity) {
        if (activity.printerStatusView == null || activity.database == null) return;

        ShopSettings settings = activity.database.getTicketSettings();
        // Without settings, or with usbClientPrinter unset, the view shows IP mode and no USB probing is
        // done.
        if (settings == null || !settings.usbClientPrinter) {
            activity.printerStatusView.setText("IMPRIMANTE : MODE IP");
            activity.printerStatusView.setBackgroundColor(Color.parseColor("#1565C0"));
            activity.printerStatusView.setTextColor(Color.WHITE);
            return;
        }

        // The pending count is read before the USB checks, so every status, including the one
        // built on an exception, carries it.
        int pendingCount = ThermalPrinter.countPending(activity);
        PrinterStatus printerStatus;

        try {
            UsbManager usbManager = (UsbManager) activity.getSystemService(USB_SERVICE);
            if (usbManager == null) {
                printerStatus = new PrinterStatus(4, "SERVICE USB INDISPONIBLE", pendingCount);
            } else {
                UsbDevice device = ThermalPrinter.findUsbPrinter(activity, usbManager);
                UsbInterface printerInterface = ThermalPrinter.findPrinterInterface(device);

                if (printerInterface == null || ThermalPrinter.findBulkOutEndpoint(printerInterface) == null) {
                    printerStatus = new PrinterStatus(3, "USB DÉTECTÉE MAIS INTERFACE IMPRESSION ABSENTE", pendingCount);
                } else if (!usbManager.hasPermission(device)) {
                    printerStatus = new PrinterStatus(2, "USB DÉTECTÉE - AUTORISATION REQUISE", pendingCount);
                } else if (ThermalPrinter.lastError == null || ThermalPrinter.lastError.trim().isEmpty()) {
                    printerStatus = new PrinterStatus(1, "IMPRIMANTE USB DÉTECTÉE", pendingCount);
                } else {
                    printerStatus = new PrinterStatus(3, "USB DÉTECTÉE MAIS COMMUNICATION BLOQUÉE", pendingCount);
                }
            }
        } catch (Exception exception) {
            // Any exception during the USB checks turns into level 4 with the message for a
            // remembered printer that is not detected.
            printerStatus = new PrinterStatus(4, "IMPRIMANTE USB MÉMORISÉE NON DÉTECTÉE", pendingCount);
        }

        String message = printerStatus.message;
        // Example: with 2 tickets pending, a second line "2 TICKET(S) EN ATTENTE" is added under
        // the status message.
        if (printerStatus.pendingCount > 0) {
            message = message + "\n" + printerStatus.pendingCount + " TICKET(S) EN ATTENTE";
        }

        activity.printerStatusView.setText(message);
        activity.printerStatusView.setTextColor(Color.WHITE);

        String color;
        // Level 1 switches from its own color to the level 2 warning color while tickets are
        // pending. Level 2 always uses that warning color, and levels 3 and 4 share one error
        // color.
        if (printerStatus.level == 1) {
            color = printerStatus.pendingCount > 0 ? "#EF6C00" : "#2E7D32";
        } else if (printerStatus.level == 2) {
            color = "#EF6C00";
        } else {
            color = "#C62828";
        }
        activity.printerStatusView.setBackgroundColor(Color.parseColor(color));
    }

    public static String escapeHtml(String value) {
        if (value == null) return "";
        // "&" is replaced first so the entities added by later replacements are not escaped twice.
        // For example "<" becomes "&lt;", not "&amp;lt;". Null becomes an empty string.
        return value
                .replace("&", "&amp;")
                .replace("<", "&lt;")
                .replace(">", "&gt;")
                .replace("\"", "&quot;")
                .replace("'", "&#39;");
    }

    /**
     * Line notes and the global message are printed only when settings.useMessages is set. The name
     * column is padded to 15 characters, and longer names are not shortened.
     */
    public final void showTicket(Sale sale, ArrayList lines, boolean autoPrint) {
        // Settings may be null. The shop header and thank-you lines are then left out, and
        // hasPrinter returns false, so nothing is printed and the close prompt is appended
        // instead.
        ShopSettings settings = database.getTicketSettings();

        StringBuilder ticket = new StringBuilder();
        ticket.append("===== TICKET N°").append(sale.getTicketLabel()).append(" =====\n");

        if (settings != null) {
            ticket.append(settings.shopName).append("\n");
            ticket.append(settings.address).append("\n");
            ticket.append(settings.phone).append("\n");
        }

        ticket.append("Date: ").append(sale.date).append(" ").append(sale.time).append("\n");
        ticket.append("Client: ").append(sale.client).append("\n");
        ticket.append("Caissier: ").append(sale.cashier == null ? "" : sale.cashier).append("\n");
        ticket.append("Paiement: ").append(sale.paymentMode).append("\n");
        ticket.append("--------------------------------\n");
        ticket.append("Article          Qté  Prix  Total\n");
        ticket.append("--------------------------------\n");

        // Each line is printed with two decimals in the device locale. Example: a designation
        // "Coca" with quantity 2, price 5 and total 10 prints Coca, spaces out to the name width,
        // then "2.00 5.00 10.00" under a locale that uses a dot.
        for (SaleLine line : (ArrayList<SaleLine>) lines) {
            ticket.append(String.format(
                    Locale.getDefault(),
                    "%-15s %.2f %.2f %.2f\n",
                    line.designation,
                    line.quantity,
                    line.price,
                    line.lineTotal
            ));

            if (settings != null && settings.useMessages && line.productMessage != null && !line.productMessage.trim().isEmpty()) {
                ticket.append("  Note: ").append(line.productMessage).append("\n");
            }
        }

        ticket.append("--------------------------------\n");

        // The subtotal and discount rows appear only when both values are above zero; otherwise
        // the ticket shows only TOTAL.
        if (sale.subtotal > 0 && sale.globalDiscount > 0) {
            ticket.append(String.format(Locale.getDefault(), "SOUS TOTAL: %.2f %s\n", sale.subtotal, getCurrency()));
            ticket.append(String.format(Locale.getDefault(), "REMISE: -%.2f %s\n", sale.globalDiscount, getCurrency()));
        }

        ticket.append(String.format(Locale.getDefault(), "TOTAL: %.2f %s\n", sale.total, getCurrency()));

        if (settings != null && settings.useMessages && sale.globalMessage != null && !sale.globalMessage.trim().isEmpty()) {
            ticket.append("MESSAGE: ").append(sale.globalMessage).append("\n");
        }

        if (settings != null) {
            ticket.append(settings.thankYouMessage).append("\n");
        }
        ticket.append("================================\n");

        // The dialog cannot be cancelled, so only the close button, through TicketDialogListener
        // and the autoPrint flag it holds, ends it.
        Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialog_ticket);
        dialog.setTitle("Ticket de vente");
        dialog.setCancelable(false);

        TextView ticketText = dialog.findViewById(R.id.tvTicketContent);
        Button closeButton = dialog.findViewById(R.id.btnFermerTicket);
        Button manualPrintButton = dialog.findViewById(R.id.btnImprimerTicket);

        // The manual print button is always hidden. The print status line goes after the ticket
        // body in the same text view.
        manualPrintButton.setVisibility(View.GONE);
        ticketText.setText(ticket.toString());

        if (hasPrinter(settings)) {
            ticketText.append("\nImpression automatique en cours...");
        } else {
            ticketText.append("\n⚠ Aucune imprimante configurée");
        }

        closeButton.setOnClickListener(new TicketDialogListener(this, dialog, autoPrint));

        dialog.show();

        // Printing starts after the dialog is shown. PrintCompletionCallback receives the
        // settings, sale, lines, the ticket text view, the dialog and autoPrint.
        if (hasPrinter(settings)) {
            Toast.makeText(this, "Impression du ticket...", Toast.LENGTH_SHORT).show();

            PrinterHelper.printTicket(this, settings, sale, lines, new PrintCompletionCallback(
                    this, settings, sale, lines, ticketText, dialog, autoPrint
            ));
        } else {
            ticketText.append("\n\nCliquez sur FERMER pour retourner.");
        }
    }

    /**
     * Reads the code from barcodeInput, looks the product up by barcode, and sends active products
     * through selectProduct, so a scanned item gets the same options dialog and stock check as a
     * tapped one. An unknown or inactive product only shows a toast. In every case except an empty
     * code, the field is then cleared and scanner focus requested.
     */
    public final void handleBarcode() {
        String code = TextHelper.textOf(barcodeInput);
        if (code.isEmpty()) {
            return;
        }

        Product product = database.getProductByBarcode(code);
        if (product == null) {
            Toast.makeText(this, "Aucun produit trouvé pour le code: " + code, Toast.LENGTH_SHORT).show();
        } else if (!product.active) {
            Toast.makeText(this, "Produit inactif", Toast.LENGTH_SHORT).show();
        } else {
            selectProduct(product);
        }
        barcodeInput.setText("");
        requestScannerFocus();
    }

    /**
     * A product with useMessages set and at least one message opens an options dialog; anything
     * else goes straight to addLineToCart with an empty option list. The dialog's cancel button
     * adds nothing.
     */
    public final void selectProduct(Product product) {
        ArrayList messages = database.getProductMessages(product.id);
        if (product.useMessages && !messages.isEmpty()) {
            boolean singleChoice = false;
            boolean mandatory = false;
            for (Object message : messages) {
                PricedText pricedText = (PricedText) message;
                // A single single-choice message turns the whole dialog into single choice. Any
                // mandatory message sets mandatory, which is handed to the confirm listener.
                if (pricedText.singleChoice) {
                    singleChoice = true;
                }
                if (pricedText.mandatory) {
                    mandatory = true;
                }
            }

            // The labels are in the same order as messages, so an index chosen in the dialog maps
            // back to the same PricedText.
            String[] labels = new String[messages.size()];
            for (int i = 0; i < messages.size(); i++) {
                labels[i] = ((PricedText) messages.get(i)).getDisplayLabel();
            }

            AlertDialog.Builder optionsDialog;
            if (singleChoice) {
                // A one-element array, so ChoiceIndexListener can store the choice and
                // OptionsConfirmListener can read it later. The value -1 means nothing is chosen,
                // which matches the -1 initial selection given to setSingleChoiceItems.
                final int[] selectedIndex = new int[]{-1};
                optionsDialog = new AlertDialog.Builder(this);
                optionsDialog.setTitle("Choix pour " + product.designation);
                ChoiceIndexListener choiceListener = new ChoiceIndexListener(2, selectedIndex);
                optionsDialog.setSingleChoiceItems(labels, -1, choiceListener);
                optionsDialog.setPositiveButton("Valider", new OptionsConfirmListener(this, mandatory, selectedIndex, messages, product));
            } else {
                // Starts all false, so no option is pre-checked. The same array object is given to
                // the dialog, to MultiChoiceListener and to OptionsConfirmListener.
                final boolean[] checked = new boolean[messages.size()];
                optionsDialog = new AlertDialog.Builder(this);
                optionsDialog.setTitle("Options pour " + product.designation);
                MultiChoiceListener multiChoiceListener = new MultiChoiceListener(checked, 1);
                optionsDialog.setMultiChoiceItems(labels, checked, multiChoiceListener);
                optionsDialog.setPositiveButton("Valider", new OptionsConfirmListener(this, checked, messages, mandatory, product, 2));
            }
            optionsDialog.setNegativeButton(localize("Annuler", "Cancel", "\u0625\u0644\u063a\u0627\u0621"), null);
            optionsDialog.show();
        } else {
            addLineToCart(product, new ArrayList());
        }
    }

    /**
     * Runs checkStock first, so a refused product adds nothing. A product without options, when
     * sameItemNewLine is off, increases the first existing line for that product whose note is
     * blank. Otherwise a new line is appended. Example: tapping a plain product twice gives one
     * line of quantity 2 normally, but two lines of 1 when sameItemNewLine is on. A product added
     * with options always gets its own line.
     */
    public final void addLineToCart(Product product, ArrayList messages) {
        if (!checkStock(product)) {
            return;
        }

        boolean hasOptions = !messages.isEmpty();
        boolean separateLines = false;
        try {
            // If reading the settings fails, separateLines stays false and lines are merged.
            ShopSettings settings = database.getTicketSettings();
            separateLines = settings != null && settings.sameItemNewLine;
        } catch (Exception ignored) {
        }

        if (!hasOptions && !separateLines) {
            for (int i = 0; i < cartLines.size(); i++) {
                CartLine existing = (CartLine) cartLines.get(i);
                if (existing.productId == product.id) {
                    boolean noNote = (existing.note == null || existing.note.trim().isEmpty());
                    if (noNote) {
                        existing.quantity += 1.0;
                        // recalculate refreshes the line total after the quantity change, and only
                        // that row is notified before the totals refresh.
                        existing.recalculate();
                        cartAdapter.notifyItemChanged(i);
                        refreshTotals();
                        return;
                    }
                }
            }
        }

        // The new line starts from the product's sale price. recalculate runs only after the
        // options and the note are attached.
        CartLine line = new CartLine(product.id, product.designation, product.salePrice);
        line.reference = product.barcode;
        line.options = messages;

        // The note lists each option label on its own line, adding the extra price when it is
        // above zero in the shop currency. Example: options A and B(5) give "A\nB (+5.00 DH)",
        // with the decimal separator set by the device locale.
        StringBuilder built = new StringBuilder();
        for (PricedText message : (List<PricedText>) line.options) {
            if (built.length() > 0) {
                built.append("\n");
            }
            built.append(message.designation);
            if (message.price > 0) {
                built.append(" (+").append(String.format(Locale.getDefault(), "%.2f", message.price)).append(" ").append(getCurrency()).append(")");
            }
        }
        line.note = built.toString();
        line.recalculate();

        cartLines.add(line);
        // The insert notification uses the last index because the line was just added at the end.
        cartAdapter.notifyItemInserted(cartLines.size() - 1);
        refreshTotals();
    }

    @Override
    public final void onProductClick(Product product) {
        selectProduct(product);
    }

    /**
     * Long presses on products are accepted but do nothing.
     */
    @Override
    public final void onProductLongClick(Product product) {
    }

    @Override
    public final void onFamilySelected(Category family) {
        loadProducts(family.id);
    }

    /**
     * Long presses on families are accepted but do nothing.
     */
    @Override
    public final void onFamilyLongClick(Category family) {
    }

    /**
     * Checks one more unit only: the quantities already in the cart for this product, on any line,
     * plus 1 must not exceed stock, with a 0.000001 margin for floating-point error. Example:
     * stock 3 with lines of 2 and 1 gives 4, which is more than 3, so a toast shows the stock with
     * no decimals, scanner focus is requested, and false is returned. A null product, or one with
     * manageStock off, always passes.
     */
    public final boolean checkStock(Product product) {
        if (product == null || !product.manageStock) {
            return true;
        }

        double usedQuantity = 0.0;
        for (Object object : cartLines) {
            CartLine line = (CartLine) object;
            if (line.productId == product.id) {
                usedQuantity += line.quantity;
            }
        }
        double requestedQuantity = usedQuantity + 1.0;

        if (requestedQuantity > product.stock + 0.000001) {
            Toast.makeText(this, localize("Stock insuffisant pour ", "Insufficient stock for ", "\u0627\u0644\u0645\u062e\u0632\u0648\u0646 \u063a\u064a\u0631 \u0643\u0627\u0641 \u0644\u0640 ") + product.designation + " (stock: " + String.format(Locale.getDefault(), "%.0f", product.stock) + ")", Toast.LENGTH_LONG).show();
            requestScannerFocus();
            return false;
        }
        return true;
    }

    /**
     * Position has to be a valid cart index. The product is reloaded by id so the stock check uses
     * the database values. If the product is no longer found, the increment goes ahead with no
     * stock check.
     */
    public final void incrementLine(int position) {
        CartLine line = (CartLine) cartLines.get(position);

        Product product = database.getProductById(line.productId);
        if (product != null && !checkStock(product)) {
            return;
        }

        line.quantity += 1.0;
        line.recalculate();
        cartAdapter.notifyItemChanged(position);
        refreshTotals();
    }

    /**
     * Position has to be a valid cart index. A quantity of 1 or less removes the line instead of
     * going to zero, and the range notification rebinds the rows that moved up so their positions
     * stay right.
     */
    public final void decrementLine(int position) {
        CartLine line = (CartLine) cartLines.get(position);
        if (line.quantity <= 1.0) {
            cartLines.remove(position);
            cartAdapter.notifyItemRemoved(position);
            cartAdapter.notifyItemRangeChanged(position, cartLines.size());
        } else {
            line.quantity -= 1.0;
            line.recalculate();
            cartAdapter.notifyItemChanged(position);
        }
        refreshTotals();
    }

    /**
     * Messages are blocked only when settings exist and useMessages is off. Without settings, editing
     * is allowed.
     */
    public final void editLineMessage(int position) {
        // Guards against stale or -1 positions, such as the -1 that getSelectedLineIndex returns
        // when nothing is selected.
        if (position < 0 || position >= cartLines.size()) {
            return;
        }

        ShopSettings settings = database.getTicketSettings();
        if (settings != null && !settings.useMessages) {
            Toast.makeText(this, "Messages désactivés dans paramètres", Toast.LENGTH_SHORT).show();
            return;
        }

        // The current note is prefilled. For a line added with options, that note is the option
        // text built in addLineToCart. Save goes to ItemEditListener and Delete to
        // MessageDeleteListener, and both get the line and its position.
        CartLine line = (CartLine) cartLines.get(position);
        EditText messageInput = new EditText(this);
        messageInput.setHint("Message produit facultatif");
        messageInput.setSingleLine(false);
        messageInput.setText(line.note == null ? "" : line.note);

        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle("Message produit");
        dialog.setMessage(line.name);
        dialog.setView(messageInput);
        dialog.setPositiveButton("Enregistrer", new ItemEditListener(this, line, messageInput, position));
        dialog.setNegativeButton("Supprimer", new MessageDeleteListener(this, line, position));
        String cancelText = localize("Annuler", "Cancel", "\u0625\u0644\u063a\u0627\u0621");
        dialog.setNeutralButton(cancelText, null);
        dialog.show();
    }

    /**
     * Needs the remise_article permission. The value field and the three discount choices sit in
     * the same dialog, and tapping a choice passes the typed value to ItemEditListener. Because a
     * tap on a list item closes an AlertDialog, the value has to be typed before the type is
     * picked.
     */
    public final void editLineDiscount(int position) {
        if (position < 0 || position >= cartLines.size()) return;

        if (!AppSession.hasPermission("remise_article")) {
            Toast.makeText(this, localize("Accès refusé : remise article", "Access denied: item discount", "\u0645\u0645\u0646\u0648\u0639: \u062e\u0635\u0645 \u0627\u0644\u0645\u0646\u062a\u062c"), Toast.LENGTH_SHORT).show();
            return;
        }

        CartLine line = (CartLine) cartLines.get(position);
        EditText valueInput = new EditText(this);
        valueInput.setHint(localize("Valeur remise", "Discount value", "\u0642\u064a\u0645\u0629 \u0627\u0644\u062e\u0635\u0645"));
        valueInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);

        String[] types = {"Remise %", "Remise Montant", localize("Supprimer remise", "Remove discount", "\u062d\u0630\u0641 \u0627\u0644\u062e\u0635\u0645")};

        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle(localize("Remise article : ", "Item discount: ", "\u062e\u0635\u0645 \u0627\u0644\u0645\u0646\u062a\u062c: ") + line.name);
        dialog.setView(valueInput);
        ItemEditListener typeListener = new ItemEditListener(this, line, position, valueInput);
        dialog.setItems(types, typeListener);
        dialog.setNegativeButton(localize("Annuler", "Cancel", "\u0625\u0644\u063a\u0627\u0621"), null);
        dialog.show();
    }

    /**
     * Queries the produit table for the active products of one family, sorted by designation, and
     * turns each row into a Product with WellaDorDbHelper.readProduct. The cursor is closed after
     * the loop. An empty result gives an empty grid. setItems replaces the previous family's
     * products, so productAdapter has to exist before this runs.
     */
    public final void loadProducts(int familyId) {
        ArrayList products = new ArrayList();
        Cursor cursor = database.getReadableDatabase().query("produit", null, "famille_id=? AND actif=1",
                new String[]{String.valueOf(familyId)}, null, null, "designation ASC");
        if (cursor.moveToFirst()) {
            do {
                products.add(WellaDorDbHelper.readProduct(cursor));
            } while (cursor.moveToNext());
        }
        cursor.close();
        productAdapter.setItems(products);
    }

    /**
     * Subtracts the clamped discount from the sum of line totals. The item count cuts each line
     * quantity down to an int, so a line of 1.5 counts as 1. Example: raw total 200 with a 10
     * percent discount shows subtotal 200.00, discount -20.00 and total 180.00 on the cart button.
     * It ends with refreshCart, which recomputes the same values for the cart panel and redraws
     * the ticket.
     */
    public final void refreshTotals() {
        double rawTotal = getCartTotal();
        computeDiscount(rawTotal);
        double total = rawTotal - discountAmount;

        int count = 0;
        for (Object object : cartLines) {
            CartLine line = (CartLine) object;
            count += (int) line.quantity;
        }

        totalView.setText(String.format(
                Locale.getDefault(),
                "%s: %.2f %s",
                localize("Total", "Total", "\u0627\u0644\u0645\u062c\u0645\u0648\u0639"),
                total,
                getCurrency()
        ));
        itemCountView.setText(formatItemCount(count));

        if (openCartButton != null) {
            String text;
            if (discountAmount > 0) {
                text = String.format(
                        Locale.getDefault(),
                        "🛒\n\n%s\n\n%s\n%s %.2f\n%s -%.2f\n%s %.2f %s",
                        localize("PANIER", "CART", "\u0627\u0644\u0633\u0644\u0629"),
                        formatItemCount(count),
                        localize("Sous-total", "Subtotal", "\u0627\u0644\u0645\u062c\u0645\u0648\u0639 \u0627\u0644\u0641\u0631\u0639\u064a"),
                        rawTotal,
                        localize("Remise", "Discount", "\u062e\u0635\u0645"),
                        discountAmount,
                        localize("TOTAL", "TOTAL", "\u0627\u0644\u0645\u062c\u0645\u0648\u0639"),
                        total,
                        getCurrency()
                );
            } else {
                text = String.format(
                        Locale.getDefault(),
                        "🛒\n\n%s\n\n%s\n\n%.2f %s\n\n👆 %s",
                        localize("PANIER", "CART", "\u0627\u0644\u0633\u0644\u0629"),
                        formatItemCount(count),
                        total,
                        getCurrency(),
                        localize("Cliquez pour gérer", "Tap to manage", "\u0627\u0636\u063a\u0637 \u0644\u0644\u062a\u0633\u064a\u064a\u0631")
                );
            }
            openCartButton.setText(text);
        }

        refreshCart();
    }

    /**
     * Builds a new full-screen dialog on each call and points the cart view fields at its views,
     * so later refreshCart calls update this dialog. It shares cartAdapter with the activity
     * panel. localizeView runs right after setContentView, so the dialog's French labels are
     * already translated when the buttons are wired. The client and cash-out buttons are hidden
     * but still get listeners.
     */
    public final void showCartDialog() {
        cartDialog = new Dialog(this);
        cartDialog.setContentView(R.layout.dialog_panier_complet);
        cartDialog.setCancelable(true);
        localizeView(cartDialog.findViewById(android.R.id.content));

        cartRecycler        = cartDialog.findViewById(R.id.rvPanierComplet);
        cartItemCountView   = cartDialog.findViewById(R.id.tvPanierCompletNbArticles);
        cartTotalView       = cartDialog.findViewById(R.id.tvPanierCompletTotal);
        cartEmptyView       = cartDialog.findViewById(R.id.tvPanierCompletVide);
        Button btnClose     = cartDialog.findViewById(R.id.btnPanierCompletFermer);
        Button btnClear     = cartDialog.findViewById(R.id.btnPanierCompletVider);
        Button btnValidate  = cartDialog.findViewById(R.id.btnPanierCompletValider);
        Button btnMsgGlobal = cartDialog.findViewById(R.id.btnPanierMessageGlobal);
        Button btnExtra     = cartDialog.findViewById(R.id.btnPanierSupplement);
        Button btnDiscount  = cartDialog.findViewById(R.id.btnPanierRemiseGlobale);
        Button btnClient    = cartDialog.findViewById(R.id.btnPanierNoteClientTable);
        Button btnEncaisser = cartDialog.findViewById(R.id.btnPanierEncaisserTable);

        cartRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        cartRecycler.setAdapter(cartAdapter);

        btnClose.setOnClickListener(new VenteClickListener(this, 19));
        btnClear.setOnClickListener(new VenteClickListener(this, 20));
        if (btnMsgGlobal != null) btnMsgGlobal.setOnClickListener(new VenteClickListener(this, 21));
        if (btnExtra     != null) btnExtra.setOnClickListener(new VenteClickListener(this, 22));
        if (btnDiscount  != null) btnDiscount.setOnClickListener(new VenteClickListener(this, 23));
        if (btnClient    != null) { btnClient.setVisibility(android.view.View.GONE); btnClient.setOnClickListener(new VenteClickListener(this, 24)); }
        if (btnEncaisser != null) { btnEncaisser.setVisibility(android.view.View.GONE); btnEncaisser.setOnClickListener(new VenteClickListener(this, 25)); }
        btnValidate.setOnClickListener(new VenteClickListener(this, 26));

        // Panel panier plein écran
        if (cartDialog.getWindow() != null) {
            cartDialog.getWindow().setLayout(
                    android.view.WindowManager.LayoutParams.MATCH_PARENT,
                    android.view.WindowManager.LayoutParams.MATCH_PARENT);
        }

        // refreshCart runs before show, so the count, total and empty message are correct when the
        // dialog appears.
        cartDialog.setOnDismissListener(new DialogDismissListener(this, 1));
        refreshCart();
        cartDialog.show();
    }

    /**
     * Computes the same total as refreshTotals, but for the cart panel views, each checked for
     * null. The empty message is visible only when cartLines is empty. notifyDataSetChanged
     * rebinds the whole list, selection included.
     */
    public final void refreshCart() {
        double rawTotal  = getCartTotal();
        computeDiscount(rawTotal);
        double total = rawTotal - discountAmount;
        int count = 0;
        for (Object o : cartLines) { CartLine l = (CartLine) o; count += (int) l.quantity; }

        if (cartItemCountView != null) cartItemCountView.setText(formatItemCount(count));
        if (cartTotalView != null) {
            cartTotalView.setText(String.format(Locale.getDefault(), "%.2f %s", total, getCurrency()));
        }
        if (cartEmptyView != null) {
            cartEmptyView.setVisibility(cartLines.isEmpty() ? View.VISIBLE : View.GONE);
        }

        renderTicket(total);

        if (cartAdapter != null) {
            cartAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Rebuilds the whole ticket HTML from cartLines on each call and loads it into the WebView.
     * The line at the adapter's selected position gets the sel class. Each line's onclick calls
     * AndroidTicket.selectLine with its index, which reaches the TicketJsBridge that bindCartPanel
     * registers under that same name, so the two names have to match. Names and notes go through
     * escapeHtml before they are placed in the markup.
     */
    public final void renderTicket(double total) {
        if (ticketWebView == null) return;
        try {
            int selectedPosition = cartAdapter == null ? -1 : cartAdapter.getSelectedPosition();
            String currency = getCurrency();

            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < cartLines.size(); i++) {
                CartLine cartLine = (CartLine) cartLines.get(i);
                boolean selected = (i == selectedPosition);
                sb.append("<div class='ligne ").append(selected ? "sel" : "").append("' onclick='AndroidTicket.selectLine(").append(i).append(")'>");
                sb.append("<div class='l1'><span class='nom'>").append(escapeHtml(cartLine.name)).append("</span>");
                sb.append("<span class='montant'>").append(String.format(Locale.getDefault(), "%.2f %s", cartLine.total, currency)).append("</span></div>");
                sb.append("<div class='l2'>").append(String.format(Locale.getDefault(), "%.2f x %.2f %s", cartLine.quantity, cartLine.unitPrice, currency)).append("</div>");
                if (cartLine.note != null && !cartLine.note.trim().isEmpty()) {
                    sb.append("<div class='note'>Note: ").append(escapeHtml(cartLine.note)).append("</div>");
                }
                // The 0.0001 threshold keeps tiny floating-point leftovers from showing a discount
                // row.
                if (cartLine.discount > 0.0001) {
                    sb.append("<div class='remise'>Remise: -").append(String.format(Locale.getDefault(), "%.2f %s", cartLine.discount, currency)).append("</div>");
                }
                if (cartLine.freeExtra) {
                    sb.append("<div class='note'>Supplément libre</div>");
                }
                sb.append("</div>");
            }

            // The total bar is fixed at the bottom of the page, and the 72px bottom padding on the
            // ticket keeps the last line from sitting under it.
            String html = "<!DOCTYPE html><html><head>"
                    + "<meta charset='utf-8'>"
                    + "<meta name='viewport' content='width=device-width, initial-scale=1.0, user-scalable=no'>"
                    + "<style>"
                    + "body{margin:0;background:#fff;font-family:Arial,sans-serif;color:#222;}"
                    + ".ticket{padding:6px 8px 72px 8px;}"
                    + ".ligne{border-bottom:1px dashed #cfcfcf;padding:7px 3px 6px 3px;background:#fff;}"
                    + ".ligne.sel{background:#e8f2ff;border-left:5px solid #1e66c1;padding-left:6px;}"
                    + ".l1{display:flex;align-items:flex-start;gap:6px;}"
                    + ".nom{font-size:15px;font-weight:700;line-height:1.15;flex:1;}"
                    + ".montant{font-size:15px;font-weight:700;white-space:nowrap;}"
                    + ".l2{font-size:12px;color:#777;margin-top:3px;}"
                    + ".note{font-size:11px;color:#1b5e20;margin-top:2px;}"
                    + ".remise{font-size:11px;color:#b00020;margin-top:2px;}"
                    + ".barreTotal{position:fixed;left:0;right:0;bottom:0;background:#fff;border-top:2px solid #333;padding:7px 10px;text-align:right;}"
                    + ".barreTotal .tt{font-size:20px;font-weight:800;}"
                    + "</style></head><body>"
                    + "<div class='ticket'>" + sb + "</div>"
                    + "<div class='barreTotal'><div class='tt'>" + String.format(Locale.getDefault(), "%.2f %s", total, currency) + "</div></div>"
                    + "</body></html>";

            // Loads the page with no base URL. Any exception while building or loading it is
            // ignored, so the page that was shown before stays on screen.
            ticketWebView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
        } catch (Exception ignored) {
        }
    }

    /**
     * Returns -1, after a toast, when the cart is empty or no valid line is selected, so callers
     * have to check for -1 before using the index.
     */
    public final int getSelectedLineIndex() {
        if (cartAdapter == null || cartLines.isEmpty()) {
            Toast.makeText(this, "Panier vide", Toast.LENGTH_SHORT).show();
            return -1;
        }

        int idx = cartAdapter.getSelectedPosition();
        if (idx < 0 || idx >= cartLines.size()) {
            Toast.makeText(this, "Sélectionnez d'abord une ligne du ticket", Toast.LENGTH_SHORT).show();
            return -1;
        }
        return idx;
    }

    /**
     * checkStock tests one extra unit at add time; this check instead sums the quantities for each
     * product across all lines and compares each sum with stock. It refuses checkout at the first
     * product that is over stock or no longer found, and skips lines with productId 0 or below. A
     * HashMap has no fixed order, so when several products fail, which one is named is not fixed.
     */
    public final void showPaymentDialog() {
        if (cartLines.isEmpty()) {
            Toast.makeText(this, localize("Panier vide", "Empty cart", "\u0627\u0644\u0633\u0644\u0629 \u0641\u0627\u0631\u063a\u0629"), Toast.LENGTH_SHORT).show();
            return;
        }

        HashMap requestedByProduct = new HashMap();
        for (Object object : cartLines) {
            CartLine line = (CartLine) object;
            if (line.productId > 0) {
                Double previous = (Double) requestedByProduct.get(line.productId);
                requestedByProduct.put(line.productId, (previous == null ? 0.0 : previous) + line.quantity);
            }
        }

        for (Object object : requestedByProduct.entrySet()) {
            Map.Entry entry = (Map.Entry) object;
            Product product = database.getProductById((Integer) entry.getKey());
            if (product == null || (product.manageStock && (Double) entry.getValue() > product.stock + 0.000001)) {
                String name = product == null ? String.valueOf(entry.getKey()) : product.designation;
                Toast.makeText(this, localize("Stock insuffisant pour ", "Insufficient stock for ", "\u0627\u0644\u0645\u062e\u0632\u0648\u0646 \u063a\u064a\u0631 \u0643\u0627\u0641 \u0644\u0640 ") + name, Toast.LENGTH_LONG).show();
                return;
            }
        }

        // Cannot be cancelled, so only the confirm and cancel buttons close it.
        Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialog_paiement);
        dialog.setCancelable(false);
        setupDialogInput(dialog);
        localizeView(dialog.findViewById(android.R.id.content));

        Spinner paymentSpinner = dialog.findViewById(R.id.spModePaiement);
        EditText clientInput = dialog.findViewById(R.id.etClient);
        setupClientInput(dialog, clientInput);
        Spinner orderTypeSpinner = dialog.findViewById(R.id.spTypeCommande);
        TextView orderTypeLabel = dialog.findViewById(R.id.tvLabelTypeCommande);
        // The layout's order-type label and spinner are hidden.
        if (orderTypeLabel != null) orderTypeLabel.setVisibility(View.GONE);
        if (orderTypeSpinner != null) orderTypeSpinner.setVisibility(View.GONE);
        EditText deliveryPhoneInput = dialog.findViewById(R.id.etTelLivraison);
        EditText deliveryAddressInput = dialog.findViewById(R.id.etAdresseLivraison);

        // If the layout has no spinner, a new one with a bold label is inserted right after the
        // client field when that field sits in a LinearLayout; otherwise the spinner is created
        // but not added to any layout. Either way it is configured below, so later code never gets
        // null.
        if (orderTypeSpinner == null) {
            orderTypeSpinner = new Spinner(this);
            if (clientInput.getParent() instanceof LinearLayout) {
                LinearLayout parent = (LinearLayout) clientInput.getParent();
                int clientIndex = parent.indexOfChild(clientInput);

                TextView fallbackOrderTypeLabel = new TextView(this);
                fallbackOrderTypeLabel.setText(localize("Type de commande", "Order type", "\u0646\u0648\u0639 \u0627\u0644\u0637\u0644\u0628"));
                fallbackOrderTypeLabel.setTypeface(null, android.graphics.Typeface.BOLD);
                parent.addView(fallbackOrderTypeLabel, clientIndex + 1);
                parent.addView(orderTypeSpinner, clientIndex + 2);
            }
        }
        // A missing delivery field is created here, so SpinnerSelectionListener always receives
        // non-null fields.
        if (deliveryPhoneInput == null) {
            deliveryPhoneInput = new EditText(this);
            deliveryPhoneInput.setHint(localize("Téléphone livraison", "Delivery phone", "\u0647\u0627\u062a\u0641 \u0627\u0644\u062a\u0648\u0635\u064a\u0644"));
            deliveryPhoneInput.setInputType(InputType.TYPE_CLASS_PHONE);
        }
        if (deliveryAddressInput == null) {
            deliveryAddressInput = new EditText(this);
            deliveryAddressInput.setHint(localize("Adresse livraison", "Delivery address", "\u0639\u0646\u0648\u0627\u0646 \u0627\u0644\u062a\u0648\u0635\u064a\u0644"));
            deliveryAddressInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        }

        // VENTE_COMPTOIR is the only order type offered. getPosition returns -1 when orderType is
        // not in the list, and that becomes index 0.
        ArrayAdapter orderTypeAdapter = new ArrayAdapter(this,
                android.R.layout.simple_spinner_item, new String[]{"VENTE_COMPTOIR"});
        orderTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        orderTypeSpinner.setAdapter(orderTypeAdapter);

        int selectedOrderTypeIndex = orderTypeAdapter.getPosition(orderType);
        if (selectedOrderTypeIndex < 0) selectedOrderTypeIndex = 0;
        orderTypeSpinner.setSelection(selectedOrderTypeIndex);
        orderTypeSpinner.setOnItemSelectedListener(new SpinnerSelectionListener(this, clientInput, deliveryPhoneInput, deliveryAddressInput));
        Button confirmButton = dialog.findViewById(R.id.btnConfirmerPaiement);
        Button cancelButton = dialog.findViewById(R.id.btnAnnulerPaiement);

        ArrayAdapter paymentAdapter = new ArrayAdapter(this,
                android.R.layout.simple_spinner_item,
                new String[]{
                        localize("Espèces", "Cash", "\u0646\u0642\u062f\u0627"),
                        localize("Carte", "Card", "\u0628\u0637\u0627\u0642\u0629"),
                        localize("Chèque", "Cheque", "\u0634\u064a\u0643"),
                        localize("Autre", "Other", "\u0622\u062e\u0631")
                });
        paymentAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        paymentSpinner.setAdapter(paymentAdapter);

        TextView paymentTotal = dialog.findViewById(R.id.tvTotalPaiement);
        // The total is recomputed here instead of read from a view, so it includes the current
        // global discount.
        double baseTotal = getCartTotal();
        computeDiscount(baseTotal);
        double totalToPay = baseTotal - discountAmount;
        paymentTotal.setText(String.format(
                Locale.getDefault(),
                "%s: %.2f %s",
                localize("Total à payer", "Total to pay", "\u0627\u0644\u0645\u062c\u0645\u0648\u0639 \u0644\u0644\u062f\u0641\u0639"),
                totalToPay,
                getCurrency()
        ));

        // The confirm listener gets the payment spinner, the client field and the dialog. Cancel
        // only dismisses.
        confirmButton.setOnClickListener(new SaveSaleClickListener(this, paymentSpinner, clientInput, dialog));
        cancelButton.setOnClickListener(new DismissClickListener(dialog, 3));

        dialog.setOnShowListener(new DialogShowListener(this, dialog, 1));

        dialog.show();
    }

    public final Sale createReceipt(String payment, String client) {
        throw null;
    }

    /**
     * Same useMessages rule as editLineMessage: messages are blocked only when settings exist and
     * have messages turned off. Save goes to CartEditListener in mode 1, and Delete to
     * ConfirmActionListener in mode 1.
     */
    public final void editGlobalMessage() {
        ShopSettings settings = database.getTicketSettings();
        if (settings != null && !settings.useMessages) {
            Toast.makeText(this, "Messages désactivés dans paramètres", Toast.LENGTH_SHORT).show();
            return;
        }

        EditText messageInput = new EditText(this);
        messageInput.setHint("Message global facultatif");
        messageInput.setSingleLine(false);
        String message = globalMessage;
        // A blank global message is prefilled from settings.defaultGlobalMessage.
        if ((message == null || message.trim().isEmpty()) && settings != null) {
            message = settings.defaultGlobalMessage;
        }
        messageInput.setText(message == null ? "" : message);

        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle("Message global ticket");
        dialog.setView(messageInput);
        dialog.setPositiveButton("Enregistrer", new CartEditListener(this, messageInput, 1));
        dialog.setNegativeButton("Supprimer", new ConfirmActionListener(this, 1));
        String cancelText = localize("Annuler", "Cancel", "\u0625\u0644\u063a\u0627\u0621");
        dialog.setNeutralButton(cancelText, null);
        dialog.show();
    }

    /**
     * Needs the supplement_libre permission. The decimal amount entered is handed to
     * CartEditListener in mode 2 when Add is tapped.
     */
    public final void addFreeExtra() {
        if (!AppSession.hasPermission("supplement_libre")) {
            Toast.makeText(this, localize("Accès refusé : supplément libre", "Access denied: extra amount", "\u0645\u0645\u0646\u0648\u0639: \u0625\u0636\u0627\u0641\u0629 \u062d\u0631\u0629"), Toast.LENGTH_SHORT).show();
            return;
        }

        EditText amountInput = new EditText(this);
        amountInput.setHint(localize("Montant supplément", "Extra amount", "\u0645\u0628\u0644\u063a \u0627\u0644\u0625\u0636\u0627\u0641\u0629"));
        amountInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);

        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle(localize("Supplément libre", "Extra amount", "\u0625\u0636\u0627\u0641\u0629 \u062d\u0631\u0629"));
        dialog.setView(amountInput);
        dialog.setPositiveButton(localize("Ajouter", "Add", "\u0625\u0636\u0627\u0641\u0629"), new CartEditListener(this, amountInput, 2));
        dialog.setNegativeButton(localize("Annuler", "Cancel", "\u0625\u0644\u063a\u0627\u0621"), null);
        dialog.show();
    }

    /**
     * Same pattern as editLineDiscount, but for the whole sale and the remise_globale permission.
     * The value has to be typed before one of the three choices is tapped, since a tap closes the
     * dialog.
     */
    public final void editGlobalDiscount() {
        if (!AppSession.hasPermission("remise_globale")) {
            Toast.makeText(this, localize("Accès refusé : remise globale", "Access denied: global discount", "\u0645\u0645\u0646\u0648\u0639: \u062e\u0635\u0645 \u0639\u0627\u0645"), Toast.LENGTH_SHORT).show();
            return;
        }

        EditText valueInput = new EditText(this);
        valueInput.setHint(localize("Valeur remise globale", "Global discount value", "\u0642\u064a\u0645\u0629 \u0627\u0644\u062e\u0635\u0645 \u0627\u0644\u0639\u0627\u0645"));
        valueInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);

        String[] types = {"Remise globale %", "Remise globale Montant", localize("Supprimer remise globale", "Remove global discount", "\u062d\u0630\u0641 \u0627\u0644\u062e\u0635\u0645 \u0627\u0644\u0639\u0627\u0645")};

        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle(localize("Remise globale", "Global discount", "\u062e\u0635\u0645 \u0639\u0627\u0645"));
        dialog.setView(valueInput);
        CartEditListener typeListener = new CartEditListener(this, valueInput, 0);
        dialog.setItems(types, typeListener);
        dialog.setNegativeButton(localize("Annuler", "Cancel", "\u0625\u0644\u063a\u0627\u0621"), null);
        dialog.show();
    }

    /**
     * Sets discountAmount from globalDiscount and its type, against the pre-discount total passed
     * in, and clamps it between 0 and that total so the amount to pay never goes below zero. The
     * type is matched without regard to case. Examples: 10 of type POURCENTAGE on 200 gives 20; 50
     * of any other non-blank type on 30 gives 30. A discount of zero or less, or a blank type,
     * gives 0.
     */
    public final void computeDiscount(double total) {
        if (globalDiscount <= 0 || globalDiscountType == null || globalDiscountType.trim().isEmpty()) {
            discountAmount = 0.0;
            return;
        }

        discountAmount = "POURCENTAGE".equalsIgnoreCase(globalDiscountType)
                ? globalDiscount * total / 100.0
                : globalDiscount;
        if (discountAmount < 0) discountAmount = 0.0;
        if (discountAmount > total) discountAmount = total;
    }

    /** Empties the cart and resets the sale's own fields, after a saved or a cancelled sale. */
    public final void clearSale() {
        // Table id and table name are kept. The selection is reset to -1 so no old ticket line
        // stays highlighted, and refreshTotals then redraws every view.
        cartLines.clear();
        globalMessage      = "";
        orderType    = "VENTE_COMPTOIR";
        globalDiscount     = 0;
        globalDiscountType = "";
        discountAmount        = 0;
        cartAdapter.selectedPosition = -1;
        refreshTotals();
    }

    /**
     * Sum of the line totals kept by CartLine.recalculate, before any global discount. An empty
     * cart gives 0.
     */
    public final double getCartTotal() {
        double total = 0.0;
        for (Object object : cartLines) {
            CartLine line = (CartLine) object;
            total += line.total;
        }
        return total;
    }

    /**
     * An empty cart shows no dialog. Yes goes to ConfirmActionListener in mode 0.
     */
    public final void confirmClearCart() {
        if (cartLines.isEmpty()) {
            return;
        }

        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle("Annuler la vente");
        dialog.setMessage(localize("Vider le panier ?", "Empty the cart?", "\u062a\u0641\u0631\u064a\u063a \u0627\u0644\u0633\u0644\u0629\u061f"));
        dialog.setPositiveButton(localize("Oui", "Yes", "\u0646\u0639\u0645"), new ConfirmActionListener(this, 0));
        dialog.setNegativeButton(localize("Non", "No", "\u0644\u0627"), null);
        dialog.show();
    }

    /**
     * Looks up the cart panel inside the activity layout using the same ids as the cart dialog,
     * and skips any view that is missing. The WebView gets JavaScript and the AndroidTicket bridge
     * only once, guarded by webViewReady. JavaScript has to stay enabled for the onclick selection
     * in renderTicket to work. This has to run after cartAdapter is created, since the adapter is
     * attached here.
     */
    public final void bindCartPanel() {
        cartRecycler        = findViewById(R.id.rvPanierComplet);
        cartItemCountView   = findViewById(R.id.tvPanierCompletNbArticles);
        cartTotalView       = findViewById(R.id.tvPanierCompletTotal);
        cartEmptyView       = findViewById(R.id.tvPanierCompletVide);
        ticketWebView       = findViewById(R.id.wvTicketEnCours);
        if (ticketWebView != null && !webViewReady) {
            try {
                WebSettings settings = ticketWebView.getSettings();
                settings.setJavaScriptEnabled(true);
                settings.setDefaultTextEncodingName("utf-8");
                ticketWebView.setBackgroundColor(Color.WHITE);
                ticketWebView.addJavascriptInterface(new TicketJsBridge(this), "AndroidTicket");
                webViewReady = true;
            } catch (Exception ignored) {
            }
        }

        if (cartRecycler != null) {
            cartRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
            cartRecycler.setAdapter(cartAdapter);
        }

        Button btnClose     = findViewById(R.id.btnPanierCompletFermer);
        Button btnClear     = findViewById(R.id.btnPanierCompletVider);
        Button btnValidate  = findViewById(R.id.btnPanierCompletValider);
        Button btnMsgGlobal = findViewById(R.id.btnPanierMessageGlobal);
        Button btnExtra     = findViewById(R.id.btnPanierSupplement);
        Button btnDiscount  = findViewById(R.id.btnPanierRemiseGlobale);
        Button btnClient    = findViewById(R.id.btnPanierNoteClientTable);
        Button btnEncaisser = findViewById(R.id.btnPanierEncaisserTable);
        Button btnPlus      = findViewById(R.id.btnTicketLignePlus);
        Button btnMoins     = findViewById(R.id.btnTicketLigneMoins);
        Button btnSuppr     = findViewById(R.id.btnTicketLigneSupprimer);
        Button btnNote      = findViewById(R.id.btnTicketLigneMessage);
        Button btnRemise    = findViewById(R.id.btnTicketLigneRemise);

        // The ticket line buttons each get a VenteClickListener with its own code, and only when
        // the button exists in the layout.
        if (btnPlus != null) btnPlus.setOnClickListener(new VenteClickListener(this, 6));
        if (btnMoins != null) btnMoins.setOnClickListener(new VenteClickListener(this, 10));
        if (btnSuppr != null) btnSuppr.setOnClickListener(new VenteClickListener(this, 11));
        if (btnNote != null) btnNote.setOnClickListener(new VenteClickListener(this, 12));
        if (btnRemise != null) btnRemise.setOnClickListener(new VenteClickListener(this, 13));

        if (btnClose     != null) btnClose.setOnClickListener(new VenteClickListener(this, 14));
        if (btnClear     != null) btnClear.setOnClickListener(new VenteClickListener(this, 15));
        if (btnMsgGlobal != null) btnMsgGlobal.setOnClickListener(new VenteClickListener(this, 16));
        if (btnExtra     != null) btnExtra.setOnClickListener(new VenteClickListener(this, 17));
        if (btnDiscount  != null) btnDiscount.setOnClickListener(new VenteClickListener(this, 18));
        // The client and cash-out buttons are hidden but still get listeners, as in
        // showCartDialog.
        if (btnClient    != null) { btnClient.setVisibility(View.GONE); btnClient.setOnClickListener(new VenteClickListener(this, 7)); }
        if (btnEncaisser != null) { btnEncaisser.setVisibility(View.GONE); btnEncaisser.setOnClickListener(new VenteClickListener(this, 8)); }
        if (btnValidate  != null) btnValidate.setOnClickListener(new VenteClickListener(this, 9));

        // Draws the ticket and the counts once, so the panel is filled before the first cart
        // change.
        refreshCart();
    }

    /**
     * The pending poll task is dropped so it never runs while the activity is paused.
     */
    @Override
    public final void onPause() {
        // super.onPause runs after the task is removed.
        if (mainHandler != null) mainHandler.removeCallbacks(printerPollTask);
        super.onPause();
    }

    @Override
    public final void onResume() {
        // Removing the task before posting it means at most one copy is waiting in the handler.
        // Scanner focus is then requested again for the USB scanner.
        super.onResume();
        if (mainHandler != null) {
            mainHandler.removeCallbacks(printerPollTask);
            mainHandler.post(printerPollTask);
        }
        requestScannerFocus();
    }

    @Override
    public final void onDestroy() {
        // After the task is removed, the handler is set to null, so any later null-checked use is
        // skipped.
        if (mainHandler != null) {
            mainHandler.removeCallbacks(printerPollTask);
            mainHandler = null;
        }
        super.onDestroy();
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // parseActivityResult returns null for results that do not come from the scan, and those
        // go to super. A result with null contents means the scan was cancelled. A scanned code
        // goes straight into barcodeInput and handleBarcode, bypassing the key scan buffer.
        IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if (scanResult != null) {
            if (scanResult.getContents() != null) {
                String code = scanResult.getContents();
                Toast.makeText(this, "Code scanné: " + code, Toast.LENGTH_SHORT).show();
                barcodeInput.setText(code);
                handleBarcode();
            } else {
                Toast.makeText(this, "Scan annulé", Toast.LENGTH_SHORT).show();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // The order of setup matters: the database comes first because localize and the settings
        // reads below use it, productAdapter has to exist before loadProducts, and cartAdapter
        // before bindCartPanel and the final refreshTotals.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vente);

        database = new WellaDorDbHelper(this);

        mainHandler = new Handler(Looper.getMainLooper());

        orderType = "VENTE_COMPTOIR";
        // A missing ID_TABLE extra gives DEFAULT_TABLE_ID, and a missing NOM_TABLE gives an empty
        // name.
        tableId = getIntent().getIntExtra("ID_TABLE", DEFAULT_TABLE_ID);
        tableName = getIntent().getStringExtra("NOM_TABLE");
        if (tableName == null) {
            tableName = "";
        }

        Button backButton = findViewById(R.id.btnRetourVente);
        Button reprintButton = findViewById(R.id.btnImprimerDernier);
        Button scanButton = findViewById(R.id.btnScanCodeBarre);
        Button drawerButton = findViewById(R.id.btnTiroir);
        openCartButton = findViewById(R.id.btnOuvrirPanier);
        barcodeInput = findViewById(R.id.etCodeBarreVente);
        totalView = findViewById(R.id.tvTotalVente);
        itemCountView = findViewById(R.id.tvNbArticles);

        cashierView = findViewById(R.id.tvCaissierVente);
        printerStatusView = findViewById(R.id.tvEtatImprimanteUsb);

        if (printerStatusView != null) {
            printerStatusView.setOnClickListener(new VenteClickListener(this, 0));
        }

        if (cashierView != null) {
            String cashierName = "inconnu";
            try {
                // The name falls back to "inconnu" unless a user is logged in with a non-blank
                // username, and any exception keeps that fallback.
                if (AppSession.isLoggedIn() && AppSession.currentUser != null && AppSession.currentUser.username != null && !AppSession.currentUser.username.trim().isEmpty()) {
                    cashierName = AppSession.currentUser.username.trim();
                }
            } catch (Exception ignored) {
            }

            // Upper-casing with Locale.ROOT makes the result independent of the device language.
            // The animation fades to 0.25 alpha over 550 ms and back, repeating without end.
            cashierView.setText(cashierName.toUpperCase(Locale.ROOT));
            Animation blink = new AlphaAnimation(1.0f, 0.25f);
            blink.setDuration(550);
            blink.setRepeatMode(Animation.REVERSE);
            blink.setRepeatCount(Animation.INFINITE);
            cashierView.startAnimation(blink);
        }

        RecyclerView familyRecycler = findViewById(R.id.rvFamillesVente);
        RecyclerView productRecycler = findViewById(R.id.rvProduitsVente);

        // These labels are set directly with localize; localizeView is not used on the activity
        // layout here.
        if (backButton != null) backButton.setText(localize("← Accueil", "← Home", "\u2190 \u0627\u0644\u0631\u0626\u064a\u0633\u064a\u0629"));
        if (reprintButton != null) reprintButton.setText(localize("Re-Imp", "Re-Imp", "\u0625\u0639\u0627\u062f\u0629"));
        if (scanButton != null) scanButton.setText(localize("Scan", "Scan", "\u0645\u0633\u062d"));
        if (drawerButton != null) drawerButton.setText(localize("\uD83D\uDCB0 TIROIR", "\uD83D\uDCB0 DRAWER", "\ud83d\udcb0 \u0627\u0644\u062f\u0631\u062c"));
        if (barcodeInput != null) barcodeInput.setHint(localize("Code-barres", "Barcode", "\u0627\u0644\u0628\u0627\u0631\u0643\u0648\u062f"));

        // The keyboard is set up in one of three ways. With the USB scanner flag on, the keyboard
        // stays hidden and the barcode field keeps focus without soft input. Otherwise, if
        // defaultKeyboardDisabled is set, the keyboard stays hidden and focus moves to the content
        // root. Otherwise the keyboard is always shown and the field gets focus, with a second
        // step posted after 250 ms. All of this is skipped when settings are null, and exceptions
        // are ignored.
        try {
            ShopSettings uiSettings = database.getTicketSettings();
            if (uiSettings != null) {
                SharedPreferences preferences = getSharedPreferences("retail_settings", MODE_PRIVATE);
                boolean usbScannerForUi = preferences.getBoolean("lecteur_codebarre_usb", true);
                // The field and the scan button are hidden only when hideBarcodeOnSale is set and
                // the USB scanner flag is off, so with the scanner on they always stay visible.
                if (uiSettings.hideBarcodeOnSale && !usbScannerForUi) {
                    if (barcodeInput != null) barcodeInput.setVisibility(View.GONE);
                    if (scanButton != null) scanButton.setVisibility(View.GONE);
                } else {
                    if (barcodeInput != null) barcodeInput.setVisibility(View.VISIBLE);
                    if (scanButton != null) scanButton.setVisibility(View.VISIBLE);
                }

                if (usbScannerForUi) {
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    if (barcodeInput != null) {
                        barcodeInput.setShowSoftInputOnFocus(false);
                        barcodeInput.setHint("USB prêt - scannez un article");
                        barcodeInput.requestFocus();
                        barcodeInput.setSelection(barcodeInput.length());
                    }
                } else if (uiSettings.defaultKeyboardDisabled) {
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    if (barcodeInput != null) {
                        barcodeInput.clearFocus();
                        barcodeInput.setShowSoftInputOnFocus(true);
                    }
                    View root = findViewById(android.R.id.content);
                    if (root != null) {
                        root.setFocusableInTouchMode(true);
                        root.requestFocus();
                    }
                } else {
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                    if (barcodeInput != null && barcodeInput.getVisibility() == View.VISIBLE) {
                        barcodeInput.setShowSoftInputOnFocus(true);
                        barcodeInput.requestFocus();
                        barcodeInput.postDelayed(new DelayedFocusRunnable(this, 2), 250L);
                    }
                }
            }
        } catch (Exception ignored) {
        }

        // Only AR switches the window to right-to-left; any other language uses left-to-right.
        if ("AR".equals(getLanguage())) {
            getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        } else {
            getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        }

        familyRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

        families = database.getFamilies();
        familyAdapter = new CartAdapter(families, this);
        familyRecycler.setAdapter(familyAdapter);

        // Grille adaptative tablette: 3..6 colonnes selon largeur écran.
        int spanCount = 4;
        try {
            // Two thirds of the screen width in dp is divided by a 135 dp card width, then clamped
            // to between 3 and 6. Examples: 1280 dp gives 857 / 135 = 6 columns, 800 dp gives 536
            // / 135 = 3, and 600 dp gives 2, which is raised to 3. A width of zero or an exception
            // keeps 4.
            int screenWidthInDp = getResources().getConfiguration().screenWidthDp;
            if (screenWidthInDp > 0) {
                int gridWidthDp = (int) (screenWidthInDp * 0.67f);
                int targetCardWidthDp = 135;
                spanCount = Math.max(3, Math.min(6, gridWidthDp / targetCardWidthDp));
            }
        } catch (Exception ignored) {
        }
        productRecycler.setLayoutManager(new GridLayoutManager(this, spanCount));

        productAdapter = new ItemListAdapter(new ArrayList(), this, 0);
        productRecycler.setAdapter(productAdapter);

        // With no families the product grid starts empty.
        if (!families.isEmpty()) {
            Category firstFamily = (Category) families.get(0);
            loadProducts(firstFamily.id);
        }

        // The adapter wraps cartLines itself, so list changes show up through the notify calls
        // made after each change.
        cartAdapter = new CartAdapter(cartLines, this, 1);
        bindCartPanel();

        // The barcode field also gets an editor-action listener and a key listener, so input that
        // does reach the field can be handled there too.
        barcodeInput.setOnEditorActionListener(new EditorActionListener(this));
        barcodeInput.setOnKeyListener(new ActivityKeyListener(this, 1));

        backButton.setOnClickListener(new VenteClickListener(this, 1));

        // Without reprint rights the button is hidden, but it still gets its listener.
        if (!AppSession.canReprint()) {
            reprintButton.setVisibility(View.GONE);
        }
        reprintButton.setOnClickListener(new VenteClickListener(this, 2));

        scanButton.setOnClickListener(new VenteClickListener(this, 3));
        drawerButton.setOnClickListener(new VenteClickListener(this, 4));
        if (openCartButton != null) {
            openCartButton.setOnClickListener(new VenteClickListener(this, 5));
        }

        // The first refresh fills the total, the item count, the cart button and the ticket before
        // any product is added.
        refreshTotals();
    }
}
