/*
 * Dispatches button clicks on the category screen according to the action code fixed at
 * construction. The codes open the add form, close the screen, open a quick kitchen-printer
 * dialog, open the camera, or clear the photo; any other code dismisses the activity's dialog. The
 * quick-printer dialog is built entirely in code, and its status line is filled by an
 * ActivityRunnable. That same runnable is also given to the save button's listener.
 */
package com.wellador.secure;

import android.Manifest;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.wellador.retail.FamilleActivity;
import com.wellador.retail.R;

/**
 * Gère les clics sur les boutons de FamilleActivity (modal photo + modal quick-add imprimante).
 */
public final class FamilleClickListener implements View.OnClickListener {

    public final FamilleActivity activity;
    public final int action; // 0=add, 1=finish, 2=kitchenPrinterAdd, 3=openCamera, 4=clearPhoto, other=dismissPhoto

    public FamilleClickListener(FamilleActivity activity, int action) {
        this.activity = activity;
        this.action = action;
    }

    @Override
    public void onClick(View v) {
        switch (action) {
            case 0:
                // Errors raised while building the add form appear as a long toast with the
                // exception message, instead of escaping the click handler.
                try {
                    activity.showEditDialog(null);
                } catch (Exception e) {
                    Toast.makeText(activity,
                            activity.localize("Erreur ouverture ajout famille: ", "Error opening category form: ",
                                    "خطأ فتح إضافة القسم: ")
                                    + e.getMessage(), Toast.LENGTH_LONG).show();
                }
                break;
            case 1:
                activity.finish();
                break;
            case 2:
                handleKitchenAdd();
                break;
            case 3:
                handleOpenCamera();
                break;
            case 4:
                handleRefreshPhoto();
                break;
            default:
                // Any code outside 0 to 4 dismisses the activity's dialog field, which must be
                // non-null at that point.
                activity.dialog.dismiss();
                break;
        }
    }

    /** Ouvre le dialogue d'ajout rapide d'imprimante cuisine */
    private void handleKitchenAdd() {
        // The form is a vertical layout holding a title, name and IP fields, a port field
        // prefilled with 9100, a save button, and a status line.
        Dialog quickDialog = new Dialog(activity);
        quickDialog.setTitle(activity.localize("Imprimantes cuisine", "Kitchen printers", "طابعات المطبخ"));

        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setPadding(20, 20, 20, 20);

        TextView title = new TextView(activity);
        title.setText(activity.localize("Ajouter imprimante cuisine", "Add kitchen printer", "إضافة طابعة مطبخ"));
        title.setTextSize(18f);
        content.addView(title);

        EditText qpName = new EditText(activity);
        qpName.setHint(activity.localize("Nom : BAR / GRILL / PIZZA", "Name: BAR / GRILL / PIZZA", "الاسم: BAR / GRILL / PIZZA"));
        content.addView(qpName);

        EditText qpIp = new EditText(activity);
        qpIp.setHint(activity.localize("IP : 192.168.1.101", "IP: 192.168.1.101", "IP: 192.168.1.101"));
        content.addView(qpIp);

        EditText qpPort = new EditText(activity);
        qpPort.setHint(activity.localize("Port : 9100", "Port: 9100", "Port: 9100"));
        qpPort.setText("9100");
        content.addView(qpPort);

        Button qpSave = new Button(activity);
        qpSave.setText(activity.localize("Ajouter imprimante", "Add printer", "إضافة طابعة"));
        content.addView(qpSave);

        TextView qpStatus = new TextView(activity);
        qpStatus.setPadding(0, 20, 0, 0);
        content.addView(qpStatus);

        // Task code 4 is bound to the status TextView and runs once right away, before the dialog
        // is shown; the same task object is handed to the save listener.
        ActivityRunnable task = new ActivityRunnable(activity, 4, qpStatus);
        task.run();

        qpSave.setOnClickListener(new AddPrinterClickListener(activity, qpName, qpIp, qpPort, task));

        quickDialog.setContentView(content);
        quickDialog.show();
        // getWindow can return null. Once the dialog is shown, the window is widened to full width
        // with its height wrapping the content.
        if (quickDialog.getWindow() != null) {
            quickDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /** Lance la caméra, ou demande la permission si elle manque */
    private void handleOpenCamera() {
        // If the camera permission is already granted, the camera opens directly. Otherwise the
        // permission is requested, and the result reaches the activity under request code 101.
        if (androidx.core.content.ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED) {
            activity.launchCamera();
        } else {
            activity.requestPermissions(new String[]{Manifest.permission.CAMERA},
                    101);
        }
    }

    /** Réinitialise la photo */
    private void handleRefreshPhoto() {
        // Both the saved and the pending photo paths are cleared. The preview then falls back to
        // the default product drawable, and the status shows a grey "no photo" message.
        activity.savedPhotoPath = null;
        activity.photoPath = null;
        activity.photoPreview.setImageResource(R.drawable.ic_produit);
        activity.photoStatus.setText(activity.localize("📷 Aucune photo", "📷 No photo", "📷 لا توجد صورة"));
        activity.photoStatus.setTextColor(0xFF616161);
    }
}
