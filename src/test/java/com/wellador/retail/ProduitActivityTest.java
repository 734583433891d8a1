/*
 * Drives ProduitActivity as a user does, opening it from the main menu before each test, and
 * checks product rows directly in SQLite. One dialog, held in activity.dialog, serves both adding
 * and editing, so each step clicks the add button or a card before filling fields. Outside apps
 * (camera, scanner, gallery, browser) are simulated. The test reads the intent the screen started
 * for a result, then feeds back an answer with receiveResult, which delivers it to
 * onActivityResult.
 */
package com.wellador.retail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;

/** Products: list, search, add, edit with a camera photo, delete, barcode from USB / scanner app, picked image. */
@RunWith(RobolectricTestRunner.class)
public class ProduitActivityTest {
    /**
     * The screen under test, rebuilt by setUp for each test.
     */
    private ProduitActivity activity;

    /** FileProvider caches its roots statically; each Robolectric test has its own external-files dir. */
    @org.junit.Before
    public void clearFileProviderRoots() throws Exception {
        java.lang.reflect.Field cache = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
    }

    @Before
    public void setUp() {
        activity = CatalogueTestSupport.fromMenu(R.id.btnProduits, ProduitActivity.class);
    }

    /**
     * Returns a cursor already on the first matching row, with columns 0 price, 1 photo path, 2
     * barcode and 3 id. It fails the test if no row matches, and the caller must close it.
     */
    private Cursor product(String designation) {
        Cursor c = activity.database.getReadableDatabase().rawQuery(
                "SELECT prix_vente, photo_produit, code_barre, id_produit FROM produit WHERE designation=?", new String[]{designation});
        assertTrue(c.moveToFirst());
        return c;
    }

    private void fill(int id, String text) {
        ((EditText) activity.dialog.findViewById(id)).setText(text);
    }

    /**
     * A real 40×30 JPEG, so code that decodes or copies the image gets valid data.
     */
    private static byte[] jpeg() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    @Test
    public void addThenEditKeepsPriceAndCameraPhoto() throws Exception {
        activity.findViewById(R.id.btnAjouterProduit).performClick();
        fill(R.id.etDesignation, "Coca 1L");
        // The comma-decimal entry "12,50" is stored as 12.5.
        fill(R.id.etPrixVente, "12,50");
        activity.dialog.findViewById(R.id.btnEnregistrerProduit).performClick();
        Cursor c = product("Coca 1L");
        assertEquals(12.5, c.getDouble(0), 1e-9);
        // No barcode was typed, so one is generated: PRD- plus a five-digit number, PRD-00001 for
        // this first product.
        assertEquals("PRD-00001", c.getString(2));
        c.close();

        // Search by name or barcode; nothing found shows the empty message.
        EditText search = activity.findViewById(R.id.etRechercheProduit);
        // The search matches part of a barcode regardless of case, so "prd-0000" finds PRD-00001.
        search.setText("prd-0000");
        assertEquals(1, activity.productAdapter.getItemCount());
        search.setText("Fanta");
        assertEquals(0, activity.productAdapter.getItemCount());
        assertEquals(android.view.View.VISIBLE, activity.emptyView.getVisibility());
        // Clearing the search restores the full list before the card is tapped.
        search.setText("");

        // Tap on the card opens the edit dialog, prefilled.
        RecyclerView list = activity.findViewById(R.id.rvProduits);
        // Without measure and layout the RecyclerView has no view holders, and the lookup below
        // would return null.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals("Coca 1L", ((EditText) activity.dialog.findViewById(R.id.etDesignation)).getText().toString());

        // Photo from the camera app through the FileProvider.
        Application app = org.robolectric.RuntimeEnvironment.getApplication();
        // Grants the camera permission and registers a capture activity, so the photo button's
        // checks pass and it starts the capture intent.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(new ComponentName("cam.app", "cam.app.Capture"));
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(new ComponentName("cam.app", "cam.app.Capture"),
                captureFilter());
        activity.dialog.findViewById(R.id.btnPrendrePhoto).performClick();
        // The capture intent was started for a result and carries EXTRA_OUTPUT, the Uri where the
        // camera app must write the picture.
        Intent capture = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri out = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.wellador.retail.fileprovider", out.getAuthority());
        // The test plays the camera app, writing a JPEG to activity.photoPath before the result
        // comes back.
        try (FileOutputStream f = new FileOutputStream(activity.photoPath)) {
            f.write(jpeg());
        }
        // RESULT_OK comes with null data, so the screen must take the picture from the file it
        // handed out and not from the result intent.
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, null);
        assertNotNull(activity.savedPhotoPath);
        String photo = activity.savedPhotoPath;

