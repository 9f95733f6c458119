/*
 * Shows a list of theme colours, each a name from one resource array paired with a drawable from
 * another, in a RecyclerView under a toolbar. onCreate builds the two parallel lists, wires the
 * toolbar's navigation tap, and hands both lists to a ColorTextAdapter, whose activity field then
 * gets a MultiPurposeHandler for this screen.
 */
package com.soldevio.calendar.settings;

import android.content.res.TypedArray;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.soldevio.calendar.pills.limit.R;
import com.google.android.material.appbar.MaterialToolbar;

import app.ui.ClickListener;
import app.ui.MultiPurposeHandler;

import app.calendar.listeners.SubscriptionActivity;

import decoration.SpacingDecoration;

import app.calendar.ColorTextAdapter;

import java.util.ArrayList;
import java.util.Arrays;

public class ColorListActivity extends SubscriptionActivity {
    public RecyclerView recyclerView;
    public ArrayList<Integer> colorResIds;
    public ArrayList<String> colorNames;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Entry i of the drawable array pairs with entry i of the name array, so both resource
        // arrays must keep the same order and length.
        TypedArray typedArray = getResources()
                .obtainTypedArray(R.array.theme_drawable_color_array);

        colorResIds = new ArrayList<>();
        for (int i = 0; i < typedArray.length(); i++) {
            // A slot that is not a resource reference yields 0.
            colorResIds.add(typedArray.getResourceId(i, 0));
        }
        typedArray.recycle();

        String[] colorNamesArray = getResources()
                .getStringArray(R.array.theme_preferences_name_array);
        colorNames = new ArrayList<>(Arrays.asList(colorNamesArray));

        MaterialToolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(
                new ClickListener(5, this));
        recyclerView = findViewById(R.id.recycler_view);
        // Nested scrolling is off so the list does not take part in a parent's nested scroll.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new SpacingDecoration(
                this,
                getResources().getDimensionPixelSize(R.dimen.activity_standard_margin)));
        // Names are passed first and drawable ids second, with mode 0.
        ColorTextAdapter adapter = new ColorTextAdapter(
                this,
                colorNames,
                colorResIds,
                0);
        recyclerView.setAdapter(adapter);
        adapter.activity = new MultiPurposeHandler(
                13,
                this);
    }

    @Override
    public final boolean isLockRequired() {
        return true;
    }

    @Override
    public final int getLayoutResId() {
        return R.layout.activity_color_list;
    }

    @Override
    public final int getThemeMode() {
        return 1;
    }
}
