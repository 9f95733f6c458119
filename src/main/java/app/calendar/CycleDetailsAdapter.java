/*
 * Serves three kinds of list, chosen once by the viewType passed to the constructor: 0 for cycles
 * (Cycle into CycleViewHolder), 1 for intro pages (IntroPage into IntroViewHolder with a Lottie
 * animation), and any other value for backup files (Backup into BackupViewHolder). The same field
 * picks the typefaces, the holder class and the bind branch, so the items must match it. For
 * cycles, binding derives date lists as yyyy-MM-dd strings, a per-day temperature list with its
 * minimum and maximum, and an ovulation or fertility range. It stores these on the holder and
 * builds the summary text and count badges. For backups, each of the three buttons gets a
 * BackupClickListener carrying the adapter, the position and a button index from 0 to 2.
 */
package app.calendar;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.backup.BackupClickListener;
import app.backup.BackupViewHolder;
import app.calendar.listeners.ToolbarMenuListener;

import calendar.util.CalendarUtils;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieCompositionFactory;
import com.soldevio.calendar.backup.Backup;
import com.soldevio.calendar.model.Cycle;
import com.soldevio.calendar.model.IntroPage;
import com.soldevio.calendar.model.OvulationPeriod;
import com.soldevio.calendar.pills.limit.R;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.FormatStyle;

import java.text.StringCharacterIterator;
import java.util.ArrayList;
import java.util.Map;

