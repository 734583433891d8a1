/*
 * Tests PlanSalleActivity, CuisineActivity and TableOrderManager against orders written by
 * SalesTestSupport. The plan tests cover its labels, the cleanup of empty orders, dragging a table
 * and saving its position, a tap opening VenteActivity, adding a table, and the long-press move of
 * an order. Other tests cover moveTable and mergeTables directly, and the kitchen's line status,
 * filter and polling for new lines. setUp logs the admin in and tearDown clears the session, and
 * the assertions read rows back as text through query.
 */
package com.wellador.retail;

import static com.wellador.retail.SalesTestSupport.line;
import static com.wellador.retail.SalesTestSupport.login;
import static com.wellador.retail.SalesTestSupport.openOrder;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.wellador.secure.AppSession;
import com.wellador.secure.TableOrderManager;
import com.wellador.secure.WellaDorDbHelper;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Table plan and kitchen opened by intent, and the table order rules. */
@RunWith(RobolectricTestRunner.class)
public class TablesKitchenTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private WellaDorDbHelper db;

    @Before
    public void setUp() {
        db = new WellaDorDbHelper(app);
        // Both results are discarded; the calls are made before a test inserts any row.
        db.getTables();
        new TableOrderManager(app);
        login(db);
    }

    @After
    public void tearDown() {
        AppSession.currentUser = null;
        AppSession.loggedIn = false;
    }

    /**
     * Joins a row's columns with "," and ends each row with ";". For example, two etat rows give
     * "libre;occupe;", and a NULL column is written as "null" by StringBuilder.
     */
    private String query(String sql) {
        Cursor c = db.getReadableDatabase().rawQuery(sql, null);
        StringBuilder out = new StringBuilder();
        while (c.moveToNext()) {
            for (int i = 0; i < c.getColumnCount(); i++) out.append(i == 0 ? "" : ",").append(c.getString(i));
            out.append(";");
        }
        c.close();
        return out.toString();
    }

    private static void touch(View box, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Sends a single-pointer event stamped with the current uptime and no meta keys.
        box.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    @Test
    public void planShowsOrdersSavesDragsOpensAddsAndMovesTables() {
        // Table 1 gets an order of 12.5 + 7.5 = 20 over two lines, and table 2 gets an order with
        // no lines.
        openOrder(db, 1, "Table 1", "admin", 12.5, 7.5);
        openOrder(db, 2, "Table 2", "admin");
        PlanSalleActivity plan = Robolectric.buildActivity(PlanSalleActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        FrameLayout container = plan.findViewById(R.id.planContainer);
        String table1 = ((TextView) container.getChildAt(0)).getText().toString();
        assertTrue(table1, table1.contains("Art: 2") && table1.contains("admin") && table1.contains("12:00"));
        assertTrue(((TextView) container.getChildAt(1)).getText().toString().endsWith("LIBRE"));
        // Opening the plan changed the statut of table 2's empty order to annulee_vide.
        assertEquals("annulee_vide;", query("SELECT statut FROM table_commande WHERE id_table=2"));

        // Child 2 is table 3. It is pressed at x 500 and released at x 20, and the saved row must
        // then hold x 0 with the y it had before the drag.
        View box = container.getChildAt(2);
        float y = box.getY();
        touch(box, MotionEvent.ACTION_DOWN, 500, 300);
        touch(box, MotionEvent.ACTION_MOVE, 20, 300);
        touch(box, MotionEvent.ACTION_UP, 20, 300);
        assertEquals("0," + (int) y + ";", query("SELECT position_x, position_y FROM salle_table WHERE id_table=3"));
        plan.findViewById(R.id.btnRafraichirPlanSalle).performClick();
        // After a refresh the box is built again from the saved row, so its left margin is 0.
        assertEquals(0, ((FrameLayout.LayoutParams) container.getChildAt(2).getLayoutParams()).leftMargin);

        View first = container.getChildAt(0);
        touch(first, MotionEvent.ACTION_DOWN, 50, 50);
        touch(first, MotionEvent.ACTION_UP, 50, 50);
        // A short tap on table 1 starts VenteActivity with ID_TABLE 1.
        Intent sale = shadowOf(plan).getNextStartedActivity();
        assertEquals(VenteActivity.class.getName(), sale.getComponent().getClassName());
        assertEquals(1, sale.getIntExtra("ID_TABLE", 0));

        plan.findViewById(R.id.btnAjouterTableSalle).performClick();
        AlertDialog add = (AlertDialog) ShadowDialog.getLatestDialog();
        // The first child of the dialog's custom view is the form, and the form's first child is
        // the name field.
        ViewGroup form = (ViewGroup) ((ViewGroup) add.findViewById(androidx.appcompat.R.id.custom)).getChildAt(0);
        ((EditText) form.getChildAt(0)).setText("Terrasse");
        add.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("MOYENNE;", query("SELECT taille FROM salle_table WHERE nom_table='Terrasse'"));
        assertEquals(13, container.getChildCount());

        // canMoveOrder is turned on for the current user, and moving pressStartMs back 700 ms
        // makes the release count as a long press without waiting.
        AppSession.currentUser.canMoveOrder = true;
        first = container.getChildAt(0);
        touch(first, MotionEvent.ACTION_DOWN, 50, 50);
        plan.pressStartMs -= 700;
        touch(first, MotionEvent.ACTION_UP, 50, 50);
        // Picks item 0 of the long-press list, then item 2 of the destination list, which the
        // assertions expect to be table 4.
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog destinations = (AlertDialog) ShadowDialog.getLatestDialog();
        destinations.getListView().performItemClick(null, 2, 2);
        shadowOf(Looper.getMainLooper()).idle();
        // Only one order is still open: it moved to table 4 with its total of 20.0, leaving table
        // 1 free and table 4 occupied.
        assertEquals("4,Table 4,20.0;", query("SELECT id_table, nom_table, printf('%.1f', total) FROM table_commande WHERE statut='ouverte'"));
        assertEquals("libre;occupe;", query("SELECT etat FROM salle_table WHERE id_table IN (1,4) ORDER BY id_table"));

        // A half unit is an order: the table keeps it.
        long half = openOrder(db, 5, "Table 5", "admin", 6.0);
        // A quantity of 0.5 is still a line, so refreshing the plan keeps the order open and its
        // label shows one article.
        db.getWritableDatabase().execSQL("UPDATE table_commande_detail SET qte=0.5 WHERE id_commande=" + half);
        plan.findViewById(R.id.btnRafraichirPlanSalle).performClick();
        assertEquals("ouverte;", query("SELECT statut FROM table_commande WHERE id_commande=" + half));
        assertTrue(((TextView) container.getChildAt(4)).getText().toString().contains("Art: 1"));
    }

    @Test
    public void movingOntoAnOccupiedTableMergesAndMergingOntoAFreeTableMoves() {
        // Order a on table 1 is 10 + 5 over two lines, and order b on table 2 is 7 over one line;
        // b's client note is marked as printed.
        long a = openOrder(db, 1, "Table 1", "admin", 10, 5);
        long b = openOrder(db, 2, "Table 2", "admin", 7);
        TableOrderManager orders = new TableOrderManager(app);
        db.getWritableDatabase().execSQL("UPDATE table_commande SET note_client_imprimee=1 WHERE id_commande=" + b);
        // Moving onto an occupied table merges the orders: b ends with 22.0 over 3 lines and its
        // printed mark reset to 0, and a becomes fusionnee.
        assertTrue(orders.moveTable(1, 2, "Table 2"));
        assertEquals("0;", query("SELECT note_client_imprimee FROM table_commande WHERE id_commande=" + b));
        assertEquals("fusionnee;", query("SELECT statut FROM table_commande WHERE id_commande=" + a));
        assertEquals("22.0;", query("SELECT printf('%.1f', total) FROM table_commande WHERE id_commande=" + b));
        assertEquals("3;", query("SELECT COUNT(*) FROM table_commande_detail WHERE id_commande=" + b));
        assertEquals("libre;occupe;", query("SELECT etat FROM salle_table WHERE id_table IN (1,2) ORDER BY id_table"));

        // Merging onto a free table moves the order there. A second merge from table 2, which no
        // longer has an order, returns false.
        assertTrue(orders.mergeTables(2, 4, "Table 4"));
        assertEquals("4,Table 4,22.0;", query("SELECT id_table, nom_table, printf('%.1f', total) FROM table_commande WHERE statut='ouverte'"));
        assertEquals(false, orders.mergeTables(2, 5, "Table 5"));
    }

    @Test
    public void kitchenListsLinesSetsTheirStatusFiltersAndRingsForNewLines() {
        // Two lines (9 and 4) give two "Prêt" buttons; clicking the second marks only that line
        // PRET and leaves the first EN_ATTENTE.
        long order = openOrder(db, 3, "Table 3", "admin", 9, 4);
        CuisineActivity kitchen = Robolectric.buildActivity(CuisineActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ArrayList<View> ready = new ArrayList<>();
        kitchen.ordersContainer.findViewsWithText(ready, "Prêt", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(2, ready.size());
        ((Button) ready.get(1)).performClick();
        assertEquals("EN_ATTENTE;PRET;", query("SELECT statut_cuisine FROM table_commande_detail ORDER BY id_detail"));

        ArrayList<View> filters = new ArrayList<>();
        // Looks for "Prêt" in the whole window and removes the line buttons, which leaves the
        // filter button; with that filter on, only one "x Plat" line is shown.
        kitchen.getWindow().getDecorView().findViewsWithText(filters, "Prêt", View.FIND_VIEWS_WITH_TEXT);
        filters.removeAll(ready);
        filters.get(0).performClick();
        ArrayList<View> shown = new ArrayList<>();
        kitchen.ordersContainer.findViewsWithText(shown, "x Plat", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, shown.size());

        // The new line is inserted directly into the database. Advancing the main looper by 6
        // seconds runs the screen's scheduled work, after which lastMaxLineId is the new detail id
        // and a toast announces the new line.
        long added = line(db, order, "Dessert", 3);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(added, kitchen.lastMaxLineId);
        assertEquals("Nouvelle commande cuisine", ShadowToast.getTextOfLatestToast());
    }
}
