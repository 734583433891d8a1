/*
 * Kind 0 caches the application context and the licence preferences. getDeviceId yields ANDROID_ID
 * or a UUID kept in those preferences. isActivated recomputes the proof from that id and the
 * stored serial and compares it with the stored one. promptActivation collects a serial,
 * requestActivation posts it from a worker thread, and PendingTask handles the reply on the UI
 * thread. The callback kinds leave context or prefs null, so the licence methods work only on a
 * kind 0 instance.
 */
package com.wellador.secure;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.InputType;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.UUID;

/**
 * Multi-role pair picked by kind. Kind 0 is the licence: the licence preferences and the
 * activation request. Kind 7 is the printer-test callback (second = the MainActivity, first = the
 * status label) and kind 8 the USB-attach receiver job (second = the receiver, first = its
 * PendingResult): both end through onSuccess/onError.
 */
public final class ActivityPair implements PrintResultCallback {
    /** The licence server named by the code; the setting "license_server" overrides it. */
    public static final String DEFAULT_LICENSE_SERVER = "https://licensing.example/licandroid/";
    /**
     * Name of the private preferences file shared by the licence keys, install_date and
     * register_sent.
     */
    public static final String LICENSE_PREFS = "wellador_licence";

    /**
     * 0 selects the licence role. onSuccess and onError treat 7 as the printer test and every
     * other kind as the receiver job.
     */
    public final int kind;
    public final Object first;
    public final Object second;
    public final Object activity;
    /**
     * context is the owner only when the owner is a Context; prefs is null in every role except
     * kind 0.
     */
    public final Object context;
    public final Object prefs;

    /** The licence role (kind 0) on the application context. */
    public ActivityPair(Context context) {
        this.kind = 0;
        this.first = null;
        this.second = null;
        this.activity = null;
        // Keeping the application context means this object holds no reference to an activity.
        this.context = context.getApplicationContext();
        this.prefs = context.getApplicationContext().getSharedPreferences(LICENSE_PREFS, Context.MODE_PRIVATE);
    }

    /** The callback roles: the owner (an activity or receiver) goes into second and activity. */
    public ActivityPair(Object owner, Object value, int kind) {
        this.kind = kind;
        this.second = owner;
        this.activity = owner;
        this.first = value;
        this.context = owner instanceof Context ? owner : null;
        this.prefs = null;
    }

    @Override
    public final void onSuccess() {
        // Kind 7 posts to the activity's UI thread, so the label change happens there whichever
        // thread reports the result.
        switch (kind) {
            case 7:
                ((Activity) second).runOnUiThread(new ReceiptPrintTask(this, 7, first));
                return;
            default:
                ((BroadcastReceiver.PendingResult) first).finish();
                return;
        }
    }

    @Override
    public final void onError(String message) {
        switch (kind) {
            case 7:
                ((Activity) second).runOnUiThread(new ReceiptPrintTask(this, 8, message));
                return;
            default:
                ((BroadcastReceiver.PendingResult) first).finish();
                return;
        }
    }

    /** Settings.Secure.ANDROID_ID, or an id made once and kept in the licence preferences. */
    public final String getDeviceId() {
        String androidId = Settings.Secure.getString(((Context) context).getContentResolver(), Settings.Secure.ANDROID_ID);
        // A missing or blank ANDROID_ID falls back to a random UUID saved on first use, so the id
        // stays the same across starts while the preferences survive.
        if (androidId != null && !androidId.trim().isEmpty()) {
            return androidId.trim();
        }
        SharedPreferences sp = (SharedPreferences) prefs;
        String stored = sp.getString("device_uuid", null);
        if (stored == null) {
            stored = UUID.randomUUID().toString();
            // apply writes in the background, but getString already returns the new value in this
            // process.
            sp.edit().putString("device_uuid", stored).apply();
        }
        return stored;
    }

    /** The licence server's base address (ends with "/"), from the setting or the default. */
    public final String getServerBase() {
        String base = ((SharedPreferences) prefs).getString("license_server", DEFAULT_LICENSE_SERVER);
        // A blank setting also falls back to the default. A base without a trailing slash gets
        // one, so appending activate.php forms a path under it.
        if (base == null || base.trim().isEmpty()) base = DEFAULT_LICENSE_SERVER;
        base = base.trim();
        return base.endsWith("/") ? base : base + "/";
    }

