/*
 * Tests the steps behind the licence gate by calling LoginActivity's own methods. setUp logs out,
 * points the licence setting at a local address and builds the screen. The tests cover three
 * things: print jobs queued in PrintQueueDatabase are sent to their network printer and counted in
 * a toast; attemptLogin sets the session and opens MainActivity only for a valid user and
 * password; and the menu's logout clears the session and returns to login.
 */
package com.wellador.retail;

import static com.wellador.retail.StartTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.wellador.secure.AppSession;
import com.wellador.secure.PrintQueueDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/** The steps behind the licence gate: the gated LoginActivity is driven through its own methods. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    LoginActivity login;

    @Before
    public void setUp() {
        logOut();
        pointLicenceAt("http://127.0.0.1:9/licandroid/");
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    // Tickets queued while the printer was away print at start, and the count is shown.
    @Test
    public void queuedTicketsArePrintedAndCounted() throws Exception {
        // A loopback server socket on a free port takes the place of the network printer.
        try (ServerSocket printer = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            PrintQueueDatabase queue = new PrintQueueDatabase(context());
            // The job targets this port; the queue is closed so the activity reads it through its
            // own connection.
            queue.enqueuePrintJob("admin", "NETWORK:127.0.0.1:" + printer.getLocalPort(), "NETWORK", "127.0.0.1",
                    printer.getLocalPort(), "TICKET EN ATTENTE\n".getBytes(StandardCharsets.UTF_8));
            queue.close();
            ByteArrayOutputStream received = new ByteArrayOutputStream();
            // Accepts one connection and copies everything until the sender closes; errors are
            // swallowed, so a failed send shows up as an empty buffer.
            Thread reader = new Thread(() -> {
                try (Socket s = printer.accept(); InputStream in = s.getInputStream()) {
                    in.transferTo(received);
                } catch (Exception ignored) {
                }
            });
            reader.start();
            // The flush runs on its own thread, and each join waits at most 10 s.
            Thread start = new Thread(login::flushQueuedTickets);
            start.start();
            start.join(10000);
            reader.join(10000);
            waitFor(() -> "1 ticket(s) en attente imprimé(s)".equals(toast()));
            assertTrue(received.toString(StandardCharsets.UTF_8.name()).contains("TICKET EN ATTENTE"));
        }
    }

    // A good password opens the menu with the session set; a wrong or empty one does not.
    @Test
    public void loginSetsSessionAndOpensMenu() {
        login.usernameInput.setText("caissier1");
        login.passwordInput.setText("999");
        // A wrong password and an empty password give different messages; neither sets the session
        // or starts an activity.
        login.attemptLogin();
        assertEquals("Utilisateur ou mot de passe incorrect", login.messageView.getText().toString());
        login.passwordInput.setText("");
        login.attemptLogin();
        assertEquals("Veuillez saisir l'utilisateur et le mot de passe", login.messageView.getText().toString());
        assertFalse(AppSession.isLoggedIn());
        assertNull(shadowOf(login).getNextStartedActivity());

        // The password accepted for caissier1 opens MainActivity and finishes the login screen.
        login.passwordInput.setText("111");
        login.attemptLogin();
        assertTrue(AppSession.loggedIn);
        assertEquals("caissier1", AppSession.currentUser.username);
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(login.isFinishing());
    }

    // Logout clears the session and goes back to the login screen.
    @Test
    public void logoutClearsSessionAndReturnsToLogin() {
        // The session is set before the menu is built, so the menu opens logged in.
        logIn("admin");
        MainActivity menu = Robolectric.buildActivity(MainActivity.class).setup().get();
        menu.logoutButton.performClick();
        assertFalse(AppSession.loggedIn);
        assertNull(AppSession.currentUser);
        assertEquals("Déconnecté", toast());
        assertEquals(LoginActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        assertTrue(menu.isFinishing());
    }
}
