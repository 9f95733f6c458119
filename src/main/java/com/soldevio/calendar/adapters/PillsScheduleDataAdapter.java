/*
 * Shows one card per row of a schedule cursor in a RecyclerView. setCursor stores the cursor and
 * asks for a full rebind, and getItemCount takes its row count from it. onBindViewHolder moves the
 * cursor to each position and copies the row's fields into the holder. It then builds one chip per
 * reminder time, laid out by a ConstraintLayout Flow, and writes a description of the schedule and
 * a taken/planned progress count. The holder keeps the copied fields, so a tap can hand the whole
 * row to the ClickListener without reading the cursor again.
 */
package com.soldevio.calendar.adapters;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.constraintlayout.helper.widget.Flow;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.soldevio.calendar.R;
import com.soldevio.calendar.helper.CalcLab;

import j$.time.LocalDate;
import j$.time.format.DateTimeFormatter;
import j$.time.format.FormatStyle;
import j$.time.format.TextStyle;

import java.util.ArrayList;
import java.util.Arrays;

public class PillsScheduleDataAdapter extends RecyclerView.Adapter<PillsScheduleDataAdapter.ViewHolder> {

    /**
     * Source of all rows, where null means an empty list. Rows are read by position during
     * binding, so the cursor has to stay open for as long as the list can bind.
     */
    private Cursor mCursor;
    /**
     * Each instance of this adapter keeps its own listener, and the last call to
     * setOnItemClickListener replaces it.
     */
    private ClickListener clickListener;
    private final Context mContext;

    /**
     * Used only to inflate the time chips and the Flow during binding; the item views themselves
     * are inflated with LayoutInflater.from.
     */
    private LayoutInflater inflater;
    private Typeface fontLight;
    private Typeface fontBold;
    /**
     * Text colors for active and inactive schedules; the time chips also take one of these two.
     */
    private int colorEnabled, colorDisabled;

    /**
     * Resolves once everything the holders share: the inflater, both fonts (loaded from asset
     * paths kept as string resources), and the active and inactive text colors.
     */
    public PillsScheduleDataAdapter(Context context) {
        mContext = context;

        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        fontLight = Typeface.createFromAsset(
                mContext.getAssets(),
                mContext.getResources().getString(R.string.custom_font_light));

        fontBold = Typeface.createFromAsset(
                mContext.getAssets(),
                mContext.getResources().getString(R.string.custom_font_bold));

        colorEnabled = ContextCompat.getColor(mContext, R.color.color_text_secondary);
        colorDisabled = ContextCompat.getColor(mContext, R.color.color_text_disabled);
    }

