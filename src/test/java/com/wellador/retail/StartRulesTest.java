/*
 * Checks three start-area rules: the rights AppSession grants to admin and caissier1, how
 * MainActivity.parseTimeToMinutes reads report-hour text, and that saving the settings dialog
 * unchanged leaves every public ShopSettings field as it was.
 */
package com.wellador.retail;

import static com.wellador.retail.StartTestSupport.*;
import static org.junit.Assert.*;

import com.wellador.secure.AppSession;
import com.wellador.secure.ShopSettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartRulesTest {

    @Before
    public void setUp() {
        // Each test starts with no logged-in user, so the first hasPermission call below sees
        // nobody.
        logOut();
    }

    // Rights come from each user's droit_ flags, for the admin too; users need the ADMIN role.
    @Test
    public void rightsPerRole() {
        assertFalse(AppSession.hasPermission("vente"));
        logIn("admin");
        assertTrue(AppSession.isAdmin());
        assertTrue(AppSession.hasPermission("parametres"));
        // Even the admin lacks sur_place, because that right comes from the user's flag and not
        // from the role.
        assertFalse(AppSession.hasPermission("sur_place"));
        logIn("caissier1");
        assertFalse(AppSession.isAdmin());
        assertTrue(AppSession.hasPermission("vente"));
        assertFalse(AppSession.hasPermission("parametres"));
        assertFalse(AppSession.hasPermission("inconnu"));
    }

    // The report hour accepts HH:mm, HHhmm, HHh and HH; anything else is -1 (then 20:00 applies).
    @Test
    public void reportHourParsing() {
        // The result is counted in minutes: 20h30 gives 20 × 60 + 30 = 1230, "20H" gives 1200, and
        // " 7 " is trimmed to 7 × 60 = 420.
        assertEquals(1230, MainActivity.parseTimeToMinutes("20h30"));
        assertEquals(1200, MainActivity.parseTimeToMinutes("20H"));
        assertEquals(420, MainActivity.parseTimeToMinutes(" 7 "));
        // An hour of 24 is outside the range, so it is rejected like text that cannot be read.
        assertEquals(-1, MainActivity.parseTimeToMinutes("24:00"));
        assertEquals(-1, MainActivity.parseTimeToMinutes("abc"));
        assertEquals(-1, MainActivity.parseTimeToMinutes(""));
    }

    // Opening the settings and saving without a change stores the same row.
    @Test
    public void settingsRoundTrip() {
        logIn("admin");
        MainActivity menu = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShopSettings before = storedSettings();
        menu.settingsButton.performClick();
        latestDialog().findViewById(R.id.btnEnregistrerParam).performClick();
        ShopSettings after = storedSettings();
        // getFields returns only public fields; each one is compared with equals, using the field
        // name as the failure message, so boxed primitives compare by value.
        for (java.lang.reflect.Field f : ShopSettings.class.getFields()) {
            try {
                assertEquals(f.getName(), f.get(before), f.get(after));
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        }
    }
}
