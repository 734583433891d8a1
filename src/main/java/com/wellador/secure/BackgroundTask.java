/*
 * Runs one small action chosen by an integer kind, with the payload carrying what that action
 * needs. Most kinds show a Toast on an activity taken from the payload. Kind 2 posts a device
 * registration form to a server and records success in shared preferences. Kind 4 refreshes a
 * clock label and reposts itself through the activity's handler, and kind 8 flushes pending
 * thermal printer jobs. Toast kinds need a thread with a Looper, while kind 2 does blocking
 * network I/O that Android rejects on the main thread, so the poster picks the thread per kind.
 */
package com.wellador.secure;

import android.content.Context;
import android.widget.Toast;

import com.wellador.retail.DetailRapportActivity;
import com.wellador.retail.HistoriqueTicketActivity;
import com.wellador.retail.MainActivity;
import com.wellador.retail.UsbAttachActivity;
import com.wellador.retail.VenteActivity;

import java.util.Locale;

import org.json.JSONObject;

/**
 * Single Runnable that dispatches on kind. Each kind expects its own payload type, and a
 * mismatched payload throws ClassCastException when run. Any kind outside 0 to 12 falls to the
 * default branch, which expects a SalePrintCallback.
 */
public final class BackgroundTask implements Runnable {
    /**
     * Selects the branch in run. It is fixed at construction, so each instance always performs the
     * same action.
     */
    public final int kind;
    /**
     * Its runtime type must match kind, e.g. ActivityPair for 2, MainActivity for 4, Context for
     * 8.
     */
    public final Object payload;

    public BackgroundTask(int kind, Object payload) {
        this.kind = kind;
        this.payload = payload;
    }

