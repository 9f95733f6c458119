/*
 * Holds the views of one cycle-day row, plus the day's values that CycleDayAdapter writes into it
 * on each bind. The constructor looks up the child views, applies the adapter's light typeface to
 * the three text views and makes the whole row its own click target. On a tap it opens
 * PeriodUpdateActivity from the activity reached through CycleDayAdapter.activityHolder, and sends
 * the last-bound values as intent extras.
 */
package app.calendar;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import app.calendar.listeners.ToolbarMenuListener;

import com.soldevio.calendar.CycleInfoActivity;
import com.soldevio.calendar.PeriodUpdateActivity;
import com.soldevio.calendar.pills.limit.R;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

public final class CycleDayViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    /**
     * These mutable fields are overwritten on every onBindViewHolder, so a click sends whatever
     * day was bound to this row most recently.
     */
    public LocalDate date;
    public final View dayBackground;
    public final TextView dayDate;
    public final TextView dayPosition;
    public final TextView dayTemperature;
    public float temperature;
    public final FrameLayout unprotectedLayout;
    public final FrameLayout protectedLayout;
    /**
     * 2 positive, 1 negative, 0 none, as encoded by the adapter; ovulationTest uses the same
     * codes.
     */
    public int pregnancyTest;
    public int ovulationTest;
    /**
     * 2 protected, 1 unprotected, 0 none.
     */
    public int sex;
    public boolean periodDay;
    public final LinearLayout temperatureLayout;
    public final View temperatureValueView;
    public final ConstraintLayout temperatureScaleLayout;

    public CycleDayViewHolder(CycleDayAdapter adapter, View view) {
        super(view);
        view.setOnClickListener(this);
        dayBackground = view.findViewById(R.id.view_day_background);
        dayPosition = view.findViewById(R.id.text_view_day_position);
        // The typeface object comes from the adapter, so every row shares one loaded font.
        dayPosition.setTypeface(adapter.lightTypeface);
        dayTemperature = view.findViewById(R.id.text_view_day_temperature);
        dayTemperature.setTypeface(adapter.lightTypeface);
        dayDate = view.findViewById(R.id.text_view_day_date);
        dayDate.setTypeface(adapter.lightTypeface);
        protectedLayout = view.findViewById(R.id.layout_sex_protected);
        unprotectedLayout = view.findViewById(R.id.layout_sex_unprotected);
        temperatureLayout = view.findViewById(R.id.layout_temperature);
        temperatureScaleLayout = view.findViewById(R.id.layout_temperature_scale);
        temperatureValueView = view.findViewById(R.id.view_day_temperature_value);
    }

    @Override
    public final void onClick(View view) {
        // activityHolder is static and must already be set; its owner is cast to
        // CycleInfoActivity, so any other owner type throws ClassCastException.
        ToolbarMenuListener holder = CycleDayAdapter.activityHolder;
        Context activity = (CycleInfoActivity) holder.owner;
        Intent intent = new Intent(activity, PeriodUpdateActivity.class);
        // The date is sent as a zero-padded year-month-day string, not as a LocalDate object.
        intent.putExtra("date", date.format(DateTimeFormatter.ofPattern("yyyy-MM-dd")));
        intent.putExtra("period_day", periodDay);
        intent.putExtra("ovulation_test", ovulationTest);
        intent.putExtra("pregnancy_test", pregnancyTest);
        intent.putExtra("sex", sex);
        // The raw stored temperature is sent, not the Fahrenheit value the row may display; 0
        // means none was recorded.
        intent.putExtra("temperature", temperature);
        intent.putExtra("flag", true);
        activity.startActivity(intent);
    }
}
