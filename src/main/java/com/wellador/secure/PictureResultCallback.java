/*
 * Handles the camera result for a family photo. On success, the captured file becomes the saved
 * photo and is previewed. Otherwise the capture file is deleted and its path forgotten.
 */
package com.wellador.secure;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.graphics.Bitmap;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import com.wellador.retail.FamilleActivity;

import java.io.File;

/** The camera's answer for a family photo: the capture is kept as the family's photo, or deleted. */
public final class PictureResultCallback implements ActivityResultCallback<ActivityResult> {
    public final FamilleActivity activity;

    public PictureResultCallback(FamilleActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onActivityResult(ActivityResult result) {
        if (result.getResultCode() == Activity.RESULT_OK && activity.photoPath != null) {
            // Only a successful capture is promoted to savedPhotoPath; a cancelled one never
            // replaces the previous saved photo.
            activity.savedPhotoPath = activity.photoPath;
            Bitmap bitmap = BitmapFactory.decodeFile(activity.photoPath);
            // If decoding fails, the preview keeps its old image, but the status below still
            // reports the photo as saved.
            if (bitmap != null) {
                activity.photoPreview.setImageBitmap(bitmap);
            }
            activity.photoStatus.setText(activity.localize("✓ Photo enregistrée", "✓ Photo saved", "✓ تم حفظ الصورة"));
            // Fully opaque ARGB color, set alongside the success text.
            activity.photoStatus.setTextColor(0xFF2E7D32);
        } else if (activity.photoPath != null) {
            new File(activity.photoPath).delete();
            // Clearing the path stops a later result from deleting or saving a file that no longer
            // exists.
            activity.photoPath = null;
        }
    }
}
