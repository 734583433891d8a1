/*
 * Holds one user card's name, role and rights text views. They are looked up once when the holder
 * is created, so binding a recycled card needs no new findViewById calls.
 */
package com.wellador.secure;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.wellador.retail.R;

/** One user card of item_user. */
public final class UserViewHolder extends RecyclerView.ViewHolder {
    public final TextView nameText;
    public final TextView roleText;
    public final TextView rightsText;

    public UserViewHolder(View view) {
        super(view);
        nameText = view.findViewById(R.id.tvNomUserItem);
        roleText = view.findViewById(R.id.tvRoleUserItem);
        rightsText = view.findViewById(R.id.tvDroitsUserItem);
    }
}
