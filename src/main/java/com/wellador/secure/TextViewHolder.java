/*
 * RecyclerView view holder whose item view is a single TextView, kept in a typed field so binding
 * needs no cast.
 */
package com.wellador.secure;

import android.widget.TextView;

public final
class TextViewHolder extends androidx.recyclerview.widget.RecyclerView.ViewHolder
{
    public final TextView textView;

    public
    TextViewHolder(TextView textView)
    {
        super(textView);
        this.textView = textView;
    }
}
