package app.calendar.day;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.soldevio.calendar.MyApp;
import com.soldevio.calendar.pills.limit.R;
import com.soldevio.calendar.events.TodoClickEvent;
import com.soldevio.calendar.events.TodoUpdateEvent;
import com.soldevio.calendar.helper.CustomBounceInterpolator;
import com.soldevio.calendar.model.TodoItem;
import com.google.android.material.button.MaterialButton;

import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;

import app.calendar.TodoAdapter;
import app.settings.AppPreferences;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import calendar.util.CalendarUtils;

public class DayPillsFragment extends Fragment {

    public static final int DEFAULT_FLAG = 0;

    /**
     * The day this fragment shows; incoming events are matched against it and it is passed to both
     * adapters.
     */
    public LocalDate currentDate;

    public FrameLayout scrollLayout;
    public RelativeLayout itemPillsLayout;
    public TodoAdapter needAdapter;
    public TodoAdapter doneAdapter;
    public RecyclerView needRecyclerView;
    public RecyclerView doneRecyclerView;
    public TextView infoText;
    public MaterialButton showButton;
    public LinearLayout showLayout;

    //данные по приёму таблеток для текущей даты
    public ArrayList<TodoItem> pendingPills;
    /**
     * Holds taken and missed items together, so the number of pills taken is donePills.size()
     * minus missedCount.
     */
    public ArrayList<TodoItem> donePills;

    public View colorView;

    /**
     * Both flags must be true, and notes non-empty, for the notes block to appear.
     */
    public boolean remindersEnabled;
    public boolean notesEnabled;
    public String notes;

    /**
     * Counts only schedules that are not in pillsDeleted; taken, missed and pending ones all
     * count.
     */
    public int scheduledCount;
    public int missedCount;

    /**
     * All schedule maps are keyed by schedule id and must hold every key that scheduleTimes holds.
     */
    public Map<Integer, String> scheduleTitles;
    public Map<Integer, String> scheduleComments;
    public Map<Integer, String> scheduleTimesList;
    public Map<Integer, String> scheduleDatesList;

    public Map<Integer, Boolean> scheduleCounts;
    public Map<Integer, String> nextSchedules;

    public Map<Integer, String> scheduleTimes;
    public Map<Integer, Integer> scheduleIds;
    public Map<Integer, Integer> scheduleDays;
    public Map<Integer, Integer> scheduleCycles;
    public Map<Integer, Integer> scheduleBreaks;
    /**
     * Parallel to takeDatesList and takeTimesList: the date and time of the taken pill at index i
     * are at index i in those lists.
     */
    public ArrayList<Integer> pillsTaken;
    public ArrayList<Integer> pillsMissed;
    public ArrayList<Integer> pillsDeleted;
    public ArrayList<String> takeDatesList;
    public ArrayList<String> takeTimesList;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fragment created without arguments leaves every list and map null, and the loop below
        // reads them.
        final Bundle E = getArguments();