public final class CycleDetailsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static ToolbarMenuListener activityHolder;
    public final Context context;
    /**
     * Raw list and not final; elements are cast to Cycle, IntroPage or Backup depending on
     * viewType.
     */
    public ArrayList items;
    public final Typeface primaryTypeface;
    public final Typeface secondaryTypeface;
    public final int viewType;

    public CycleDetailsAdapter(Context context, ArrayList items, int viewType) {
        this.viewType = viewType;
        this.context = context;
        this.items = items;
        // Picks the typeface pair for each list kind. viewType 0 falls to the default branch
        // (light, then bold), and case 2 reads the assets from the given context rather than the
        // application context.
        switch (viewType) {
        case 1:
            primaryTypeface = Typeface.createFromAsset(context.getApplicationContext().getAssets(), context.getString(R.string.custom_font_light));
            secondaryTypeface = Typeface.createFromAsset(context.getApplicationContext().getAssets(), context.getString(R.string.custom_font_black));
            return;

        case 2:
            primaryTypeface = Typeface.createFromAsset(context.getAssets(), context.getResources().getString(R.string.custom_font_bold));
            secondaryTypeface = Typeface.createFromAsset(context.getAssets(), context.getResources().getString(R.string.custom_font_light));
            return;

        default:
            primaryTypeface = Typeface.createFromAsset(context.getApplicationContext().getAssets(), context.getString(R.string.custom_font_light));
            secondaryTypeface = Typeface.createFromAsset(context.getAssets(), context.getResources().getString(R.string.custom_font_bold));
            return;
        }
    }

    @Override
    public final int getItemCount() {
        // Every branch returns the same size.
        switch (viewType) {
        case 0:
            return items.size();

        case 1:
            return items.size();

        default:
            return items.size();
        }
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (viewType) {
        case 0: {
            CycleViewHolder viewHolder = (CycleViewHolder) holder;
            viewHolder.startDate = ((Cycle) items.get(position)).getDateFrom();
            Cycle endSummary = (Cycle) items.get(position);
            // An active cycle is extended by getDaysLeft. An inactive cycle with daysGone 28 ends
            // at start + 27. An active one with daysGone 10 and daysLeft 18 also ends at start +
            // 27, the last of its 28 days.
            int extraDays = endSummary.getIsActive() ? endSummary.getDaysLeft() : 0;
            long lastDay = endSummary.getDaysGone() + extraDays - 1;
            viewHolder.endDate = endSummary.getDateFrom().plusDays(lastDay);
            // cycleLength is daysGone and periodLength is daysLeft; the current-cycle text below
            // adds them for the expected total.
            viewHolder.cycleLength = ((Cycle) items.get(position)).getDaysGone();
            viewHolder.periodLength = ((Cycle) items.get(position)).getDaysLeft();
            viewHolder.isCurrentCycle = ((Cycle) items.get(position)).getIsActive();

            Cycle datesSummary = (Cycle) items.get(position);
            ArrayList<String> dates = new ArrayList<>();
            // The same total length as endDate; a total of zero yields an empty list.
            int dayCount = datesSummary.getDaysGone() + (datesSummary.getIsActive() ? datesSummary.getDaysLeft() : 0);
            for (int day = 0; day < dayCount; day++) {
                dates.add(datesSummary.getDateFrom().plusDays(day).format(DateTimeFormatter.ofPattern("yyyy-MM-dd")));
            }
            viewHolder.dates = dates;

            // Each recorded date list is converted to yyyy-MM-dd strings in its own order before
            // it is stored on the holder.
            ArrayList<String> periodDates = new ArrayList<>();
            for (LocalDate date : ((Cycle) items.get(position)).getPeriodDates()) {
                periodDates.add(date.format(DateTimeFormatter.ofPattern("yyyy-MM-dd")));
            }
            viewHolder.periodDates = periodDates;

            ArrayList<String> sexProtectedDates = new ArrayList<>();
            for (LocalDate date : ((Cycle) items.get(position)).getSexProtectedDates()) {
                sexProtectedDates.add(date.format(DateTimeFormatter.ofPattern("yyyy-MM-dd")));
            }
            viewHolder.sexProtectedDates = sexProtectedDates;

            ArrayList<String> sexUnprotectedDates = new ArrayList<>();
            for (LocalDate date : ((Cycle) items.get(position)).getSexUnprotectedDates()) {
                sexUnprotectedDates.add(date.format(DateTimeFormatter.ofPattern("yyyy-MM-dd")));
            }
            viewHolder.sexUnprotectedDates = sexUnprotectedDates;

            ArrayList<String> ovulationTestPositiveDates = new ArrayList<>();
            for (LocalDate date : ((Cycle) items.get(position)).getOvulationTestTrueDates()) {
                ovulationTestPositiveDates.add(date.format(DateTimeFormatter.ofPattern("yyyy-MM-dd")));
            }
            viewHolder.positiveOvulationTests = ovulationTestPositiveDates;

            ArrayList<String> ovulationTestNegativeDates = new ArrayList<>();
            for (LocalDate date : ((Cycle) items.get(position)).getOvulationTestFalseDates()) {
                ovulationTestNegativeDates.add(date.format(DateTimeFormatter.ofPattern("yyyy-MM-dd")));
            }
            viewHolder.negativeOvulationTests = ovulationTestNegativeDates;

            ArrayList<String> pregnancyTestPositiveDates = new ArrayList<>();
            for (LocalDate date : ((Cycle) items.get(position)).getPregnancyTestTrueDates()) {
                pregnancyTestPositiveDates.add(date.format(DateTimeFormatter.ofPattern("yyyy-MM-dd")));
            }
            viewHolder.positivePregnancyTests = pregnancyTestPositiveDates;

            ArrayList<String> pregnancyTestNegativeDates = new ArrayList<>();
            for (LocalDate date : ((Cycle) items.get(position)).getPregnancyTestFalseDates()) {
                pregnancyTestNegativeDates.add(date.format(DateTimeFormatter.ofPattern("yyyy-MM-dd")));
            }
            viewHolder.negativePregnancyTests = pregnancyTestNegativeDates;

            // One value per cycle day, 0 where no temperature was recorded
            Cycle temperatureSummary = (Cycle) items.get(position);
            ArrayList<Float> temperatures = new ArrayList<>();
            int temperatureDays = temperatureSummary.getDaysGone() + (temperatureSummary.getIsActive() ? temperatureSummary.getDaysLeft() : 0);
            for (int day = 0; day < temperatureDays; day++) {
                float temperature = 0.0F;
                LocalDate date = temperatureSummary.getDateFrom().plusDays(day);
                // The map is keyed by LocalDate; a day without an entry stays 0, which the badge
                // count below treats as not recorded.
                Float value = temperatureSummary.getTemperatureMap().get(date);
                if (value != null) {
                    temperature = value;
                }
                temperatures.add(Float.valueOf(temperature));
            }
            viewHolder.temperatures = temperatures;

            // Starts from a large sentinel; with an empty map temperatureMin stays 1E06 and
            // temperatureMax stays 0. The maximum search starts at 0, so only positive values can
            // raise it.
            float minTemperature = 1E06F;
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) ((Cycle) items.get(position)).getTemperatureMap()).entrySet()) {
                if ((Float) entry.getValue() < minTemperature) {
                    minTemperature = (Float) entry.getValue();
                }
            }
            viewHolder.temperatureMin = minTemperature;
            float maxTemperature = 0.0F;
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) ((Cycle) items.get(position)).getTemperatureMap()).entrySet()) {
                if ((Float) entry.getValue() > maxTemperature) {
                    maxTemperature = (Float) entry.getValue();
                }
            }
            viewHolder.temperatureMax = maxTemperature;

            Cycle rangeSummary = (Cycle) items.get(position);
            // When positive ovulation tests exist, the range runs from the first to the last entry
            // in list order and is marked as test-based.
            ArrayList positiveDates = rangeSummary.getOvulationTestTrueDates();
            OvulationPeriod ovulationRange;
            if (positiveDates.size() > 0) {
                ovulationRange = new OvulationPeriod(true, (LocalDate) positiveDates.get(0), (LocalDate) positiveDates.get(positiveDates.size() - 1));
            } else {
                // Estimated window: cycle days (length - 16) to (length - 12), minus negative ovulation tests
                int rangeDays = rangeSummary.getDaysGone() + (rangeSummary.getIsActive() ? rangeSummary.getDaysLeft() : 0);
                int fromDay;
                // With a 28-day cycle, fromDay is 12 and toDay is 16, giving five dates at offsets
                // 12 to 16. With 12 days or fewer, both are 0, leaving only the start date.
                if (16 < rangeDays) {
                    fromDay = rangeDays - 16;
                } else {
                    fromDay = 0;
                }
                int toDay = 12 < rangeDays ? rangeDays - 12 : 0;
                ArrayList<LocalDate> windowDates = new ArrayList<>();
                for (; fromDay <= toDay; fromDay++) {
                    windowDates.add(rangeSummary.getDateFrom().plusDays(fromDay));
                }
                // remove drops the window date equal to each negative test; negative tests outside
                // the window change nothing.
                for (LocalDate date : rangeSummary.getOvulationTestFalseDates()) {
                    windowDates.remove(date);
                }
                // The range takes the first and last remaining dates, so a negative test in the
                // middle of the window does not split it. If every date was removed, the range is
                // null.
                ovulationRange = windowDates.size() > 0
                        ? new OvulationPeriod(false, windowDates.get(0), windowDates.get(windowDates.size() - 1))
                        : null;
            }
            viewHolder.dateRange = ovulationRange;

            // Both ends use the SHORT localized style of the default locale.
            String fromText = viewHolder.startDate.format(DateTimeFormatter.ofLocalizedDate(FormatStyle.SHORT));
            viewHolder.dateFromText.setText(fromText);
            String toText = viewHolder.endDate.format(DateTimeFormatter.ofLocalizedDate(FormatStyle.SHORT));
            viewHolder.dateToText.setText(toText);
            StringBuilder builder = new StringBuilder();
            // The current cycle shows the day reached and the expected total after a tilde;
            // daysGone 10 and daysLeft 18 append 10 and then 28.
            if (viewHolder.isCurrentCycle) {
                viewHolder.cycleText.setText(context.getString(R.string.info_current_cycle));
                viewHolder.toView.setBackgroundResource(R.drawable.checkbox_predict);
                builder.append(context.getString(R.string.info_day));
                builder.append(" ");
                builder.append(viewHolder.cycleLength);
                builder.append(context.getString(R.string.info_from));
                builder.append(context.getString(R.string.tilda));
                builder.append(" ");
                builder.append(viewHolder.cycleLength + viewHolder.periodLength);
            } else {
                viewHolder.cycleText.setText(context.getString(R.string.info_past_cycle));
                viewHolder.toView.setBackgroundResource(R.drawable.checkbox_full);
                // A past cycle passes its length and four day-word resources to
                // CalendarUtils.pluralForm.
                builder.append(CalendarUtils.pluralForm(viewHolder.cycleLength, context.getString(R.string.info_day),
                        context.getString(R.string.info_days), context.getString(R.string.info_days_ex_1),
                        context.getString(R.string.info_days_ex_2)));
            }
            builder.append(" ");
            String ovulationText;
            if (viewHolder.dateRange != null) {
                OvulationPeriod range = viewHolder.dateRange;
                LocalDate rangeStart = range.getDateFrom();
                LocalDate rangeEnd = range.getDateTo();
                ArrayList<String> ovulationDates = new ArrayList<>();
                // The loop runs from 0 to lastOffset inclusive, so every date from the range start
                // to its end is listed, including days between test dates that had no test.
                int lastOffset = CalendarUtils.daysBetween(rangeStart, rangeEnd);
                for (int day = 0; day <= lastOffset; day++) {
                    ovulationDates.add(rangeStart.plusDays(day).format(DateTimeFormatter.ofPattern("yyyy-MM-dd")));
                }
                viewHolder.ovulationDates = ovulationDates;
                viewHolder.ovulationTest = viewHolder.dateRange.getIsOvulationByTest();
                // Cycle days are one-based: 1 is added to the offset from the cycle start. A
                // window at offsets 12 to 16 reads as days 13 to 17.
                int firstDay = CalendarUtils.daysBetween(viewHolder.startDate, viewHolder.dateRange.getDateFrom()) + 1;
                OvulationPeriod shownRange = viewHolder.dateRange;
                // Chooses one of four strings: test-based or estimated, and a window or a single
                // day, based on whether the range spans more than one day.
                if (shownRange.getIsOvulationByTest()) {
                    if (CalendarUtils.daysBetween(shownRange.getDateFrom(), shownRange.getDateTo()) > 0)
                        ovulationText = context.getString(R.string.cycle_ovulation_window, Integer.valueOf(firstDay),
                                Integer.valueOf(CalendarUtils.daysBetween(viewHolder.startDate, viewHolder.dateRange.getDateTo()) + 1));
                    else
                        ovulationText = context.getString(R.string.cycle_ovulation_day, Integer.valueOf(firstDay));
                } else if (CalendarUtils.daysBetween(shownRange.getDateFrom(), shownRange.getDateTo()) > 0)
                    ovulationText = context.getString(R.string.cycle_fertility_window, Integer.valueOf(firstDay),
                            Integer.valueOf(CalendarUtils.daysBetween(viewHolder.startDate, viewHolder.dateRange.getDateTo()) + 1));
                else
                    ovulationText = context.getString(R.string.cycle_fertility_day, Integer.valueOf(firstDay));
            } else {
                // No window: the row sends an empty day list, not null or a reused row's.
                viewHolder.ovulationDates = new ArrayList<>();
                ovulationText = context.getString(R.string.cycle_no_ovulation);
            }
            // Title casing runs over the whole joined string, both the day part and the ovulation
            // part.
            String description = CalendarUtils.toTitleCase(builder.append(ovulationText).toString());
            viewHolder.descriptionText.setText(description);
            int sexProtectedCount = ((Cycle) items.get(position)).getSexProtectedDates().size();
            int sexUnprotectedCount = ((Cycle) items.get(position)).getSexUnprotectedDates().size();
            int temperatureCount = 0;
            // Only positive per-day values count, so temperatures in the map whose dates fall
            // outside the cycle's days are not counted.
            for (Float temperature : (ArrayList<Float>) viewHolder.temperatures) {
                if (temperature > 0.0F)
                    temperatureCount++;
            }

            // The divider and the whole parameter block are hidden when all three counts are zero;
            // otherwise each badge is shown or set to GONE on its own.
            if (sexProtectedCount > 0 || sexUnprotectedCount > 0 || temperatureCount > 0) {
                if (sexProtectedCount > 0) {
                    viewHolder.sexProtectedText.setText(Integer.toString(sexProtectedCount));
                    viewHolder.sexProtectedLayout.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.sexProtectedLayout.setVisibility(View.GONE);
                }
                if (sexUnprotectedCount > 0) {
                    viewHolder.sexUnprotectedText.setText(Integer.toString(sexUnprotectedCount));
                    viewHolder.sexUnprotectedLayout.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.sexUnprotectedLayout.setVisibility(View.GONE);
                }
                if (temperatureCount > 0) {
                    viewHolder.temperatureText.setText(Integer.toString(temperatureCount));
                    viewHolder.temperatureLayout.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.temperatureLayout.setVisibility(View.GONE);
                }
                viewHolder.dividerView.setVisibility(View.VISIBLE);
                viewHolder.paramsLayout.setVisibility(View.VISIBLE);
            } else {
                viewHolder.dividerView.setVisibility(View.GONE);
                viewHolder.paramsLayout.setVisibility(View.GONE);
            }
            return;
        }

        case 1: {
            IntroViewHolder introHolder = (IntroViewHolder) holder;
            String title = ((IntroPage) items.get(position)).getTitle();
            introHolder.titleView.setText(title);
            String description = ((IntroPage) items.get(position)).getDescription();
            introHolder.descriptionView.setText(description);
            // The animation is loaded synchronously from assets on every bind, on the thread that
            // binds the row.
            LottieComposition composition = LottieCompositionFactory.fromAssetSync(context, ((IntroPage) items.get(position)).getImageUrl()).getValue();
            introHolder.lottieView.setComposition(composition);
            return;
        }

        default: {
            BackupViewHolder backupHolder = (BackupViewHolder) holder;
            String name = ((Backup) items.get(position)).getFileName();
            backupHolder.nameView.setText(name);
            String date = ((Backup) items.get(position)).getDateTime().format(DateTimeFormatter.ofLocalizedDateTime(FormatStyle.SHORT));
            backupHolder.dateView.setText(date);
            long size = ((Backup) items.get(position)).getFileSize();
            String sizeText;
            // Byte count with SI prefixes
            if (-1000L >= size || size >= 1000L) {
                StringCharacterIterator prefixes = new StringCharacterIterator("kMGTPE");
                while (size <= -999950L || size >= 999950L) {
                    size /= 1000L;
                    prefixes.next();
                }
                // The last division by 1000 is done here as a double: 1500 gives "1.5 kB", and
                // 2,500,000 loops once to 2500 with 'M', giving "2.5 MB". %.1f formats with the
                // default locale, so the separator may be a comma.
                sizeText = String.format("%.1f %cB", Double.valueOf(size / 1000.0),
                        Character.valueOf(prefixes.current()));
            } else {
                sizeText = size + " B";
            }
            backupHolder.sizeView.setText(sizeText);
            String path = ((Backup) items.get(position)).getFilePath();
            // The position is captured at bind time, and the index 0, 1 or 2 tells the listener
            // which button was pressed.
            backupHolder.firstButton.setOnClickListener(new BackupClickListener(this, position, 0));
            backupHolder.secondButton.setOnClickListener(new BackupClickListener(this, position, 1));
            backupHolder.thirdButton.setOnClickListener(new BackupClickListener(this, position, 2));
            return;
        }
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int itemType) {
        // The itemType argument is not used; the viewType field fixed at construction decides the
        // holder class.
        switch (viewType) {
        case 0:
            return new CycleViewHolder(this, LayoutInflater.from(context).inflate(R.layout.item_cycle, parent, false));

        case 1:
            return new IntroViewHolder(this, LayoutInflater.from(context).inflate(R.layout.fragment_intro, parent, false));

        default:
            return new BackupViewHolder(this, LayoutInflater.from(context).inflate(R.layout.item_backup, parent, false));
        }
    }

}
