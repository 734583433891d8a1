/*
 * Gates the app on the licence, then logs a user in. onCreate checks activation through
 * ActivityPair. When the licence holds, it records the first start time, starts the one-time
 * device registration on one worker thread and the printing of queued tickets on another, then
 * wires the button to attemptLogin. attemptLogin reads every user from the database and matches
 * the typed name and password in memory. On a match it fills the static AppSession fields the rest
 * of the app reads, then opens MainActivity and finishes this screen.
 */
package com.wellador.retail;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.wellador.secure.ActivityPair;
import com.wellador.secure.AppSession;
import com.wellador.secure.BackgroundTask;
import com.wellador.secure.DeferredTask;
import com.wellador.secure.ThermalPrinter;
import com.wellador.secure.UserInfo;
import com.wellador.secure.WellaDorDbHelper;

import java.util.ArrayList;

/**
 * Launcher. Nobody gets past it without the activation PendingTask stores for this device; then
 * it registers the device once, prints the queued tickets, and logs a user in against the
 * utilisateur table before opening the main menu.
 */
public class LoginActivity extends AppCompatActivity {

    /**
     * The licence role (kind 0); its preferences also hold install_date and register_sent, which
     * onCreate reads and writes.
     */
    public ActivityPair licence;
    public TextView messageView;
    public EditText usernameInput;
    public EditText passwordInput;
    public Button loginButton;

    /**
     * Returns early when not activated, so no background work starts and the button never gets a
     * click listener.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        messageView = (TextView) findViewById(R.id.tvLoginMessage);
        usernameInput = (EditText) findViewById(R.id.etUsername);
        passwordInput = (EditText) findViewById(R.id.etPassword);
        loginButton = (Button) findViewById(R.id.btnConnexion);

        licence = new ActivityPair(this);
        if (!licence.isActivated()) {
            // The form stays disabled; a successful activation recreates this screen.
            messageView.setText("Licence non activée");
            loginButton.setEnabled(false);
            licence.promptActivation(this, false);
            return;
        }

        // prefs is typed Object in ActivityPair; with the one-argument constructor it is always
        // the licence preferences, so the cast holds.
        SharedPreferences prefs = (SharedPreferences) licence.prefs;
        // Written only when absent, so later starts keep the first recorded time.
        if (!prefs.contains("install_date")) {
            prefs.edit().putLong("install_date", System.currentTimeMillis()).apply();
        }
        if (!prefs.getBoolean("register_sent", false)) {
            // Starts on every launch for as long as register_sent is absent or false.
            new Thread(new BackgroundTask(2, licence)).start();
        }
        new Thread(this::flushQueuedTickets).start();

        loginButton.setOnClickListener(v -> attemptLogin());
    }

    /** Worker thread: prints the tickets queued while no printer answered. */
    public final void flushQueuedTickets() {
        try {
            // Only a positive count of printed tickets is reported, and it goes through
            // runOnUiThread because views may only be changed on the UI thread.
            int sent = ThermalPrinter.flushAll(getApplicationContext()).sent;
            if (sent > 0) {
                runOnUiThread(new DeferredTask(sent, 2, this));
            }
        } catch (Exception ignored) {
        }
    }

    public final void attemptLogin() {
        // The name is trimmed but the password is taken exactly as typed, so its spaces count.
        String username = usernameInput.getText().toString().trim();
        String password = passwordInput.getText().toString();
        if (username.isEmpty() || password.isEmpty()) {
            messageView.setText("Veuillez saisir l'utilisateur et le mot de passe");
            return;
        }
        UserInfo found = null;
        WellaDorDbHelper db = new WellaDorDbHelper(this);
        ArrayList<UserInfo> users = db.getAllUsers();
        // The helper is closed as soon as the list is read; the search below works on the list
        // alone.
        db.close();
        // The first user whose name and password both match exactly (case-sensitive) wins, so
        // duplicate names resolve to the earliest one in getAllUsers order.
        for (UserInfo user : users) {
            if (username.equals(user.username) && password.equals(user.password)) {
                found = user;
                break;
            }
        }
        if (found == null) {
            messageView.setText("Utilisateur ou mot de passe incorrect");
            // Only the password is cleared on failure; the name stays for a retry.
            passwordInput.setText("");
            return;
        }
        // Both must be set, because isLoggedIn and hasPermission require loggedIn and a non-null
        // user.
        AppSession.currentUser = found;
        AppSession.loggedIn = true;
        startActivity(new Intent(this, MainActivity.class));
        // Finishing means Back from the main menu does not return to the login form.
        finish();
    }
}
