/*
 * RecyclerView adapter that picks its layout, holder and binding from kind. Kind 1 binds CartLine
 * rows from item_panier_ligne, and every other kind binds Category cards from item_famille. Both
 * modes paint the selected row with a highlight and move it through select, which redraws only the
 * old and new rows. Family images are decoded from file paths with a power-of-two sample size.
 * Taps on cart lines go through LineClick to the VenteActivity, which recomputes the discount and
 * redraws the ticket.
 */
package com.wellador.secure;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.wellador.retail.R;
import com.wellador.retail.VenteActivity;

import java.util.List;
import java.util.Locale;

/**
 * Kind 0 shows family cards: a tap goes to the listener's onFamilySelected, a long press to
 * LongClickHandler kind 0. Kind 1 shows the cart lines of the sale screen (CartLine rows, the
 * listener the VenteActivity): a tap selects the line, a long press edits its discount. Both keep
 * the selected row; the family strip starts on its first family, the one the sale screen loads.
 */
public class CartAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Holds Category objects in family mode and CartLine objects in cart mode. A null list shows
     * no rows.
     */
    public List items;
    public final Object listener;
    public final int kind;
    /**
     * Index of the highlighted row. -1 highlights nothing, since no position equals it.
     */
    public int selectedPosition;

    /**
     * listener must implement CategoryActionListener for taps to work, because the card click
     * casts it.
     */
    public CartAdapter(List items, Object listener) {
        this.items = items;
        this.listener = listener;
        this.kind = 0;
        this.selectedPosition = 0;
    }

    /**
     * Starting at -1 leaves every line unhighlighted until one is tapped. A kind other than 1
     * still binds family cards.
     */
    public CartAdapter(List items, VenteActivity activity, int kind) {
        this.items = items;
        this.listener = activity;
        this.kind = kind;
        this.selectedPosition = -1;
    }

    public final int getSelectedPosition() {
        return selectedPosition;
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored and the layout depends only on kind, so one adapter never mixes row
        // types.
        if (kind == 1) {
            return new LineHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_panier_ligne, parent, false));
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_famille, parent, false);
        return new FamilyHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every bind repaints the background, because recycled views keep the colour of the row
        // they last showed.
        holder.itemView.setBackgroundColor(position == selectedPosition ? 0xFFBBDEFB : Color.WHITE);
        if (kind == 1) {
            bindLine((LineHolder) holder, (CartLine) items.get(position));
            return;
        }
        FamilyHolder familyHolder = (FamilyHolder) holder;
        // Final so that the anonymous click listener can capture this row's category.
        final Category category = (Category) items.get(position);
        familyHolder.nameText.setText(category.name);
        Bitmap bitmap = null;
        if (category.image != null && !category.image.isEmpty()) {
            // Decoded downsampled to fit a 180x120 card.
            BitmapFactory.Options opts = new BitmapFactory.Options();
            // The first decode reads only the image size, without allocating pixels.
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(category.image, opts);
            int sample = 1;
            // The sample doubles until both scaled sides fit. For 1000x600 it goes 1, 2, 4, 8:
            // 1000/4 = 250 is still over 180, but 1000/8 = 125 and 600/8 = 75 fit. An unreadable
            // file leaves the sizes non-positive, so sample stays 1, the decode returns null and
            // the default icon shows.
            while (opts.outWidth / sample > 180 || opts.outHeight / sample > 120) {
                sample *= 2;
            }
            BitmapFactory.Options decode = new BitmapFactory.Options();
            decode.inSampleSize = sample;
            bitmap = BitmapFactory.decodeFile(category.image, decode);
        }
        if (bitmap != null) {
            familyHolder.imageView.setImageBitmap(bitmap);
        } else {
            familyHolder.imageView.setImageResource(R.drawable.ic_produit);
        }
        familyHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time, not captured at bind, so it stays right
                // after rows move. NO_POSITION (-1) is rejected by select.
                select(familyHolder.getBindingAdapterPosition());
                if (listener != null) {
                    ((CategoryActionListener) listener).onFamilySelected(category);
                }
            }
        });
        // A new LongClickHandler is attached on each bind, holding this adapter and the current
        // category.
        familyHolder.itemView.setOnLongClickListener(new LongClickHandler(this, category, 0));
    }

    /** One family card of item_famille. */
    public static final class FamilyHolder extends RecyclerView.ViewHolder {
        public final TextView nameText;
        public final ImageView imageView;

        public FamilyHolder(View view) {
            super(view);
            nameText = view.findViewById(R.id.tvNomFamilleItem);
            imageView = view.findViewById(R.id.ivFamilleItem);
        }
    }
    /** Moves the highlight to the given row. */
    public final void select(int position) {
        // Out-of-range positions, -1 included, are ignored and leave the highlight unchanged.
        if (position < 0 || position >= getItemCount()) return;
        int previous = selectedPosition;
        selectedPosition = position;
        // The previous row is redrawn only if it still exists. Moving from 2 to 5 notifies rows 2
        // and 5, while moving from -1 notifies only the new row.
        if (previous >= 0 && previous < getItemCount()) notifyItemChanged(previous);
        notifyItemChanged(position);
    }

    private void bindLine(LineHolder holder, CartLine line) {
        holder.nameText.setText(line.name);
        // Quantity and unit price are shown to two decimals in the device locale, for example 2.00
        // x 3.50. total is shown as stored, because bindLine does not call recalculate.
        holder.quantityText.setText(String.format(Locale.getDefault(), "%.2f x %.2f", line.quantity, line.unitPrice));
        holder.totalText.setText(String.format(Locale.getDefault(), "%.2f", line.total));
        // Null or whitespace-only notes hide the note view. Its text is emptied as well, so a
        // recycled view never shows a previous line's note.
        boolean hasNote = line.note != null && !line.note.trim().isEmpty();
        holder.noteText.setVisibility(hasNote ? View.VISIBLE : View.GONE);
        holder.noteText.setText(hasNote ? line.note : "");
        // Listeners are rebound on every bind, each holding this holder so that a tap reads the
        // current position.
        holder.itemView.setOnClickListener(new LineClick(this, holder));
        holder.itemView.setOnLongClickListener(new LongClickHandler(this, holder, 1));
    }

    /** Tap on a cart line: it becomes the selected line and the ticket is redrawn with it. */
    public static final class LineClick implements View.OnClickListener {
        public final CartAdapter adapter;
        public final RecyclerView.ViewHolder holder;

        public LineClick(CartAdapter adapter, RecyclerView.ViewHolder holder) {
            this.adapter = adapter;
            this.holder = holder;
        }

        @Override
        public void onClick(View v) {
            adapter.select(holder.getBindingAdapterPosition());
            // listener is cast to VenteActivity, so this click only suits adapters built with the
            // cart constructor.
            VenteActivity activity = (VenteActivity) adapter.listener;
            // The ticket is drawn with the cart total minus discountAmount, which is read after
            // computeDiscount has run on that same total.
            activity.computeDiscount(activity.getCartTotal());
            activity.renderTicket(activity.getCartTotal() - activity.discountAmount);
        }
    }

    /** One cart line of item_panier_ligne. */
    public static final class LineHolder extends RecyclerView.ViewHolder {
        public final TextView nameText;
        public final TextView quantityText;
        public final TextView totalText;
        public final TextView noteText;

        public LineHolder(View view) {
            super(view);
            nameText = view.findViewById(R.id.tvLigneNom);
            quantityText = view.findViewById(R.id.tvLigneQtePrix);
            totalText = view.findViewById(R.id.tvLigneTotal);
            noteText = view.findViewById(R.id.tvLigneNote);
        }
    }
}
