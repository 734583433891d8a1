package com.wellador.retail;

import static com.wellador.retail.StartTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.widget.Button;

import com.wellador.secure.WellaDorDbHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Every screen of the main menu starts from its button, for an admin holding every right. */
@RunWith(RobolectricTestRunner.class)
public class MenuScreensTest {

    @Test
    public void everyMenuButtonStartsItsScreen() throws Exception {
        logIn("admin");
        WellaDorDbHelper db = new WellaDorDbHelper(context());
        Cursor columns = db.getReadableDatabase().rawQuery("PRAGMA table_info(utilisateur)", null);
        while (columns.moveToNext()) {
            String name = columns.getString(1);
            if (name.startsWith("droit_")) sql("UPDATE utilisateur SET " + name + "=1");
        }
        columns.close();
        db.close();
        logIn("admin");

        MainActivity menu = Robolectric.buildActivity(MainActivity.class).setup().get();
        Button[] buttons = {menu.dineInButton, menu.productsButton, menu.stockInButton, menu.familiesButton,
                menu.reportsButton, menu.usersButton, menu.ticketHistoryButton, menu.ingredientsButton,
                menu.recipeSheetButton, menu.ingredientPurchaseButton, menu.consumptionReportButton,
                menu.purchaseReportButton, menu.stockBalanceButton};
        for (Button button : buttons) {
            assertTrue(button.isShown());
            button.performClick();
            Intent started = shadowOf(menu).getNextStartedActivity();
            Class<?> screen = Class.forName(started.getComponent().getClassName());
            assertTrue(screen.getName(), screen.getName().startsWith("com.wellador.retail."));
            assertFalse(screen.getName(), Robolectric.buildActivity(screen.asSubclass(android.app.Activity.class), started)
                    .setup().get().isFinishing());
        }
    }
}
