package com.soldevio.calendar.settings;

import android.content.SharedPreferences;
import android.view.View;

import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceGroup;
import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import app.settings.AppPreferences;

/** Shared helpers of the settings screen tests. */
public abstract class SettingsTestBase {

    static SharedPreferences prefs() {
        return AppPreferences.getInstance(RuntimeEnvironment.getApplication()).prefs;
    }

    /** The shown row of a preference in the fragment's list. */
    static View rowOf(PreferenceFragmentCompat fragment, String key) {
        ShadowLooper.idleMainLooper();
        RecyclerView list = fragment.getListView();
        return layoutRow(list, ((PreferenceGroup.PreferencePositionCallback) list.getAdapter()).getPreferenceAdapterPosition(key));
    }

    /** Lays out every row of a list and returns the one at position. */
    static View layoutRow(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
