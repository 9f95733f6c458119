/*
 * Switch preference that reads one extra style attribute and keeps its row tappable while
 * disabled, routing those taps to a ClickListener.
 */
package com.soldevio.calendar.settings;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import androidx.preference.SwitchPreferenceCompat;

import app.ui.ClickListener;

import androidx.preference.PreferenceViewHolder;

import app.calendar.listeners.StyleAttrs;

public class ClickableSwitchPreference extends SwitchPreferenceCompat {
    public final String customAttribute;

    public ClickableSwitchPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Reads the first attribute of StyleAttrs.colorAttr; getString gives null when it is not
        // set, and the TypedArray must be recycled after use.
        TypedArray a = context.obtainStyledAttributes(
                attrs, StyleAttrs.colorAttr, 0, 0);
        customAttribute = a.getString(0);
        a.recycle();
    }

    @Override
    public final void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        // Keep the row clickable while the preference itself is disabled
        if (!this.isEnabled()) {
            View itemView = holder.itemView;
            itemView.setEnabled(true);
            // Replaces the default click handling only while disabled; an enabled row keeps the
            // stock toggle behaviour.
            itemView.setOnClickListener(new ClickListener(4, this));
        }
    }
}
