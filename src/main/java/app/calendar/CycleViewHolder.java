/*
 * Binds the views of one cycle row and, when tapped, opens CycleInfoActivity with that cycle's
 * data. The public data fields are filled from outside the holder. onClick copies the date lists
 * and test results into a nested Bundle, and puts the temperature range and the ovulationTest flag
 * on the Intent itself. The launching Context is the owner of CycleDetailsAdapter.activityHolder,
 * which must be a CycleListActivity, so that static field has to be set before a row is tapped.
 */
package app.calendar;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.soldevio.calendar.CycleInfoActivity;
import com.soldevio.calendar.CycleListActivity;
import com.soldevio.calendar.pills.limit.R;

import app.calendar.listeners.ToolbarMenuListener;

import com.soldevio.calendar.model.OvulationPeriod;

import java.time.LocalDate;

import java.util.ArrayList;

public final class CycleViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    public LocalDate startDate;
    public LocalDate endDate;
    public int periodLength;
    public int cycleLength;
    public boolean isCurrentCycle;
    public boolean ovulationTest;
    /**
     * Temperature bounds, sent as top-level float extras next to the bundle.
     */
    public float temperatureMin;
    public float temperatureMax;
    public OvulationPeriod dateRange;
    /**
     * Per-cycle lists; each one put in onClick reaches CycleInfoActivity under its own key.
     */
    public ArrayList dates;
    public ArrayList periodDates;
    public ArrayList ovulationDates;
    public ArrayList sexProtectedDates;
    public ArrayList sexUnprotectedDates;
    public ArrayList positiveOvulationTests;
    public ArrayList negativeOvulationTests;
    public ArrayList positivePregnancyTests;
    public ArrayList negativePregnancyTests;
    public ArrayList temperatures;

    public final TextView cycleText;
    public final TextView dateFromText;
    public final TextView dateToText;
    public final TextView descriptionText;
    public final TextView sexProtectedText;
    public final TextView sexUnprotectedText;
    public final TextView temperatureText;
    public final View dividerView;
    public final View toView;
    public final LinearLayout paramsLayout;
    public final LinearLayout sexProtectedLayout;
    public final LinearLayout sexUnprotectedLayout;
    public final LinearLayout temperatureLayout;

    public CycleViewHolder(CycleDetailsAdapter adapter, View itemView) {
        super(itemView);

        // set onClickListener on itemView
        itemView.setOnClickListener(this);

        // Find all views
        this.cycleText = itemView.findViewById(R.id.text_view_cycle);
        // The cycle title uses the adapter's secondaryTypeface, while every other text view uses
        // primaryTypeface.
        this.cycleText.setTypeface(adapter.secondaryTypeface);
        this.dateFromText = itemView.findViewById(R.id.text_view_date_from);
        this.dateFromText.setTypeface(adapter.primaryTypeface);
        this.dateToText = itemView.findViewById(R.id.text_view_date_to);
        this.dateToText.setTypeface(adapter.primaryTypeface);
        this.descriptionText = itemView.findViewById(R.id.text_view_description);
        this.descriptionText.setTypeface(adapter.primaryTypeface);
        this.sexProtectedText = itemView.findViewById(R.id.text_view_sex_protected);
        this.sexProtectedText.setTypeface(adapter.primaryTypeface);
        this.sexUnprotectedText = itemView.findViewById(R.id.text_view_sex_unprotected);
        this.sexUnprotectedText.setTypeface(adapter.primaryTypeface);
        this.temperatureText = itemView.findViewById(R.id.text_view_temperature);
        this.temperatureText.setTypeface(adapter.primaryTypeface);
        this.dividerView = itemView.findViewById(R.id.view_divider);
        this.toView = itemView.findViewById(R.id.view_to);
        this.paramsLayout = itemView.findViewById(R.id.layout_params);
        this.sexProtectedLayout = itemView.findViewById(R.id.layout_params_sex_protected);
        this.sexUnprotectedLayout = itemView.findViewById(R.id.layout_params_sex_unprotected);
        this.temperatureLayout = itemView.findViewById(R.id.layout_params_temperature);
    }

    @Override
    public final void onClick(View v) {
        ToolbarMenuListener handler = CycleDetailsAdapter.activityHolder;
        // The cast throws ClassCastException if activityHolder's owner is not a CycleListActivity.
        Context context = (CycleListActivity) handler.owner;
        // Open the cycle details with all collected data of this cycle
        Intent intent = new Intent(context, CycleInfoActivity.class);
        Bundle bundle = new Bundle();
        // Each list is sent by serialization, so its elements must be serializable when
        // startActivity parcels the Intent.
        bundle.putSerializable("date", this.dates);
        bundle.putSerializable("date_period", this.periodDates);
        bundle.putSerializable("sex_protected", this.sexProtectedDates);
        bundle.putSerializable("sex_unprotected", this.sexUnprotectedDates);
        bundle.putSerializable("ovulation_test_true", this.positiveOvulationTests);
        bundle.putSerializable("ovulation_test_false", this.negativeOvulationTests);
        bundle.putSerializable("pregnancy_test_true", this.positivePregnancyTests);
        bundle.putSerializable("pregnancy_test_false", this.negativePregnancyTests);
        bundle.putSerializable("date_ovulation", this.ovulationDates);
        bundle.putSerializable("temperature", this.temperatures);
        // The lists sit inside the "bundle" extra, while the temperature range and the
        // ovulationTest flag are separate extras, so the receiver must read both levels.
        intent.putExtra("bundle", bundle);
        // The bounds are float fields, so they go as float extras and must be read back as floats.
        intent.putExtra("temperature_min", this.temperatureMin);
        intent.putExtra("temperature_max", this.temperatureMax);
        intent.putExtra("ovulation_test", this.ovulationTest);
        context.startActivity(intent);
    }

}
