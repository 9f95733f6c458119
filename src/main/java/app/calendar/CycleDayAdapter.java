/*
 * Binds a list of CycleDay records to rows of the item_cycle_day layout, one row per day.
 * onCreateViewHolder inflates a row and hands the adapter to CycleDayViewHolder, which takes its
 * light typeface from here. onBindViewHolder first copies the day's date, period flag, temperature
 * and test and sex codes into the holder, so that a tap on the row can forward them. It then draws
 * the temperature bar, the day background, the sex markers, the day number and the date. The bar's
 * position and opacity are scaled between the minimum and maximum temperatures given to the
 * constructor.
 */
package app.calendar;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;

import com.soldevio.calendar.model.CycleDay;
import app.calendar.listeners.ToolbarMenuListener;
import app.settings.AppPreferences;

import calendar.util.CalendarUtils;

import com.soldevio.calendar.pills.limit.R;

import java.time.format.DateTimeFormatter;
import java.time.format.FormatStyle;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;

public final class CycleDayAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Static, so it is shared by every adapter instance; CycleDayViewHolder.onClick reads it, so
     * it must be assigned before any row is tapped.
     */
    public static ToolbarMenuListener activityHolder;
    public final int accentColor;
    public final int baseColor;
    public final Context context;
    /**
     * Raw list whose elements are cast to CycleDay on every bind, so an element of any other type
     * throws ClassCastException.
     */
    public final ArrayList days;
    public final DecimalFormat celsiusFormat;
    public final DecimalFormat fahrenheitFormat;
    public final boolean highlightOvulation;
    public final Typeface lightTypeface;
    public final float minTemperature;
    public final int primaryColor;
    /**
     * Holds max minus min; when it is zero or negative, onBindViewHolder uses a fixed bias of 1.0
     * instead of dividing by it.
     */
    public final float temperatureRange;
    public final int transparentColor;

    /**
     * maxTemperature is not stored; only its difference from minTemperature is kept, in
     * temperatureRange.
     */
    public CycleDayAdapter(Context context, ArrayList days, boolean highlightOvulation, float minTemperature, float maxTemperature, int baseColor) {
        this.context = context;
        this.days = days;
        this.highlightOvulation = highlightOvulation;
        this.minTemperature = minTemperature;
        this.temperatureRange = (maxTemperature - minTemperature);
        // The font is loaded once per adapter from an asset path held in a string resource, and
        // the holders reuse it.
        this.lightTypeface = Typeface.createFromAsset(context.getApplicationContext().getAssets(), context.getString(R.string.custom_font_light));
        this.accentColor = ContextCompat.getColor(context, R.color.color_calendar_text_day_accent);
        this.primaryColor = ContextCompat.getColor(context, R.color.color_calendar_text_day_primary);
        this.transparentColor = ContextCompat.getColor(context, android.R.color.transparent);
        this.baseColor = baseColor;
        // Both patterns require at least two integer digits and exactly one fractional digit, so
        // 9.5 prints as "09.5" and 100.4 as "100.4".
        this.celsiusFormat = new DecimalFormat("00.0");
        this.fahrenheitFormat = new DecimalFormat("#00.0");
        // Forcing '.' as the separator keeps the temperature text the same in locales whose
        // default decimal separator is a comma.
        DecimalFormatSymbols symbols = new DecimalFormatSymbols();
        symbols.setDecimalSeparator('.');
        this.celsiusFormat.setDecimalFormatSymbols(symbols);
        this.fahrenheitFormat.setDecimalFormatSymbols(symbols);
    }

    @Override
    public final int getItemCount() {
        return this.days.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CycleDayViewHolder viewHolder = (CycleDayViewHolder) holder;
        // Each getter re-reads days.get(position); these holder fields are what the click handler
        // sends on.
        viewHolder.date = ((CycleDay) days.get(position)).getDate();
        viewHolder.periodDay = ((CycleDay) days.get(position)).isPeriod();
        viewHolder.temperature = ((CycleDay) days.get(position)).getTemperature();
        // Codes are 2 for positive, 1 for negative and 0 for none; the positive check runs first,
        // so it wins if both flags are set.
        if (((CycleDay) days.get(position)).isOvulationTestTrue()) {
            viewHolder.ovulationTest = 2;
        } else if (((CycleDay) days.get(position)).isOvulationTestFalse()) {
            viewHolder.ovulationTest = 1;
        } else {
            viewHolder.ovulationTest = 0;
        }
        if (((CycleDay) days.get(position)).isPregnancyTestTrue()) {
            viewHolder.pregnancyTest = 2;
        } else if (((CycleDay) days.get(position)).isPregnancyTestFalse()) {
            viewHolder.pregnancyTest = 1;
        } else {
            viewHolder.pregnancyTest = 0;
        }
        // Same encoding for sex: 2 for protected, 1 for unprotected, 0 for none.
        if (((CycleDay) days.get(position)).isSexProtected()) {
            viewHolder.sex = 2;
        } else if (((CycleDay) days.get(position)).isSexUnprotected()) {
            viewHolder.sex = 1;
        } else {
            viewHolder.sex = 0;
        }
        // A temperature of zero or below means none was recorded; INVISIBLE rather than GONE keeps
        // the row height the same either way.
        if (viewHolder.temperature > 0.0f) {
            // Temperature type 0 treats the stored value as Celsius and converts it, so 37.0
            // becomes 37 × 9 / 5 + 32 = 98.6 and shows as "98.6" plus the Fahrenheit suffix; any
            // other type prints the stored value with the Celsius suffix.
            String temperatureString = AppPreferences.getInstance(context).getTemperatureType() == 0 ? this.fahrenheitFormat.format(((viewHolder.temperature * 9.0f) / 5.0f) + 32.0f) + " " + context.getString(R.string.temperature_fahrenheit_short) : this.celsiusFormat.format(viewHolder.temperature) + " " + context.getString(R.string.temperature_celsius_short);

            viewHolder.dayTemperature.setText(temperatureString);
            // Maps min..max onto a bias of 0.25..1.0, so the bar never starts at the far edge;
            // with min 36.0, max 37.0 and a value of 36.4 the bias is 0.75 × 0.4 / 1.0 + 0.25 =
            // 0.55. Values outside the range give a bias outside 0.25..1.0.
            float bias = this.temperatureRange > 0.0f ? ((0.75f * (viewHolder.temperature - this.minTemperature)) / this.temperatureRange) + 0.25f : 1.0f;
            ConstraintSet constraint = new ConstraintSet();
            // The layout's current constraints are cloned so that only the value view's horizontal
            // bias changes before they are applied back.
            constraint.clone(viewHolder.temperatureScaleLayout);
            constraint.setHorizontalBias(viewHolder.temperatureValueView.getId(), bias);
            constraint.applyTo(viewHolder.temperatureScaleLayout);
            viewHolder.temperatureScaleLayout.setConstraintSet(null);
            // Asks for a new layout pass so the moved bar shows on this recycled row.
            viewHolder.temperatureScaleLayout.requestLayout();
            GradientDrawable d = new GradientDrawable();
            d.setGradientType(GradientDrawable.LINEAR_GRADIENT);
            // The gradient runs from the start edge to the end edge of the reading direction, so
            // it is mirrored in right-to-left locales.
            d.setOrientation(CalendarUtils.isRtlLocale() ? GradientDrawable.Orientation.RIGHT_LEFT : GradientDrawable.Orientation.LEFT_RIGHT);
            d.setShape(GradientDrawable.RECTANGLE);
            d.setCornerRadius(2.1311661E9f);
            // The end colour's alpha follows the same bias: a bias of 0.55 gives round(255 × 0.55)
            // = 140, so higher temperatures draw a more opaque bar.
            d.setColors(new int[]{this.transparentColor, ColorUtils.setAlphaComponent(this.baseColor, Math.round(255.0f * bias))});
            viewHolder.temperatureValueView.setBackground(d);
            viewHolder.temperatureLayout.setVisibility(View.VISIBLE);
        } else {
            viewHolder.temperatureLayout.setVisibility(View.INVISIBLE);
        }

        int color;
        int resId;
        // Period days get the filled background and the accent text colour. Other days use primary
        // text, and their background depends on the ovulation flag and on highlightOvulation.
        if (((CycleDay) days.get(position)).isPeriod()) {
            viewHolder.dayBackground.setBackgroundResource(R.drawable.checkbox_full);
            color = this.accentColor;
        } else {
            if (((CycleDay) days.get(position)).isOvulation()) {
                if (this.highlightOvulation) {
                    resId = R.drawable.checkbox_ovulation;
                } else {
                    resId = R.drawable.checkbox_fertility;
                }
            } else {
                resId = R.drawable.checkbox_empty_light;
            }
            viewHolder.dayBackground.setBackgroundResource(resId);
            color = this.primaryColor;
        }
        viewHolder.dayPosition.setTextColor(color);

        // The protected and unprotected markers are checked separately, so both can show if both
        // flags are set.
        if (((CycleDay) days.get(position)).isSexProtected()) {
            viewHolder.protectedLayout.setVisibility(View.VISIBLE);
        } else {
            viewHolder.protectedLayout.setVisibility(View.INVISIBLE);
        }

        if (((CycleDay) days.get(position)).isSexUnprotected()) {
            viewHolder.unprotectedLayout.setVisibility(View.VISIBLE);
        } else {
            viewHolder.unprotectedLayout.setVisibility(View.INVISIBLE);
        }
        // Stored positions count from 0, so the first day of a cycle shows as 1.
        viewHolder.dayPosition.setText(String.valueOf(((CycleDay) days.get(position)).getPosition() + 1));
        // MEDIUM localized style, formatted with the default locale at bind time.
        String localDate = ((CycleDay) days.get(position)).getDate().format(DateTimeFormatter.ofLocalizedDate(FormatStyle.MEDIUM));
        viewHolder.dayDate.setText(localDate);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        return new CycleDayViewHolder(this, LayoutInflater.from(context).inflate(R.layout.item_cycle_day, parent, false));
    }
}
