/*
 * Binds one RecyclerView list of either products or users. The kind is chosen once by the viewType
 * given to the constructor, not by RecyclerView's per-row type. Product rows show name, price,
 * stock and a photo loaded from a file or looked up as a drawable. User rows show name, role and a
 * list of rights. Each bind attaches fresh click and long-click listeners carrying the row's
 * object, and setItems swaps the list and redraws everything.
 */
package com.wellador.secure;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.wellador.retail.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * View type 0 shows products. Any other value shows users, and every method branches the same way.
 */
public final class ItemListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Raw list whose elements must be Product for view type 0 and UserInfo otherwise, since
     * onBindViewHolder casts them.
     */
    public List items;
    public final Object owner;
    /**
     * Fixed at construction, so one adapter never mixes products and users.
     */
    public final int viewType;

    public ItemListAdapter(ArrayList items, Object owner, int viewType) {
        super();
        this.viewType = viewType;
        this.items = items;
        this.owner = owner;
    }

    public final void setItems(List updatedItems) {
        // Both branches do the same thing: replace the reference and redraw all rows.
        switch (this.viewType) {
            case 0:  
                // The list is held by reference and the whole list is redrawn, not individual
                // rows.
                this.items = updatedItems;
                notifyDataSetChanged();
                break;
            default:
                this.items = updatedItems;
                notifyDataSetChanged();
                break;
        }
    }

    @Override
    public final int getItemCount() {
        switch (this.viewType) {
            case 0:
                // A null list is shown as empty rather than failing.
                return this.items != null ? this.items.size() : 0;
            default:
                return this.items != null ? this.items.size() : 0;
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(android.view.ViewGroup recyclerView, int type) {
        switch (this.viewType) {
            case 0:
                View productView = LayoutInflater.from(recyclerView.getContext())
                    .inflate(R.layout.item_produit, recyclerView, false);
                return new ProductViewHolder(productView);
            default:
                View view = LayoutInflater.from(recyclerView.getContext())
                        .inflate(R.layout.item_user, recyclerView, false);
                return new UserViewHolder(view);
        }
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder itemHolder, int position) {
        switch (this.viewType) {
            case 0:
                final ProductViewHolder productHolder = (ProductViewHolder) itemHolder;
                // A non-Product element here throws ClassCastException.
                final Product product = (Product) this.items.get(position);
                productHolder.nameText.setText(product.designation);
                // Formatted with the device locale. For example, 12.5 gives "12.50 DH" where the
                // decimal separator is a dot, or "12,50 DH" where it is a comma.
                productHolder.priceText.setText(String.format(Locale.getDefault(), "%.2f DH", new Object[]{product.salePrice}));
                // Stock turns red when it is at or below the alert level, so equal counts as low.
                if (product.manageStock) {
                    productHolder.stockText.setVisibility(View.VISIBLE);
                    productHolder.stockText.setText(String.format(Locale.getDefault(), "Stock: %.0f", new Object[]{product.stock}));
                    // Example: stock 3 with minStock 3 shows red, and stock 4 shows green.
                    productHolder.stockText.setTextColor((product.stock <= product.minStock) ? 0xFFC62828 : 0xFF2E7D32);
                }
                else {
                    // Hidden rather than left as it was, so a recycled row does not show another
                    // product's stock.
                    productHolder.stockText.setVisibility(View.GONE);
                }
                final String imagePath = product.photo;
                final ImageView imageView = productHolder.imageView;
                // This stays true until an image has been applied, so the default icon covers
                // every failure path.
                boolean set = true;

                // A null or blank path skips loading and falls through to the default icon.
                if (imagePath != null && !imagePath.trim().isEmpty()) {
                    try {
                        final String path = imagePath.trim();

                        Bitmap bitmap = null;
                        File imageFile = new File(path);
                        if (imageFile.exists()) {
                            try {
                                // Décoder avec downsampling
                                BitmapFactory.Options opts = new BitmapFactory.Options();
                                // This first pass reads only width and height into opts, without
                                // decoding pixels.
                                opts.inJustDecodeBounds = true;
                                BitmapFactory.decodeFile(path, opts);
                                // If the bounds pass fails, outWidth and outHeight are -1, the
                                // loop below does not run and the sample size stays 1.
                                int inSampleSize = 1;
                                // Doubles the sample size until the image fits 180x120. Example:
                                // 1000x800 stops at 8, giving 125x100.
                                while (opts.outWidth / inSampleSize > 180 || opts.outHeight / inSampleSize > 120) {
                                    inSampleSize *= 2;
                                }
                                // New options clear inJustDecodeBounds, so this pass decodes real
                                // pixels.
                                opts = new BitmapFactory.Options();
                                opts.inSampleSize = inSampleSize;
                                // decodeFile returns null when the file cannot be decoded, which
                                // sends the path on to the drawable lookup.
                                bitmap = BitmapFactory.decodeFile(path, opts);
                            } catch (Exception decodeError) {
                                bitmap = null;
                            }
                        }
                        if (bitmap != null) {
                            imageView.setImageBitmap(bitmap);
                            set = false;
                        } else {
                            // If the file is missing or cannot be decoded, the path is read as a
                            // drawable name. Example: "@drawable/pizza.png" becomes "pizza".
                            String drawableName = path;
                            if (drawableName.startsWith("@drawable/")) drawableName = drawableName.substring(10);
                            if (drawableName.startsWith("drawable/")) drawableName = drawableName.substring(9);
                            int slash = drawableName.lastIndexOf('/');
                            // Keeps only the last path segment. Example: "img/prod/pizza.png"
                            // becomes "pizza.png" before the extension is cut.
                            if (slash >= 0) drawableName = drawableName.substring(slash + 1);
                            int dot = drawableName.lastIndexOf('.');
                            // dot > 0 keeps a name whose only dot is its first char, so ".png"
                            // stays as it is.
                            if (dot > 0) drawableName = drawableName.substring(0, dot);
                            int drawableId = imageView.getContext().getResources().getIdentifier(drawableName, "drawable", imageView.getContext().getPackageName());
                            // getIdentifier returns 0 when no drawable has that name, so the
                            // default icon is kept.
                            if (drawableId != 0) {
                                imageView.setImageResource(drawableId);
                                set = false;
                            }
                        }
                    } catch (Exception ex) {
                    }
                }

                // Also resets the image on recycled rows whose product has no usable photo; an
                // exception swallowed above also lands here.
                if (set) {
                    imageView.setImageResource(R.drawable.ic_produit);
                }
                // New listeners on every bind tie a recycled row to its current product.
                productHolder.itemView.setOnClickListener(new PayloadClickListener(this, 4, product));
                productHolder.itemView.setOnLongClickListener(new LongClickHandler(this, product, 2));
                break;

            default:
                final UserViewHolder holder = (UserViewHolder) itemHolder;
                // A non-UserInfo element here throws ClassCastException.
                final UserInfo user = (UserInfo) items.get(position);

                holder.nameText.setText(user.username);
                holder.roleText.setText(user.role);
                StringBuilder accessStr = new StringBuilder("Droits: ");
                // first stays true until a right is appended, which drives both the comma and the
                // AUCUN fallback.
                boolean first = true;

                // Admins show a single label and skip the per-right list.
                if (user.isAdmin()) {
                    accessStr.append("TOUS (admin)");

                }else {


                    if (user.canSell) {
                        accessStr.append("Vente");
                        first = false;
                    }
                    if (user.canManageProducts) {
                        // The comma goes only between entries. Example: sell plus RFID gives
                        // "Droits: Vente, RFID".
                        accessStr.append(first ? "" : ", ").append("Produits");
                        first = false;
                    }
                    if (user.canManageFamilies) {
                        accessStr.append(first ? "" : ", ").append("Familles");
                        first = false;
                    }
                    if (user.canViewReports) {
                        accessStr.append(first ? "" : ", ").append("Rapports");
                        first = false;
                    }
                    if (user.canViewAllCashierReports) {
                        accessStr.append(first ? "" : ", ").append("Tous caissiers");
                        first = false;
                    }
                    if (user.canEditSettings) {
                        accessStr.append(first ? "" : ", ").append("Paramètres");
                        first = false;
                    }
                    if (user.useRfid) {
                        accessStr.append(first ? "" : ", ").append("RFID");
                        first = false;
                    }
                    if (user.closeSessionAfterTicket) {
                        accessStr.append(first ? "" : ", ").append("Fermeture session après ticket");
                        first = false;
                    }
                    // A user with no rights at all shows "AUCUN" instead of an empty list.
                    if (first) {
                        accessStr.append("AUCUN");
                    }
                }
                holder.rightsText.setText(accessStr.toString());

                // As with products, listeners are rebuilt so a recycled row acts on its current
                // user.
                holder.itemView.setOnClickListener(new PayloadClickListener(this, 5,user));
                holder.itemView.setOnLongClickListener(new LongClickHandler(this,user,3));
                break;

        }

    }

}
