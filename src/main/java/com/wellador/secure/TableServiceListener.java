package com.wellador.secure;

import android.content.DialogInterface;

import com.wellador.retail.HistoriqueTicketActivity;

import java.util.List;

/**
 * Dialog choices picked by kind. Kind 1: "Ré-imprimer" of a ticket in the ticket history
 * (activity = HistoriqueTicketActivity, first = the Sale, second = its lines), printed with the
 * TableOrderManager kind 4 callback.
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
    public void onClick(DialogInterface dialog, int which) {
        switch (kind) {
            case 1: {
                HistoriqueTicketActivity history = (HistoriqueTicketActivity) activity;
                PrinterHelper.printTicket(history, history.databaseHelper.getTicketSettings(), (Sale) first,
                        (List<SaleLine>) second, new TableOrderManager(4, history));
                return;
            }
        }
    }
}
