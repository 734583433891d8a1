/*
 * Shows the saved product families from WellaDorDbHelper in a four-column grid and opens a dialog
 * to add or edit one, with an optional camera photo and an optional dedicated kitchen printer.
 * onCreate builds the helper and the CartAdapter, and refreshList later reloads the adapter from
 * store.getFamilies() and re-checks the empty message. Buttons are wired to listener objects that
 * receive this activity and an integer code. The dialog's state sits in public fields that
 * showEditDialog resets on each opening and launchCamera fills. Visible text passes through
 * localize, which picks French, English or Arabic from the shop's ticket-settings language on
 * every call.
 */
package com.wellador.retail;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.wellador.secure.CartAdapter;
import androidx.activity.result.ActivityResultLauncher;
import com.wellador.secure.CategoryActionListener;
import com.wellador.secure.Category;
import androidx.appcompat.app.AlertDialog;
import com.wellador.secure.DeleteConfirmListener;
import com.wellador.secure.FamilleClickListener;
import com.wellador.secure.FamilySaveClickListener;
import androidx.activity.result.contract.ActivityResultContracts;
import com.wellador.secure.PictureResultCallback;
import com.wellador.secure.PrinterConfig;
import com.wellador.secure.ShopSettings;
import com.wellador.secure.WellaDorDbHelper;
import com.wellador.secure.TextHelper;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

/**
 * This activity is passed to CartAdapter as its second argument, and the two
 * CategoryActionListener callbacks open either the edit dialog or a delete confirmation.
 */
public class FamilleActivity extends AppCompatActivity implements CategoryActionListener {
    /**
     * Used as the integer code for the add button's FamilleClickListener and as
     * DeleteConfirmListener's third argument; the other listener codes in this class are the
     * literals 1 to 5.
     */
    public static final int NO_SELECTION = 0;

    public WellaDorDbHelper store;
    public CartAdapter adapter;
    public TextView emptyView;
    public Dialog dialog;
    /**
     * Absolute path of the file created for the latest camera capture; null until launchCamera
     * succeeds for the current dialog.
     */
    public String photoPath;
    /**
     * Image path of the category being edited, copied from category.image; stays null in add mode.
     */
    public String savedPhotoPath;
    public ImageView photoPreview;
    public TextView photoStatus;

