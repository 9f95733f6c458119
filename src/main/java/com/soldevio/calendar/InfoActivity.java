/*
 * Shows an info screen whose content depends on the "category" intent extra. For 300 it shows the
 * pill-limit text with the pills title and hides the delete layout. For 301 it removes the
 * navigation icon, uses the pills name as the title, wires the delete button and requires a double
 * back press. Any other category only gets the help button, the typefaces and finish() on back.
 */
package com.soldevio.calendar;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;

import app.calendar.listeners.InfoClickListener;
import app.calendar.listeners.SubscriptionActivity;
import calendar.util.CalendarUtils;

import com.soldevio.calendar.pills.limit.R;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;

public class InfoActivity extends SubscriptionActivity {

    public long lastBackPress;
    /**
     * Read once in onCreate; it is 0 when the extra is absent and then matches neither branch.
     */
    public int category;

    @Override
    public final void handleBackPressed() {
        if (category == 301) {
            // processing back press
            if (lastBackPress + 2000 > System.currentTimeMillis()) {
                moveTaskToBack(true);
            } else {
                CalendarUtils.showToast(this, R.string.press_back);
                lastBackPress = System.currentTimeMillis();
            }
        } else {
            // close activity
            finish();
        }
    }

    @Override
    public final int getThemeMode() {
        return AppCompatDelegate.MODE_NIGHT_NO;
    }

    @Override
    public final int getLayoutResId() {
        return R.layout.activity_info;
    }

    @Override
    public final boolean isLockRequired() {
        return true;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        category = getIntent().getIntExtra("category", 0);

        // toolbar setup
        MaterialToolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new InfoClickListener(this, 0));

        // setup buttons and textview
        TextView infoView = findViewById(R.id.text_view_info);
        infoView.setTypeface(lightTypeface);

        MaterialButton helpButton = findViewById(R.id.btn_help);
        helpButton.setTypeface(boldTypeface);
        helpButton.setText(CalendarUtils.toTitleCase(getString(R.string.know_more_button)));
        helpButton.setOnClickListener(new InfoClickListener(this, 1));

        // This value fills the format argument of premium_pills in both categories.
        int count = 10;

        if (category == 300) {
            toolbarTitle.setText(R.string.pills_name);

            infoView.setText(getString(R.string.premium_pills, count) + " " + getString(R.string.limit_pills));

            // hiding unused layout
            LinearLayout deleteLayout = findViewById(R.id.layout_delete);
            deleteLayout.setVisibility(View.GONE);
        } else if (category == 301) {
            // Category 301 has no navigation icon, so back is the only way out and it uses the
            // double-press rule.
            toolbar.setNavigationIcon(null);
            toolbarTitle.setText(CalendarUtils.getPillsName(this));

            infoView.setText(getString(R.string.premium_pills, count) + " " + getString(R.string.limit_pills));

            // text or
            TextView viewOr = findViewById(R.id.text_or);
            viewOr.setText(CalendarUtils.toTitleCase(getString(R.string.text_or)));
            viewOr.setTypeface(lightTypeface);

            // delete btn
            MaterialButton btnDelete = findViewById(R.id.btn_delete);
            btnDelete.setTypeface(boldTypeface);
            btnDelete.setOnClickListener(new InfoClickListener(this, 2));
        }
    }
}
