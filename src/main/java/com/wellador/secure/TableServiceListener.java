/*
 * Handles a pick in one of several dialogs, with kind and the two Object slots deciding how the
 * pick is read. Kind 3 turns a chosen menu option into a table edit, a second dialog listing every
 * other table, or a notice. That second dialog gets a new listener of kind 4 or 5, which moves or
 * merges the open order and redraws the plan. Kind 1 reprints a ticket from the history screen.
 */
package com.wellador.secure;

import android.content.DialogInterface;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.wellador.retail.HistoriqueTicketActivity;
import com.wellador.retail.PlanSalleActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Kind 3: the services menu of a table on the plan (options built by TableDragTouchListener from
 * the user's rights); kind 4: the destination table picked for a move; kind 5: for a merge.
 * Kind 1: "Ré-imprimer" of a ticket of the history (owner the history screen, first the Sale,
 * second its lines).
 */
public final class TableServiceListener implements DialogInterface.OnClickListener {
    public final Object activity;
    public final Object first;
    public final Object second;
    public final int kind;

    public TableServiceListener(Object activity, Object first, Object second, int kind) {
        this.activity = activity;
        this.first = first;
        this.second = second;
        this.kind = kind;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (kind) {
            // Kind 1 ignores which, so any button it is attached to reprints the same ticket.
            case 1: {
                HistoriqueTicketActivity history = (HistoriqueTicketActivity) activity;
                PrinterHelper.printTicket(history, history.databaseHelper.getTicketSettings(), (Sale) first,
                        (List<SaleLine>) second, new TableOrderManager(4, history));
                return;
            }
            case 3: {
                PlanSalleActivity plan = (PlanSalleActivity) activity;
                // which is the index of the tapped row, so the options list must be in the order
                // the dialog shows.
                String option = (String) ((ArrayList) first).get(which);
                TableItem table = (TableItem) second;
                if ("Modifier table".equals(option)) {
                    PlanButtonListener.showTableDialog(plan, table);
                } else if ("Déplacer commande".equals(option) || "Fusionner avec autre table".equals(option)) {
                    // The source table is left out of the choices, and names shares indexes with
                    // others, so a pick in the next dialog maps back to the same TableItem.
                    ArrayList others = plan.tableOrders.getItemsExcept(table.id);
                    String[] names = new String[others.size()];
                    for (int i = 0; i < names.length; i++) {
                        names[i] = ((TableItem) others.get(i)).name;
                    }
                    boolean move = "Déplacer commande".equals(option);
                    // Move or merge is decided now from the option text and carried into the new
                    // listener as kind 4 or 5.
                    new AlertDialog.Builder(plan)
                            .setTitle(option)
                            .setItems(names, new TableServiceListener(plan, table, others, move ? 4 : 5))
                            .setNegativeButton("Annuler", null)
                            .show();
                } else {
                    // Every option not matched above ends here with this notice.
                    Toast.makeText(plan, "Séparation d'addition non disponible", Toast.LENGTH_LONG).show();
                }
                return;
            }
            // Any kind other than 1 and 3 lands here, with 4 meaning move and every other kind
            // meaning merge.
            default: {
                PlanSalleActivity plan = (PlanSalleActivity) activity;
                TableItem source = (TableItem) first;
                TableItem destination = (TableItem) ((ArrayList) second).get(which);
                // false means the source had no open order; the plan is redrawn either way.
                boolean done = kind == 4
                        ? plan.tableOrders.moveTable(source.id, destination.id, destination.name)
                        : plan.tableOrders.mergeTables(source.id, destination.id, destination.name);
                if (!done) {
                    Toast.makeText(plan, "Aucune commande ouverte sur " + source.name, Toast.LENGTH_SHORT).show();
                }
                plan.renderTables();
            }
        }
    }
}
