/*
 * Binds a list of Cycle objects to RecyclerView rows, one row per cycle, each showing its date
 * range, a status title, a description sentence and counters for protected sex, unprotected sex
 * and temperature readings. onBindViewHolder reads every per-cycle list and value from the Cycle
 * at the bound position, stores it on the ViewHolder, then builds the row's text and visibility
 * from it. When a row is tapped, the ViewHolder hands those stored values to the ClickListener, so
 * a tap reports the data of whichever cycle was last bound to that holder. The listener lives in a
 * static field, so it is shared by every instance of the adapter and must be set before any tap.
 */
package com.soldevio.calendar.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.soldevio.calendar.R;
import com.soldevio.calendar.helper.CalcLab;
import com.soldevio.calendar.model.Cycle;
import com.soldevio.calendar.model.OvulationPeriod;

import j$.time.LocalDate;
import j$.time.format.DateTimeFormatter;
import j$.time.format.FormatStyle;

import java.util.ArrayList;

public class CycleDataAdapter extends RecyclerView.Adapter<CycleDataAdapter.ViewHolder> {

    /**
     * Static, so one listener serves every CycleDataAdapter instance, and the latest
     * setOnItemClickListener call on any instance replaces it. ViewHolder.onClick calls it without
     * a null check, so it must be set before a row can be tapped.
     */
    private static ClickListener clickListener;
    private final Context mContext;
    private Typeface fontBold;
    private Typeface fontLight;
    /**
     * Kept by reference: every bind and getItemCount read it directly, so changes to the caller's
     * list appear once the adapter is notified.
     */
    private ArrayList<Cycle> cycleList;

    public CycleDataAdapter(Context context, ArrayList<Cycle> data) {
        mContext = context;
        cycleList = data;
        // Both typefaces are loaded once per adapter and applied to each row's TextViews in the
        // ViewHolder constructor, which reads these fields because the holder is a non-static
        // inner class.
        fontLight = Typeface.createFromAsset(mContext.getApplicationContext().getAssets(), mContext.getString(R.string.custom_font_light));
        fontBold = Typeface.createFromAsset(mContext.getAssets(), mContext.getResources().getString(R.string.custom_font_bold));
    }

