/*
 * Fragment of a date picker; the day grid is kept as a field so the toggle can show or hide it.
 */
package com.wellador.secure;

import android.view.View;

import androidx.fragment.app.Fragment;

/** A date picker screen; daySelectionView is the day grid, shown or hidden by the day/year toggle. */
public class MaterialPickerFragment extends Fragment {
    public View daySelectionView;
}
