package com.wellador.secure;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.wellador.retail.R;
import com.wellador.retail.VenteActivity;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Kind 0: the family strip (rows are Category, the listener a CategoryActionListener). Kind 1: the
 * cart lines of the sale screen (rows are CartLine, the listener the VenteActivity). Both keep a
 * selected row; the family strip starts on its first family, the one the sale screen loads.
 */
public final class CartAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public ArrayList items;
    public final Object listener;
    public final int kind;
    public int selectedPosition;

    public CartAdapter(ArrayList items, Object listener) {
        this.items = items;
        this.listener = listener;
        this.kind = 0;
        this.selectedPosition = 0;
    }

    public CartAdapter(ArrayList items, VenteActivity activity, int kind) {
        this.items = items;
        this.listener = activity;
        this.kind = kind;
        this.selectedPosition = -1;
    }

    public final int getSelectedPosition() {
        return selectedPosition;
    }

    @Override
    public final int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout = kind == 0 ? R.layout.item_famille_vente : R.layout.item_panier_ligne;
        View view = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        boolean selected = position == selectedPosition;
        holder.itemView.setBackgroundColor(selected ? 0xFFBBDEFB : Color.WHITE);
        holder.itemView.setOnClickListener(new RowClick(this, holder));
        if (kind == 0) {
            Category family = (Category) items.get(position);
            ((TextView) holder.itemView.findViewById(R.id.tvFamilleNom)).setText(family.name);
            holder.itemView.setOnLongClickListener(new LongClickHandler(this, family, 0));
        } else {
            CartLine line = (CartLine) items.get(position);
            ((TextView) holder.itemView.findViewById(R.id.tvLigneNom)).setText(line.name);
            ((TextView) holder.itemView.findViewById(R.id.tvLigneQtePrix)).setText(
                    String.format(Locale.getDefault(), "%.2f x %.2f", line.quantity, line.unitPrice));
            ((TextView) holder.itemView.findViewById(R.id.tvLigneTotal)).setText(
                    String.format(Locale.getDefault(), "%.2f", line.total));
            TextView noteView = holder.itemView.findViewById(R.id.tvLigneNote);
            boolean hasNote = line.note != null && !line.note.trim().isEmpty();
            noteView.setVisibility(hasNote ? View.VISIBLE : View.GONE);
            noteView.setText(hasNote ? line.note : "");
            holder.itemView.setOnLongClickListener(new LongClickHandler(this, holder, 1));
        }
    }

    /** Moves the selection to the tapped row and tells the owner. */
    public final void select(int position) {
        if (position < 0 || position >= getItemCount()) return;
        int previous = selectedPosition;
        selectedPosition = position;
        if (previous >= 0) notifyItemChanged(previous);
        notifyItemChanged(position);
        if (kind == 0) {
            CategoryActionListener categoryListener = (CategoryActionListener) listener;
            if (categoryListener != null) categoryListener.onFamilySelected((Category) items.get(position));
        } else {
            VenteActivity activity = (VenteActivity) listener;
            activity.computeDiscount(activity.getCartTotal());
            activity.renderTicket(activity.getCartTotal() - activity.discountAmount);
        }
    }

    /** Row tap of either kind. */
    public static final class RowClick implements View.OnClickListener {
        public final CartAdapter adapter;
        public final RecyclerView.ViewHolder holder;

        public RowClick(CartAdapter adapter, RecyclerView.ViewHolder holder) {
            this.adapter = adapter;
            this.holder = holder;
        }

        @Override
        public final void onClick(View v) {
            adapter.select(holder.getBindingAdapterPosition());
        }
    }
}