    /**
     * Registered as a field initializer so registration happens before the activity starts, which
     * the Activity Result API requires; PictureResultCallback receives this activity to handle the
     * camera result.
     */
    public final ActivityResultLauncher<Intent> cameraLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new PictureResultCallback(this)
    );

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_famille);

        // The helper must exist before the first localize call below, otherwise localize would
        // fall back to French whatever the settings say.
        store = new WellaDorDbHelper(this);
        RecyclerView rv = findViewById(R.id.rvFamilles);
        emptyView = findViewById(R.id.tvEmptyFamille);
        Button btnAjouter = findViewById(R.id.btnAjouterFamille);
        Button btnRetour = findViewById(R.id.btnRetourFamille);
        rv.setLayoutManager(new GridLayoutManager(this, 4));
        // The adapter starts with the families read now; later changes reach it only through
        // refreshList.
        adapter = new CartAdapter(store.getFamilies(), this);
        rv.setAdapter(adapter);
        // Add uses code 0 and Back uses code 1 on the same listener class.
        btnAjouter.setOnClickListener(new FamilleClickListener(this, NO_SELECTION));
        btnRetour.setOnClickListener(new FamilleClickListener(this, 1));
        btnAjouter.setText(localize("Ajouter", "Add", "إضافة"));
        btnRetour.setText(localize("Retour", "Back", "رجوع"));
        // Must run after the adapter is set, because the empty check reads the adapter's item
        // count.
        updateEmptyState();
    }

    /**
     * Replaces the adapter's whole list and redraws every cell; a failure while reading the
     * families is shown in a long toast instead of propagating, leaving the old list on screen.
     */
    public final void refreshList() {
        try {
            adapter.items = store.getFamilies();
            adapter.notifyDataSetChanged();
            updateEmptyState();
        } catch (Exception e) {
            Toast.makeText(this, localize("Erreur refresh: ", "Refresh error: ", "خطأ التحديث: ") + e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Driven by the adapter's current item count, not by a fresh database read, so it reflects the
     * last refresh.
     */
    public final void updateEmptyState() {
        if (adapter.getItemCount() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setText(localize("Aucune famille enregistrée. Cliquez sur Ajouter.", "No category saved. Tap Add.", "لا يوجد قسم مسجل. اضغط إضافة."));
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public final void onFamilySelected(Category category) {
        showEditDialog(category);
    }

    @Override
    public final void onFamilyLongClick(Category category) {
        // The title, message and buttons of this confirmation use fixed French strings and do not
        // pass through localize.
        AlertDialog.Builder confirmDialog = new AlertDialog.Builder(this);
        confirmDialog.setTitle("Supprimer");
        confirmDialog.setMessage("Supprimer la famille \"" + category.name + "\" ?");
        // Oui hands the category and code 0 to DeleteConfirmListener; Non has no listener, so the
        // button only dismisses the dialog.
        confirmDialog.setPositiveButton("Oui", new DeleteConfirmListener(this, category, NO_SELECTION));
        confirmDialog.setNegativeButton("Non", null);
        confirmDialog.show();
    }

    /**
     * A null category opens the dialog in add mode and a non-null one in edit mode; every call
     * builds a new Dialog and overwrites the dialog, photoPreview and photoStatus fields.
     */
    public final void showEditDialog(Category category) {
        dialog = new Dialog(this);

        dialog.setContentView(R.layout.dialog_famille);
        // Translates the inflated layout's texts, hints and descriptions before the views created
        // in code are added; those get their text from localize directly.
        translateViews(dialog.findViewById(android.R.id.content));
        dialog.setCancelable(true);
        // Both paths are cleared so a photo from an earlier dialog cannot be saved with this one.
        photoPath = null;
        savedPhotoPath = null;

        // UI déjà déclarée dans dialog_famille.xml
        EditText etNomFamille = dialog.findViewById(R.id.etNomFamille);
        Button btnEnregistrer = dialog.findViewById(R.id.btnEnregistrerFamille);
        Button btnAnnuler = dialog.findViewById(R.id.btnAnnulerFamille);
        TextView tvDialogTitle = dialog.findViewById(R.id.tvDialogTitleFamille);
        photoStatus = dialog.findViewById(R.id.tvStatutPhotoFamille);
        Button btnPrendrePhoto = dialog.findViewById(R.id.btnPrendrePhotoFamille);
        Button btnEffacerPhoto = dialog.findViewById(R.id.btnEffacerPhotoFamille);
        photoPreview = dialog.findViewById(R.id.ivPreviewPhotoFamille);

        CheckBox cbCuisineSeparee = new CheckBox(this);
        cbCuisineSeparee.setText(localize("Utiliser imprimante cuisine dédiée", "Use dedicated kitchen printer", "استعمال طابعة مطبخ خاصة"));

        Spinner spinnerImprimante = new Spinner(this);
        // Printer order from getKitchenPrinters() fixes the spinner order, which the selection
        // loop below relies on.
        ArrayList<PrinterConfig> printers = store.getKitchenPrinters();
        ArrayList<String> printerNames = new ArrayList<>();
        // Position 0 is always the default-kitchen entry, ahead of every configured printer.
        printerNames.add(localize("Cuisine par défaut", "Default kitchen", "المطبخ الافتراضي"));
        for (PrinterConfig pc : printers) {
            printerNames.add(pc.toString());
        }
        ArrayAdapter<String> printerAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, printerNames);
        printerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerImprimante.setAdapter(printerAdapter);

        Button btnGererImprimantes = new Button(this);
        btnGererImprimantes.setText(localize("Gérer imprimantes cuisine", "Manage kitchen printers", "تسيير طابعات المطبخ"));

        // Masqués par défaut
        cbCuisineSeparee.setVisibility(View.GONE);
        spinnerImprimante.setVisibility(View.GONE);
        btnGererImprimantes.setVisibility(View.GONE);

        // Ajouter dans le layout (sécurisé)
        try {
            LinearLayout layoutForm = dialog.findViewById(R.id.layoutDialogFamille);
            if (layoutForm != null) {
                // Inserts before the form's last child. With 6 children the index is 5, so the
                // views go to 5, 6 and 7 and the former last child moves to 8. With no children
                // Math.max keeps the index at 0.
                int insertIndex = Math.max(0, layoutForm.getChildCount() - 1);
                layoutForm.addView(cbCuisineSeparee, insertIndex);
                layoutForm.addView(spinnerImprimante, insertIndex + 1);
                layoutForm.addView(btnGererImprimantes, insertIndex + 2);
            }
        } catch (Exception e) {
            Toast.makeText(this, localize("Erreur affichage imprimante famille: ", "Printer display error: ", "خطأ عرض طابعة القسم: ") + e.getMessage(), Toast.LENGTH_LONG).show();
        }

        // Code 2 routes the manage-printers button through FamilleClickListener.
        btnGererImprimantes.setOnClickListener(new FamilleClickListener(this, 2));

        boolean isEdit = category != null;
        if (isEdit) {
            tvDialogTitle.setText(localize("Modifier la famille", "Edit category", "تعديل القسم"));
        } else {
            tvDialogTitle.setText(localize("Ajouter une famille", "Add category", "إضافة قسم"));
        }

        if (isEdit) {
            etNomFamille.setText(category.name);
            savedPhotoPath = category.image;
            // decodeFile returns null when the file is missing or cannot be decoded, so a stale
            // path falls back to the ic_produit icon just as a missing path does.
            if (savedPhotoPath != null && !savedPhotoPath.isEmpty()) {
                try {
                    Bitmap photo = BitmapFactory.decodeFile(savedPhotoPath);
                    if (photo != null) {
                        photoPreview.setImageBitmap(photo);
                    } else {
                        photoPreview.setImageResource(R.drawable.ic_produit);
                    }
                } catch (Exception e) {
                    photoPreview.setImageResource(R.drawable.ic_produit);
                }
            } else {
                photoPreview.setImageResource(R.drawable.ic_produit);
            }
            // The status line changes only when editing a category that already has a photo;
            // otherwise it keeps the layout's text.
            if (savedPhotoPath != null && !savedPhotoPath.isEmpty()) {
                photoStatus.setText(localize("✓ Photo déjà enregistrée", "✓ Photo already saved", "✓ الصورة محفوظة مسبقا"));
                photoStatus.setTextColor(0xFF2E7D32);
            }
            // Only a kitchenPrinterId above 0 selects a dedicated printer. At 0 or below, the checkbox
            // stays unchecked and the spinner stays on the default entry.
            if (category.kitchenPrinterId > 0) {
                cbCuisineSeparee.setChecked(true);
                for (int i = 0; i < printers.size(); i++) {
                    if (printers.get(i).type == category.kitchenPrinterId) {
                        // Spinner position 0 is the "Default kitchen" entry, so printer i from
                        // getKitchenPrinters() sits at position i + 1. A category's kitchenPrinterId is
                        // matched against each printer's type field. If nothing matches, the box
                        // stays checked while the spinner stays on the default entry.
                        spinnerImprimante.setSelection(i + 1);
                        break;
                    }
                }
            }
        }

        // Codes 3, 4 and 5 route take-photo, clear-photo and cancel through FamilleClickListener.
        btnPrendrePhoto.setOnClickListener(new FamilleClickListener(this, 3));
        btnEffacerPhoto.setOnClickListener(new FamilleClickListener(this, 4));
        // The save listener gets the name field, the mode flag and the category, which is null in
        // add mode.
        btnEnregistrer.setOnClickListener(new FamilySaveClickListener(this, etNomFamille, isEdit, category));
        btnAnnuler.setOnClickListener(new FamilleClickListener(this, 5));

        // The window size is set after show(): full width, with height wrapping the content.
        dialog.show();
        if (dialog.getWindow() != null) {
            dialog.getWindow().setLayout(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * Builds a unique JPEG in the app's external Pictures/WellaDorRetail folder. The name starts
     * with FAMILLE_, then the current time as yyyyMMdd_HHmmss, an underscore, and the random part
     * createTempFile adds. The mkdirs result is ignored, so an unusable folder surfaces as the
     * IOException from createTempFile.
     */
    public final File createImageFile() throws IOException {
        String timeStamp = TextHelper.formatNow(new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()));
        String imageFileName = TextHelper.concat("FAMILLE_", timeStamp, "_");
        File storageDir = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "WellaDorRetail");
        if (!storageDir.exists()) {
            storageDir.mkdirs();
        }
        return File.createTempFile(imageFileName, ".jpg", storageDir);
    }

    public final void launchCamera() {
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // When no installed app handles ACTION_IMAGE_CAPTURE, a toast is shown and nothing is
        // launched.
        if (cameraIntent.resolveActivity(getPackageManager()) != null) {
            File photoFile = null;
            try {
                photoFile = createImageFile();
            } catch (IOException ex) {
                Toast.makeText(this, localize("Erreur création fichier: ", "File creation error: ", "خطأ إنشاء الملف: ") + ex.getMessage(), Toast.LENGTH_SHORT).show();
                // Returning here leaves photoPath unchanged and starts no camera.
                return;
            }

            if (photoFile != null) {
                // Stored before launch, so the path is already set when the camera result arrives.
                photoPath = photoFile.getAbsolutePath();
                // The authority is the package name plus ".fileprovider"; it must match a
                // FileProvider declared for the app or getUriForFile throws.
                Uri photoURI = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", photoFile);
                // EXTRA_OUTPUT asks the camera app to write the full-size image into the file
                // created above.
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                cameraLauncher.launch(cameraIntent);
            }
        } else {
            Toast.makeText(this, localize("Aucune application caméra trouvée", "No camera app found", "لا يوجد تطبيق كاميرا"), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 101 is handled. An empty grantResults, as when the request is
        // interrupted, is treated as a denial.
        if (requestCode == 101) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                launchCamera();
            } else {
                Toast.makeText(this, localize("Permission caméra refusée", "Camera permission denied", "تم رفض إذن الكاميرا"), Toast.LENGTH_SHORT).show();
            }
        }
    }

    // Choisit le texte selon la langue des réglages (FR par défaut)
    public final String localize(String fr, String en, String ar) {
        // French is the fallback for a null store, null settings, a null or blank language, an
        // exception, and any code other than EN or AR.
        String lang = "FR";
        try {
            ShopSettings ts = (store != null) ? store.getTicketSettings() : null;
            if (ts != null && ts.getLanguage() != null && !ts.getLanguage().trim().isEmpty()) {
                // Trimmed and upper-cased with Locale.ROOT, so " en " becomes EN regardless of the
                // device locale.
                lang = ts.getLanguage().trim().toUpperCase(java.util.Locale.ROOT);
            }
        } catch (Exception ignored) {
        }
        if ("EN".equals(lang)) return en;
        if ("AR".equals(lang)) return ar;
        return fr;
    }

    /**
     * Maps known French labels from the layouts to the current language by exact, case-sensitive
     * match; any other string, including an empty one, comes back unchanged, and null stays null.
     */
    public final String translateLabel(String txt) {
        if (txt == null) {
            return null;
        }
        if ("Ajouter une famille".equals(txt)) {
            return localize("Ajouter une famille", "Add category", "إضافة قسم");
        }
        if ("Modifier la famille".equals(txt)) {
            return localize("Modifier la famille", "Edit category", "تعديل القسم");
        }
        if ("Nom de la famille *".equals(txt)) {
            return localize("Nom de la famille *", "Category name *", "اسم القسم *");
        }
        if ("Ex: Boissons, Snacks...".equals(txt)) {
            return localize("Ex: Boissons, Snacks...", "Ex: Drinks, Snacks...", "مثال: مشروبات، وجبات...");
        }
        if ("Photo de la famille (optionnel)".equals(txt)) {
            return localize("Photo de la famille (optionnel)", "Category photo (optional)", "صورة القسم اختيارية");
        }
        if ("📷 Prendre photo".equals(txt)) {
            return localize("📷 Prendre photo", "📷 Take photo", "📷 التقاط صورة");
        }
        if ("✕ Effacer".equals(txt)) {
            return localize("✕ Effacer", "✕ Clear", "✕ مسح");
        }
        if ("📷 Aucune photo".equals(txt)) {
            return localize("📷 Aucune photo", "📷 No photo", "📷 لا توجد صورة");
        }
        if ("Aperçu image".equals(txt)) {
            return localize("Aperçu image", "Image preview", "معاينة الصورة");
        }
        if ("Annuler".equals(txt)) {
            return localize("Annuler", "Cancel", "إلغاء");
        }
        // Both spellings map to the upper-case French label, so "Enregistrer" becomes
        // "ENREGISTRER" even in French.
        if ("ENREGISTRER".equals(txt) || "Enregistrer".equals(txt)) {
            return localize("ENREGISTRER", "SAVE", "حفظ");
        }
        if ("Utiliser imprimante cuisine dédiée".equals(txt)) {
            return localize("Utiliser imprimante cuisine dédiée", "Use dedicated kitchen printer", "استعمال طابعة مطبخ خاصة");
        }
        if ("Cuisine par défaut".equals(txt)) {
            return localize("Cuisine par défaut", "Default kitchen", "المطبخ الافتراضي");
        }
        if ("Gérer imprimantes cuisine".equals(txt)) {
            return localize("Gérer imprimantes cuisine", "Manage kitchen printers", "تسيير طابعات المطبخ");
        }
        if ("Imprimantes cuisine".equals(txt)) {
            return localize("Imprimantes cuisine", "Kitchen printers", "طابعات المطبخ");
        }
        if ("Ajouter imprimante cuisine".equals(txt)) {
            return localize("Ajouter imprimante cuisine", "Add kitchen printer", "إضافة طابعة مطبخ");
        }
        if ("Nom : BAR / GRILL / PIZZA".equals(txt)) {
            return localize("Nom : BAR / GRILL / PIZZA", "Name: BAR / GRILL / PIZZA", "الاسم: BAR / GRILL / PIZZA");
        }
        // The example IP and port values stay the same in every language; only the label spelling
        // differs.
        if ("IP : 192.168.1.101".equals(txt)) {
            return localize("IP : 192.168.1.101", "IP: 192.168.1.101", "IP: 192.168.1.101");
        }
        if ("Port : 9100".equals(txt)) {
            return localize("Port : 9100", "Port: 9100", "Port: 9100");
        }
        if ("Ajouter imprimante".equals(txt)) {
            return localize("Ajouter imprimante", "Add printer", "إضافة طابعة");
        }
        return txt;
    }

    // Traduit récursivement textes, indices et descriptions des vues
    public final void translateViews(View v) {
        if (v == null) {
            return;
        }
        if (v instanceof TextView) {
            TextView tv = (TextView) v;
            CharSequence t = tv.getText();
            if (t != null) {
                tv.setText(translateLabel(t.toString()));
            }

            CharSequence h = tv.getHint();
            if (h != null) {
                tv.setHint(translateLabel(h.toString()));
            }

            CharSequence cd = tv.getContentDescription();
            if (cd != null) {
                tv.setContentDescription(translateLabel(cd.toString()));
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                translateViews(g.getChildAt(i));
            }
        }
    }
}
