/*
 * Receives the outcome of capturing or picking a product photo for ProduitActivity and turns it
 * into a saved thumbnail. callbackType chooses how the result object is read: 0 expects a camera
 * ActivityResult and works from the file already at activity.photoPath, and any other value
 * expects a content Uri. Both paths decode a Bitmap, hand it to saveMiniature, and store the
 * returned path in savedPhotoPath before updating the status text, the preview and a toast.
 */
package com.wellador.secure;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.widget.Toast;

import com.wellador.retail.ProduitActivity;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public final class ProduitImageCallback
implements androidx.activity.result.ActivityResultCallback {
    public final int callbackType;
    public final ProduitActivity activity;

    public ProduitImageCallback(ProduitActivity activity, int callbackType) {
        this.callbackType = callbackType;
        this.activity = activity;
    }

    @Override
    public final void onActivityResult(Object object) {
        switch (callbackType) {
            case 0: {
                androidx.activity.result.ActivityResult result = (androidx.activity.result.ActivityResult) object;
                // Only RESULT_OK keeps the capture. Any other outcome, or a null photoPath, falls through
                // and deletes the captured file.
                if (result.getResultCode() == Activity.RESULT_OK) {
                    // path starts as the capture file and is replaced by saveMiniature's result
                    // only when the capture decodes.
                    String path = activity.photoPath;
                    if (path != null) {
                        try {
                            Bitmap bitmap = BitmapFactory.decodeFile(path);
                            // If decoding fails, path still equals photoPath, so the else branch
                            // stores the original file as the photo.
                            if (bitmap != null) {
                                path = activity.saveMiniature(bitmap);
                            }
                            // A null or empty thumbnail path falls back to keeping the original
                            // capture.
                            if (path == null || path.isEmpty()) {
                                activity.savedPhotoPath = activity.photoPath;
                            } else {
                                activity.savedPhotoPath = path;
                                // The full-size capture is no longer needed once the thumbnail exists
                                try {
                                    File file = new File(activity.photoPath);
                                    // Comparing absolute paths avoids deleting the file that
                                    // savedPhotoPath now names.
                                    if (file.exists() && !file.getAbsolutePath().equals(path)) {
                                        file.delete();
                                    }
                                } catch (Exception e) {}
                            }
                        } catch (Exception exception) {
                            // Any decode or save exception keeps the original capture, and the
                            // status, preview and toast below still run.
                            activity.savedPhotoPath = activity.photoPath;
                        }
                        // photoStatusView is optional, so its text and color are set only when it
                        // exists.
                        if (activity.photoStatusView != null) {
                            activity.photoStatusView.setText(activity.localize("Photo miniature enregistrée", "Thumbnail photo saved", "\u062a\u0645 \u062d\u0641\u0638 \u0635\u0648\u0631\u0629 \u0635\u063a\u064a\u0631\u0629"));
                            activity.photoStatusView.setTextColor(-13730510);
                        }
                        activity.loadPhotoPreview(activity.savedPhotoPath);
                        Toast.makeText(activity, activity.localize("Photo enregistrée en miniature", "Photo saved as thumbnail", "\u062a\u0645 \u062d\u0641\u0638 \u0627\u0644\u0635\u0648\u0631\u0629 \u0628\u062d\u062c\u0645 \u0635\u063a\u064a\u0631"), Toast.LENGTH_SHORT).show();
                        // Returning here keeps the cleanup below from deleting a capture that was
                        // just kept.
                        return;
                    }
                }
                // Deletion failures are swallowed, so a leftover file never surfaces as an error.
                if (activity.photoPath != null) {
                    try {
                        File file = new File(activity.photoPath);
                        if (file.exists()) {
                            file.delete();
                        }
                    } catch (Exception e) {}
                }
                return;
            }
            default: {
                // A null Uri leaves all state unchanged.
                Uri uri = (Uri) object;
                if (uri != null) {
                    try {
                        String path;
                        InputStream stream = null;
                        try {
                            // The stream is closed in the finally block even when decoding throws.
                            stream = activity.getContentResolver().openInputStream(uri);
                            Bitmap bitmap = BitmapFactory.decodeStream(stream);
                            if (bitmap == null) {
                                // An undecodable image becomes an IOException whose message
                                // appears in the error toast below.
                                throw new IOException("Image invalide");
                            }
                            path = activity.saveMiniature(bitmap);
                        } finally {
                            if (stream != null) {
                                try {
                                    stream.close();
                                } catch (Exception e) {}
                            }
                        }
                        // A null or empty thumbnail path changes nothing and shows no message.
                        if (path != null && !path.isEmpty()) {
                            activity.savedPhotoPath = path;
                            // Both fields point at the thumbnail here, whereas the capture branch
                            // leaves photoPath on the original file.
                            activity.photoPath = path;
                            activity.loadPhotoPreview(path);
                            if (activity.photoStatusView != null) {
                                activity.photoStatusView.setText(activity.localize("Image miniature sélectionnée", "Thumbnail image selected", "\u062a\u0645 \u0627\u062e\u062a\u064a\u0627\u0631 \u0635\u0648\u0631\u0629 \u0635\u063a\u064a\u0631\u0629"));
                                activity.photoStatusView.setTextColor(-13730510);
                            }
                            Toast.makeText(activity, activity.localize("Image enregistrée en miniature", "Image saved as thumbnail", "\u062a\u0645 \u062d\u0641\u0638 \u0627\u0644\u0635\u0648\u0631\u0629 \u0628\u062d\u062c\u0645 \u0635\u063a\u064a\u0631"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        // The exception message is appended as is, so an exception without one
                        // shows "null" after the prefix.
                        Toast.makeText(activity, activity.localize("Erreur image: ", "Image error: ", "\u062e\u0637\u0623 \u0627\u0644\u0635\u0648\u0631\u0629: ") + e.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }
                return;
            }
        }
    }
}
