/*
 * Shows the days of one cycle as RecyclerView rows, each with its 1-based day number, a background
 * marking period, ovulation or fertility days, protected and unprotected sex markers, and a
 * temperature label with a bar whose width and opacity grow with the reading. Temperature bounds,
 * ovulation mode and chart colour are fixed in the constructor and used by every bind.
 * onBindViewHolder copies the day's date, period flag, temperature and three coded test and sex
 * values onto the holder, and a tap on a row passes those values to the ClickListener.
 */
package com.soldevio.calendar.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;
import androidx.recyclerview.widget.RecyclerView;

import com.soldevio.calendar.R;
import com.soldevio.calendar.helper.CalcLab;
import com.soldevio.calendar.model.CycleDay;
import com.soldevio.calendar.settings.MainPreferences;

import j$.time.LocalDate;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;

public class CycleDayAdapter extends RecyclerView.Adapter<CycleDayAdapter.ViewHolder> {

    private final Context mContext;
    /**
     * Shortest bar, as a fraction of the scale's width, so the lowest reading still shows;
     * readings between the bounds map linearly onto the range from 0.25 to 1.
     */
    private final float MIN_PERCENTAGE = 0.25f;
    private DecimalFormat celsiusFormat;
    private DecimalFormat fahrenheitFormat;
    private Typeface fontLight;
    private ArrayList<CycleDay> cycleDayList;
    /**
     * Held per adapter instance, and the most recent setter call wins. It must be set before a row
     * is tapped.
     */
    private ClickListener clickListener;

    private boolean isOvulationByTest;
    private int colorGradientFrom;
    private int colorGradientTo;
    private int colorTextDayAccent;
    private int colorTextDayPrimary;
    private int ovulationLength;
    private float minTemperature;
    /**
     * Max minus min. When it is zero or negative, bind draws every bar at full width and full
     * opacity instead of dividing by it.
     */
    private float rangeTemperature;

    public interface ClickListener {
        void onItemClick(LocalDate date, boolean isPeriod, float temperature, int isPositiveOvulation, int isPositivePregnancy, int isProtectedSex);
    }

    public CycleDayAdapter(Context context, ArrayList<CycleDay> data, boolean isOvulationByTest, int ovulationLength, float minTemperature, float maxTemperature, int colorChart) {
        mContext = context;
        this.cycleDayList = data;
        this.ovulationLength = ovulationLength;
        this.isOvulationByTest = isOvulationByTest;
        this.minTemperature = minTemperature;
        this.rangeTemperature = maxTemperature - minTemperature;
        this.fontLight = Typeface.createFromAsset(mContext.getApplicationContext().getAssets(), mContext.getString(R.string.custom_font_light));
        this.colorTextDayAccent = ContextCompat.getColor(context, R.color.color_calendar_text_day_accent);
        this.colorTextDayPrimary = ContextCompat.getColor(context, R.color.color_calendar_text_day_primary);
        // The gradient runs from transparent to the chart colour; bind scales only the end
        // colour's alpha.
        this.colorGradientFrom = ContextCompat.getColor(context, android.R.color.transparent);
        this.colorGradientTo = colorChart;

        // Both patterns force at least two integer digits and exactly one decimal, so 36.6 prints
        // as 36.6 and 5.0 as 05.0; the symbols below fix the separator to a dot whatever the
        // device locale.
        celsiusFormat = new DecimalFormat("00.0");
        fahrenheitFormat = new DecimalFormat("#00.0");

        final DecimalFormatSymbols symbols = new DecimalFormatSymbols();
        symbols.setDecimalSeparator('.');

        celsiusFormat.setDecimalFormatSymbols(symbols);
        fahrenheitFormat.setDecimalFormatSymbols(symbols);
    }

