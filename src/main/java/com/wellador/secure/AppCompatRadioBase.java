package com.wellador.secure;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatRadioButton;

/** The compat radio button MaterialRadioButton builds on. */
public class AppCompatRadioBase extends AppCompatRadioButton {
    public AppCompatRadioBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
