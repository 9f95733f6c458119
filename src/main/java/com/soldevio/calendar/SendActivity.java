/*
 * Builds a screen for typing a message. It reads two subscription flags from the launching intent
 * and premium status from preferences, then styles the title, label and input. The toolbar back
 * action and the send button both go to SendClickListener, with codes 0 and 1, and the input is
 * kept in messageInput.
 */
package com.soldevio.calendar;

import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.soldevio.calendar.pills.limit.R;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputEditText;

import app.calendar.listeners.SendClickListener;
import app.calendar.listeners.SubscriptionActivity;
import app.settings.AppPreferences;
import calendar.util.CalendarUtils;

public class SendActivity extends SubscriptionActivity {
    /**
     * From the "is_sub_1" intent extra, false when absent. isSubscriptionTwo works the same way
     * with "is_sub_2".
     */
    public boolean isSubscriptionOne;

    public boolean isSubscriptionTwo;

    public TextInputEditText messageInput;

    public boolean isPremium;

    @Override
    public final int getThemeMode() {
        return 1;
    }

    @Override
    public final int getLayoutResId() {
        return R.layout.activity_send;
    }

    @Override
    public final boolean isLockRequired() {
        return true;
    }

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.isSubscriptionOne = getIntent().getBooleanExtra("is_sub_1", false);
        this.isSubscriptionTwo = getIntent().getBooleanExtra("is_sub_2", false);

        // Read once at creation, so a later purchase does not change it while this screen is open.
        this.isPremium = AppPreferences.getInstance(this).isUnlimited();

        var toolbar = (MaterialToolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new SendClickListener(this, 0));

        var titleText = (TextView) findViewById(R.id.text_title);
        titleText.setTypeface(lightTypeface);
        var labelText = (TextView) findViewById(R.id.text_message);
        // The label is the message label with the post_star text appended directly, with no space
        // between them.
        labelText.setText(getString(R.string.label_message) + getString(R.string.post_star));
        labelText.setTypeface(boldTypeface);

        this.messageInput = findViewById(R.id.edit_message);
        // The hint is converted with CalendarUtils.toTitleCase before display.
        messageInput.setHint(CalendarUtils.toTitleCase(getString(R.string.label_message_hint)));
        messageInput.setTypeface(lightTypeface);

        var sendButton = (FloatingActionButton) findViewById(R.id.fab_send);
        // Code 1 marks the send action, and code 0 is the toolbar navigation.
        sendButton.setOnClickListener(new SendClickListener(this, 1));
    }
}