    @Override
    public CycleDayAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater mInflater = LayoutInflater.from(mContext);
        return new CycleDayAdapter.ViewHolder(mInflater.inflate(R.layout.item_cycle_day, parent, false));
    }

    @Override
    public void onBindViewHolder(final CycleDayAdapter.ViewHolder holder, int position) {
        holder.date = cycleDayList.get(position).getDate();
        holder.isPeriod = cycleDayList.get(position).isPeriod();
        holder.temperature = cycleDayList.get(position).getTemperature();

        // Each flag pair is coded 2, 1 or 0 for the click listener. The true test, or protected
        // sex, is checked first, so a day flagged both ways reports 2.
        if (cycleDayList.get(position).isOvulationTestTrue()) {
            holder.ovulationTest = 2;
        } else if (cycleDayList.get(position).isOvulationTestFalse()) {
            holder.ovulationTest = 1;
        } else {
            holder.ovulationTest = 0;
        }

        if (cycleDayList.get(position).isPregnancyTestTrue()) {
            holder.pregnancyTest = 2;
        } else if (cycleDayList.get(position).isPregnancyTestFalse()) {
            holder.pregnancyTest = 1;
        } else {
            holder.pregnancyTest = 0;
        }

        if (cycleDayList.get(position).isSexProtected()) {
            holder.sex = 2;
        } else if (cycleDayList.get(position).isSexUnprotected()) {
            holder.sex = 1;
        } else {
            holder.sex = 0;
        }

        // A temperature of zero or less means no reading: the temperature layout is made
        // INVISIBLE, which keeps its space, rather than GONE.
        if (holder.temperature > 0) {
            // Temperature type 0 is Fahrenheit, anything else Celsius
            holder.textDayTemperature.setText(MainPreferences.getInstance(mContext).getTemperatureType() == 0 ?
                    new StringBuilder()
                            .append(fahrenheitFormat.format(CalcLab.celsiusToFahrenheit(holder.temperature)))
                            .append(" ")
                            .append(mContext.getString(R.string.temperature_fahrenheit_short))
                            .toString() :
                    new StringBuilder()
                            .append(celsiusFormat.format(holder.temperature))
                            .append(" ")
                            .append(mContext.getString(R.string.temperature_celsius_short))
                            .toString()
            );

            float percentWidth = 1;

            if (rangeTemperature > 0) {
                // Example with min 36.0 and max 37.0: a reading of 36.5 gives 0.5 * 0.75 / 1.0 +
                // 0.25 = 0.625, while 36.0 gives 0.25 and 37.0 gives 1.0.
                percentWidth = ((holder.temperature - minTemperature) * (1 - MIN_PERCENTAGE) / rangeTemperature) + MIN_PERCENTAGE;
            }

            // Clones the scale's current constraints, changes only the value bar's percent width,
            // and applies them back, so the bar's other constraints from the layout stay in place.
            ConstraintSet constraintSet = new ConstraintSet();
            constraintSet.clone(holder.layoutTemperatureScale);
            constraintSet.constrainPercentWidth(holder.viewDayTemperatureValue.getId(), percentWidth);
            constraintSet.applyTo(holder.layoutTemperatureScale);

            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
            // Flips for right-to-left layouts so the transparent end stays at the start side of
            // the bar.
            gradientDrawable.setOrientation(CalcLab.isRTL() ? GradientDrawable.Orientation.RIGHT_LEFT : GradientDrawable.Orientation.LEFT_RIGHT);
            gradientDrawable.setShape(GradientDrawable.RECTANGLE);
            gradientDrawable.setCornerRadius(2.131166E09F);
            // The end colour's alpha follows the same fraction: 0.625 gives round(159.375) = 159,
            // 0.25 gives 64 and full width gives 255.
            gradientDrawable.setColors(new int[] {colorGradientFrom, ColorUtils.setAlphaComponent(colorGradientTo, Math.round(255 * percentWidth))});

            holder.viewDayTemperatureValue.setBackground(gradientDrawable);
            holder.layoutTemperature.setVisibility(View.VISIBLE);
        } else {
            holder.layoutTemperature.setVisibility(View.INVISIBLE);
        }

        // Period takes precedence over ovulation. Every branch sets both the background and the
        // text colour because the holder may have shown a different day before.
        if (cycleDayList.get(position).isPeriod()) {
            holder.viewDayBackground.setBackgroundResource(R.drawable.checkbox_full);
            holder.textDayPosition.setTextColor(colorTextDayAccent);
        } else {
            // Ovulation days get the ovulation background when the cycle's ovulation came from
            // tests and the fertility background otherwise.
            if (cycleDayList.get(position).isOvulation()) {
                if (isOvulationByTest) {
                    holder.viewDayBackground.setBackgroundResource(R.drawable.checkbox_ovulation);
                } else {
                    holder.viewDayBackground.setBackgroundResource(R.drawable.checkbox_fertility);
                }
                holder.textDayPosition.setTextColor(colorTextDayPrimary);
            } else {
                holder.viewDayBackground.setBackgroundResource(R.drawable.checkbox_empty_light);
                holder.textDayPosition.setTextColor(colorTextDayPrimary);
            }
        }

        if (cycleDayList.get(position).isSexProtected()) {
            holder.layoutSexProtected.setVisibility(View.VISIBLE);
        } else {
            holder.layoutSexProtected.setVisibility(View.INVISIBLE);
        }

        if (cycleDayList.get(position).isSexUnprotected()) {
            holder.layoutSexUnprotected.setVisibility(View.VISIBLE);
        } else {
            holder.layoutSexUnprotected.setVisibility(View.INVISIBLE);
        }

        // Position is stored zero-based, so adding one shows the first day as 1.
        holder.textDayPosition.setText(String.valueOf(cycleDayList.get(position).getPosition() + 1));
    }

    @Override
    public int getItemCount() {
        return cycleDayList.size();
    }

    public void setOnItemClickListener(ClickListener mClickListener) {
        clickListener = mClickListener;
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private View viewDayBackground;
        private FrameLayout layoutSexProtected;
        private FrameLayout layoutSexUnprotected;
        private LinearLayout layoutTemperature;
        private ConstraintLayout layoutTemperatureScale;
        private TextView textDayPosition;
        private TextView textDayTemperature;
        private View viewDayTemperatureValue;

        private LocalDate date;
        private boolean isPeriod;
        private float temperature;
        private int ovulationTest;
        private int pregnancyTest;
        private int sex;

        /**
         * Views are looked up and the light typeface applied once per holder here, not on each
         * bind.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);

            layoutSexProtected = itemView.findViewById(R.id.layout_sex_protected);
            layoutSexUnprotected = itemView.findViewById(R.id.layout_sex_unprotected);
            viewDayBackground = itemView.findViewById(R.id.view_day_background);
            textDayPosition = itemView.findViewById(R.id.text_view_day_position);
            textDayPosition.setTypeface(fontLight);
            textDayTemperature = itemView.findViewById(R.id.text_view_day_temperature);
            textDayTemperature.setTypeface(fontLight);

            layoutTemperature = itemView.findViewById(R.id.layout_temperature);
            layoutTemperatureScale = itemView.findViewById(R.id.layout_temperature_scale);
            viewDayTemperatureValue = itemView.findViewById(R.id.view_day_temperature_value);
        }

        @Override
        public void onClick(View v) {
            // Sends the values stored at the last bind, not a fresh read of the list.
            clickListener.onItemClick(date, isPeriod, temperature, ovulationTest, pregnancyTest, sex);
        }
    }
}
