/*
 * Helpers shared by the start-area tests. Each database helper opens its own WellaDorDbHelper on
 * the Robolectric application and closes it after one action, so the tests read and write the same
 * database the activities use. The session is set or cleared through AppSession's static fields,
 * and dialogs and toasts are read from Robolectric's shadows.
 */
package com.wellador.retail;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.wellador.secure.ActivityPair;
import com.wellador.secure.AppSession;
import com.wellador.secure.UserInfo;
import com.wellador.secure.WellaDorDbHelper;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

/** Shared steps of the start-area tests. */
final class StartTestSupport {
    private StartTestSupport() {
    }

    static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Sets the session the way LoginActivity does after a good password. The start-up migrations
     * run first, so the printer IP they set can be pointed at 127.0.0.1 before any screen opens.
     */
    static UserInfo logIn(String username) {
        WellaDorDbHelper db = new WellaDorDbHelper(context());
        db.reapplyMigrations();
        db.getWritableDatabase().execSQL("UPDATE parametre_ticket SET printer_ip='127.0.0.1'");
        // The user list is read before close, and the match below is on the exact username; an
        // unknown name fails with an AssertionError.
        java.util.ArrayList<UserInfo> users = db.getAllUsers();
        db.close();
        for (UserInfo u : users) {
            if (u.username.equals(username)) {
                AppSession.currentUser = u;
                AppSession.loggedIn = true;
                return u;
            }
        }
        throw new AssertionError("no user " + username);
    }

    /** Runs one statement on the app database and closes the connection. */
    static void sql(String statement) {
        WellaDorDbHelper db = new WellaDorDbHelper(context());
        db.getWritableDatabase().execSQL(statement);
        db.close();
    }

    static com.wellador.secure.ShopSettings storedSettings() {
        WellaDorDbHelper db = new WellaDorDbHelper(context());
        com.wellador.secure.ShopSettings s = db.getTicketSettings();
        db.close();
        return s;
    }

    static void logOut() {
        AppSession.currentUser = null;
        AppSession.loggedIn = false;
    }

    static void pointLicenceAt(String baseUrl) {
        // commit writes synchronously, so the URL is stored before the caller builds an activity.
        context().getSharedPreferences(ActivityPair.LICENSE_PREFS, Context.MODE_PRIVATE).edit()
                .putString("license_server", baseUrl).commit();
    }

    /** Runs the main looper until the condition holds (worker threads post to it). */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Deadline of 10 seconds. The condition is checked only after each idle of the main
        // looper, with a 20 ms sleep between rounds.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }

    /** Clicks the positive button of an AlertDialog; its handler runs on the main looper. */
    static void confirm(Dialog dialog) {
        ((androidx.appcompat.app.AlertDialog) dialog).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the main looper so that work posted by the button's handler is done before the
        // caller checks anything.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The login screen check treats null as "no toast shown yet".
     */
    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }
}
