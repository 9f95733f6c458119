/*
 * Shows schedules from a database cursor as a list. Each bind moves the cursor to the row and
 * copies its columns into the ScheduleViewHolder. It then builds a row of time chips laid out by a
 * ConstraintLayout Flow, writes a description of the dosing pattern that ends with a date, and
 * writes a taken-over-total progress text. Last, it colors the row by its active flag. The cursor
 * is assigned from outside and the item count follows it, which is 0 while it is null. Fonts and
 * the two text colors are loaded once in the constructor and reused by every bind.
 */
package app.calendar;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.constraintlayout.helper.widget.Flow;
import androidx.recyclerview.widget.RecyclerView;

import app.calendar.listeners.ToolbarMenuListener;

import calendar.util.CalendarUtils;

import com.soldevio.calendar.pills.limit.R;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.FormatStyle;
import java.time.format.TextStyle;

import java.util.ArrayList;
import java.util.Arrays;

public final class ScheduleAdapter extends RecyclerView.Adapter<ScheduleViewHolder> {

    public final Context context;
    public final LayoutInflater inflater;
    public final Typeface lightTypeface;
    public final Typeface boldTypeface;
    /**
     * Text colors for active and inactive rows; every text in a row, its time chips included,
     * takes one of the two based on the row's active flag.
     */
    public final int activeColor;
    public final int inactiveColor;

    /**
     * Row source. While null the list is empty and binds do nothing, so it must be set to a cursor
     * with every column read in onBindViewHolder.
     */
    public Cursor cursor;

    /**
     * Resolves the font asset paths from string resources and loads both typefaces eagerly.
     * createFromAsset throws if an asset is not found, so a bad path fails at construction rather
     * than at bind time.
     */
    public ScheduleAdapter(Context context) {
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        Resources resources = context.getResources();
        AssetManager assets = context.getAssets();
        String fontLight = resources.getString(R.string.custom_font_light);
        lightTypeface = Typeface.createFromAsset(assets, fontLight);
        String fontBold = resources.getString(R.string.custom_font_bold);
        boldTypeface = Typeface.createFromAsset(assets, fontBold);
        activeColor = ContextCompat.getColor(context, R.color.color_text_secondary);
        inactiveColor = ContextCompat.getColor(context, R.color.color_text_disabled);
    }

