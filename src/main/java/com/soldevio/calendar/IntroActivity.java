/*
 * Shows a three-page intro in a ViewPager2, with a row of radio-button dots kept in step with the
 * pager. It uses night mode and needs no lock. onCreate builds the pages, adds one dot per page
 * and registers IntroPageListener on the group and PageChangeCallback on the pager to link the
 * two. It then checks the first dot. A back press must be repeated within 2 seconds to move the
 * task to the background.
 */
package com.soldevio.calendar;

import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.viewpager2.widget.ViewPager2;

import app.calendar.CycleDetailsAdapter;
import app.calendar.listeners.IntroClickListener;
import app.calendar.listeners.IntroPageListener;
import app.calendar.listeners.SubscriptionActivity;
import calendar.util.CalendarUtils;

import com.soldevio.calendar.pills.limit.R;
import com.google.android.material.button.MaterialButton;

import pager.PageChangeCallback;

import com.soldevio.calendar.model.IntroPage;

import java.util.ArrayList;

public class IntroActivity extends SubscriptionActivity {

    public RadioGroup radioGroup;
    public ViewPager2 viewPager;
    public int pageCount;
    public long lastBackPress;

    @Override
    public final void handleBackPressed() {
        if (lastBackPress + 2000 > System.currentTimeMillis()) {
            moveTaskToBack(true);
        } else {
            CalendarUtils.showToast(this, R.string.press_back);
            lastBackPress = System.currentTimeMillis();
        }
    }

    @Override
    public final int getThemeMode() {
        return AppCompatDelegate.MODE_NIGHT_YES;
    }

    @Override
    public final int getLayoutResId() {
        return R.layout.activity_intro;
    }

    @Override
    public final boolean isLockRequired() {
        return false;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        boolean value = MyApp.appCreated;

        // selects the texts and animations: 1 calendar, 2 pills, otherwise medication
        pageCount = 4;

        // button setup
        MaterialButton buttonStart = findViewById(R.id.btn_start);
        buttonStart.setTypeface(blackTypeface);
        buttonStart.setOnClickListener(new IntroClickListener(this, 1));

        // list setup
        ArrayList<IntroPage> getIntroItemArrayList = new ArrayList<>();

        getIntroItemArrayList.add(new IntroPage(
                (pageCount == 1) ? getString(R.string.intro_calendar_title) : (pageCount == 2) ? getString(R.string.intro_pills_title) : getString(R.string.intro_medication_title),
                (pageCount == 1) ? getString(R.string.intro_calendar_description) : (pageCount == 2) ? getString(R.string.intro_pills_description) : getString(R.string.intro_medication_description),
                (pageCount == 1) ? getString(R.string.intro_animation_3) : (pageCount == 2) ? getString(R.string.intro_animation_1) : getString(R.string.intro_animation_4), 1f));

        getIntroItemArrayList.add(new IntroPage(
                (pageCount == 1) ? getString(R.string.intro_history_calendar_title) : getString(R.string.intro_reminder_title),
                (pageCount == 1) ? getString(R.string.intro_history_calendar_description) : getString(R.string.intro_reminder_medication_description),
                (pageCount == 1) ? getString(R.string.intro_animation_1) : getString(R.string.intro_animation_2), 1f));

        getIntroItemArrayList.add(new IntroPage(
                (pageCount == 1) ? getString(R.string.intro_reminder_title) : getString(R.string.intro_history_medication_title),
                (pageCount == 1) ? getString(R.string.intro_reminder_calendar_description) : getString(R.string.intro_history_medication_description),
                (pageCount == 1) ? getString(R.string.intro_animation_2) : getString(R.string.intro_animation_3), 1f));

        // dots setup
        radioGroup = findViewById(R.id.radio_group);
        // Three dots, one for each of the three pages, with ids 1 to 3; radioGroup.check(1) below
        // selects the first.
        for (int i = 0; i < 3; i++) {
            RadioButton radioButton = new RadioButton(this);
            radioButton.setId(i + 1);

            // An empty StateListDrawable removes the default radio circle, leaving the
            // checkbox_mini_selector background as the only visible dot.
            radioButton.setButtonDrawable(new StateListDrawable());
            radioButton.setBackgroundResource(R.drawable.checkbox_mini_selector);
            radioGroup.addView(radioButton);
        }
        radioGroup.setOnCheckedChangeListener(new IntroPageListener(this));

        // view pager setup
        viewPager = findViewById(R.id.view_pager);
        CycleDetailsAdapter adapter = new CycleDetailsAdapter(this, getIntroItemArrayList, 1);
        viewPager.setAdapter(adapter);
        // With a limit of 2 on each side of the current page, all three pages stay attached.
        viewPager.setOffscreenPageLimit(2);

        // page change callback
        PageChangeCallback callback = new PageChangeCallback(this);
        viewPager.registerOnPageChangeCallback(callback);
        // Checking after both listeners are registered lets them react to the initial selection.
        radioGroup.check(1);
    }
}
