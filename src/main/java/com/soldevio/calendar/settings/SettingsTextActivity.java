/*
 * Edits the pill reminder notification text. The field is prefilled from
 * "PREF_PILLS_NOTIFICATION_MESSAGE", falling back to a localized default. The toolbar and done
 * button go to NotificationMessageClickListener with codes 0 and 1.
 */
package com.soldevio.calendar.settings;

import android.os.Bundle;
import android.widget.TextView;

import com.soldevio.calendar.pills.limit.R;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputEditText;

import app.calendar.listeners.SubscriptionActivity;

import app.settings.AppPreferences;
import app.settings.NotificationMessageClickListener;

public class SettingsTextActivity extends SubscriptionActivity {

    /**
     * Public so NotificationMessageClickListener can read the entered text through the activity.
     */
    public TextInputEditText messageEditText;

    @Override
    public final int getLayoutResId() {
        return R.layout.activity_settings_text;
    }

    @Override
    public final int getThemeMode() {
        return 1;
    }

    @Override
    public final boolean isLockRequired() {
        return true;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MaterialToolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new NotificationMessageClickListener(this, 0));
        TextView textView = findViewById(R.id.text_view);
        textView.setText(getString(R.string.pref_notification_text_name) + getString(R.string.post_star));
        textView.setTypeface(titleTypeface);
        messageEditText = findViewById(R.id.edit_text);
        messageEditText.setTypeface(regularTypeface);
        AppPreferences appPreferences = AppPreferences.getInstance(this);
        // If the key has never been saved, the field shows the localized default reminder text
        // instead of being empty.
        String text = appPreferences.prefs.getString("PREF_PILLS_NOTIFICATION_MESSAGE", getString(R.string.info_dont_forget_take_pills));
        messageEditText.setText(text);
        FloatingActionButton floatingActionButton = findViewById(R.id.fab_done);
        // Code 1 marks the done button; code 0 above is the toolbar navigation.
        floatingActionButton.setOnClickListener(new NotificationMessageClickListener(this, 1));
    }
}
