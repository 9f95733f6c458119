/*
 * One Runnable type runs several jobs on MainActivity, chosen by the id it is built with. Task 0
 * collapses the sliding panel and task 1 builds and starts the first-run tutorial. Task 2 shows
 * the rate dialog and task 4 shows the activity's alert dialog. Any other id runs a day-rollover
 * check that re-posts itself every 500 ms on activity.handler. Every task reads and writes
 * MainActivity's public fields and views directly, so it has to run on the UI thread once the
 * pagers, adapters and toolbar exist. The tutorial hands its step counting to
 * MainMenuItemListener.onTutorialStepShown, and the rollover sets activity.dialogShown, which
 * PanelStateController consumes when the month view opens.
 */
package app.calendar.listeners;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.calendar.day.CalendarPageFragment;
import app.calendar.day.DayPillsFragment;
import app.settings.AppPreferences;
import calendar.util.CalendarUtils;
import com.soldevio.calendar.MainActivity;
import com.soldevio.calendar.pills.limit.R;
import androidx.core.content.ContextCompat;
import com.soldevio.calendar.model.CalendarDay;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import java.time.LocalDate;
import java.time.LocalDateTime;
import uk.co.deanwild.materialshowcaseview.MaterialShowcaseSequence;
import uk.co.deanwild.materialshowcaseview.MaterialShowcaseView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public final class MainTaskRunnable implements Runnable {

    /**
     * Ids 0, 1, 2 and 4 have their own cases. Every other value, including 3 and negative numbers,
     * runs the repeating rollover check in the default branch.
     */
    private final int taskId;
    private final MainActivity activity;

    public MainTaskRunnable(final MainActivity activity, final int anInt) {
        taskId = anInt;
        this.activity = activity;
    }

    @Override
    public void run() {

        switch (taskId) {

            case 0:
                activity.slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                break;
            case 1:
                // Writes the tutorial flag as false before any step is built. apply() stores the
                // change asynchronously, so this line does not wait for the disk write.
                AppPreferences.getInstance(activity).prefs.edit()
                        .putBoolean("PREF_IS_TUTORIAL", false).apply();

                int colorText = ContextCompat.getColor(activity, R.color.color_text_title);
                int colorBackground = ContextCompat.getColor
                        (activity, R.color.show_case_background_color);

                // A fresh list is created on every run. MainMenuItemListener compares its counter
                // against this list's size, and the loop below adds each entry to the sequence, so
                // the list and the sequence hold the same steps in the same order.
                activity.showcaseViews = new ArrayList<>();

                // The first step has no highlight shape and is anchored to the toolbar's child at
                // index 1. Every builder below gets the same colours, touch-to-dismiss, fade and
                // navigation-bar settings, so only the target and texts differ between steps.
                MaterialShowcaseView.Builder showcaseBuilder = new MaterialShowcaseView.Builder(activity);
                showcaseBuilder.withoutShape();
                showcaseBuilder.setTarget(activity.toolbar.getChildAt(1));
                showcaseBuilder.setTitleText(activity.getString(R.string.tutorial_welcome));
                showcaseBuilder.setTitleTextColor(colorText);
                showcaseBuilder.setContentText(activity.getString(R.string.tutorial_intro));
                showcaseBuilder.setContentTextColor(colorText);
                showcaseBuilder.setMaskColour(colorBackground);
                showcaseBuilder.setDismissOnTouch(true);
                showcaseBuilder.renderOverNavigationBar();
                showcaseBuilder.useFadeAnimation();
                MaterialShowcaseView showcaseView = showcaseBuilder.build();
                activity.showcaseViews.add(showcaseView);

                showcaseBuilder = new MaterialShowcaseView.Builder(activity);
                // The second step points at the week strip pager.
                showcaseBuilder.setTarget(activity.weekPager);
                showcaseBuilder.setTitleText(activity.getString(R.string.tutorial_calendar_title));
                showcaseBuilder.setTitleTextColor(colorText);
                showcaseBuilder.setContentText(activity.getString(R.string.tutorial_calendar_description));
                showcaseBuilder.setContentTextColor(colorText);
                showcaseBuilder.setMaskColour(colorBackground);
                showcaseBuilder.setDismissOnTouch(true);
                showcaseBuilder.renderOverNavigationBar();
                showcaseBuilder.useFadeAnimation();
                showcaseView = showcaseBuilder.build();
                activity.showcaseViews.add(showcaseView);

                // Asks the adapter for the fragment on the current day page. The pills step is
                // added only when that fragment's itemPillsLayout already exists, so the tutorial
                // has three to five steps depending on what has been laid out.
                DayPillsFragment fragment =
                        (DayPillsFragment) activity.dayAdapter.instantiateItem(activity.dayPager, activity.dayPager.getCurrentItem());
                if (fragment.itemPillsLayout != null) {
                    showcaseBuilder = new MaterialShowcaseView.Builder(activity);
                    showcaseBuilder.setTarget(fragment.itemPillsLayout);
                    showcaseBuilder.setTitleText(activity.getString(R.string.pills_name));
                    showcaseBuilder.setTitleTextColor(colorText);
                    showcaseBuilder.setContentText(activity.getString(R.string.tutorial_item_pills_description));
                    showcaseBuilder.setContentTextColor(colorText);
                    showcaseBuilder.setMaskColour(colorBackground);
                    showcaseBuilder.setDismissOnTouch(true);
                    showcaseBuilder.renderOverNavigationBar();
                    showcaseBuilder.useFadeAnimation();
                    showcaseView = showcaseBuilder.build();
                    activity.showcaseViews.add(showcaseView);

                    // The first pill's check box, if the list has any items
                    if ((fragment.needAdapter.getItemCount() > 0
                            ? (CheckBox) fragment.needRecyclerView.getChildAt(0).findViewById(R.id.check_todo_done)
                            : null) != null) {
                        // Only reached when the guard found a check box in the first attached row
                        // of needRecyclerView. The target expression below repeats the guard, so
                        // it yields that same non-null box.
                        showcaseBuilder = new MaterialShowcaseView.Builder(activity);
                        showcaseBuilder.setTarget(fragment.needAdapter.getItemCount() > 0
                                ? (CheckBox) fragment.needRecyclerView.getChildAt(0).findViewById(R.id.check_todo_done)
                                : null);
                        showcaseBuilder.setTitleText(activity.getString(R.string.tutorial_check_todo_title));
                        showcaseBuilder.setTitleTextColor(colorText);
                        showcaseBuilder.setContentText(activity.getString(R.string.tutorial_check_todo_pills_description));
                        showcaseBuilder.setContentTextColor(colorText);
                        showcaseBuilder.setMaskColour(colorBackground);
                        showcaseBuilder.setDismissOnTouch(true);
                        showcaseBuilder.renderOverNavigationBar();
                        showcaseBuilder.useFadeAnimation();
                        showcaseView = showcaseBuilder.build();
                        activity.showcaseViews.add(showcaseView);
                    }
                }

                showcaseBuilder = new MaterialShowcaseView.Builder(activity);
                // The restore step finds the menu item view by its id inside the toolbar, not by
                // its position.
                showcaseBuilder.setTarget(activity.toolbar.findViewById(R.id.action_restore));
                showcaseBuilder.setTitleText(activity.getString(R.string.tutorial_toolbar_return_title));
                showcaseBuilder.setTitleTextColor(colorText);
                showcaseBuilder.setContentText(activity.getString(R.string.tutorial_toolbar_return_description));
                showcaseBuilder.setContentTextColor(colorText);
                showcaseBuilder.setMaskColour(colorBackground);
                showcaseBuilder.setDismissOnTouch(true);
                showcaseBuilder.renderOverNavigationBar();
                showcaseBuilder.useFadeAnimation();
                showcaseView = showcaseBuilder.build();
                activity.showcaseViews.add(showcaseView);

                showcaseBuilder = new MaterialShowcaseView.Builder(activity);
                // The last step targets the toolbar child at index 2.
                showcaseBuilder.setTarget(activity.toolbar.getChildAt(2));
                showcaseBuilder.setTitleText(activity.getString(R.string.tutorial_toolbar_menu_title));
                showcaseBuilder.setTitleTextColor(colorText);
                showcaseBuilder.setContentText(activity.getString(R.string.tutorial_toolbar_menu_description));
                showcaseBuilder.setContentTextColor(colorText);
                showcaseBuilder.setMaskColour(colorBackground);
                showcaseBuilder.setDismissOnTouch(true);
                showcaseBuilder.renderOverNavigationBar();
                showcaseBuilder.useFadeAnimation();
                showcaseView = showcaseBuilder.build();
                activity.showcaseViews.add(showcaseView);

                MaterialShowcaseSequence showcaseSequence = new MaterialShowcaseSequence(activity);
                // Must be reset before the listener is attached, because each dismissal increments
                // this counter. With all five steps present, the fifth dismissal makes it equal
                // the list size and ends the tutorial.
                activity.currentShowcase = 0;
                final MainMenuItemListener itemListener = new MainMenuItemListener(activity);
                // The step view and its position are ignored; only the count of dismissals
                // matters.
                showcaseSequence.setOnItemDismissedListener((itemView, position) -> itemListener.onTutorialStepShown());

                LinearLayout.LayoutParams titleMarginParamsTablet = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                );
                // Converts 16 dp to whole pixels for the gap under each title. At a density of 2.0
                // this gives 32 px, and the 48 dp content gap below gives 96 px. The cast drops
                // any fraction.
                int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                        16.0F, activity.getResources().getDisplayMetrics());
                titleMarginParamsTablet.setMargins(0, 0, 0, margin);

                LinearLayout.LayoutParams contentMarginParamsTablet = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                );
                margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                        48.0F, activity.getResources().getDisplayMetrics());
                contentMarginParamsTablet.setMargins(0, 0, 0, margin);

                // Restyles the inner views of each built step by their ids, then adds the step to
                // the sequence. The order of the add calls above is therefore the order in which
                // steps are shown.
                for (final MaterialShowcaseView showcase: (ArrayList<MaterialShowcaseView>) activity.showcaseViews) {
                    final TextView contentTextView = showcase.findViewById(R.id.tv_content);
                    contentTextView.setTypeface(activity.lightTypeface);

                    // The content text is set to 18 sp, scales with the user's font-size setting,
                    // and is made fully opaque.
                    contentTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18.0F);
                    contentTextView.setLayoutParams(contentMarginParamsTablet);
                    contentTextView.setAlpha(1.0F);

                    final TextView titleTextView = showcase.findViewById(R.id.tv_title);
                    // A title whose text equals the empty string is hidden rather than styled, so
                    // it takes no space above the content.
                    if (titleTextView.getText().equals("")) {
                        titleTextView.setVisibility(View.GONE);
                    } else {
                        titleTextView.setTypeface(activity.titleTypeface);
                        titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20.0F);
                        titleTextView.setLayoutParams(titleMarginParamsTablet);
                    }

                    // Hides the dismiss and skip controls, so each step ends only by touch as
                    // configured in its builder.
                    showcase.findViewById(R.id.tv_dismiss).setVisibility(View.GONE);
                    showcase.findViewById(R.id.tv_skip).setVisibility(View.GONE);
                    // Raises the text box above its siblings in the showcase view so the texts are
                    // drawn over the mask.
                    showcase.findViewById(R.id.content_box).bringToFront();

                    showcaseSequence.addSequenceItem(showcase);
                }

                if (activity.showcaseViews.size() > 0) {
                    showcaseSequence.start();
                }

                break;
            case 2:
                // Skips the dialog while the activity is finishing, when no new window can be
                // attached to it.
                if (!activity.isFinishing()) {
                    activity.showRateDialog();
                }
                break;
            case 4:
                // Also checks isShowing so that a repeated post does not show the same dialog
                // twice.
                if (!activity.isFinishing() && !activity.alertDialog.isShowing()) {
                    activity.alertDialog.show();
                }
                break;
            default: {
                // Refresh the calendars once the date has changed, then check again later
                final LocalDate today = LocalDateTime.now().toLocalDate();
                // Acts only when the clock's date is later than the stored one. A clock set back
                // leaves every stored date unchanged.
                if (today.isAfter(activity.todayDate)) {
                    // The activity and all three adapters keep their own copy of today, and they
                    // are moved together so every view highlights the same date.
                    activity.todayDate = today;
                    activity.dayAdapter.todayDate = today;
                    activity.weekAdapter.todayDate = today;
                    activity.monthAdapter.todayDate = today;

                    // Week pages count from page 50000 at startDate, so today's page is 50000 plus
                    // the weeks between the two dates.
                    final int todayWeekPage = CalendarUtils.weeksBetween(activity.startDate, today, activity) + 50000;
                    final int currentWeekPage = activity.weekPager.getCurrentItem();
                    // Offsets -1, 0 and 1 refresh the current week page and its two neighbours.
                    // Only the page equal to todayWeekPage gets today's position from the week
                    // start; the others get -1.
                    for (int i = -1; i < 2; i++) {
                        final int weekPage = currentWeekPage + i;
                        ((CalendarPageFragment) activity.weekAdapter.instantiateItem(activity.weekPager, weekPage)).updateDayTypefaces(
                                weekPage == todayWeekPage
                                        ? CalendarUtils.getDaysFromWeekStart(activity.todayDate, activity)
                                        : -1);
                    }

                    // The month pages are handled the same way, but a page within one month of
                    // today's page still gets an offset. If the current page is todayMonthPage +
                    // 1, the offsets are 0, 1 and 2, so the first two pages get getFirstDayOffset
                    // and the third gets -1.
                    final int todayMonthPage = CalendarUtils.monthsBetween(activity.startDate, activity.todayDate) + 50000;
                    final int currentMonthPage = activity.monthPager.getCurrentItem();
                    for (int i = -1; i < 2; i++) {
                        final int monthPage = currentMonthPage + i;
                        final int relativeOffset = monthPage - todayMonthPage;
                        ((CalendarPageFragment) activity.monthAdapter.instantiateItem(activity.monthPager, monthPage)).updateDayTypefaces(
                                Math.abs(relativeOffset) < 2
                                        ? CalendarUtils.getFirstDayOffset(activity.todayDate, relativeOffset, activity)
                                        : -1);
                    }

                    final int appMode = activity.viewMode;
                    // && binds tighter than ||, so this reads as mode 1, or mode 2 with showPeriod
                    // set.
                    if (appMode == 1 || appMode == 2 && activity.showPeriod) {
                        // Flags that the month pages are out of date. PanelStateController
                        // rebuilds their backgrounds on the next expand and then resets the flag.
                        activity.dialogShown = true;

                        // Adding at index i + 1 (0, 1 and 2) appends in order. Map 0 belongs to
                        // the previous week page, map 1 to the current page and map 2 to the next
                        // page.
                        final ArrayList<Map> dayInfoMaps = new ArrayList<>(3);
                        for (int i = -1; i < 2; i++) {
                            dayInfoMaps.add(i + 1, new HashMap<>());
                            // The page offset from 50000 is passed on, so the seven days that
                            // follow are those of the week page at that offset.
                            final LocalDate firstWeekDate = CalendarUtils.adjustDate(
                                    activity.startDate,
                                    activity.weekPager.getCurrentItem() + i - 50000,
                                    0, 2, activity);
                            for (int j = 0; j < 7; j++) {
                                final CalendarDay info = CalendarUtils.computeCycleDayInfo(
                                        firstWeekDate.plusDays(j),
                                        activity.todayDate,
                                        activity.periodDates,
                                        activity.positiveOvulationTestDates,
                                        activity.negativeOvulationTestDates, activity.cycleLength,
                                        activity.daysInPeriod, activity.showOvulation);
                                // Keys are day positions 0 to 6 in the week and values are the day
                                // types computed from period dates, ovulation tests, cycle length
                                // and period length.
                                dayInfoMaps.get(i + 1).put(j, info.getDayType());
                            }
                        }

                        // Week pages get an empty month-key list and false, unlike the month
                        // pages, which PanelStateController fills with yyyyMM keys.
                        for (int i = -1; i < 2; i++) {
                            ((CalendarPageFragment) activity.weekAdapter.instantiateItem(
                                    activity.weekPager, activity.weekPager.getCurrentItem() + i)).updateDayBackgrounds(
                                    dayInfoMaps.get(i + 1), new ArrayList<>(), false);
                        }

                        // Fetches the fragment on the page before the current one, which is used
                        // here only as the source of the Context.
                        final DayPillsFragment previousDayFragment = (DayPillsFragment) activity.dayAdapter.instantiateItem(
                                activity.dayPager, activity.dayPager.getCurrentItem() - 1);
                        // The cycle details below are computed for the day before selectedDate.
                        final CalendarDay info = CalendarUtils.computeCycleDayInfo(
                                activity.selectedDate.plusDays(-1),
                                activity.todayDate,
                                activity.periodDates,
                                activity.positiveOvulationTestDates,
                                activity.negativeOvulationTestDates, activity.cycleLength,
                                activity.daysInPeriod, activity.showOvulation);
                        final boolean hasData = info.getCycle();
                        final int cycleKind = info.getCycleType();
                        final int cycleLength = info.getCycleLength();
                        final int cycleDay = info.getCycleDayNumber();
                        final ArrayList ovulationDays = info.getOvulationDaysList();
                        final ArrayList fertileDays = info.getFertilityDaysList();
                        final boolean ovulationTestPositive = info.getOvulationTestTrue();
                        final boolean ovulationTestNegative = info.getOvulationTestFalse();
                        final boolean periodExpected = info.getIsNextPeriodForecast();
                        final int daysUntilPeriod = info.getNextPeriodForecastDays();
                        final boolean ovulationExpected = info.getIsNextFertilityForecast();
                        final int daysUntilOvulation = info.getNextFertilityForecastDays();

                        final Context context = previousDayFragment.getActivity();

                        if (hasData) {
                            CalendarUtils.capitalize(context.getString(R.string.info_day));
                            context.getString(R.string.info_from);
                            // Cycle type 2 (current) and type 3 (next) take the tilde string; type
                            // 1 (past) does not.
                            if (cycleKind == 2 || cycleKind == 3) {
                                context.getString(R.string.tilda);
                            }
                            if (cycleKind == 1) {
                                context.getString(R.string.info_of_past_cycle);
                            } else if (cycleKind == 2) {
                                context.getString(R.string.info_of_current_cycle);
                                // Matches the last day of the current cycle, but only when that
                                // day number is larger than the stored period length.
                                if (cycleDay == cycleLength
                                        && cycleDay > AppPreferences.getInstance(context).getPeriodLength()) {
                                    context.getString(R.string.info_and);
                                    context.getString(R.string.info_expected_cycle_first_day);
                                }
                            } else if (cycleKind == 3) {
                                context.getString(R.string.info_of_next_cycle);
                            }
                        } else {
                            context.getString(R.string.info_no_data_period);
                        }

                        if (AppPreferences.getInstance(context).prefs.getBoolean("PREF_CALENDAR_OVULATION", true)) {
                            // Fertile days are checked first, then ovulation days, then positive
                            // and then negative test results, so at most one of these branches
                            // applies.
                            if (hasData && fertileDays.contains(cycleDay)) {
                                context.getString(R.string.info_comma);
                                if (fertileDays.size() == 1) {
                                    context.getString(cycleKind != 3
                                            ? R.string.info_fertility_day_past
                                            : R.string.info_fertility_day_expected);
                                } else {
                                    context.getString(R.string.info_day);
                                    fertileDays.indexOf(cycleDay);
                                    context.getString(R.string.info_from);
                                    fertileDays.size();
                                    context.getString(cycleKind != 3
                                            ? R.string.info_of_past_fertility
                                            : R.string.info_of_expected_fertility);
                                }
                            } else if (hasData && ovulationDays.contains(cycleDay)) {
                                context.getString(R.string.info_comma);
                                if (ovulationDays.size() != 1) {
                                    context.getString(R.string.info_day);
                                    ovulationDays.indexOf(cycleDay);
                                    context.getString(R.string.info_from);
                                    ovulationDays.size();
                                    context.getString(R.string.info_of_ovulation);
                                } else {
                                    context.getString(R.string.info_ovulation_day_true);
                                }
                            } else if (ovulationTestPositive) {
                                context.getString(R.string.info_comma);
                                context.getString(R.string.info_ovulation_day_true);
                            } else if (ovulationTestNegative) {
                                context.getString(R.string.info_comma);
                                context.getString(R.string.info_ovulation_day_false);
                            }
                        }

                        // Applies only when a period is forecast and the days remaining lie
                        // between 1 and PREF_PERIOD_BEFORE_DAYS, inclusive. Both preferences
                        // default to enabled and 2, so with the defaults only 1 or 2 days qualify.
                        if (hasData
                                && AppPreferences.getInstance(context).prefs.getBoolean("PREF_PERIOD_NOTIFICATION_ENABLE", true)
                                && periodExpected && daysUntilPeriod > 0
                                && daysUntilPeriod <= AppPreferences.getInstance(context).prefs.getInt("PREF_PERIOD_BEFORE_DAYS", 2)) {
                            context.getString(R.string.info_comma);
                            CalendarUtils.buildCycleMessage(context, daysUntilPeriod);
                        }

                        // The same window applied to the fertility forecast, using the ovulation
                        // notification preferences with the same defaults.
                        if (hasData
                                && AppPreferences.getInstance(context).prefs.getBoolean("PREF_OVULATION_NOTIFICATION_ENABLE", true)
                                && ovulationExpected && daysUntilOvulation > 0
                                && daysUntilOvulation <= AppPreferences.getInstance(context).prefs.getInt("PREF_OVULATION_BEFORE_DAYS", 2)) {
                            context.getString(R.string.info_comma);
                            CalendarUtils.buildFertilityMessage(context, daysUntilOvulation, fertileDays.size());
                        }
                    }
                }

                // Re-posts this same instance after 500 ms on every pass, whether or not the date
                // changed, so the check keeps running as long as the handler keeps executing it.
                activity.handler.postDelayed(this, 500L);
                break;
            }
        }
    }
}
