package com.wellador.secure;

import android.graphics.drawable.Drawable;
import android.widget.ListAdapter;

/**
 * Abstraction over a list popup, so callers use the same calls whichever popup implementation is
 * behind it.
 */
public interface ListPopupDelegate {

    /**
     * Checks whether the popup is showing.
     *
     * @return {@code true} if the popup is showing, {@code false} otherwise
     */
    public boolean isShowing();

    /**
     * Called to dismiss the popup.
     */
    public void dismiss();

    /**
     * @return The background drawable.
     * @see #setBackgroundDrawable(Drawable)
     */
    public Drawable getBackground();

    /**
     * @param title The title.
     */
    public void setTitle(CharSequence title);

    /**
     * The drawable passed here is what getBackground() should return afterwards.
     */
    public void setBackgroundDrawable(Drawable d);

    public void setVerticalOffset(int offset);

    public void setHorizontalOffset(int offset);

    public void setWidth(int width);

    public int getWidth();

    /**
     * Sets the x and y position as a pair, separately from the vertical and horizontal offsets.
     */
    public void setPosition(int x, int y);

    public int getListPosition();

    /**
     * @return The title.
     * @see #setTitle(CharSequence)
     */
    public CharSequence getTitle();

    public void setAdapter(ListAdapter adapter);
}