        if (E != null) {
            //период
            currentDate = (LocalDate) E.getSerializable("ARG_CURRENT_DATE");
            boolean day_is_period = E.getBoolean("ARG_DAY_PERIOD_DAY");
            //делали тест на овуляцию
            int day_do_ovulation_test = E.getInt("ARG_DAY_OVULATION_TEST");
            //делали тест на беременность
            int day_do_pregnancy_test = E.getInt("ARG_DAY_PREGNANCY_TEST");
            //был секс
            int day_is_sex = E.getInt("ARG_DAY_SEX");
            //вносил температуру
            float day_temperature = E.getFloat("ARG_DAY_TEMPERATURE");
            //заметки
            notes = E.getString("ARG_DAY_NOTES");
            //таблетки
            pillsTaken = (ArrayList<Integer>) E.getSerializable("ARG_DAY_PILLS_TAKEN");
            // Each list holds schedule ids, so status checks below are plain contains() calls.
            pillsMissed = (ArrayList<Integer>) E.getSerializable("ARG_DAY_PILLS_MISSED");
            pillsDeleted = (ArrayList<Integer>) E.getSerializable("ARG_DAY_PILLS_DELETED");
            takeDatesList = (ArrayList<String>) E.getSerializable("ARG_DAY_TAKE_DATES_LIST");
            takeTimesList = (ArrayList<String>) E.getSerializable("ARG_DAY_TAKE_TIMES_LIST");
            scheduleTimes = (Map<Integer, String>) E.getSerializable("ARG_DAY_SCHEDULE_TIMES");
            scheduleTitles = (Map<Integer, String>) E.getSerializable("ARG_DAY_SCHEDULE_TITLES");
            scheduleIds = (Map<Integer, Integer>) E.getSerializable("ARG_DAY_SCHEDULE_IDS");
            scheduleComments = (Map<Integer, String>) E.getSerializable("ARG_DAY_SCHEDULE_COMMENTS");
            scheduleTimesList = (Map<Integer, String>) E.getSerializable("ARG_DAY_SCHEDULE_TIMES_LIST");
            scheduleDatesList = (Map<Integer, String>) E.getSerializable("ARG_DAY_SCHEDULE_DATES_LIST");
            scheduleDays = (Map<Integer, Integer>) E.getSerializable("ARG_DAY_SCHEDULE_DAYS");
            scheduleCycles = (Map<Integer, Integer>) E.getSerializable("ARG_DAY_SCHEDULE_CYCLES");
            scheduleBreaks = (Map<Integer, Integer>) E.getSerializable("ARG_DAY_SCHEDULE_BREAKS");

            // Unboxed into a boolean in the loop, so every schedule id needs a non-null entry
            // here.
            scheduleCounts = (Map<Integer, Boolean>) E.getSerializable("ARG_DAY_SCHEDULE_COUNTS");

            nextSchedules = (Map<Integer, String>) E.getSerializable("ARG_DAY_NEXT_SCHEDULES");

            //цикл
            boolean cycle = E.getBoolean("ARG_CYCLE");
            int cycle_id = E.getInt("ARG_CYCLE_TYPE");
            int cycle_length = E.getInt("ARG_CYCLE_LENGTH");
            int cycle_day = E.getInt("ARG_CYCLE_DAY_NUMBER");
            //дни, когда происходит овуляция
            ArrayList<String> OVULATION_DAYS = (ArrayList<String>) E.getSerializable("ARG_OVULATION_DAYS_LIST");
            //дни, когда происходит оплодотворение
            ArrayList<String> FERTILITY_DAYS = (ArrayList<String>) E.getSerializable("ARG_FERTILITY_DAYS_LIST");
            //делали тест на овуляцию
            boolean did_ovulation_test_positive = E.getBoolean("ARG_OVULATION_TEST_TRUE");
            boolean did_ovulation_test_negative = E.getBoolean("ARG_OVULATION_TEST_FALSE");
            //предполагаемая дата менструации
            boolean bForecastPeriod = E.getBoolean("ARG_FORECAST_NEXT_PERIOD_IS");
            int iPeriodDays = E.getInt("ARG_FORECAST_NEXT_PERIOD_DAYS");
            //предполагаемая дата ферилизации
            boolean bForecastFertility = E.getBoolean("ARG_FORECAST_NEXT_FERTILITY_IS");
            int iFertilityDays = E.getInt("ARG_FORECAST_NEXT_FERTILITY_DAYS");
        }

        //предпочтения
        remindersEnabled = AppPreferences.getInstance(requireContext()).isUnlimited();
        boolean periodEnabled = AppPreferences.getInstance(requireContext()).prefs.getBoolean("PREF_CALENDAR_PERIOD", true);
        boolean pillsEnabled = AppPreferences.getInstance(requireContext()).prefs.getBoolean("PREF_CALENDAR_PILLS", true);
        // periodEnabled and pillsEnabled read above affect nothing below; only notesEnabled gates
        // the view.
        notesEnabled = AppPreferences.getInstance(requireContext()).prefs.getBoolean("PREF_CALENDAR_NOTES", true);