    @Override
    public void run() {
        switch (this.kind) {
            case 0:
                Toast.makeText((DetailRapportActivity) ((TableOrderManager) this.payload).target, "Journal cumulé imprimé", Toast.LENGTH_LONG).show();
                return;
            case 1:
                Toast.makeText((HistoriqueTicketActivity) ((TableOrderManager) this.payload).target, "Ticket ré-imprimé", Toast.LENGTH_SHORT).show();
                return;
            case 2:
                ActivityPair activityPair = (ActivityPair) this.payload;
                // Throws NullPointerException on a null payload here, outside the try, so that
                // failure is not swallowed by the catch below.
                activityPair.getClass();
                try {
                    String androidIdValue = activityPair.getDeviceId();
                    // With no stored install date, the current time is used, so the request
                    // reports today.
                    long installDateMs = ((android.content.SharedPreferences) activityPair.prefs).getLong("install_date", System.currentTimeMillis());
                    String dateInstall = new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.getDefault()).format(new java.util.Date(installDateMs));
                    String clientName = android.os.Build.MANUFACTURER + " " + android.os.Build.MODEL;
                    String phone = "";
                    String note = "";
                    // The base is joined with no separator, so it must already end with one.
                    String apiUrl = activityPair.getServerBase() + "register_device.php";

                    java.net.URL url = new java.net.URL(apiUrl);
                    java.net.HttpURLConnection conn = (java.net.HttpURLConnection) url.openConnection();
                    conn.setRequestMethod("POST");
                    // Both connect and read give up after 15 seconds and throw, which the catch
                    // absorbs.
                    conn.setConnectTimeout(15000);
                    conn.setReadTimeout(15000);
                    conn.setDoInput(true);
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");

                    // Each value is URL-encoded as UTF-8 so spaces or symbols in the manufacturer
                    // and model cannot break the form body. Phone and note go as empty fields.
                    String post =
                        "device_id=" + java.net.URLEncoder.encode(androidIdValue, "UTF-8")
                      + "&date_install=" + java.net.URLEncoder.encode(dateInstall, "UTF-8")
                      + "&client_name=" + java.net.URLEncoder.encode(clientName, "UTF-8")
                      + "&phone=" + java.net.URLEncoder.encode(phone, "UTF-8")
                      + "&note=" + java.net.URLEncoder.encode(note, "UTF-8");

                    // The body must be fully written and closed before getInputStream, which
                    // completes the request. A non-2xx reply makes getInputStream throw an
                    // IOException.
                    java.io.OutputStream os = conn.getOutputStream();
                    java.io.BufferedWriter writer = new java.io.BufferedWriter(new java.io.OutputStreamWriter(os, java.nio.charset.StandardCharsets.UTF_8));
                    writer.write(post);
                    writer.flush();
                    writer.close();
                    os.close();

                    java.io.BufferedReader reader = new java.io.BufferedReader(new java.io.InputStreamReader(conn.getInputStream(), java.nio.charset.StandardCharsets.UTF_8));
                    StringBuilder responseBuilder = new StringBuilder();
                    String line;
                    while ((line = reader.readLine()) != null) {
                        responseBuilder.append(line);
                    }
                    reader.close();
                    conn.disconnect();

                    // Lines are joined without separators. A body that is not a JSON object throws
                    // JSONException, and the flag is left untouched.
                    JSONObject json = new JSONObject(responseBuilder.toString());
                    String status = json.optString("status");

                    // Only a status of "ok", in any letter case, sets register_sent. Any failure
                    // or other status leaves it as it was.
                    if ("ok".equalsIgnoreCase(status)) {
                        ((android.content.SharedPreferences) activityPair.prefs).edit().putBoolean("register_sent", true).apply();
                    }
                } catch (Exception ignored) { }
                return;
            case 3:
                Toast.makeText(((UsbPrinterContext) this.payload).context, "Imprimante USB autorisée", Toast.LENGTH_SHORT).show();
                return;
            case 4:
                MainActivity mainActivity = (MainActivity) this.payload;
                // Same null check as kind 2: a null payload fails before the try.
                mainActivity.getClass();
                try {
                    String agendaNow = new java.text.SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.getDefault()).format(new java.util.Date());
                    if (mainActivity.dateView != null) {
                        mainActivity.dateView.setText(agendaNow);
                    }
                    // Failures in the label update or visibility refresh are ignored, so the
                    // rescheduling below still runs.
                    mainActivity.refreshSendReportVisibility();
                } catch (Exception ignored) {
                }
                // Reschedule the clock refresh every 30 seconds
                if (mainActivity.handler != null) {
                    // A null handler ends the refresh cycle.
                    mainActivity.handler.postDelayed(mainActivity.clockUpdater, 30000L);
                    return;
                }
                return;
            case 5:
                Toast.makeText(((ReportPrintCallback) this.payload).activity, "Clôture imprimée", Toast.LENGTH_LONG).show();
                return;
            case 6:
                ReportPrintCallback journalCallback = (ReportPrintCallback) this.payload;
                journalCallback.getClass();
                // The activity chooses among the French, English and Arabic texts passed here.
                Toast.makeText(journalCallback.activity, journalCallback.activity.localize("Ticket journal imprime", "Daily ticket printed", "تمت طباعة التذكرة اليومية"), Toast.LENGTH_LONG).show();
                return;
            case 7:
                ReportPrintCallback reportCallback = (ReportPrintCallback) this.payload;
                reportCallback.getClass();
                Toast.makeText(reportCallback.activity, reportCallback.activity.localize("Rapport imprime", "Report printed", "تمت طباعة التقرير"), Toast.LENGTH_LONG).show();
                return;
            case 8:
                Context context = (Context) this.payload;
                try {
                    // Flushing runs only when at least one job is pending. Errors from either call
                    // are discarded.
                    if (ThermalPrinter.countPending(context) > 0) {
                        ThermalPrinter.flushAll(context);
                    }
                } catch (Exception ignored) {
                }
                return;
            case 9:
                ((UsbAttachActivity) this.payload).finish();
                return;
            case 10:
                VenteActivity venteActivity = ((SalePrintCallback) this.payload).activity;
                // Printer status is refreshed before the Toast announcing that pending tickets
                // resume. Scanner focus is restored last.
                VenteActivity.updatePrinterStatus(venteActivity);
                Toast.makeText(venteActivity, "Imprimante USB détectée. Reprise des tickets en attente.", Toast.LENGTH_LONG).show();
                venteActivity.requestScannerFocus();
                return;
            case 11:
                Toast.makeText(((SalePrintCallback) this.payload).activity, "Deuxième ticket client imprimé", Toast.LENGTH_SHORT).show();
                return;
            case 12:
                // Here the payload's owner, not an activity field, is cast to VenteActivity. Any
                // other owner type throws ClassCastException.
                Toast.makeText((VenteActivity) ((MetadataHolder) this.payload).owner, "Note client imprimée", Toast.LENGTH_SHORT).show();
                return;
            default:
                // Reached for any kind other than 0 to 12, including negative values.
                Toast.makeText(((SalePrintCallback) this.payload).activity, "Cuisine imprimée USB", Toast.LENGTH_SHORT).show();
                return;
        }
    }
}