    /**
     * Swaps in a new cursor and rebinds every row. The adapter does not close the previous cursor,
     * so the caller stays responsible for it; passing null empties the list.
     */
    public void setCursor(Cursor cursor) {
        mCursor = cursor;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(
                R.layout.item_schedule, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int i) {
        if (mCursor == null) {
            return;
        }

        // Column indexes are looked up by name on every bind. getColumnIndex returns -1 for a
        // missing column, and reading index -1 fails, so the cursor must carry all of these
        // columns.
        int idColumnIndex = mCursor.getColumnIndex("_id");
        int activeColumnIndex = mCursor.getColumnIndex("active");
        int nameColumnIndex = mCursor.getColumnIndex("title");
        int dateColumnIndex = mCursor.getColumnIndex("date");
        int idsColumnIndex = mCursor.getColumnIndex("schedule_time_ids");
        int timesColumnIndex = mCursor.getColumnIndex("schedule_time_list");
        int daysColumnIndex = mCursor.getColumnIndex("number_days");
        int breaksColumnIndex = mCursor.getColumnIndex("number_breaks");
        int cyclesColumnIndex = mCursor.getColumnIndex("number_cycles");
        int countColumnIndex = mCursor.getColumnIndex("count_days");
        int commentColumnIndex = mCursor.getColumnIndex("schedule_comment");

        int takenColumnIndex = mCursor.getColumnIndex("schedule_taken");
        int missedColumnIndex = mCursor.getColumnIndex("schedule_missed");
        int deletedColumnIndex = mCursor.getColumnIndex("schedule_deleted");

        // The cursor must be on this row before any read; the indexes above do not depend on the
        // position.
        mCursor.moveToPosition(i);
        holder.id = mCursor.getInt(idColumnIndex);
        holder.active = (mCursor.getInt(activeColumnIndex) == 1);
        holder.title = mCursor.getString(nameColumnIndex);
        holder.date = mCursor.getString(dateColumnIndex);
        holder.days = mCursor.getInt(daysColumnIndex);
        holder.breaks = mCursor.getInt(breaksColumnIndex);
        holder.cycles = mCursor.getInt(cyclesColumnIndex);
        holder.count = (mCursor.getInt(countColumnIndex) == 1);
        holder.comment = mCursor.getString(commentColumnIndex);

        holder.textName.setText(holder.title);
        holder.textInfo.setText(holder.comment);

        // New lists on each bind, because a recycled holder still holds the previous row's ids and
        // times, and onClick would pass those on.
        holder.ids = new ArrayList<>();
        holder.times = new ArrayList<>();
        String idsList = mCursor.getString(idsColumnIndex);
        String timesList = mCursor.getString(timesColumnIndex);
        // Both lists must be present. They are comma-separated and matched by position, so times
        // needs at least as many entries as ids. If either list is null, holder.ids and
        // holder.times stay empty, and the progress total further down falls back to infinity.
        // Holders are recycled, so the time chips and the Flow from an earlier bind are
        // removed before new ones are added.
        holder.timesContainer.removeAllViews();
        if (idsList != null && timesList != null) {
            ArrayList<String> ids = new ArrayList<String>(Arrays.asList(idsList.split(",")));
            ArrayList<String> times = new ArrayList<String>(Arrays.asList(timesList.split(",")));

            // Each chip gets view id 1, 2, ... n from the pre-incremented counter, and
            // referencedIds collects the same numbers, so three times give {1, 2, 3}. The ids only
            // have to be unique inside timesContainer, which was cleared above.
            int[] referencedIds = new int[ids.size()];

            for (int index = 0, counter = 0; index < ids.size(); index++) {
                FrameLayout container = (FrameLayout)
                        inflater.inflate(R.layout.item_time, null);
                container.setId(++counter);
                TextView name = container.findViewById(R.id.text_view_time);
                name.setTypeface(fontLight);
                name.setTextColor(holder.active ? colorEnabled : colorDisabled);
                name.setText(CalcLab.localeTimeFormat(times.get(index)));

                referencedIds[counter - 1] = counter;

                holder.timesContainer.addView(container);

                // Ids are trimmed before parsing, so "3, 7" yields 3 and 7. A non-numeric entry
                // makes parseInt throw, and the bind stops there.
                holder.ids.add(Integer.parseInt(ids.get(index).trim()));
                holder.times.add(times.get(index));
            }

            // The Flow is added after the chips and then handed their ids, so it arranges exactly
            // the chips added in this bind.
            Flow flow = (Flow) inflater.inflate(R.layout.times_flow, null);
            holder.timesContainer.addView(flow);

            flow.setReferencedIds(referencedIds);
            flow.setWrapMode(1);
        }

        StringBuilder description = new StringBuilder();
        // When days is 0 the text reads "daily from" followed by the long localized start date,
        // with both resource words lowercased.
        if (holder.days == 0) {
            description
                    .append(mContext.getString(R.string.update_daily_name).toLowerCase())
                    .append(" ").append(mContext.getString(R.string.info_date_from).toLowerCase())
                    .append(" ")
                    .append(CalcLab.storeToLocalDate(holder.date)
                            .format(DateTimeFormatter
                                    .ofLocalizedDate(FormatStyle.LONG)));
        } else {
            // startDate must be in yyyy-MM-dd form. It is parsed here only for weekday and
            // end-date arithmetic, while the start date that is shown goes through
            // CalcLab.storeToLocalDate.
            LocalDate startDate = LocalDate.parse(holder.date,
                    DateTimeFormatter.ofPattern("yyyy-MM-dd"));
            if (holder.cycles == 0) {
                if (holder.breaks > 0) {
                    // When a run and its pause fill exactly seven days, the text uses weekday
                    // names. Starting on a Monday with days 5 and breaks 2 gives Monday, then
                    // long_minus, then Friday (start plus 4 days). With days 1, only the start
                    // weekday appears.
                    if (holder.days + holder.breaks == 7) {
                        description
                                .append(startDate.getDayOfWeek()
                                        .getDisplayName(TextStyle.FULL,
                                                CalcLab.getCurrentLocale(mContext)));

                        if (holder.days > 1) {
                            description
                                    .append(mContext.getString(R.string.long_minus))
                                    .append(startDate.plusDays(holder.days - 1).getDayOfWeek()
                                            .getDisplayName(TextStyle.FULL,
                                                    CalcLab.getCurrentLocale(mContext)));
                        }
                    } else {
                        // Any other run and pause pair is shown as counts. For example, days 21
                        // and breaks 7 give 21, the slash string, 7 and then the plural days word.
                        description
                                .append(holder.days)
                                .append(mContext.getString(R.string.slash))
                                .append(holder.breaks)
                                .append(" ")
                                .append(mContext.getString(R.string.info_days));
                    }
                } else {
                    // With no pause only the run length is shown, and multiFormat picks one of the
                    // four day-word forms for the count.
                    description
                            .append(CalcLab.multiFormat(holder.days,
                                    mContext.getString(R.string.info_day),
                                    mContext.getString(R.string.info_days),
                                    mContext.getString(R.string.info_days_ex_1),
                                    mContext.getString(R.string.info_days_ex_2)));
                }
                // cycles 0 is the open-ended case, so the text adds the "permanently" word and a
                // start date but no end date.
                description
                        .append(" ")
                        .append(mContext.getString(R.string.update_permanently_name)
                                .toLowerCase())
                        .append(" ")
                        .append(mContext.getString(R.string.info_date_from)
                                .toLowerCase())
                        .append(" ")
                        .append(CalcLab.storeToLocalDate(holder.date)
                                .format(DateTimeFormatter
                                        .ofLocalizedDate(FormatStyle.LONG)));
            } else {
                // The span from the first day to the last counts every run plus the pauses between
                // runs, but not a pause after the last one. For days 21, breaks 7 and cycles 3
                // this is 63 + 14 = 77, so the end date shown below is startDate plus 76 days.
                int totalDays = holder.days * holder.cycles
                        + (holder.cycles - 1) * holder.breaks;
                // A single run shows only its day count. Breaks add nothing to totalDays here,
                // because (cycles - 1) is 0.
                if (holder.cycles == 1) {
                    description
                            .append(CalcLab.multiFormat(holder.days,
                                    mContext.getString(R.string.info_day),
                                    mContext.getString(R.string.info_days),
                                    mContext.getString(R.string.info_days_ex_1),
                                    mContext.getString(R.string.info_days_ex_2)));
                } else {
                    if (holder.breaks > 0) {
                        if (holder.days + holder.breaks == 7) {
                            description
                                    .append(startDate.getDayOfWeek()
                                            .getDisplayName(TextStyle.FULL,
                                                    CalcLab.getCurrentLocale(mContext)));

                            if (holder.days > 1) {
                                description
                                        .append(mContext.getString(R.string.long_minus))
                                        .append(startDate.plusDays(holder.days - 1)
                                                .getDayOfWeek()
                                                .getDisplayName(TextStyle.FULL,
                                                        CalcLab.getCurrentLocale(mContext)));
                            }
                        } else {
                            description
                                    .append(holder.days)
                                    .append(mContext.getString(R.string.slash))
                                    .append(holder.breaks)
                                    .append(" ")
                                    .append(mContext.getString(R.string.info_days));
                        }
                    } else {
                        description
                                .append(CalcLab.multiFormat(holder.days,
                                        mContext.getString(R.string.info_day),
                                        mContext.getString(R.string.info_days),
                                        mContext.getString(R.string.info_days_ex_1),
                                        mContext.getString(R.string.info_days_ex_2)));
                    }
                    // Repeated runs end with the multiply string and the cycle count. For example,
                    // 21/7 days with cycles 3 is followed by multiply and 3.
                    description.append(mContext.getString(R.string.multiply))
                            .append(holder.cycles);
                }
                // The end date is inclusive, hence totalDays - 1.
                description.append(" ")
                        .append(mContext.getString(R.string.info_date_from).toLowerCase())
                        .append(" ")
                        .append(CalcLab.storeToLocalDate(holder.date)
                                .format(DateTimeFormatter
                                        .ofLocalizedDate(FormatStyle.LONG)))
                        .append(" ")
                        .append(mContext.getString(R.string.info_date_to)
                                .toLowerCase())
                        .append(" ")
                        .append(startDate.plusDays(totalDays - 1)
                                .format(DateTimeFormatter
                                        .ofLocalizedDate(FormatStyle.LONG)));
            }
        }
        holder.textInfo.setText(CalcLab.capSentencesFirst(description.toString()));

        int taken = mCursor.getInt(takenColumnIndex);
        mCursor.getInt(missedColumnIndex);
        int deleted = mCursor.getInt(deletedColumnIndex);
        int planned = 0;

        description = new StringBuilder();
        description.append(taken).append(mContext.getString(R.string.slash));
        // planned is the run length times the cycles times the reminder times per day, less
        // deleted doses. For days 5, cycles 2 and 3 times with 4 deleted, the text is taken/26.
        // When days or cycles is 0, planned is 0, so deleted is not subtracted and the infinity
        // string is shown instead.
        planned = holder.days * holder.cycles * holder.times.size();
        if (planned > 0) {
            planned -= deleted;
            description.append(planned);
        } else {
            description.append(mContext.getString(R.string.infinity));
        }
        holder.textProgress.setText(description.toString());

        // Both branches set every color and the checkbox drawable, because a recycled holder keeps
        // whatever styling it had from the previous row.
        if (holder.active) {
            holder.textName.setTextColor(colorEnabled);
            holder.textInfo.setTextColor(colorEnabled);
            holder.textProgress.setTextColor(colorEnabled);
            holder.viewColor.setBackgroundResource(R.drawable.checkbox_full);
        } else {
            holder.textName.setTextColor(colorDisabled);
            holder.textInfo.setTextColor(colorDisabled);
            holder.textProgress.setTextColor(colorDisabled);
            holder.viewColor.setBackgroundResource(R.drawable.checkbox_empty);
        }
    }

    /**
     * Zero while no cursor is set, so onBindViewHolder is not called while the cursor is null.
     */
    @Override
    public int getItemCount() {
        if (mCursor == null) {
            return 0;
        } else {
            return mCursor.getCount();
        }
    }

    /**
     * Receives the full row as copied into the holder, including the parallel ids and times lists
     * that were split from the cursor strings.
     */
    public interface ClickListener {
        void onItemClick(int position, View view, int id, boolean active, boolean count,
                         String name, String date, ArrayList<Integer> ids,
                         ArrayList<String> times, int days, int breaks, int cycles,
                         String comment);
    }

    public void setOnItemClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Holds the row's views and a copy of the bound row's values; every bind overwrites those
     * values.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView textName;
        private TextView textProgress;
        private TextView textInfo;
        private View viewColor;
        private ConstraintLayout timesContainer;
        private Flow timesFlow;

        private int id;
        private boolean active;
        private boolean count;
        private String title;
        private String date;
        ArrayList<Integer> ids;
        ArrayList<String> times;
        private int days;
        private int breaks;
        private int cycles;
        private String comment;

        /**
         * Finds the views once per holder and applies the shared fonts; the time chips are added
         * later, on each bind.
         */
        public ViewHolder(View v) {
            super(v);
            v.setOnClickListener(this);
            textName = (TextView) v.findViewById(R.id.text_view_name);
            textName.setTypeface(fontBold);
            textInfo = (TextView) v.findViewById(R.id.text_view_description);
            textInfo.setTypeface(fontLight);
            textProgress = (TextView) v.findViewById(R.id.text_view_progress);
            textProgress.setTypeface(fontLight);
            viewColor = v.findViewById(R.id.view_color);
            timesContainer = v.findViewById(R.id.times_container);
        }

        /**
         * Reports the holder's current adapter position together with the values cached at the
         * last bind. It calls clickListener directly, so setOnItemClickListener must have been
         * called before any item can be tapped.
         */
        @Override
        public void onClick(View v) {
            clickListener.onItemClick(getAdapterPosition(), v, id, active, count, title, date, ids,
                    times, days, breaks, cycles, comment);
        }
    }
}