        // Counters and lists start empty here, so each fresh onCreate rebuilds them from the
        // arguments.
        pendingPills = new ArrayList<>();
        donePills = new ArrayList<>();
        missedCount = 0;
        scheduledCount = 0;

        // The loop visits schedules in the order of the map sortByValue returns; the insertion
        // search in doThis keeps its order right only when the lists it fills are already ordered
        // by time.
        scheduleTimes = CalendarUtils.sortByValue(scheduleTimes);
        for (Map.Entry entry :
                scheduleTimes.entrySet()) {
            // The Integer lookups below unbox, so a schedule id missing from scheduleIds,
            // scheduleDays, scheduleCycles or scheduleBreaks throws NullPointerException.
            int schedule_id = (int) entry.getKey();
            String schedule_title = scheduleTitles.get(schedule_id);
            String time_schedule = (String) entry.getValue();
            int id = scheduleIds.get(schedule_id);
            String comment_schedule = scheduleComments.get(schedule_id);
            String timesList = scheduleTimesList.get(schedule_id);
            int datesList = scheduleDays.get(schedule_id);
            int day_cycles = scheduleCycles.get(schedule_id);
            int day_breaks = scheduleBreaks.get(schedule_id);

            //проверяем статусы таблеток
            boolean is_taken = pillsTaken.contains(schedule_id);
            boolean is_missed = pillsMissed.contains(schedule_id);
            boolean is_deleted = pillsDeleted.contains(schedule_id);

            //расписания приёма таблеток
            String countsList = scheduleDatesList.get(schedule_id);
            boolean bCountsList = scheduleCounts.get(schedule_id);

            // The take date and time are read by the schedule's index in pillsTaken; for example,
            // with pillsTaken [4, 9], schedule 9 takes takeDatesList[1] and takeTimesList[1].
            String takeDate = null;
            if (pillsTaken.contains(schedule_id)) takeDate = takeDatesList.get(pillsTaken.indexOf(schedule_id));
            String takeTime = null;
            if (pillsTaken.contains(schedule_id)) takeTime = takeTimesList.get(pillsTaken.indexOf(schedule_id));

            // The item is built even for deleted schedules but is added to a list only below.
            TodoItem item = new TodoItem(
                    schedule_title,//title таблетки
                    schedule_id,//id расписания
                    time_schedule,//время приёма
                    id,//идентификатор таблетки
                    comment_schedule,//комментарий
                    timesList,
                    datesList,//день или дни приёма таблетки
                    day_cycles,//цикл
                    day_breaks,//перерыв
                    is_taken,
                    is_missed,
                    is_deleted,
                    countsList,
                    bCountsList,
                    takeDate,
                    takeTime
            );

            // A deleted schedule is left out of every list and every count.
            if (pillsDeleted.contains(schedule_id)) {
                //таблетка, от которой отказались - игнорируем
                //и расписание приёма табетки - тоже игнорируем
            } else {
                scheduledCount++;
                // A schedule found in both pillsTaken and pillsMissed lands once in donePills and
                // adds one to missedCount.
                if (pillsTaken.contains(schedule_id) || pillsMissed.contains(schedule_id)) {
                    if (pillsMissed.contains(schedule_id))
                        missedCount++;
                    // For example, schedules 3 taken, 5 missed and 8 open give scheduledCount 3,
                    // missedCount 1, donePills [3, 5] and pendingPills [8].
                    donePills.add(item);
                } else {
                    pendingPills.add(item);
                }
            }
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_day, container, false);
        // The whole view is turned 180 degrees about Y when CalendarUtils.isRtlLocale() is true.
        if (CalendarUtils.isRtlLocale()) view.setRotationY(180);
        // The returned view then goes to onViewCreated, where its children are looked up.
        return view;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        //шрифты
        Typeface font_light = Typeface.createFromAsset(getActivity().getApplicationContext().getAssets(), getString(R.string.custom_font_light));
        // Both typefaces are loaded from the app's assets, using file names stored in string
        // resources.
        Typeface font_bold = Typeface.createFromAsset(getActivity().getApplicationContext().getAssets(), getString(R.string.custom_font_bold));
        //анимация
        Animation bounce = AnimationUtils.loadAnimation(getActivity(), R.anim.bounce);
        bounce.setInterpolator(new CustomBounceInterpolator());
        Animation bounceShow = AnimationUtils.loadAnimation(getActivity(), R.anim.bounce);
        bounceShow.setInterpolator(new CustomBounceInterpolator());
        //главный layout
        scrollLayout = (FrameLayout) view.findViewById(R.id.layout_scroll);
        //дата
        TextView datesTextView = (TextView) view.findViewById(R.id.text_view_date);
        // The year test compares the four-digit year strings of currentDate and today; the
        // locale's best pattern for the chosen skeleton sets the order of day, month and year.
        datesTextView.setTypeface(font_light);
        String datesInfo;
        //если текущий год не совпадает с текущей датой - выводим ещё и год
        if ((currentDate.format(DateTimeFormatter.ofPattern("yyyy"))).equals(java.time.LocalDate.now().format(DateTimeFormatter.ofPattern("yyyy")))) {
            // Inside the current year only month and day are shown; any other year adds the year
            // to the skeleton.
            datesInfo = currentDate.format(DateTimeFormatter.ofPattern(android.text.format.DateFormat.getBestDateTimePattern(Locale.getDefault(), "MMMMd")));
        } else {
            datesInfo = currentDate.format(DateTimeFormatter.ofPattern(android.text.format.DateFormat.getBestDateTimePattern(Locale.getDefault(), "yyyyMMMMd")));
        }
        datesTextView.setText(datesInfo);

