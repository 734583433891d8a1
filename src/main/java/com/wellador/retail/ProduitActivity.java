/*
 * Runs the product management screen: a four-column grid of products read from the database, a
 * search box that refilters it, a tap that opens an add/edit dialog and a long press that asks
 * before deleting. The dialog is built anew on each open and its views are kept in fields, so
 * barcode key handling, photo capture and preview, and activity results all act on the current
 * dialog. A USB barcode scanner that types like a keyboard is read through dispatchKeyEvent:
 * characters build up in scanBuffer while the dialog's barcode field has focus, and Enter or Tab
 * ends the scan and moves focus to the name field. Camera and gallery images return through the
 * two launchers, and saveMiniature writes reduced JPEG copies under the app's pictures folder.
 * Texts are chosen among French, English and Arabic by the language in the shop settings, with
 * French as the fallback.
 */
package com.wellador.retail;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.wellador.secure.ButtonClickListener;
import com.wellador.secure.BarcodeFocusListener;
import com.wellador.secure.ProductSearchWatcher;
import androidx.activity.result.ActivityResultLauncher;
import com.wellador.secure.Category;
import androidx.appcompat.app.AlertDialog;
import com.wellador.secure.DeleteConfirmListener;
import com.wellador.secure.DialogDismissListener;
import com.wellador.secure.DialogKeyListener;
import androidx.activity.result.contract.ActivityResultContracts;
import com.wellador.secure.ItemListAdapter;
import com.wellador.secure.PrinterHelper;
import com.wellador.secure.Product;
import com.wellador.secure.ProduitClickListener;
import com.wellador.secure.ProduitImageCallback;
import com.wellador.secure.ProductActionListener;
import com.wellador.secure.ProductSaveListener;
import com.wellador.secure.ShopSettings;
import com.wellador.secure.WellaDorDbHelper;
import com.wellador.secure.TextHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

/**
 * GESTION DES PRODUITS - MULTILINGUE + ARABE + IMAGE GOOGLE + CAMÉRA + GALERIE
 */
public class ProduitActivity extends AppCompatActivity implements ProductActionListener {

    /**
     * Spinner position selected first in the family list; in edit mode it is replaced by the
     * position of the product's family when one matches.
     */
    public static final int DEFAULT_INDEX = 0;

    /**
     * Created in onCreate before anything else; product, family and settings reads all go through
     * it, and localize and getCurrencySymbol query it on every call.
     */
    public WellaDorDbHelper database;
    /**
     * Grid adapter whose items searchProduits swaps; updateEmptyState reads its item count.
     */
    public ItemListAdapter productAdapter;

    public TextView emptyView;
    public EditText searchField;
    /**
     * Dialog currently open for add or edit; null until showProductDialog first runs, and replaced
     * on each open. handleBarcodeKey does nothing unless it is showing.
     */
    public Dialog dialog;

    /**
     * Families loaded at each dialog open; spinner position i is built from familles.get(i), so
     * the two lists share the same order.
     */
    public ArrayList<Category> familles;

    /**
     * Absolute path of the file created by launchCamera for the camera to write into; reset to
     * null at each dialog open.
     */
    public String photoPath;
    /**
     * Photo path of the product being edited, taken from product.photo; reset to null at each
     * dialog open so a previous product's photo is not carried over.
     */
    public String savedPhotoPath;

    /**
     * Bound to the current dialog by showProductDialog; loadPhotoPreview writes into photoPreview,
     * so it can only run after a dialog has been opened.
     */
    public ImageView photoPreview;
    public TextView photoStatusView;

    /**
     * Fields of the current dialog: scanned characters are written into barcodeField, and
     * finishBarcodeScan moves focus to designationField.
     */
    public EditText barcodeField;
    public EditText designationField;

    /**
     * Holds the characters of the scan in progress; lastKeyTime is the uptime of the last appended
     * character, and 0 means no scan is under way.
     */
    public final StringBuilder scanBuffer = new StringBuilder();
    public long lastKeyTime = 0;

