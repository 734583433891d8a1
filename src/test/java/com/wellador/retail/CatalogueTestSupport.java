/*
 * Opens screens the way a user reaches them. It logs in, builds the main menu, clicks a menu
 * button and builds the activity from the intent that click started, so the session and extras
 * match the real path.
 */
package com.wellador.retail;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import org.robolectric.Robolectric;

/** Catalogue and stock screens opened as the user opens them. */
final class CatalogueTestSupport {
    private CatalogueTestSupport() {
    }

    /** Logged in as admin (as LoginActivity sets the session), the main-menu button opens the screen. */
    static <T extends Activity> T fromMenu(int buttonId, Class<T> screen) {
        StartTestSupport.logIn("admin");
        MainActivity menu = Robolectric.buildActivity(MainActivity.class).setup().get();
        View button = menu.findViewById(buttonId);
        // The button must be visible for the logged-in user, so a hidden button fails here rather
        // than in a later lookup.
        assertEquals(View.VISIBLE, button.getVisibility());
        button.performClick();
        return next(menu, screen);
    }

    /** The screen the previous one just started, built from the intent it started. */
    static <T extends Activity> T next(Activity from, Class<T> screen) {
        // getNextStartedActivity takes the intent off the shadow's queue. The class-name check
        // fails early when the click started a different screen.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // setup() takes the screen through create, start and resume with the intent that was
        // actually started.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }
}
