/*
 * Checks the licence gate in front of LoginActivity against a local licence server. setUp logs
 * out, starts the server and points the licence setting at its base URL; tearDown stops it. The
 * tests read the server's lastPath, lastBody and requests fields. The gate must keep login shut
 * after a refused activation, and an unsent registration must not be marked as sent. Stored
 * activation data for another device, or with a proof that does not match, must not open the gate
 * and must not contact the server.
 */
package com.wellador.retail;

import static com.wellador.retail.StartTestSupport.*;
import static org.junit.Assert.*;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.wellador.secure.ActivityPair;
import com.wellador.secure.AppSession;
import com.wellador.secure.BackgroundTask;
import com.wellador.stubs.LicenceServerStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LicenceGateTest {
    LicenceServerStandIn server;

    @Before
    public void setUp() throws Exception {
        logOut();
        server = new LicenceServerStandIn(0);
        // This must run before any LoginActivity is built, so its requests reach this server.
        pointLicenceAt(server.getBaseUrl());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    SharedPreferences licencePrefs() {
        // Holds the gate's state: is_activated, license_serial, activated_device, license_proof
        // and register_sent.
        return context().getSharedPreferences(ActivityPair.LICENSE_PREFS, Context.MODE_PRIVATE);
    }

    // A refused activation shows the server's message and asks again; nothing is stored.
    @Test
    public void refusedActivationShowsMessageAndAsksAgain() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        AlertDialog prompt = (AlertDialog) latestDialog();
        assertTrue(prompt.isShowing());
        // The login button stays disabled while the serial prompt is showing.
        assertFalse(login.loginButton.isEnabled());
        EditText serial = findEdit(prompt);
        serial.setText("SERIE-123");
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The reply arrives off the main thread, so the test polls until the refusal toast
        // appears.
        waitFor(() -> LicenceServerStandIn.REFUSAL.equals(toast()));
        assertEquals("/licandroid/activate.php", server.lastPath);
        assertTrue(server.lastBody.contains("serial=SERIE-123"));
        // A new prompt replaces the old one after the refusal.
        assertNotSame(prompt, latestDialog());
        assertTrue(latestDialog().isShowing());
        assertFalse(licencePrefs().getBoolean("is_activated", false));
        assertFalse(AppSession.isLoggedIn());
    }

    // The registration request goes to the licence server setting; a refusal leaves it unsent.
    @Test
    public void registrationAgainstRefusingServerStaysUnregistered() {
        ActivityPair licence = new ActivityPair(context());
        // run is called directly on the test thread, so the request has finished before the
        // assertions.
        new BackgroundTask(2, licence).run();
        assertEquals("/licandroid/register_device.php", server.lastPath);
        assertTrue(server.lastBody.contains("device_id=" + licence.getDeviceId()));
        assertFalse(licencePrefs().getBoolean("register_sent", false));
    }

    // Rule: an activation stored for another device, or without its proof, does not open the gate.
    @Test
    public void activationOfAnotherDeviceKeepsTheGateShut() {
        // A proof made for "other-device", so it cannot match this device's id.
        licencePrefs().edit().putBoolean("is_activated", true).putString("license_serial", "S1")
                .putString("activated_device", "other-device")
                .putString("license_proof", ActivityPair.createLicenseProof("other-device", "S1")).commit();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("Licence non activée", login.messageView.getText().toString());
        assertTrue(latestDialog().isShowing());
        String thisDevice = new ActivityPair(context()).getDeviceId();
        // Right device, but a proof that is not the one for it.
        licencePrefs().edit().putString("activated_device", thisDevice).putString("license_proof", "0").commit();
        assertEquals("Licence non activée", Robolectric.buildActivity(LoginActivity.class).setup().get().messageView.getText().toString());
        // Both refusals are decided from the stored preferences alone.
        assertEquals(0, server.requests);
    }

    /**
     * Searches the dialog's view tree breadth-first for its first EditText and fails the test if
     * there is none.
     */
    static EditText findEdit(AlertDialog dialog) {
        android.view.View root = dialog.getWindow().getDecorView();
        java.util.ArrayDeque<android.view.View> q = new java.util.ArrayDeque<>();
        q.add(root);
        while (!q.isEmpty()) {
            android.view.View v = q.poll();
            if (v instanceof EditText) return (EditText) v;
            if (v instanceof android.view.ViewGroup) {
                android.view.ViewGroup g = (android.view.ViewGroup) v;
                for (int i = 0; i < g.getChildCount(); i++) q.add(g.getChildAt(i));
            }
        }
        throw new AssertionError("no EditText");
    }
}
