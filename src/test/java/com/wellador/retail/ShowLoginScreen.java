/*
 * Prints to standard output, without asserting, what the login flow shows. It starts a
 * LicenceServerStandIn, stores its base URL as the licence server, and opens LoginActivity. It
 * then dumps the visible text of the screen and of its dialog, types a serial into the dialog's
 * field, and presses the positive button. After a toast appears, it prints the toast and the
 * latest dialog.
 */
package com.wellador.retail;

import static com.wellador.retail.StartTestSupport.*;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.wellador.stubs.LicenceServerStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Start command (README): runs LoginActivity under Robolectric against the stand-in licence server
 * and prints what the screen and its dialog show. Run with: mvn -B -o test -Dtest=ShowLoginScreen
 */
@RunWith(RobolectricTestRunner.class)
public class ShowLoginScreen {

    @Test
    public void show() throws Exception {
        LicenceServerStandIn server = new LicenceServerStandIn(0);
        try {
            // The URL is stored before LoginActivity is built.
            pointLicenceAt(server.getBaseUrl());
            LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
            System.out.println("=== LoginActivity (licence server: " + server.getBaseUrl() + ") ===");
            print(login.getWindow().getDecorView(), "");
            System.out.println("=== Dialog ===");
            print(latestDialog().getWindow().getDecorView(), "");
            LicenceGateTest.findEdit((androidx.appcompat.app.AlertDialog) latestDialog()).setText("DEMO-SERIAL");
            confirm(latestDialog());
            // Blocks until a toast has been shown after the activation click, or fails after 10
            // seconds.
            waitFor(() -> toast() != null);
            System.out.println("=== After \"Activer\" ===\nToast: " + toast());
            print(latestDialog().getWindow().getDecorView(), "");
        } finally {
            // Stops the server in finally, so it is stopped even when a step throws.
            server.stop();
        }
    }

    /**
     * Walks the view tree depth first and adds two spaces of indent per level. A view that is not
     * VISIBLE is skipped together with its whole subtree. Any TextView, including subclasses such
     * as Button and EditText, is printed when it has text or a hint, and is marked [disabled] when
     * it is disabled.
     */
    static void print(View v, String indent) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            String text = t.getText().toString();
            String hint = t.getHint() == null ? "" : " (" + t.getHint() + ")";
            if (!text.isEmpty() || !hint.isEmpty()) {
                System.out.println(indent + v.getClass().getSimpleName() + ": " + text + hint + (v.isEnabled() ? "" : " [disabled]"));
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) print(g.getChildAt(i), indent + "  ");
        }
    }
}