    @NonNull
    @Override
    public ScheduleViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.item_schedule, parent, false);
        return new ScheduleViewHolder(this, view);
    }

    @Override
    public void onBindViewHolder(@NonNull ScheduleViewHolder holder, int position) {

        // With no cursor, the holder keeps whatever a previous bind put into its views.
        if (cursor != null) {
            // Indices are looked up on every bind. getColumnIndex returns -1 for a column the
            // cursor lacks, and -1 is not a valid column to read, so the query must select all
            // fourteen columns named here.
            int columnIdColumnIndex = cursor.getColumnIndex("_id");
            int columnFlagColumnIndex = cursor.getColumnIndex("active");
            int columnTitleColumnIndex = cursor.getColumnIndex("title");
            int columnDateColumnIndex = cursor.getColumnIndex("date");
            int columnScheduleIdsColumnIndex = cursor.getColumnIndex("schedule_time_ids");
            int columnScheduleTimesColumnIndex = cursor.getColumnIndex("schedule_time_list");
            int columnScheduleDaysColumnIndex = cursor.getColumnIndex("number_days");
            int columnScheduleBreaksColumnIndex = cursor.getColumnIndex("number_breaks");
            int columnScheduleCyclesColumnIndex = cursor.getColumnIndex("number_cycles");
            int columnCountColumnIndex = cursor.getColumnIndex("count_days");
            int columnCommentColumnIndex = cursor.getColumnIndex("schedule_comment");
            int columnTakenColumnIndex = cursor.getColumnIndex("schedule_taken");
            int columnMissedColumnIndex = cursor.getColumnIndex("schedule_missed");
            int columnDeletedColumnIndex = cursor.getColumnIndex("schedule_deleted");

            // All holder fields below come from the row at this adapter position, so cursor order
            // is list order.
            cursor.moveToPosition(position);

            holder.id = cursor.getInt(columnIdColumnIndex);
            // Only the stored value 1 marks the schedule active; 0 or any other number reads as
            // inactive. count_days is read by the same rule.
            holder.flag = cursor.getInt(columnFlagColumnIndex) == 1;
            holder.title = cursor.getString(columnTitleColumnIndex);
            holder.date = cursor.getString(columnDateColumnIndex);
            holder.scheduleDays = cursor.getInt(columnScheduleDaysColumnIndex);
            holder.scheduleBreaks = cursor.getInt(columnScheduleBreaksColumnIndex);
            holder.scheduleCycles = cursor.getInt(columnScheduleCyclesColumnIndex);
            holder.scheduleCount = cursor.getInt(columnCountColumnIndex) == 1;
            holder.comment = cursor.getString(columnCommentColumnIndex);

            holder.nameView.setText(holder.title);
            holder.descriptionView.setText(holder.comment);

            // Fresh lists on each bind, so a recycled holder never keeps ids or times from its
            // previous row.
            holder.scheduleIds = new ArrayList<>();
            holder.scheduleTimes = new ArrayList<>();

            String ids = cursor.getString(columnScheduleIdsColumnIndex);
            String times = cursor.getString(columnScheduleTimesColumnIndex);
            // The ids and times are parallel comma-separated lists. If either is null, both holder
            // lists stay empty, so the dose total below is 0 and shows the infinity sign.
            // Recycled holders still hold the previous row's time views and flow, so they are
            // removed before rebuilding.
            holder.timesContainer.removeAllViews();
            if (ids != null && times != null) {
                ArrayList<String> listScheduleIds = new ArrayList<>(Arrays.asList(ids.split(",")));
                ArrayList<String> listScheduleTimes = new ArrayList<>(Arrays.asList(times.split(",")));

                // time views get the ids 1..n, which the flow helper references
                int[] referencedIds = new int[listScheduleIds.size()];
                // Each time id gets a chip, and the times list is read with the same index, so it
                // needs at least as many entries as the ids. For ids "4,7" and times "08:00,20:00"
                // this makes chips with view ids 1 and 2, referencedIds {1, 2} and scheduleIds [4,
                // 7].
                for (int i = 0, id = 0; i < listScheduleIds.size(); i++) {
                    // Inflated without a parent, so the chip is attached only by the addView
                    // below.
                    FrameLayout viewId = (FrameLayout) inflater.inflate(R.layout.item_time, null);
                    int newId = ++id;
                    viewId.setId(newId);

                    TextView textView = viewId.findViewById(R.id.text_view_time);
                    textView.setTypeface(lightTypeface);
                    textView.setTextColor(holder.flag ? activeColor : inactiveColor);
                    textView.setText(CalendarUtils.formatTime(listScheduleTimes.get(i)));

                    // Chip i is stored at referencedIds[i] with id i + 1, so the flow lists the
                    // chips in the order of the stored times.
                    referencedIds[id - 1] = id;
                    holder.timesContainer.addView(viewId);

                    // trim handles lists stored with a space after each comma, such as "4, 7"; a
                    // non-numeric entry makes parseInt throw NumberFormatException.
                    holder.scheduleIds.add(Integer.parseInt(listScheduleIds.get(i).trim()));
                    holder.scheduleTimes.add(listScheduleTimes.get(i));
                }

                // A Flow lays out the views of its own parent whose ids it references, so it goes
                // into the same container as the chips. WRAP_CHAIN lets the chips continue on
                // further lines when they do not fit on one.
                Flow flow = (Flow) inflater.inflate(R.layout.times_flow, null);
                holder.timesContainer.addView(flow);
                flow.setReferencedIds(referencedIds);
                flow.setWrapMode(Flow.WRAP_CHAIN);
            }

            StringBuilder descriptionBuilder = new StringBuilder();
            LocalDate lastDate;

            // number_days 0 means daily. The text reads as the daily word, then "from", and the
            // date appended at the end is the start date itself.
            if (holder.scheduleDays == 0) {
                descriptionBuilder.append(context.getString(R.string.update_daily_name).toLowerCase())
                        .append(" ").append(context.getString(R.string.info_date_from).toLowerCase())
                        .append(" ");
                lastDate = CalendarUtils.parseDate(holder.date);
            } else {
                // Only yyyy-MM-dd is accepted here; any other format makes LocalDate.parse throw
                // DateTimeParseException.
                LocalDate date = LocalDate.parse(holder.date, DateTimeFormatter.ofPattern("yyyy-MM-dd"));
                // No cycles means the pattern repeats without end, so the text closes with the
                // permanent word, "from" and the start date. Without breaks only the day count in
                // its plural form is shown.
                if (holder.scheduleCycles == 0) {
                    // Days plus breaks equal to a week is shown as a weekday range from the start
                    // date. A Monday start with 5 days and 2 breaks gives Monday, the long_minus
                    // string, then Friday (start plus 4 days). With a single day only the start
                    // weekday is shown.
                    if (holder.scheduleBreaks > 0 && holder.scheduleDays + holder.scheduleBreaks == 7) {
                        descriptionBuilder.append(date.getDayOfWeek()
                                .getDisplayName(TextStyle.FULL, CalendarUtils.getLocale(context)));
                        if (holder.scheduleDays > 1)
                            descriptionBuilder
                                    .append(context.getString(R.string.long_minus))
                                    .append(date.plusDays(holder.scheduleDays - 1).getDayOfWeek()
                                            .getDisplayName(TextStyle.FULL, CalendarUtils.getLocale(context)));
                    } else if (holder.scheduleBreaks > 0) {
                        // Other patterns with breaks show days and breaks as a ratio, for example
                        // 21, the slash string, 7, and then the days word.
                        descriptionBuilder.append(holder.scheduleDays)
                                .append(context.getString(R.string.slash))
                                .append(holder.scheduleBreaks)
                                .append(" ").append(context.getString(R.string.info_days));
                    } else descriptionBuilder.append(CalendarUtils.pluralForm(
                                holder.scheduleDays,
                                context.getString(R.string.info_day),
                                context.getString(R.string.info_days),
                                context.getString(R.string.info_days_ex_1),
                                context.getString(R.string.info_days_ex_2)));
                    descriptionBuilder
                            .append(" ").append(context.getString(R.string.update_permanently_name).toLowerCase())
                            .append(" ").append(context.getString(R.string.info_date_from).toLowerCase())
                            .append(" ");
                    lastDate = CalendarUtils.parseDate(holder.date);
                } else {
                    // A single cycle shows just the day count, since breaks fall only between
                    // cycles and there is no multiplier to print.
                    if (holder.scheduleCycles == 1) {
                        descriptionBuilder.append(CalendarUtils.pluralForm(
                                holder.scheduleDays,
                                context.getString(R.string.info_day),
                                context.getString(R.string.info_days),
                                context.getString(R.string.info_days_ex_1),
                                context.getString(R.string.info_days_ex_2)));
                    } else {
                        // Several cycles use the same weekday-range, ratio or plural text as the
                        // endless case. The multiply string and the cycle count follow, for
                        // example the 21/7 ratio followed by the multiply string and 3.
                        if (holder.scheduleBreaks > 0) {
                            if (holder.scheduleBreaks + holder.scheduleDays == 7) {
                                descriptionBuilder.append(date.getDayOfWeek()
                                        .getDisplayName(TextStyle.FULL, CalendarUtils.getLocale(context)));
                                if (holder.scheduleDays > 1)
                                    descriptionBuilder
                                            .append(context.getString(R.string.long_minus))
                                            .append(date.plusDays(holder.scheduleDays - 1).getDayOfWeek()
                                                    .getDisplayName(TextStyle.FULL, CalendarUtils.getLocale(context)));
                            } else
                                descriptionBuilder.append(holder.scheduleDays)
                                        .append(context.getString(R.string.slash))
                                        .append(holder.scheduleBreaks)
                                        .append(" ").append(context.getString(R.string.info_days));
                        } else descriptionBuilder.append(CalendarUtils.pluralForm(
                                holder.scheduleDays,
                                context.getString(R.string.info_day),
                                context.getString(R.string.info_days),
                                context.getString(R.string.info_days_ex_1),
                                context.getString(R.string.info_days_ex_2)));
                        descriptionBuilder.append(context.getString(R.string.multiply)).append(holder.scheduleCycles);
                    }
                    // Finite schedules show both ends: the start date in the localized long format
                    // here, and the computed last date appended afterwards.
                    descriptionBuilder
                            .append(" ").append(context.getString(R.string.info_date_from).toLowerCase())
                            .append(" ").append(CalendarUtils.parseDate(holder.date)
                                    .format(DateTimeFormatter.ofLocalizedDate(FormatStyle.LONG)))
                            .append(" ").append(context.getString(R.string.info_date_to).toLowerCase())
                            .append(" ");
                    // The last day is the start plus all dosing days and the breaks between
                    // cycles, minus one because the start day counts as day one. With 21 days, 7
                    // breaks and 3 cycles that is 63 + 2 × 7 - 1 = 76 days after the start; a
                    // single 10-day cycle ends 9 days after the start.
                    lastDate = date.plusDays(
                            (holder.scheduleDays * holder.scheduleCycles)
                                    + ((holder.scheduleCycles - 1) * holder.scheduleBreaks) - 1
                    );
                }
            }
            // The daily and endless texts can begin with a lowercased word, so the finished text
            // goes through CalendarUtils.capitalize before it is shown.
            holder.descriptionView.setText(
                    CalendarUtils.capitalize(descriptionBuilder
                            .append(lastDate.format(DateTimeFormatter.ofLocalizedDate(FormatStyle.LONG)))
                            .toString())
            );

            int taken = cursor.getInt(columnTakenColumnIndex);
            int missed = cursor.getInt(columnMissedColumnIndex);
            int deleted = cursor.getInt(columnDeletedColumnIndex);

            StringBuilder countBuilder = new StringBuilder();
            countBuilder.append(taken)
                    .append(context.getString(R.string.slash));
            // Planned doses are days × cycles × times per day, less the deleted doses. For
            // example, 21 days, 3 cycles and 2 times with 4 deleted give 126 - 4 = 122 after the
            // taken count. Daily and endless schedules have zero days or zero cycles, so their
            // total is 0 and infinity is shown.
            int sum = holder.scheduleDays * holder.scheduleCycles;
            int count = sum * holder.scheduleTimes.size();
            if (count > 0) countBuilder.append(count - deleted);
            else countBuilder.append(context.getString(R.string.infinity));

            holder.progressView.setText(countBuilder.toString());

            int drawableId;
            // The active flag picks one color for the name, description and progress, matching the
            // chips colored above, and picks a full or empty checkbox background.
            if (holder.flag) {
                holder.nameView.setTextColor(activeColor);
                holder.descriptionView.setTextColor(activeColor);
                holder.progressView.setTextColor(activeColor);
                drawableId = R.drawable.checkbox_full;
            } else {
                holder.nameView.setTextColor(inactiveColor);
                holder.descriptionView.setTextColor(inactiveColor);
                holder.progressView.setTextColor(inactiveColor);
                drawableId = R.drawable.checkbox_empty;
            }
            holder.colorView.setBackgroundResource(drawableId);
        }
    }

    @Override
    public int getItemCount() {
        // Follows the current cursor's row count, so replacing the cursor changes the list size.
        return cursor == null ? 0 : cursor.getCount();
    }

    public static ToolbarMenuListener defaultStore;
}
