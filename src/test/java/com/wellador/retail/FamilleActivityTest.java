/*
 * Tests the families screen: a name is required, a family can be added with a photo taken through
 * the camera intent, a rename keeps the stored photo path and kitchen-printer link, and a family
 * is deleted by long click plus confirmation. A cancelled capture must remove its file.
 * openWithCameraApp grants the camera permission and registers an activity that answers
 * ACTION_IMAGE_CAPTURE, so the screen's capture intent resolves. The test itself then writes the
 * photo file and returns the activity result. Before each test the FileProvider root cache is
 * cleared.
 */
package com.wellador.retail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.provider.MediaStore;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/** Families: name required, add with a camera photo, rename (photo kept), delete. */
@RunWith(RobolectricTestRunner.class)
public class FamilleActivityTest {

    /** FileProvider caches its roots statically; each Robolectric test has its own external-files dir. */
    @org.junit.Before
    public void clearFileProviderRoots() throws Exception {
        // sCache is private and static: setAccessible opens it, and get(null) reads it without an
        // instance.
        java.lang.reflect.Field cache = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
    }

    /** The families screen from the menu, with the camera allowed and a camera app installed. */
    private FamilleActivity openWithCameraApp() throws Exception {
        FamilleActivity activity = CatalogueTestSupport.fromMenu(R.id.btnFamilles, FamilleActivity.class);
        Application app = org.robolectric.RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // The component is never launched; together with captureFilter it only makes the package
        // manager resolve the capture intent.
        ComponentName cam = new ComponentName("cam.app", "cam.app.Capture");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(cam);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(cam, captureFilter());
        return activity;
    }

    @Test
    public void addWithPhotoRenameKeepsPhotoThenDelete() throws Exception {
        FamilleActivity activity = openWithCameraApp();

        activity.findViewById(R.id.btnAjouterFamille).performClick();
        int before = activity.adapter.getItemCount();
        // Saving with an empty name shows a toast and leaves the family count unchanged.
        activity.dialog.findViewById(R.id.btnEnregistrerFamille).performClick();
        assertEquals("Veuillez saisir un nom", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertEquals(before, activity.store.getFamilies().size());
        ((EditText) activity.dialog.findViewById(R.id.etNomFamille)).setText("Boissons");
        activity.dialog.findViewById(R.id.btnPrendrePhotoFamille).performClick();
        Intent capture = shadowOf(activity).getNextStartedActivityForResult().intent;
        // No camera runs, so one byte is written to photoPath before RESULT_OK is delivered.
        try (FileOutputStream f = new FileOutputStream(activity.photoPath)) {
            f.write(new byte[]{1});
        }
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, null);
        // Kept to check that the rename does not change the stored photo path.
        String photo = activity.savedPhotoPath;
        activity.dialog.findViewById(R.id.btnEnregistrerFamille).performClick();

        RecyclerView list = activity.findViewById(R.id.rvFamilles);
        // Without measure and layout the RecyclerView creates no view holders, and
        // findViewHolderForAdapterPosition returns null.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        int pos = 0;
        // Other families may already be listed, so the new one's position is found by name; if the
        // name is missing, the loop runs past the end and get throws.
        while (!"Boissons".equals(((com.wellador.secure.Category) activity.adapter.items.get(pos)).name)) {
            pos++;
        }
        // The family has a kitchen printer: renaming it keeps that link.
        activity.store.getWritableDatabase().execSQL("UPDATE famille SET imprimante_cuisine_id=2 WHERE nom_famille='Boissons'");
        // The list is refreshed after the direct SQL update, then laid out again so the holder at
        // pos exists.
        activity.refreshList();
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        list.findViewHolderForAdapterPosition(pos).itemView.performClick();
        ((EditText) activity.dialog.findViewById(R.id.etNomFamille)).setText("Boissons fraîches");
        activity.dialog.findViewById(R.id.btnEnregistrerFamille).performClick();
        Cursor c = activity.store.getReadableDatabase().rawQuery(
                "SELECT image_famille, id_famille, imprimante_cuisine_id FROM famille WHERE nom_famille='Boissons fraîches'", null);
        assertTrue(c.moveToFirst());
        assertEquals(photo, c.getString(0));
        // Printer id 2 survives the rename because the save keeps columns that the dialog does not
        // edit.
        assertEquals(2, c.getInt(2));
        int id = c.getInt(1);
        c.close();

        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        // A long click asks for confirmation; idling the looper runs the deletion before the
        // query.
        list.findViewHolderForAdapterPosition(pos).itemView.performLongClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        c = activity.store.getReadableDatabase().rawQuery("SELECT 1 FROM famille WHERE id_famille=" + id, null);
        assertFalse(c.moveToFirst());
        c.close();
    }

    @Test
    public void cancelledCaptureDeletesTheFile() throws Exception {
        FamilleActivity activity = openWithCameraApp();
        activity.findViewById(R.id.btnAjouterFamille).performClick();
        activity.dialog.findViewById(R.id.btnPrendrePhotoFamille).performClick();
        File file = new File(activity.photoPath);
        // A cancelled result must delete the file created for the capture and leave savedPhotoPath
        // null.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertFalse(file.exists());
        assertEquals(null, activity.savedPhotoPath);
    }

    private static IntentFilter captureFilter() {
        // Implicit intents passed to startActivity get CATEGORY_DEFAULT added, so the filter needs
        // it to match.
        IntentFilter filter = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        return filter;
    }
}