    /** True only when the stored activation was made for this device and its proof matches. */
    public final boolean isActivated() {
        SharedPreferences sp = (SharedPreferences) prefs;
        String serial = sp.getString("license_serial", "");
        String device = sp.getString("activated_device", "");
        String proof = sp.getString("license_proof", "");
        String thisDevice = getDeviceId();
        // All four must hold: the flag is set, the serial is non-empty, the stored device equals
        // the current id, and the freshly computed proof equals the stored one. If the device id
        // changes, this returns false and LoginActivity prompts again.
        return sp.getBoolean("is_activated", false) && serial != null && !serial.isEmpty()
                && thisDevice.equals(device) && createLicenseProof(thisDevice, serial).equals(proof);
    }

    /** SHA-256 of device and serial, in hex: ties a stored serial to the device it was activated on. */
    public static String createLicenseProof(String device, String serial) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            // The digest input is the fixed prefix, the device and the serial joined with "|" and
            // encoded as UTF-8; SHA-256 yields 32 bytes.
            byte[] hash = digest.digest(("wellador-retail|" + device + "|" + serial).getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : hash) {
                // Masking with 0xff makes each byte non-negative, so it prints as two lowercase
                // hex digits, for 64 characters in all.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            // Every Java platform must provide SHA-256, so this is not expected; the error is
            // rethrown unchecked rather than returning a value.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Asks for a serial and sends the activation request off the main thread; the reply comes back
     * on the UI thread through PendingTask kind 0. Opened at start (fromManualEntry false), the
     * dialog cannot be dismissed and its negative button closes the screen.
     */
    public final void promptActivation(final Activity activity, final boolean fromManualEntry) {
        final EditText serialInput = new EditText(activity);
        serialInput.setHint("Numéro de série");
        serialInput.setInputType(InputType.TYPE_CLASS_TEXT);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("Activation de la licence");
        builder.setMessage("Cet appareil n'est pas activé.\nIdentifiant : " + getDeviceId() + "\nSaisissez votre numéro de série.");
        builder.setView(serialInput);
        // At start the dialog is not cancelable, so Back cannot skip activation.
        builder.setCancelable(fromManualEntry);
        builder.setPositiveButton("Activer", (dialog, which) -> {
            final String serial = serialInput.getText().toString().trim();
            if (serial.isEmpty()) {
                Toast.makeText(activity, "Numéro de série obligatoire", Toast.LENGTH_LONG).show();
                // An empty serial opens a fresh dialog in the same mode instead of sending a
                // request.
                promptActivation(activity, fromManualEntry);
                return;
            }
            // Android forbids network calls on the main thread, hence the worker thread.
            new Thread(() -> requestActivation(activity, serial, fromManualEntry)).start();
        });
        builder.setNegativeButton(fromManualEntry ? "Annuler" : "Quitter", (dialog, which) -> {
            // In manual mode the negative button only dismisses the dialog.
            if (!fromManualEntry) activity.finish();
        });
        builder.show();
    }

    /** Worker thread: POST serial and device to activate.php, then hand the reply to PendingTask. */
    final void requestActivation(Activity activity, String serial, boolean fromManualEntry) {
        String device = getDeviceId();
        // status stays empty when the request fails, so PendingTask receives "" together with the
        // error message.
        String status = "";
        String message;
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(getServerBase() + "activate.php").openConnection();
            conn.setRequestMethod("POST");
            // The 15-second connect and read limits stop the worker from waiting forever.
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            // Both values are URL-encoded, so an & or a space in the serial cannot split the form
            // fields.
            String post = "serial=" + URLEncoder.encode(serial, "UTF-8") + "&device_id=" + URLEncoder.encode(device, "UTF-8");
            OutputStream os = conn.getOutputStream();
            os.write(post.getBytes(StandardCharsets.UTF_8));
            os.close();
            StringBuilder body = new StringBuilder();
            BufferedReader reader = new BufferedReader(new InputStreamReader(
                    conn.getResponseCode() >= 400 ? conn.getErrorStream() : conn.getInputStream(), StandardCharsets.UTF_8));
            String line;
            while ((line = reader.readLine()) != null) body.append(line);
            reader.close();
            conn.disconnect();
            // A body that is not JSON throws and ends up in the unreachable message below, with
            // the parser's text.
            JSONObject json = new JSONObject(body.toString());
            status = json.optString("status");
            // A missing message falls back to the refusal text.
            message = json.optString("message", "Activation refusée");
        } catch (Exception e) {
            message = "Serveur de licence injoignable : " + e.getMessage();
        }
        // Posted to the UI thread because PendingTask runs with the activity and must touch it
        // there.
        activity.runOnUiThread(new PendingTask(this, status, serial, device, activity, message, fromManualEntry));
    }
}
