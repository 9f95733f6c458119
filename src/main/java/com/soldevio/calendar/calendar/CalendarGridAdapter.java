/*
 * Fills each calendar cell with the day number, a checked state for the selected day, a bold face
 * for today, a marker background and small indicators for pill, note and sex entries, each looked
 * up by date in maps the caller passes in. Which indicators appear depends on the build category
 * constant and on the flags read in the constructor. In mode 1, days outside the shown month are
 * either hidden or drawn with a secondary background, depending on the calendar type preference. A
 * tap on a visible day posts a CalendarClickEvent with the mode and the cell index.
 */
package com.soldevio.calendar.calendar;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.soldevio.calendar.events.CalendarClickEvent;
import com.soldevio.calendar.pills.limit.R;

import app.settings.AppPreferences;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import java.util.ArrayList;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * Shows a grid of calendar days. Display settings are read from AppPreferences only in the
 * constructor, so a preference change takes effect only in a new adapter.
 */
public class CalendarGridAdapter extends RecyclerView.Adapter<CalendarGridAdapter.ViewHolder> {

    // The app category of this build: 4, the pills calendar.
    private static final int CATEGORY_TYPE = 4;

    private Context context;
    private int radioPassiveResource;
    private int colorTextDayAccent;
    private int colorTextDayPrimary;

    private int mode;
    /**
     * Calendar type preference; in mode 1, type 1 shows out-of-month days with the secondary
     * background and any other value hides them.
     */
    private int isCalendarView;
    private boolean isUnlimited;
    private boolean isCalendarPeriod;
    private boolean isCalendarPills;
    private boolean isCalendarNotes;
    private boolean isCalendarSex;

    private ArrayList<LocalDate> days;
    /**
     * Index in days of today; only that cell gets the bold face, and an index matching no cell
     * leaves every day in the light face.
     */
    private int startTodayPosition;
    /**
     * Index of the selected cell, whose radio button is checked; every other cell is unchecked on
     * bind.
     */
    private int currentDayPosition;
    /**
     * Shown month as four year digits then two month digits, compared with each date formatted by
     * the pattern yyyyMM.
     */
    private String currentMonthString;
    private Map<LocalDate, Boolean> historyPillsTaken;
    private Map<LocalDate, Boolean> historyNotes;
    private Map<LocalDate, Boolean> historySex;
    /**
     * Marker code per date: 1, 2, 3 and 4 pick the period, ovulation, predicted and fertility
     * backgrounds, and 0 means no marker.
     */
    private Map<LocalDate, Integer> backgroundMap;

    private Typeface fontNumeral;
    private Typeface fontNumeralBold;