    @Override
    public CycleDataAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater mInflater = LayoutInflater.from(mContext);
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is passed
        // only so the item layout's own layout params are applied.
        return new CycleDataAdapter.ViewHolder(mInflater.inflate(R.layout.item_cycle, parent, false));
    }

    @Override
    public void onBindViewHolder(final CycleDataAdapter.ViewHolder holder, int position) {

        // Every field is reassigned on each bind because RecyclerView reuses holders; onClick
        // reads these copies rather than the list, so a tap reports the cycle bound most recently
        // to this holder.
        holder.dateFrom = cycleList.get(position).getDateFrom();
        holder.dateTo = cycleList.get(position).getDateTo();
        holder.daysGone = cycleList.get(position).getDaysGone();
        holder.daysLeft = cycleList.get(position).getDaysLeft();
        holder.isActive = cycleList.get(position).getIsActive();
        holder.dateList = cycleList.get(position).getDateList();
        holder.periodList = cycleList.get(position).getPeriodList();
        holder.sexProtectedList = cycleList.get(position).getSexProtectedList();
        holder.sexUnprotectedList = cycleList.get(position).getSexUnprotectedList();
        holder.ovulationTestTrueList = cycleList.get(position).getOvulationTestTrueList();
        holder.ovulationTestFalseList = cycleList.get(position).getOvulationTestFalseList();
        holder.pregnancyTestTrueList = cycleList.get(position).getPregnancyTestTrueList();
        holder.pregnancyTestFalseList = cycleList.get(position).getPregnancyTestFalseList();
        holder.temperatureList = cycleList.get(position).getTemperatureList();
        holder.minTemperature = cycleList.get(position).getMinTemperature();
        holder.maxTemperature = cycleList.get(position).getMaxTemperature();
        holder.ovulationPeriod = cycleList.get(position).getOvulationPeriod();

        // Dates use the device locale's short date style, so the order of day, month and year
        // follows the device.
        holder.textDateFrom.setText(holder.dateFrom.format(DateTimeFormatter.ofLocalizedDate(FormatStyle.SHORT)));
        holder.textDateTo.setText(holder.dateTo.format(DateTimeFormatter.ofLocalizedDate(FormatStyle.SHORT)));

        StringBuilder description = new StringBuilder();

        // Active cycle: the text is the day word and daysGone, then the resource words and the sum
        // of daysGone and daysLeft; with 10 days gone and 18 left it shows 10 and then 28.
        if (holder.isActive) {
            holder.textCycle.setText(mContext.getString(R.string.info_current_cycle));
            holder.viewTo.setBackgroundResource(R.drawable.checkbox_predict);
            description
                .append(mContext.getString(R.string.info_day))
                .append(" ")
                .append(holder.daysGone)
                .append(mContext.getString(R.string.info_from))
                .append(mContext.getString(R.string.tilda))
                .append(" ")
                .append(holder.daysGone + holder.daysLeft);
        } else {
            holder.textCycle.setText(mContext.getString(R.string.info_past_cycle));
            holder.viewTo.setBackgroundResource(R.drawable.checkbox_full);
            // Past cycle: only the day count is shown; CalcLab.multiFormat receives daysGone and
            // four day-word resources and returns the text appended here.
            description
                .append(CalcLab.multiFormat(
                    holder.daysGone,
                    mContext.getString(R.string.info_day),
                    mContext.getString(R.string.info_days),
                    mContext.getString(R.string.info_days_ex_1),
                    mContext.getString(R.string.info_days_ex_2)));
        }

        // Separates the day text from the ovulation sentence that follows; capSentences runs over
        // the joined string only once it is complete.
        description.append(" ");

        // ovulationList and isOvulationByTest are filled only in this branch, from the cycle's
        // ovulation period, and are the last two values the click listener receives.
        if (holder.ovulationPeriod != null) {
            holder.ovulationList = cycleList.get(position).getOvulationList(holder.ovulationPeriod.getDateFrom(), holder.ovulationPeriod.getDateTo());
            holder.isOvulationByTest = holder.ovulationPeriod.getIsOvulationByTest();
            // Turns the ovulation start into a 1-based cycle day by adding one to the helper's
            // result; if the helper returns 13 for the gap from the cycle start, the text names
            // day 14.
            int daysFrom = CalcLab.getDaysBetweenTwoDates(holder.dateFrom, holder.ovulationPeriod.getDateFrom()) + 1;
            // Test-confirmed periods use the ovulation strings, others the fertility strings. In
            // both, a positive gap between the period's start and end produces a from-to window
            // with both ends as 1-based days, while a gap of zero or less produces a single-day
            // sentence.
            if (holder.ovulationPeriod.getIsOvulationByTest()) {
                if (CalcLab.getDaysBetweenTwoDates(holder.ovulationPeriod.getDateFrom(), holder.ovulationPeriod.getDateTo()) > 0) {
                    description.append(
                        mContext.getString(R.string.cycle_ovulation_window,
                            daysFrom,
                            CalcLab.getDaysBetweenTwoDates(holder.dateFrom, holder.ovulationPeriod.getDateTo()) + 1));
                } else {
                    description.append(mContext.getString(R.string.cycle_ovulation_day, daysFrom));
                }
            } else {
                if (CalcLab.getDaysBetweenTwoDates(holder.ovulationPeriod.getDateFrom(), holder.ovulationPeriod.getDateTo()) > 0) {
                    description.append(
                        mContext.getString(R.string.cycle_fertility_window,
                            daysFrom,
                            CalcLab.getDaysBetweenTwoDates(holder.dateFrom, holder.ovulationPeriod.getDateTo()) + 1));
                } else {
                    description.append(mContext.getString(R.string.cycle_fertility_day, daysFrom));
                }
            }
        } else {
            // Reset explicitly so a recycled holder does not keep the ovulation data of the row it
            // showed before.
            holder.ovulationList = null;
            holder.isOvulationByTest = false;
            description.append(mContext.getString(R.string.cycle_no_ovulation));
        }

        holder.textInfo.setText(CalcLab.capSentences(description.toString()));

        // The sex counters come straight from the Cycle, while the temperature counter is derived
        // below: only entries above zero count as readings, so for the list 36.5, 0, 36.7 the
        // count is 2.
        int sexProtectedCounter = cycleList.get(position).getSexProtectedCount();
        int sexUnprotectedCounter = cycleList.get(position).getSexUnprotectedCount();
        int temperatureCounter = 0;

        for (float temperature : holder.temperatureList) {
            if (temperature > 0) {
                temperatureCounter++;
            }
        }

        // The whole parameter block and its divider are hidden when all three counts are zero.
        // Otherwise each badge is shown or hidden on its own, and every branch sets visibility
        // both ways because the holder may have been showing another cycle.
        if (sexProtectedCounter > 0 || sexUnprotectedCounter > 0 || temperatureCounter > 0) {
            if (sexProtectedCounter > 0) {
                holder.textSexProtected.setText(Integer.toString(sexProtectedCounter));
                holder.layoutParamsSexProtected.setVisibility(View.VISIBLE);
            } else {
                holder.layoutParamsSexProtected.setVisibility(View.GONE);
            }

            if (sexUnprotectedCounter > 0) {
                holder.textSexUnprotected.setText(Integer.toString(sexUnprotectedCounter));
                holder.layoutParamsSexUnprotected.setVisibility(View.VISIBLE);
            } else {
                holder.layoutParamsSexUnprotected.setVisibility(View.GONE);
            }

            if (temperatureCounter > 0) {
                holder.textTemperatue.setText(Integer.toString(temperatureCounter));
                holder.layoutParamsTemperature.setVisibility(View.VISIBLE);
            } else {
                holder.layoutParamsTemperature.setVisibility(View.GONE);
            }

            holder.viewDivider.setVisibility(View.VISIBLE);
            holder.layoutParams.setVisibility(View.VISIBLE);
        } else {
            holder.viewDivider.setVisibility(View.GONE);
            holder.layoutParams.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return cycleList.size();
    }

    public void setOnItemClickListener(ClickListener mClickListener) {
        clickListener = mClickListener;
    }

    /**
     * Receives the raw lists and temperature bounds of the tapped cycle as copied onto the holder
     * during its last bind; ovulationList is null and isOvulationByTest false for a cycle without
     * an ovulation period.
     */
    public interface ClickListener {
        void onItemClick(
                ArrayList<String> dateList, ArrayList<String> periodList,
                ArrayList<String> sexProtectedList, ArrayList<String> sexUnprotectedList,
                ArrayList<String> ovulationTestTrueList, ArrayList<String> ovulationTestFalseList,
                ArrayList<String> pregnancyTestTrueList, ArrayList<String> pregnancyTestFalseList,
                ArrayList<Float> temperatureList,
                float minTemperature, float maxTemperature,
                ArrayList<String> ovulationList, boolean isOvulationByTest
        );
    }

    /**
     * Holds the row's views, looked up once at creation, plus a copy of the bound cycle's data
     * that onClick forwards.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView textCycle;
        private TextView textDateFrom;
        private TextView textDateTo;
        private TextView textInfo;
        private TextView textSexProtected;
        private TextView textSexUnprotected;
        private TextView textTemperatue;
        private View viewDivider;
        private View viewTo;
        private LinearLayout layoutParams;
        private LinearLayout layoutParamsSexProtected;
        private LinearLayout layoutParamsSexUnprotected;
        private LinearLayout layoutParamsTemperature;

        private int daysGone;
        private int daysLeft;
        private LocalDate dateFrom;
        private LocalDate dateTo;
        private boolean isActive;
        private boolean isOvulationByTest;
        private ArrayList<String> dateList;
        private ArrayList<String> periodList;
        private float minTemperature;
        private float maxTemperature;
        private ArrayList<String> sexProtectedList;
        private ArrayList<String> sexUnprotectedList;
        private ArrayList<String> ovulationList;
        private ArrayList<String> ovulationTestTrueList;
        private ArrayList<String> ovulationTestFalseList;
        private ArrayList<String> pregnancyTestTrueList;
        private ArrayList<String> pregnancyTestFalseList;
        private ArrayList<Float> temperatureList;
        private OvulationPeriod ovulationPeriod;

        public ViewHolder(View itemView) {
            super(itemView);
            // The whole row is the click target, and the holder itself handles the tap.
            itemView.setOnClickListener(this);

            textCycle = itemView.findViewById(R.id.text_view_cycle);
            textCycle.setTypeface(fontBold);

            textDateFrom = itemView.findViewById(R.id.text_view_date_from);
            textDateFrom.setTypeface(fontLight);

            textDateTo = itemView.findViewById(R.id.text_view_date_to);
            textDateTo.setTypeface(fontLight);

            textInfo = itemView.findViewById(R.id.text_view_description);
            textInfo.setTypeface(fontLight);

            textSexProtected = itemView.findViewById(R.id.text_view_sex_protected);
            textSexProtected.setTypeface(fontLight);

            textSexUnprotected = itemView.findViewById(R.id.text_view_sex_unprotected);
            textSexUnprotected.setTypeface(fontLight);

            textTemperatue = itemView.findViewById(R.id.text_view_temperature);
            textTemperatue.setTypeface(fontLight);

            viewDivider = itemView.findViewById(R.id.view_divider);
            viewTo = itemView.findViewById(R.id.view_to);

            layoutParams = itemView.findViewById(R.id.layout_params);
            layoutParamsSexProtected = itemView.findViewById(R.id.layout_params_sex_protected);
            layoutParamsSexUnprotected = itemView.findViewById(R.id.layout_params_sex_unprotected);
            layoutParamsTemperature = itemView.findViewById(R.id.layout_params_temperature);
        }

        @Override
        public void onClick(View v) {
            clickListener.onItemClick(
                dateList,
                periodList,
                sexProtectedList,
                sexUnprotectedList,
                ovulationTestTrueList,
                ovulationTestFalseList,
                pregnancyTestTrueList,
                pregnancyTestFalseList,
                temperatureList,
                minTemperature,
                maxTemperature,
                ovulationList,
                isOvulationByTest
            );
        }
    }
}
