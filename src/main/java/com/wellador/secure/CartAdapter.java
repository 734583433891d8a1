package com.wellador.secure;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.wellador.retail.R;

import java.util.List;

/**
 * Kind 0 shows family cards: a tap goes to the listener's onFamilySelected, a long press to
 * LongClickHandler kind 0.
 */
public class CartAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public List items;
    public final Object listener;
    public final int kind;

    public CartAdapter(List items, Object listener) {
        this.items = items;
        this.listener = listener;
        this.kind = 0;
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_famille, parent, false);
        return new FamilyHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        FamilyHolder familyHolder = (FamilyHolder) holder;
        final Category category = (Category) items.get(position);
        familyHolder.nameText.setText(category.name);
        Bitmap bitmap = null;
        if (category.image != null && !category.image.isEmpty()) {
            // Decoded downsampled to fit a 180x120 card.
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(category.image, opts);
            int sample = 1;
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
                if (listener != null) {
                    ((CategoryActionListener) listener).onFamilySelected(category);
                }
            }
        });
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
}