        //день
        TextView weekTextView = (TextView) view.findViewById(R.id.text_view_week);
        weekTextView.setTypeface(font_light);
        // EEEE gives the full weekday name in the default locale.
        weekTextView.setText(currentDate.format(DateTimeFormatter.ofPattern("EEEE")));

        showLayout = (LinearLayout) view.findViewById(R.id.layout_show);
        showButton = (MaterialButton) view.findViewById(R.id.btn_show);

        boolean appCreated = MyApp.appCreated;

        //скрываем блок с информацией о менструации
        LinearLayout periodLayout = (LinearLayout) view.findViewById(R.id.layout_period);
        // The period block stays hidden whatever the period arguments hold.
        periodLayout.setVisibility(View.GONE);

        //блок с таблетками
        TextView pillsTitleTextView = (TextView) view.findViewById(R.id.pills_title);
        pillsTitleTextView.setTypeface(font_bold);

        infoText = (TextView) view.findViewById(R.id.pills_info);
        infoText.setTypeface(font_light);
        // Runs only after infoText is assigned, because updatePillsInfo writes into it and reads
        // the counters set in onCreate.
        updatePillsInfo();

        itemPillsLayout = (RelativeLayout) view.findViewById(R.id.item_pills);
        // The same listener class serves the pills item, the show button and the notes item, told
        // apart by the int passed with it.
        itemPillsLayout.setOnClickListener(new CalendarButtonClickListener(this, 1));

        //отмечаем таблетки, как принятые
        colorView = view.findViewById(R.id.pills_color);
        // The marker is full only when at least one schedule counts and nothing is pending or
        // missed; for example, 2 scheduled, 0 pending and 1 missed still shows the empty box.
        if (scheduledCount > 0) {
            if (pendingPills.size() > 0 || missedCount > 0)
                //есть непринятые или пропущенные таблетки
                colorView.setBackgroundResource(R.drawable.checkbox_empty);
            else
                //все таблетки выпиты
                colorView.setBackgroundResource(R.drawable.checkbox_full);
        } else {
            //таблетки не выбраны
            colorView.setBackgroundResource(R.drawable.checkbox_empty);
        }