        // Only the price changes. The photo path set by the capture must survive the save, as the
        // check below shows.
        fill(R.id.etPrixVente, "15");
        activity.dialog.findViewById(R.id.btnEnregistrerProduit).performClick();
        c = product("Coca 1L");
        assertEquals(15.0, c.getDouble(0), 1e-9);
        assertEquals(photo, c.getString(1));
        int id = c.getInt(3);
        c.close();

        // Long press, "Oui": the product is deleted.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        // A long press asks for confirmation, and nothing is deleted until "Oui" is clicked.
        list.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the posted delete before the row is queried.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        Cursor gone = activity.database.getReadableDatabase().rawQuery("SELECT 1 FROM produit WHERE id_produit=" + id, null);
        assertFalse(gone.moveToFirst());
        gone.close();
    }

    @Test
    public void designationRequired() {
        activity.findViewById(R.id.btnAjouterProduit).performClick();
        activity.dialog.findViewById(R.id.btnEnregistrerProduit).performClick();
        assertEquals("Désignation obligatoire", ShadowToast.getTextOfLatestToast());
        assertEquals(0, activity.database.getAllProducts().size());
    }

    @Test
    public void barcodeFromUsbReaderScannerAppOrCleared() {
        activity.findViewById(R.id.btnAjouterProduit).performClick();
        EditText barcode = activity.dialog.findViewById(R.id.etCodeBarre);
        // The barcode field is focused first, so the keys below land in it.
        barcode.requestFocus();
        // AZERTY digit row from a keyboard-wedge reader, ended by Enter.
        activity.dispatchKeyEvent(new KeyEvent(0L, "&é\"", 0, 0));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_4));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertEquals("1234", barcode.getText().toString());
        // The Enter that ends a wedge scan moves focus to the designation field.
        assertTrue(activity.designationField.hasFocus());

        // Camera scanner app (zxing) result.
        activity.dialog.findViewById(R.id.btnScanCodeBarreProduit).performClick();
        Intent scan = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The scanner app returns the code in the SCAN_RESULT extra, which replaces the field's
        // text.
        shadowOf(activity).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "6111234567890"));
        assertEquals("6111234567890", barcode.getText().toString());

        activity.dialog.findViewById(R.id.btnEffacerCodeBarreProduit).performClick();
        assertEquals("", barcode.getText().toString());
    }

    @Test
    public void photoFromGalleryOrWebSearchOrCleared() {
        activity.findViewById(R.id.btnAjouterProduit).performClick();
        activity.dialog.findViewById(R.id.btnChoisirImageProduit).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        Uri picked = Uri.parse("content://media/external/images/1");
        // The gallery pick is simulated by serving JPEG bytes for the picked content Uri, so the
        // screen can read the image through its content resolver.
        shadowOf(activity.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(jpeg()));
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        // The picked image ends up at a path containing mini_produits, and that path is kept for
        // the save.
        assertTrue(activity.savedPhotoPath.contains("mini_produits"));

        activity.dialog.findViewById(R.id.btnEffacerPhoto).performClick();
        assertNull(activity.savedPhotoPath);

        fill(R.id.etDesignation, "Lait 1L");
        activity.dialog.findViewById(R.id.btnChercherImageGoogle).performClick();
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        // The web image search opens a VIEW intent whose q parameter is the designation followed
        // by " produit".
        assertEquals("Lait 1L produit", web.getData().getQueryParameter("q"));
        ShadowLooper.idleMainLooper();
    }

    /**
     * The filter carries CATEGORY_DEFAULT because Android resolves implicit startActivity intents
     * only to activities that declare it.
     */
    private static IntentFilter captureFilter() {
        IntentFilter filter = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        return filter;
    }
}
