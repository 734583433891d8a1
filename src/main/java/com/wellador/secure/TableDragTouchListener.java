/*
 * Handles touches on one table view in the floor plan. A drag moves the view inside the plan
 * container and saves the new position to the salle_table row. A short tap without a drag opens
 * VenteActivity in table mode. A press of 650 ms or more opens a service menu filtered by the
 * user's permissions. The gesture state lives in activity fields, set on ACTION_DOWN and read on
 * ACTION_MOVE and ACTION_UP, so each gesture must start with ACTION_DOWN.
 */
package com.wellador.secure;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.wellador.retail.PlanSalleActivity;
import com.wellador.retail.VenteActivity;

import java.util.ArrayList;

public final class TableDragTouchListener implements View.OnTouchListener {
    public final TableItem table;
    public final PlanSalleActivity activity;

    @Override
    public final boolean onTouch(View view, MotionEvent event) {

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN -> {
                activity.pressStartMs = System.currentTimeMillis();
                activity.dragging = false;
                // Stores where the finger grips the view. For example, view x 100 and raw x 250
                // give offset -150; a later raw x of 280 then places the view at 130.
                activity.dragOffsetX = view.getX() - event.getRawX();
                activity.dragOffsetY = view.getY() - event.getRawY();
                if (view.getParent() != null) {
                    // Stops ancestors from intercepting the gesture while the table is being
                    // pressed or dragged; release restores interception.
                    view.getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            }
            case MotionEvent.ACTION_MOVE -> {
                float nextX = event.getRawX() + activity.dragOffsetX;
                float nextY = event.getRawY() + activity.dragOffsetY;
                // The distance is measured from the view's current position, not from where the
                // press began, so each move event is tested on its own.
                float deltaX = Math.abs(nextX - view.getX());
                float deltaY = Math.abs(nextY - view.getY());
                // Only start dragging once the finger moved more than 5 pixels
                if (deltaX > 5 || deltaY > 5) {
                    activity.dragging = true;
                    // The limit keeps the view inside the container. For a container 800 wide and
                    // a view 120 wide, maxX is 680, so 700 is clamped to 680 and -10 to 0. The
                    // outer max keeps the limit at 0 when the view is wider than the container.
                    int maxX = Math.max(0, activity.planContainer.getWidth() - view.getWidth());
                    int maxY = Math.max(0, activity.planContainer.getHeight() - view.getHeight());
                    nextX = Math.max(0, Math.min(nextX, maxX));
                    nextY = Math.max(0, Math.min(nextY, maxY));
                    view.setX(nextX);
                    view.setY(nextY);
                }
                return true;
            }

            case MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                if (view.getParent() != null) {
                    view.getParent().requestDisallowInterceptTouchEvent(false);
                }
                long deltaGesture = System.currentTimeMillis() - activity.pressStartMs;
                if (activity.dragging) {
                    // The float position is truncated to int before it is saved and copied into
                    // the table item.
                    int x = (int) view.getX();
                    int y = (int) view.getY();
                    android.database.sqlite.SQLiteDatabase db = activity.db.getWritableDatabase();
                    WellaDorDbHelper.seedRestaurantTables(db);

                    ContentValues values = new ContentValues();
                    values.put("position_x", x);
                    values.put("position_y", y);
                    db.update(
                            "salle_table",
                            values,
                            "id_table=?",
                            new String[]{String.valueOf(table.id)}
                    );
                    // Keeps the in-memory item matching the row just written.
                    table.positionX = x;
                    table.positionY = y;
                    // Clears the flag so the next gesture starts as a tap unless it moves again.
                    activity.dragging = false;
                } else {
                    // Long press opens the table services menu
                    if (deltaGesture >= 650) {
                        Commande commande = activity.tableOrders.findOpenOrder(table.id);
                        // A table with an open order that the user may not open swallows the long
                        // press without showing a menu.
                        if (commande != null && !activity.canOpenTable(table)) return true;
                        ArrayList<String> options = new ArrayList<>();
                        // The three order actions are offered only when an open order exists, and
                        // each one needs its own permission.
                        if (AppSession.hasPermission("modifier_table")) {
                            options.add("Modifier table");
                        }
                        if (commande != null) {
                            if (AppSession.hasPermission("deplacer_commande")) {
                                options.add("Déplacer commande");
                            }
                            if (AppSession.hasPermission("fusionner_tables")) {
                                options.add("Fusionner avec autre table");
                            }
                            if (AppSession.hasPermission("separer_addition")) {
                                options.add("Séparer addition");
                            }
                        }
                        if (options.isEmpty()) {
                            Toast.makeText(activity, "Aucun service autorisé pour cet utilisateur", Toast.LENGTH_LONG).show();
                        } else {
                            // The same list is handed to the listener so that the index of the
                            // chosen item maps back to its label.
                            new AlertDialog.Builder(activity).setTitle(table.name).setItems(options.toArray(new String[0]), new TableServiceListener(activity, options, table, 3)).show();
                        }
                    } else if (activity.canOpenTable(table)) {
                        Intent caisse = new Intent(activity, VenteActivity.class);
                        caisse.putExtra("MODE_TABLE", true);
                        caisse.putExtra("ID_TABLE", table.id);
                        caisse.putExtra("NOM_TABLE", table.name);
                        // A null table state is sent as "libre".
                        caisse.putExtra("ETAT_TABLE", table.state == null ? "libre" : table.state);
                        activity.startActivity(caisse);
                    }
                }
                return true;
            }
            default -> {
                // Other actions are consumed too, so the view keeps receiving the whole gesture.
                return true;
            }
        }
    }

    public TableDragTouchListener(PlanSalleActivity activity, TableItem table) {
        this.activity = activity;
        this.table = table;
    }
}