        //отображение списка добавленных таблеток
        needRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view_need);
        // Nested scrolling is off so both lists scroll with the outer layout.
        needRecyclerView.setNestedScrollingEnabled(false);
        getActivity();
        needRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter gets the same list object the fragment fills, so inserts made in doThis
        // appear after the notify calls.
        needAdapter = new TodoAdapter(getActivity(), currentDate, pendingPills);
        needRecyclerView.setAdapter(needAdapter);

        //отображение принятых таблеток
        doneRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view_done);
        doneRecyclerView.setNestedScrollingEnabled(false);
        getActivity();
        doneRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The done adapter shares donePills the same way, and doThis inserts into that list.
        doneAdapter = new TodoAdapter(getActivity(), currentDate, donePills);
        doneRecyclerView.setAdapter(doneAdapter);

        //показать/скрыть список принятых таблеток
        showButton.setTypeface(font_light);
        // The preference defaults to true, so the done list starts hidden and the button offers to
        // show it.
        if (AppPreferences.getInstance(getActivity()).prefs.getBoolean("PREF_DONE_LIST_SHOW", true)) {
            showButton.setText(R.string.info_taken_show);
            showButton.setIconResource(R.drawable.ic_show_black_24dp);
            doneRecyclerView.setVisibility(View.GONE);
        } else {
            showButton.setText(R.string.info_taken_hide);
            showButton.setIconResource(R.drawable.ic_hide_black_24dp);
        }
        // With nothing taken or missed, the whole show row is hidden; doThis shows it again when
        // the first done item arrives.
        if (donePills.size() == 0) {
            showLayout.setVisibility(View.GONE);
        }
        showButton.setOnClickListener(new CalendarButtonClickListener(this, 2));

        //блок с заметками
        if (remindersEnabled && notesEnabled && !TextUtils.isEmpty(notes)) {
            // Title, text and click handler are set up only when the block is kept; otherwise the
            // whole layout is hidden.
            TextView notesTitleTextView = (TextView) view.findViewById(R.id.notes_title);
            notesTitleTextView.setTypeface(font_bold);

            TextView notesInfoTextView = (TextView) view.findViewById(R.id.notes_info);
            notesInfoTextView.setTypeface(font_light);
            notesInfoTextView.setText(notes);

            RelativeLayout notesLayout = (RelativeLayout) view.findViewById(R.id.item_notes);
            notesLayout.setOnClickListener(new CalendarButtonClickListener(this, 3));
        } else {
            LinearLayout notesLayout = (LinearLayout) view.findViewById(R.id.layout_notes);
            notesLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the summary from scheduledCount, missedCount and donePills, then appends the
     * next-schedule reminder, and writes it to infoText; it is called once from onViewCreated and
     * again after each handled event.
     */
    public final void updatePillsInfo() {
        String text_none_taken;
        if (scheduledCount > 0) {
            // donePills holds taken and missed items alike; for example, 3 done with 1 missed
            // gives 2 taken.
            int donePillsCount = donePills.size() - missedCount;
            // pluralForm is given the count and four string forms and returns the phrase for that
            // count.
            text_none_taken = "" + CalendarUtils.pluralForm(scheduledCount, getActivity().getString(R.string.info_scheduled_pill), getActivity().getString(R.string.info_scheduled_pills), getActivity().getString(R.string.info_scheduled_pills_ex_1), getActivity().getString(R.string.info_scheduled_pills_ex_2));

            // Each part after the first is joined with the info_comma separator string.
            if (donePillsCount > 0) {
                text_none_taken = new StringBuilder(text_none_taken).append(getActivity().getString(R.string.info_comma)).append(CalendarUtils.pluralForm(donePillsCount,
                        getActivity().getString(R.string.info_pill) + " " + getActivity().getString(R.string.info_taken_was),
                        getActivity().getString(R.string.info_pills) + " " + getActivity().getString(R.string.info_taken_were),
                        getActivity().getString(R.string.info_pills_ex_1) + " " + getActivity().getString(R.string.info_taken_were),
                        getActivity().getString(R.string.info_pills_ex_2) + " " + getActivity().getString(R.string.info_taken_were))).toString();
            }
            if (missedCount > 0) {
                text_none_taken = new StringBuilder(text_none_taken).append(getActivity().getString(R.string.info_comma)).append(CalendarUtils.pluralForm(missedCount,
                        getActivity().getString(R.string.info_pill) + " " + getActivity().getString(R.string.info_missed_was),
                        getActivity().getString(R.string.info_pills) + " " + getActivity().getString(R.string.info_missed_were),
                        getActivity().getString(R.string.info_pills_ex_1) + " " + getActivity().getString(R.string.info_missed_were),
                        getActivity().getString(R.string.info_pills_ex_2) + " " + getActivity().getString(R.string.info_missed_were))).toString();
            }
            // When nothing is taken or missed, a fixed phrase takes the place of both counts.
            if (donePillsCount == 0 && missedCount == 0) {
                text_none_taken = new StringBuilder(text_none_taken).append(getActivity().getString(R.string.info_comma)).append(getActivity().getString(R.string.info_none_pills_taken)).toString();
            }
        } else {
            // With no counted schedules, only the no-schedules phrase is used before the reminder
            // part.
            text_none_taken = "" + getActivity().getString(R.string.info_no_scheduled_pills);
        }

        // nextSchedules comes from the arguments and is read on every call, so it must be
        // non-null.
        if (nextSchedules.size() > 0) {
            // The separator is added only when there is already text to join to.
            if (!text_none_taken.equals("")) {
                text_none_taken = new StringBuilder(text_none_taken).append(getActivity().getString(R.string.info_comma)).toString();
            }
            text_none_taken = new StringBuilder(text_none_taken).append(CalendarUtils.buildPillsReminderMessage(getActivity(), nextSchedules)).toString();
        }
        // For example, 4 scheduled, 3 done and 1 missed gives the scheduled phrase, then 2 taken,
        // then 1 missed, each joined by the separator.
        infoText.setText(text_none_taken);
    }


    //настраиваем вид в текущей дате у добавленных таблеток
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void doThis(TodoClickEvent event) {
        // Runs on the main thread because of ThreadMode.MAIN, so it may touch views; each fragment
        // reacts only to events for its own date.
        if (!currentDate.isEqual(event.getCurrentDate())) return; //принимаем только для текущей даты
        TodoItem item = event.getTodoItem();
        // A missed flag on the event undoes a missed status: only the counter changes here, no
        // list is touched.
        if (event.getIsMissed()) {
            //отменяем статус
            missedCount--;
            // The marker turns full and the update is posted only if, after the decrement, nothing
            // is pending or missed.
            if (pendingPills.size() == 0 && missedCount == 0) {
                colorView.setBackgroundResource(R.drawable.checkbox_full);
                EventBus.getDefault().post(new TodoUpdateEvent(currentDate, true));
            }
        } else {
            if (event.getIsTaken()) {
                //таблетку вернули в список непринятых
                if (donePills.size() == scheduledCount - 1) {
                    //не все таблетки выпиты - снимаем отметку с маркера даты
                    colorView.setBackgroundResource(R.drawable.checkbox_empty);
                    // This runs when donePills holds one fewer than scheduledCount as the event
                    // arrives; for example, 3 scheduled and 2 done empties the marker.
                    EventBus.getDefault().post(new TodoUpdateEvent(currentDate, false));
                }

                //таблетку нужно поместить в массив pendingPills
                int position = 0;
                // Finds the first slot whose time is later, or whose time is equal with a larger
                // schedule id; for example, with times 08:00, 12:00 (id 7), 20:00 and an item at
                // 12:00 with id 5, position ends at 1.
                for (int i = 0; i < pendingPills.size(); i++) {
                    LocalTime item_take_time = CalendarUtils.parseTime(item.getTime());
                    LocalTime chain_take_time = CalendarUtils.parseTime(pendingPills.get(i).getTime());
                    // parseTime is called for both sides on every pass, so each item's time string
                    // must parse.
                    if (item_take_time.isBefore(chain_take_time)) {
                        break;
                    } else if (item_take_time.isAfter(chain_take_time)) {
                        position++;
                    } else {
                        // Equal times are ordered by schedule id, and equal ids go after the
                        // existing item.
                        if (item.getScheduleId() < pendingPills.get(i).getScheduleId()) {
                            break;
                        } else {
                            position++;
                        }
                    }
                }

                // Inserting at the found position keeps pendingPills in time order when it was
                // already in that order.
                pendingPills.add(position, item);
                // The insert notice animates the new row, and the range-changed notice rebinds the
                // rows from that position on.
                needAdapter.notifyItemRangeInserted(position, 1);
                needAdapter.notifyItemRangeChanged(position, pendingPills.size());

                //отображение списка принятых таблеток
                if (donePills.size() == 0) {
                    // The list is not emptied here, so this hides the show row only if donePills
                    // is already empty when the event arrives.
                    showLayout.setVisibility(View.GONE);
                }

            } else {
                //таблетку отметили, как принятую или пропущенную
                if (pendingPills.size() == 0 && missedCount == 0) {
                    //все таблетки выпиты - закрашиваем маркер даты
                    colorView.setBackgroundResource(R.drawable.checkbox_full);
                    // This check runs before the item is added to donePills, so it tests
                    // pendingPills and missedCount as they are when the event arrives.
                    EventBus.getDefault().post(new TodoUpdateEvent(currentDate, true));

                }

                //таблетку нужно поместить в массив donePills
                int position = 0;
                // Same search as for pendingPills: order by time, then by schedule id, with ties
                // placed after.
                for (int i = 0; i < donePills.size(); i++) {
                    LocalTime item_take_time = CalendarUtils.parseTime(item.getTime());
                    LocalTime chain_take_time = CalendarUtils.parseTime(donePills.get(i).getTime());
                    if (item_take_time.isBefore(chain_take_time)) {
                        break;
                    } else if (item_take_time.isAfter(chain_take_time)) {
                        position++;
                    } else {
                        if (item.getScheduleId() < donePills.get(i).getScheduleId()) {
                            break;
                        } else {
                            position++;
                        }
                    }
                }

                // Taken and missed items share donePills and are ordered together.
                donePills.add(position, item);
                // Notified the same way as the pending list so that rows below the new one are
                // rebound.
                doneAdapter.notifyItemRangeInserted(position, 1);
                doneAdapter.notifyItemRangeChanged(position, donePills.size());

                //отображение списка принятых таблеток
                if (donePills.size() == 1) {
                    // A size of exactly 1 means this item is the first in the list, so the hidden
                    // show row comes back.
                    showLayout.setVisibility(View.VISIBLE);
                }

            }
        }
        // Runs for every event handled for this date, so the summary always follows the counters.
        updatePillsInfo();
    }

    /**
     * Registering in onStart and unregistering in onStop means events arrive only while the
     * fragment is started.
     */
    @Override
    public final void onStart() {
        super.onStart();
        // The guard keeps a second register call off, since EventBus throws when an object
        // registers twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public final void onStop() {
        super.onStop();
        // The guard skips unregistering an object that is not registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }


}