    public CalendarGridAdapter(Context context, int mode, ArrayList<LocalDate> days, int startTodayPosition, int currentDayPosition, String currentMonthString,
                               Map<LocalDate, Boolean> historyPillsTaken, Map<LocalDate, Boolean> historyNotes, Map<LocalDate, Boolean> historySex, Map<LocalDate, Integer> backgroundMap) {
        this.context = context;
        this.mode = mode;
        this.days = days;
        this.currentMonthString = currentMonthString;
        this.currentDayPosition = currentDayPosition;
        this.startTodayPosition = startTodayPosition;
        this.historyNotes = historyNotes;
        this.historyPillsTaken = historyPillsTaken;
        this.historySex = historySex;
        this.backgroundMap = backgroundMap;

        // When a key is unset, the four calendar flags default to true and the calendar type
        // defaults to 1.
        isUnlimited = AppPreferences.getInstance(context).isUnlimited();
        isCalendarView = AppPreferences.getInstance(context).prefs.getInt("PREF_CALENDAR_TYPE", 1);
        isCalendarPeriod = AppPreferences.getInstance(context).prefs.getBoolean("PREF_CALENDAR_PERIOD", true);
        isCalendarPills = AppPreferences.getInstance(context).prefs.getBoolean("PREF_CALENDAR_PILLS", true);
        isCalendarNotes = AppPreferences.getInstance(context).prefs.getBoolean("PREF_CALENDAR_NOTES", true);
        isCalendarSex = AppPreferences.getInstance(context).prefs.getBoolean("PREF_CALENDAR_SEX", true);

        fontNumeral = Typeface.createFromAsset(context.getApplicationContext().getAssets(), context.getString(R.string.custom_font_light));
        fontNumeralBold = Typeface.createFromAsset(context.getApplicationContext().getAssets(), context.getString(R.string.custom_font_black));

        colorTextDayAccent = ContextCompat.getColor(this.context, R.color.color_calendar_text_day_accent);
        colorTextDayPrimary = ContextCompat.getColor(this.context, R.color.color_calendar_text_day_primary);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.calendar_day, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        LocalDate date = days.get(position);

        // Hide not current month days
        if (mode == 1 && (isCalendarView != 1 && !date.format(DateTimeFormatter.ofPattern("yyyyMM")).equals(currentMonthString))) {
            holder.layoutCalendarDay.setVisibility(View.INVISIBLE);
        } else {

            holder.layoutCalendarDay.setVisibility(View.VISIBLE);

            // Set day number
            holder.radioDay.setText(date.format(DateTimeFormatter.ofPattern("d")));

            // Set checked current day
            holder.radioDay.setChecked(currentDayPosition == position);

            // Bold font for today
            holder.radioDay.setTypeface(startTodayPosition == position ? fontNumeralBold : fontNumeral);

            // Set background for marker, starting from the plain day, as a recycled holder keeps
            // the last one
            holder.radioDay.setBackgroundResource(R.drawable.radio_background_date_primary);
            holder.radioDay.setTextColor(colorTextDayPrimary);
            // The Integer is unboxed into an int, so every date in days needs an entry in
            // backgroundMap, or this line throws instead of reading 0.
            int markerPosition = backgroundMap.get(date);
            // Markers apply for category 1, or for category 2 when isUnlimited and the period flag
            // are both on; with the constant at 4 neither holds, so the else-if branch alone can
            // change the plain background.
            if (markerPosition != 0 &&
                    (CATEGORY_TYPE == 1 || (CATEGORY_TYPE == 2 && isUnlimited && isCalendarPeriod))) {
                // Codes 1 and 3 also switch the text to the accent color; a code outside 1 to 4
                // leaves the plain background and primary text set above.
                switch (markerPosition) {
                    case 1:
                        holder.radioDay.setBackgroundResource(R.drawable.radio_background_period);
                        holder.radioDay.setTextColor(colorTextDayAccent);
                        break;
                    case 2:
                        holder.radioDay.setBackgroundResource(R.drawable.radio_background_ovulation);
                        break;
                    case 4:
                        holder.radioDay.setBackgroundResource(R.drawable.radio_background_fertility);
                        break;
                    case 3:
                        holder.radioDay.setBackgroundResource(R.drawable.radio_background_predict);
                        holder.radioDay.setTextColor(colorTextDayAccent);
                        break;
                }
            } else if (mode == 1 && isCalendarView == 1 && !date.format(DateTimeFormatter.ofPattern("yyyyMM")).equals(currentMonthString)) {
                holder.radioDay.setBackgroundResource(R.drawable.radio_background_date_secondary);
            }

            // Set TODO visibility
            if (CATEGORY_TYPE == 4 || CATEGORY_TYPE == 2 ||
                    (CATEGORY_TYPE == 1 && isUnlimited && isCalendarPills)) {
                Boolean isPillTaken = historyPillsTaken.get(date);
                if (isPillTaken != null) {
                    holder.layoutTodo.setBackgroundResource(isPillTaken ? R.drawable.calendar_todo_done : R.drawable.calendar_todo_need);
                    holder.layoutTodo.setVisibility(View.VISIBLE);
                } else {
                    holder.layoutTodo.setVisibility(View.INVISIBLE);
                }
            } else {
                holder.layoutTodo.setVisibility(View.INVISIBLE);
            }

            // Set NOTE visibility
            if (isUnlimited && isCalendarNotes) {
                Boolean isNote = historyNotes.get(date);
                if (isNote != null && isNote) {
                    holder.layoutNote.setVisibility(View.VISIBLE);
                } else {
                    holder.layoutNote.setVisibility(View.INVISIBLE);
                }
            } else {
                holder.layoutNote.setVisibility(View.INVISIBLE);
            }

            // Set SEX visibility
            if ((CATEGORY_TYPE == 1 && isCalendarSex) ||
                    (CATEGORY_TYPE == 2 && isUnlimited && isCalendarSex)) {
                Boolean isSex = historySex.get(date);
                // True shows the protected mark and false the unprotected one, so at most one of
                // the two is visible at a time.
                if (isSex != null) {
                    if (isSex) {
                        holder.layoutSexProtected.setVisibility(View.VISIBLE);
                        holder.layoutSexUnprotected.setVisibility(View.INVISIBLE);
                    } else {
                        holder.layoutSexProtected.setVisibility(View.INVISIBLE);
                        holder.layoutSexUnprotected.setVisibility(View.VISIBLE);
                    }
                } else {
                    holder.layoutSexProtected.setVisibility(View.INVISIBLE);
                    holder.layoutSexUnprotected.setVisibility(View.INVISIBLE);
                }
            } else {
                holder.layoutSexProtected.setVisibility(View.INVISIBLE);
                holder.layoutSexUnprotected.setVisibility(View.INVISIBLE);
            }

            holder.radioDay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Carries the adapter's mode and the position from this bind, so a subscriber
                    // can tell which grid and which index in days was tapped.
                    EventBus.getDefault().post(new CalendarClickEvent(mode, position));
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return days.size();
    }

    /**
     * Inner class, so its constructor can give the day button the light face before any bind;
     * binds then switch to bold only for today.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        private RelativeLayout layoutCalendarDay;
        private RadioButton radioDay;
        private FrameLayout layoutTodo;
        private FrameLayout layoutNote;
        private FrameLayout layoutSexProtected;
        private FrameLayout layoutSexUnprotected;

        public ViewHolder(View itemView) {
            super(itemView);
            layoutCalendarDay = itemView.findViewById(R.id.layout_calendar_day);
            layoutTodo = itemView.findViewById(R.id.layout_todo);
            layoutNote = itemView.findViewById(R.id.layout_note);
            layoutSexProtected = itemView.findViewById(R.id.layout_sex_protected);
            layoutSexUnprotected = itemView.findViewById(R.id.layout_sex_unprotected);

            radioDay = itemView.findViewById(R.id.radio_day_item);
            radioDay.setTypeface(fontNumeral);
        }
    }
}