    /**
     * Both launchers are registered as fields, since registerForActivityResult must run before the
     * activity is started; the camera result goes to ProduitImageCallback with 0.
     */
    public final ActivityResultLauncher<Intent> cameraLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ProduitImageCallback(this, 0));
    /**
     * GetContent opens a content picker for the given MIME type; its Uri result goes to
     * ProduitImageCallback with 1.
     */
    public final ActivityResultLauncher<String> resultLauncher = registerForActivityResult(new ActivityResultContracts.GetContent(), new ProduitImageCallback(this, 1));

    /**
     * Builds the product grid, wires the three screen buttons and the search watcher, and sets the
     * labels in the current language.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_produit);

        // Created first because the adapter's initial list and every localize call below read from
        // it.
        database = new WellaDorDbHelper(this);

        RecyclerView productList = findViewById(R.id.rvProduits);
        emptyView = findViewById(R.id.tvEmptyProduit);
        searchField = findViewById(R.id.etRechercheProduit);
        Button addButton = findViewById(R.id.btnAjouterProduit);
        Button backButton = findViewById(R.id.btnRetourProduit);
        Button messagesButton = findViewById(R.id.btnMessagesProduit);

        GridLayoutManager gridLayoutManager =
                new GridLayoutManager(this, 4);

        productList.setLayoutManager(gridLayoutManager);

        // The grid starts with the full product list; searchProduits later replaces it.
        productAdapter =
                new ItemListAdapter(
                        database.getAllProducts(),
                        this,
                        0
                );

        productList.setAdapter(productAdapter);

        addButton.setOnClickListener(new ButtonClickListener(this,0));

        backButton.setOnClickListener(new ButtonClickListener(this,1));

        messagesButton.setOnClickListener(new ButtonClickListener(this,2));

        // Labels are set in code rather than left to the layout so they follow the language in the
        // shop settings.
        addButton.setText(localize("Ajouter","Add","إضافة"));
        backButton.setText(localize("Retour","Back","رجوع"));
        messagesButton.setText(localize("Messages","Messages","الرسائل"));

        if (searchField != null) {
            searchField.setHint(localize("Recherche produit","Search product","بحث عن منتج"));
        }

        searchField.addTextChangedListener(new ProductSearchWatcher(this,3));

        // Shows the empty message at once if the database holds no products.
        updateEmptyState();
    }

    /**
     * Every key event of the activity passes here first; events consumed by handleBarcodeKey never
     * reach the default dispatch, so scanner keys are not typed a second time into the focused
     * view.
     */
    @Override
    public final boolean dispatchKeyEvent(KeyEvent event) {
        if (handleBarcodeKey(event)) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Returns true only for events it consumed. It acts only when the dialog is showing,
     * barcodeField exists, the USB scanner setting is on (default true) and barcodeField has
     * focus; otherwise the event goes on to normal handling.
     */
    public final boolean handleBarcodeKey(KeyEvent event) {
        if (dialog == null || !dialog.isShowing()) return false;
        if (barcodeField == null) return false;

        // The setting is read on every key, so a change takes effect without reopening the dialog.
        SharedPreferences prefs = getSharedPreferences("retail_settings", MODE_PRIVATE);
        boolean usbBarcodeEnabled = prefs.getBoolean("lecteur_codebarre_usb", true);
        if (!usbBarcodeEnabled || event == null) return false;

        if (!barcodeField.hasFocus()) return false;

        // ACTION_MULTIPLE events carry a whole string; a newline, carriage return or tab inside it
        // ends the scan, other control characters are dropped. Example: "123\n" appends 1, 2 and
        // 3, then finishes the scan.
        if (event.getAction() == KeyEvent.ACTION_MULTIPLE) {
            String chars = event.getCharacters();
            if (chars != null && !chars.isEmpty()) {
                for (int i = 0; i < chars.length(); i++) {
                    char c = chars.charAt(i);
                    if (c == '\n' || c == '\r' || c == '\t') {
                        finishBarcodeScan();
                    } else if (!Character.isISOControl(c)) {
                        // AZERTY number row without shift: map to digits
                        int azertyIndex = "&é\"'(-è_çà".indexOf(c);
                        if (azertyIndex >= 0) {
                            c = "1234567890".charAt(azertyIndex);
                        }
                        appendBarcodeChar(c);
                    }
                }
                // Consumed as soon as the string is non-empty, even if every character was
                // dropped; a null or empty string falls to the next check, which returns false
                // because the action is not ACTION_DOWN.
                return true;
            }
        }

        // Key-up events are not consumed and go on to normal dispatch.
        if (event.getAction() != KeyEvent.ACTION_DOWN) return false;

        int keyCode = event.getKeyCode();
        // Enter, numpad Enter and Tab are treated as the terminator a scanner sends after the
        // code.
        if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER || keyCode == KeyEvent.KEYCODE_TAB) {
            finishBarcodeScan();
            return true;
        }

        int unicodeChar = PrinterHelper.getUnicodeChar(event);
        // Values below 32, including 0, and 127 are control codes; those keys are left to normal
        // handling.
        if (unicodeChar < 32 || unicodeChar == 127) return false;

        appendBarcodeChar((char) unicodeChar);
        return true;
    }

    /**
     * Adds one scanned character and mirrors the whole buffer into barcodeField. A gap over 1000
     * ms since the last character starts a new scan: last key at 5000 ms, now 6200 ms gives a gap
     * of 1200, so the buffer is cleared first.
     */
    public final void appendBarcodeChar(char codePoint) {
        long now = SystemClock.uptimeMillis();
        if (lastKeyTime > 0 && now - lastKeyTime > 1000) {
            scanBuffer.setLength(0);
        }
        lastKeyTime = now;
        // Caps the buffer: at 128 characters it is cleared before the append, so the field never
        // shows more than 128 scanned characters.
        if (scanBuffer.length() >= 128) {
            scanBuffer.setLength(0);
        }

        scanBuffer.append(codePoint);
        // The field is overwritten with the full buffer, not appended to, so text that was there
        // before the scan is replaced; the caret then moves to the end.
        barcodeField.setText(scanBuffer.toString());
        barcodeField.setSelection(barcodeField.length());
    }

    /**
     * Ends a scan: takes the trimmed buffer and resets lastKeyTime to 0 so the next character does
     * not run the gap test against this scan.
     */
    public final void finishBarcodeScan() {
        String barcode = scanBuffer.toString().trim();
        scanBuffer.setLength(0);
        lastKeyTime = 0;

        // An Enter with nothing buffered, such as one pressed after typing the code by hand, falls
        // back to the text already in the field; if that is empty too, nothing happens and focus
        // stays.
        if (barcode.isEmpty()) {
            barcode = TextHelper.textOf(barcodeField);
        }
        if (barcode.isEmpty()) return;

        barcodeField.setText(barcode);
        barcodeField.setSelection(barcodeField.length());
        Toast.makeText(
                this,
                localize("Code-barres USB reçu","USB barcode received","تم استلام الباركود"),
                Toast.LENGTH_SHORT
        ).show();

        // Focus moves to the name field so the next typed input goes there and not into the
        // barcode.
        if (designationField != null) {
            designationField.requestFocus();
            designationField.setSelection(designationField.length());
        }
    }

    /**
     * Picks one of the three strings by the language in the ticket settings, trimmed and
     * upper-cased, so " en " selects English. A null or blank value, any other code, or an
     * exception while reading gives French.
     */
    public final String localize(String fr, String en, String ar) {
        String language = "FR";

        try {
            ShopSettings settings = database.getTicketSettings();

            if (settings != null
                    && settings.getLanguage() != null
                    && !settings.getLanguage().trim().isEmpty()) {
                language =
                        settings.getLanguage()
                                .trim()
                                .toUpperCase(Locale.ROOT);
            }
        } catch (Exception ignored) {
            language = "FR";
        }

        if ("EN".equals(language)) return en;
        if ("AR".equals(language)) return ar;

        return fr;
    }

    /**
     * Maps the French labels of the product dialog layout to the current language; any text not
     * listed comes back unchanged, so product data in fields is left as is.
     */
    public final String translate(String text) {
        if (text == null) return null;

        if ("Ajouter un produit".equals(text))
            return localize("Ajouter un produit","Add product","إضافة منتج");

        if ("Modifier le produit".equals(text))
            return localize("Modifier le produit","Edit product","تعديل المنتج");

        if ("N° Produit :".equals(text))
            return localize("N° Produit :","Product No:","رقم المنتج:");

        if ("Code-barres (auto ou scan)".equals(text))
            return localize("Code-barres (auto ou scan)","Barcode (auto or scan)","الباركود تلقائي أو مسح");

        if ("Auto-incrémenté par défaut".equals(text))
            return localize("Auto-incrémenté par défaut","Auto-generated by default","تلقائي افتراضياً");

        if ("Scan".equals(text))
            return localize("Scan","Scan","مسح");

        if ("Désignation *".equals(text))
            return localize("Désignation *","Name *","التسمية *");

        if ("Ex: Coca-Cola 1L".equals(text))
            return localize("Ex: Coca-Cola 1L","Ex: Coca-Cola 1L","مثال: كوكاكولا 1L");

        if ("Famille".equals(text))
            return localize("Famille","Category","القسم");

        if ("Photo du produit (optionnel)".equals(text))
            return localize("Photo du produit (optionnel)","Product photo (optional)","صورة المنتج اختيارية");

        if ("Prendre photo".equals(text))
            return localize("Prendre photo","Take photo","التقاط صورة");

        if ("Image Google".equals(text))
            return localize("Image Google","Google image","صورة Google");

        if ("Choisir image".equals(text))
            return localize("Choisir image","Choose image","اختيار صورة");

        if ("Effacer".equals(text))
            return localize("Effacer","Clear","مسح");

        if ("Aucune photo".equals(text))
            return localize(
                    "Aucune photo",
                    "No photo",
                    "لا توجد صورة"
            );

        if ("Aperçu photo".equals(text))
            return localize("Aperçu photo","Photo preview","معاينة الصورة");

        // Matched by prefix so any suffix, such as an earlier currency in parentheses, is replaced
        // by the current symbol: "Prix vente (DH)" with English and currency "EUR" gives "Sale
        // price (EUR)". The French result again starts with "Prix vente", so translating it twice
        // keeps the same form.
        if ("Prix vente (DH)".equals(text) || text.startsWith("Prix vente"))
            return localize("Prix vente","Sale price","ثمن البيع") + " (" + getCurrencySymbol() + ")";

        if ("Prix achat (DH)".equals(text) || text.startsWith("Prix achat"))
            return localize("Prix achat","Purchase price","ثمن الشراء") + " (" + getCurrencySymbol() + ")";

        if ("Stock actuel (unités)".equals(text))
            return localize("Stock actuel (unités)","Current stock (units)","المخزون الحالي");

        if ("Alerte stock minimum".equals(text))
            return localize("Alerte stock minimum","Minimum stock alert","تنبيه الحد الأدنى للمخزون");

        if ("Gérer automatiquement le stock unitaire".equals(text))
            return localize("Gérer automatiquement le stock unitaire","Automatically manage unit stock","تسيير مخزون الوحدات تلقائيا");

        if ("Produit actif (visible à la vente)".equals(text))
            return localize("Produit actif (visible à la vente)","Active product (visible for sale)","منتج نشط ظاهر في البيع");

        if ("Annuler".equals(text))
            return localize("Annuler","Cancel","إلغاء");

        // Both capitalisations map to the same Save label.
        if ("Enregistrer".equals(text) || "ENREGISTRER".equals(text))
            return localize("Enregistrer","Save","حفظ");

        return text;
    }

    /**
     * Returns the trimmed currency from the ticket settings; a missing or blank value, or a
     * failure while reading, gives "DH".
     */
    public final String getCurrencySymbol() {
        try {
            ShopSettings settings = database.getTicketSettings();

            if (settings != null
                    && settings.getCurrency() != null
                    && !settings.getCurrency().trim().isEmpty()) {
                return settings.getCurrency().trim();
            }

        } catch (Exception ignored) {
        }

        return "DH";
    }

    /**
     * Walks the view tree depth first; Button, EditText and CheckBox are TextView subclasses, so
     * their text and hint pass through translate too.
     */
    public final void translateViews(View view) {
        if (view == null) return;

        if (view instanceof TextView) {
            TextView textView = (TextView) view;

            CharSequence text = textView.getText();
            if (text != null) {
                textView.setText(translate(text.toString()));
            }

            CharSequence hint = textView.getHint();
            if (hint != null) {
                textView.setHint(translate(hint.toString()));
            }
        }

        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                translateViews(group.getChildAt(i));
            }
        }
    }

    /**
     * An empty keyword restores the full list; otherwise the database search result replaces the
     * items. The empty message is refreshed either way.
     */
    public final void searchProduits() {
        String keyword = TextHelper.textOf(searchField);

        if (keyword.isEmpty()) {
            productAdapter.setItems(database.getAllProducts());
        } else {
            productAdapter.setItems(
                    database.searchProducts(keyword)
            );
        }

        updateEmptyState();
    }

    public final void updateEmptyState() {
        // The empty message is shown only when productAdapter.getItemCount() returns 0.
        if (productAdapter.getItemCount() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            // The message is rebuilt on every call so it follows the current language.
            emptyView.setText(localize(
                    "Aucun produit trouvé. Cliquez sur Ajouter.",
                    "No product found. Tap Add.",
                    "لا يوجد منتج. اضغط إضافة."
            ));
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * A tap on a product card opens the dialog in edit mode for it.
     */
    @Override
    public final void onProductClick(Product product) {
        showProductDialog(product);
    }

    /**
     * A long press asks for confirmation; only "Oui" hands the product to DeleteConfirmListener,
     * and "Non" just closes the alert. These labels are fixed French strings and do not pass
     * through localize.
     */
    @Override
    public final void onProductLongClick(Product product) {
        AlertDialog.Builder deleteDialog = new AlertDialog.Builder(this);

        deleteDialog.setTitle("Supprimer");
        deleteDialog.setMessage(
                "Supprimer le produit \"" + product.designation + "\" ?"
        );
        deleteDialog.setPositiveButton(
                "Oui",
                new DeleteConfirmListener(this,product,5)
        );
        deleteDialog.setNegativeButton("Non",null);
        deleteDialog.show();
    }

    /**
     * Opens the add dialog when product is null, the edit dialog otherwise. With no family in the
     * database it shows a toast and returns before a new dialog is created, so the dialog field
     * keeps its previous value.
     */
    public final void showProductDialog(Product product) {
        familles = database.getFamilies();

        if (familles.isEmpty()) {
            Toast.makeText(
                    this,
                    localize(
                            "Veuillez d'abord créer au moins une famille",
                            "Please create at least one category first",
                            "المرجو إنشاء قسم واحد على الأقل أولا"
                    ),
                    Toast.LENGTH_LONG
            ).show();
            return;
        }

        dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialog_produit);
        // Runs right after inflation, before any product data is written, so only the layout's own
        // labels and hints are matched.
        translateViews(dialog.findViewById(android.R.id.content));

        dialog.setCancelable(true);

        // Cleared before the views are filled so the edit branch can set savedPhotoPath from the
        // product.
        photoPath = null;
        savedPhotoPath = null;

        TextView dialogTitle = dialog.findViewById(R.id.tvDialogTitleProduit);
        TextView productNumber = dialog.findViewById(R.id.tvNumeroProduit);

        barcodeField = dialog.findViewById(R.id.etCodeBarre);
        designationField = dialog.findViewById(R.id.etDesignation);

        Spinner familySpinner = dialog.findViewById(R.id.spFamille);

        photoStatusView = dialog.findViewById(R.id.tvStatutPhoto);
        photoPreview = dialog.findViewById(R.id.ivPreviewPhoto);

        EditText salePriceField = dialog.findViewById(R.id.etPrixVente);
        EditText purchasePriceField = dialog.findViewById(R.id.etPrixAchat);
        EditText stockField = dialog.findViewById(R.id.etStockActuel);
        EditText alertStockField = dialog.findViewById(R.id.etStockMinimum);

        CheckBox manageStockCheckBox = dialog.findViewById(R.id.cbGererStock);
        CheckBox activeCheckBox = dialog.findViewById(R.id.cbActif);

        Button saveButton = dialog.findViewById(R.id.btnEnregistrerProduit);
        Button cancelButton = dialog.findViewById(R.id.btnAnnulerProduit);
        Button takePhotoButton = dialog.findViewById(R.id.btnPrendrePhoto);
        Button googleImageButton = dialog.findViewById(R.id.btnChercherImageGoogle);
        Button chooseImageButton = dialog.findViewById(R.id.btnChoisirImageProduit);
        Button clearPhotoButton = dialog.findViewById(R.id.btnEffacerPhoto);
        Button scanBarcodeButton = dialog.findViewById(R.id.btnScanCodeBarreProduit);
        Button clearBarcodeButton = dialog.findViewById(R.id.btnEffacerCodeBarreProduit);

        // The stored row, not the card's copy: the messages screen opened from here may have changed it.
        if (product != null) product = database.getProductById(product.id);
        // If the lookup by id yields null, the dialog opens in add mode.
        boolean editMode = product != null;

        dialogTitle.setText(
                editMode
                ? localize("Modifier le produit","Edit product","تعديل المنتج")
                : localize("Ajouter un produit","Add product","إضافة منتج")
        );

        // Names are added in familles order, which keeps spinner positions and family indexes
        // aligned.
        ArrayList<String> familyNames = new ArrayList<>();

        for (Category category : familles) {
            familyNames.add(category.name);
        }

        ArrayAdapter<String> familyAdapter =
                new ArrayAdapter<>(
                        this,
                        android.R.layout.simple_spinner_item,
                        familyNames
                );

        familyAdapter.setDropDownViewResource(
                android.R.layout.simple_spinner_dropdown_item
        );

        familySpinner.setAdapter(familyAdapter);
        familySpinner.setSelection(DEFAULT_INDEX);

        if (editMode) {
            productNumber.setText(String.valueOf(product.id));
            barcodeField.setText(product.barcode);
            designationField.setText(product.designation);

            // The existing photo path is kept so the preview shows it and the product's current
            // photo is known to the rest of the dialog.
            savedPhotoPath = product.photo;

            // Two decimals in the device locale: 12.5 shows as "12.50", or "12,50" in a French
            // locale.
            salePriceField.setText(
                    String.format(Locale.getDefault(),"%.2f",product.salePrice)
            );

            purchasePriceField.setText(
                    String.format(Locale.getDefault(),"%.2f",product.purchasePrice)
            );

            stockField.setText(
                    String.format(Locale.getDefault(),"%.2f",product.stock)
            );

            alertStockField.setText(
                    String.format(Locale.getDefault(),"%.2f",product.minStock)
            );

            manageStockCheckBox.setChecked(product.manageStock);
            activeCheckBox.setChecked(product.active);

            loadPhotoPreview(savedPhotoPath);

            if (savedPhotoPath != null && !savedPhotoPath.isEmpty()) {
                photoStatusView.setText(
                        localize(
                                "Photo déjà enregistrée",
                                "Photo already saved",
                                "الصورة محفوظة مسبقا"
                        )
                );
                photoStatusView.setTextColor(
                        Color.rgb(46,125,50)
                );
            }

            // Looks up the product's family by id; if none matches, the spinner stays on the first
            // family.
            for (int i = 0;i < familles.size();i++) {
                if (familles.get(i).id == product.familyId) {
                    familySpinner.setSelection(i);
                    break;
                }
            }

        } else {
            // Add mode proposes a barcode from the highest product id plus one. MAX over an empty
            // table is NULL, which Cursor.getInt reads as 0, so the first product gets
            // "PRD-00001"; with a highest id of 41 it gives "PRD-00042". %05d pads to five digits,
            // and larger numbers just print longer.
            String autoCode;

            SQLiteDatabase readableDb =
                    database.getReadableDatabase();

            Cursor cursor = readableDb.rawQuery(
                    "SELECT MAX(id_produit) FROM produit",
                    null
            );

            int lastId = 0;

            if (cursor.moveToFirst()) {
                lastId = cursor.getInt(0);
            }

            cursor.close();

            autoCode =
                    String.format(
                            Locale.getDefault(),
                            "PRD-%05d",
                            lastId + 1
                    );

            // The displayed product number uses the same highest id plus one, e.g. 42.
            Cursor idCursor = database.getReadableDatabase().rawQuery(
                    "SELECT MAX(id_produit) FROM produit",
                    null
            );

            int maxId = 0;

            if (idCursor.moveToFirst()) {
                maxId = idCursor.getInt(0);
            }

            idCursor.close();

            productNumber.setText(String.valueOf(maxId + 1));

            barcodeField.setText(autoCode);

            purchasePriceField.setText("0");
            salePriceField.setText("0");
            stockField.setText("0");
            alertStockField.setText("0");

            // New products start with stock management on and as active.
            manageStockCheckBox.setChecked(true);
            activeCheckBox.setChecked(true);
        }

        SharedPreferences settingsPrefs =
                getSharedPreferences("retail_settings",MODE_PRIVATE);

        boolean usbBarcodeEnabled =
                settingsPrefs.getBoolean("lecteur_codebarre_usb",true);

        // With the USB scanner on, the soft keyboard is kept off the barcode field and the field
        // takes focus with its text selected, so scanner keys reach it at once.
        if (usbBarcodeEnabled) {
            barcodeField.setShowSoftInputOnFocus(false);
            barcodeField.requestFocus();
            barcodeField.selectAll();
        }

        barcodeField.setOnFocusChangeListener(new BarcodeFocusListener(this));

        clearBarcodeButton.setOnClickListener(
                new ProduitClickListener(this,barcodeField,0)
        );

        scanBarcodeButton.setOnClickListener(
                new ButtonClickListener(this,3)
        );

        takePhotoButton.setOnClickListener(
                new ButtonClickListener(this,4)
        );

        googleImageButton.setOnClickListener(
                new ProduitClickListener(this,designationField,1)
        );

        chooseImageButton.setOnClickListener(
                new ButtonClickListener(this,5)
        );

        clearPhotoButton.setOnClickListener(
                new ButtonClickListener(this,6)
        );

        // The save listener receives every input view, editMode and the product, which is null in
        // add mode.
        saveButton.setOnClickListener(
                new ProductSaveListener(
                        this,
                        barcodeField,
                        designationField,
                        salePriceField,
                        purchasePriceField,
                        stockField,
                        alertStockField,
                        familySpinner,
                        editMode,
                        product,
                        manageStockCheckBox,
                        activeCheckBox
                )
        );

        cancelButton.setOnClickListener(
                new ButtonClickListener(this,7)
        );

        dialog.setOnDismissListener(
                new DialogDismissListener(this,0)
        );

        dialog.setOnKeyListener(
                new DialogKeyListener(this)
        );

        dialog.show();

        // The window is resized after show so the dialog spans the full width and wraps its
        // height.
        if (dialog.getWindow() != null) {
            dialog.getWindow().setLayout(
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.WRAP_CONTENT
            );
        }
    }

    /**
     * Starts the camera only if an app can handle the capture intent. The temp file path is stored
     * in photoPath before launch, and the camera receives a content Uri from FileProvider, whose
     * authority must match the provider declared as package name plus ".fileprovider".
     */
    public final void launchCamera() {
        Intent cameraIntent = new Intent(
                MediaStore.ACTION_IMAGE_CAPTURE
        );

        if (cameraIntent.resolveActivity(getPackageManager()) != null) {
            File photoFile = null;

            try {
                photoFile = createImageFile();
            } catch (IOException ex) {
                Toast.makeText(
                        this,
                        localize(
                                "Erreur création fichier: ",
                                "File creation error: ",
                                "خطأ إنشاء الملف: "
                        ) + ex.getMessage(),
                        Toast.LENGTH_SHORT
                ).show();
                return;
            }

            if (photoFile != null) {
                photoPath = photoFile.getAbsolutePath();

                Uri photoUri =
                        FileProvider.getUriForFile(
                                this,
                                getPackageName() + ".fileprovider",
                                photoFile
                        );

                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,photoUri);
                cameraLauncher.launch(cameraIntent);
            }

        } else {
            Toast.makeText(
                    this,
                    localize(
                            "Aucune application caméra trouvée",
                            "No camera app found",
                            "لا يوجد تطبيق كاميرا"
                    ),
                    Toast.LENGTH_SHORT
            ).show();
        }
    }

    /**
     * Creates a unique JPEG in the app's external pictures folder under "WellaDorRetail";
     * createTempFile adds a generated part after "PRODUIT_<timestamp>_", so two photos taken in
     * the same second get different names. If the folder cannot be made, createTempFile throws and
     * launchCamera reports it.
     */
    public final File createImageFile() throws IOException {
        String timeStamp =
                TextHelper.formatNow(
                        new SimpleDateFormat(
                                "yyyyMMdd_HHmmss",
                                Locale.getDefault()
                        )
                );

        String imageFileName =
                TextHelper.concat(
                        "PRODUIT_",
                        timeStamp,
                        "_"
                );

        File storageDir =
                new File(
                        getExternalFilesDir(Environment.DIRECTORY_PICTURES),
                        "WellaDorRetail"
                );

        if (!storageDir.exists()) {
            storageDir.mkdirs();
        }

        return File.createTempFile(
                imageFileName,
                ".jpg",
                storageDir
        );
    }

    /**
     * Writes a thumbnail scaled to fit within 220 by 220 while keeping the aspect ratio, never
     * enlarging, and returns its absolute path. Example: 1000x500 gives scales 0.22 and 0.44, the
     * smaller wins, so 220x110; 100x80 keeps scale 1 and stays 100x80.
     */
    public final String saveMiniature(Bitmap original) throws IOException {
        int originalWidth = original.getWidth();
        int originalHeight = original.getHeight();

        // A bitmap with no width or height is rejected before any scaling.
        if (originalWidth <= 0 || originalHeight <= 0) {
            throw new IOException("Image invalide");
        }

        int maxBaseSize = 220;

        float scaleX = (float) maxBaseSize / originalWidth;
        float scaleY = (float) maxBaseSize / originalHeight;

        float baseScale = Math.min(scaleX,scaleY);
        if (baseScale > 1f) baseScale = 1f;

        // Math.max keeps each side at least 1 pixel when a very thin image would round to 0.
        int miniWidth = Math.max(1,Math.round(originalWidth * baseScale));
        int miniHeight = Math.max(1,Math.round(originalHeight * baseScale));

        Bitmap miniature =
                Bitmap.createScaledBitmap(
                        original,
                        miniWidth,
                        miniHeight,
                        true
                );

        // Milliseconds in the name keep thumbnails saved in the same second apart.
        String timeStamp =
                TextHelper.formatNow(
                        new SimpleDateFormat(
                                "yyyyMMdd_HHmmss_SSS",
                                Locale.getDefault()
                        )
                );

        File picturesDir =
                new File(
                        getExternalFilesDir(Environment.DIRECTORY_PICTURES),
                        "WellaDorRetail/mini_produits"
                );

        if (!picturesDir.exists()) {
            picturesDir.mkdirs();
        }

        String fileName =
                TextHelper.concat(
                        "PRODUIT_MINI_",
                        timeStamp,
                        ".jpg"
                );

        File miniatureFile =
                new File(
                        picturesDir,
                        fileName
                );

        FileOutputStream outputStream = null;

        try {
            outputStream =
                    new FileOutputStream(
                            miniatureFile.getAbsolutePath()
                    );

            // JPEG at quality 70 to keep thumbnails small.
            miniature.compress(
                    Bitmap.CompressFormat.JPEG,
                    70,
                    outputStream
            );

            outputStream.flush();

            // The finally block still closes the stream and recycles the bitmaps before this path
            // is returned.
            return miniatureFile.getAbsolutePath();

        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (Exception ignored) {
                }
            }

            // createScaledBitmap returns the source itself when the size is unchanged, so the
            // scaled copy is recycled only when it is a separate object.
            if (miniature != original) {
                try {
                    miniature.recycle();
                } catch (Exception ignored) {
                }
            }

            try {
                // The original is recycled even when writing fails, so the caller must not use
                // that bitmap after this call.
                original.recycle();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Shows a product image in the dialog preview: null or empty shows the default icon, a
     * readable file is decoded reduced, and anything else is tried as a drawable name.
     */
    public final void loadPhotoPreview(String path) {
        if (path == null || path.isEmpty()) {
            photoPreview.setImageResource(R.drawable.ic_produit);
            return;
        }

        Bitmap bitmap = null;

        try {
            // The first decode reads only the dimensions, without allocating pixels.
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;

            BitmapFactory.decodeFile(path,opts);

            int scale = 1;

            // Doubles the sample size until the image fits within 260 by 160: a 2000x1200 image
            // gives 1000x600 at 2, 500x300 at 4, and 250x150 at 8, so 8 is used. If the bounds
            // cannot be read, the loop stays at 1 and the second decode yields null.
            while (opts.outWidth / scale > 260 || opts.outHeight / scale > 160) {
                scale *= 2;
            }

            BitmapFactory.Options finalOpts = new BitmapFactory.Options();

            finalOpts.inSampleSize = scale;

            bitmap = BitmapFactory.decodeFile(path,finalOpts);

        } catch (Exception ignored) {
        }

        try {
            if (bitmap != null) {
                photoPreview.setImageBitmap(bitmap);
            } else {
                // Treats the path as a drawable name: "@drawable/" or "drawable/", any folder and
                // the extension are removed, so "@drawable/coca.png" becomes "coca". A name with
                // no drawable of that name shows the default icon.
                String clean = path.trim();

                if (clean.startsWith("@drawable/")) {
                    clean = clean.substring("@drawable/".length());
                }

                if (clean.startsWith("drawable/")) {
                    clean = clean.substring("drawable/".length());
                }

                int slash = clean.lastIndexOf('/');

                if (slash >= 0) {
                    clean = clean.substring(slash + 1);
                }

                int dot = clean.lastIndexOf('.');

                if (dot > 0) {
                    clean = clean.substring(0,dot);
                }

                int resId =
                        getResources().getIdentifier(
                                clean,
                                "drawable",
                                getPackageName()
                        );

                if (resId != 0) {
                    photoPreview.setImageResource(resId);
                } else {
                    photoPreview.setImageResource(R.drawable.ic_produit);
                }
            }

        } catch (Exception e) {
            photoPreview.setImageResource(R.drawable.ic_produit);
        }
    }

    /**
     * Handles the ZXing scan result: a non-null result means the request came from the scanner,
     * and null contents mean the scan was cancelled, so nothing changes.
     */
    @Override
    public final void onActivityResult(
            int requestCode,
            int resultCode,
            Intent data
    ) {
        IntentResult result =
                IntentIntegrator.parseActivityResult(
                        requestCode,
                        resultCode,
                        data
                );

        if (result != null) {
            if (result.getContents() != null) {
                // The barcode field is looked up from the current dialog; when there is no dialog,
                // only the toast is shown.
                EditText barcodeField =
                        dialog != null
                        ? dialog.findViewById(R.id.etCodeBarre)
                        : null;

                if (barcodeField != null) {
                    barcodeField.setText(result.getContents());
                }

                Toast.makeText(
                        this,
                        localize(
                                "Code scanné: ",
                                "Code scanned: ",
                                "تم مسح الكود: "
                        ) + result.getContents(),
                        Toast.LENGTH_SHORT
                ).show();
            }

        } else {
            // Results that are not scanner results go to the default handling.
            super.onActivityResult(requestCode,resultCode,data);
        }
    }

    /**
     * For request code 100, a grant starts the camera; a denial or an empty result array, as when
     * the request is interrupted, shows a toast. Other request codes only get the default
     * handling.
     */
    @Override
    public final void onRequestPermissionsResult(
            int requestCode,
            String[] permissions,
            int[] grantResults
    ) {
        super.onRequestPermissionsResult(
                requestCode,
                permissions,
                grantResults
        );

        if (requestCode == 100) {
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                launchCamera();
            } else {
                Toast.makeText(
                        this,
                        localize(
                                "Permission caméra refusée",
                                "Camera permission denied",
                                "تم رفض إذن الكاميرا"
                        ),
                        Toast.LENGTH_SHORT
                ).show();
            }
        }
    }
}
