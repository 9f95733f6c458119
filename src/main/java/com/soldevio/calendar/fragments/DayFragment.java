package com.soldevio.calendar.fragments;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.soldevio.calendar.MyApp;
import com.soldevio.calendar.NotesUpdateActivity;
import com.soldevio.calendar.PeriodUpdateActivity;
import com.soldevio.calendar.R;
import com.soldevio.calendar.ScheduleListActivity;
import com.soldevio.calendar.adapters.DayTodoAdapter;
import com.soldevio.calendar.events.PeriodClickEvent;
import com.soldevio.calendar.events.ShowClickEvent;
import com.soldevio.calendar.events.TodoClickEvent;
import com.soldevio.calendar.events.TodoUpdateEvent;
import com.soldevio.calendar.helper.CalcLab;
import com.soldevio.calendar.helper.CustomBounceInterpolator;
import com.soldevio.calendar.model.Event;
import com.soldevio.calendar.model.TodoItem;
import com.soldevio.calendar.settings.MainPreferences;
import com.google.android.material.button.MaterialButton;

import j$.time.LocalDate;
import j$.time.LocalTime;
import j$.time.format.DateTimeFormatter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DayFragment extends Fragment {

    /**
     * Bundle keys. Each key written in getInstance is read back under the same constant in
     * onCreate, so changing a key on one side only makes the value come back as its type's
     * default: false, 0 or null.
     */
    private static final String ARG_CURRENT_DATE = "ARG_CURRENT_DATE";

    /**
     * Keys for the single-day fields, which are copied from the day's Event or set to neutral
     * values when there is none.
     */
    private static final String ARG_DAY_PERIOD_DAY = "ARG_DAY_PERIOD_DAY";
    private static final String ARG_DAY_OVULATION_TEST = "ARG_DAY_OVULATION_TEST";
    private static final String ARG_DAY_PREGNANCY_TEST = "ARG_DAY_PREGNANCY_TEST";
    private static final String ARG_DAY_SEX = "ARG_DAY_SEX";
    private static final String ARG_DAY_TEMPERATURE = "ARG_DAY_TEMPERATURE";
    private static final String ARG_DAY_NOTES = "ARG_DAY_NOTES";

    /**
     * Keys for the lists of dose ids marked taken, missed or deleted. A dose id is the Integer key
     * that all the schedule maps below share.
     */
    private static final String ARG_DAY_PILLS_TAKEN = "ARG_DAY_PILLS_TAKEN";
    private static final String ARG_DAY_PILLS_MISSED = "ARG_DAY_PILLS_MISSED";
    private static final String ARG_DAY_PILLS_DELETED = "ARG_DAY_PILLS_DELETED";

    /**
     * Keys for the take date and take time lists, which line up by position with the taken id
     * list.
     */
    private static final String ARG_DAY_TAKE_DATES_LIST = "ARG_DAY_TAKE_DATES_LIST";
    private static final String ARG_DAY_TAKE_TIMES_LIST = "ARG_DAY_TAKE_TIMES_LIST";

    /**
     * Keys for the schedule maps. Every map is keyed by the same dose id, so one key gathers all
     * the pieces of one dose.
     */
    private static final String ARG_DAY_SCHEDULE_TIMES = "ARG_DAY_SCHEDULE_TIMES";
    private static final String ARG_DAY_SCHEDULE_TITLES = "ARG_DAY_SCHEDULE_TITLES";
    private static final String ARG_DAY_SCHEDULE_IDS = "ARG_DAY_SCHEDULE_IDS";
    private static final String ARG_DAY_SCHEDULE_COMMENTS = "ARG_DAY_SCHEDULE_COMMENTS";
    private static final String ARG_DAY_SCHEDULE_TIMES_LIST = "ARG_DAY_SCHEDULE_TIMES_LIST";
    private static final String ARG_DAY_SCHEDULE_DATES_LIST = "ARG_DAY_SCHEDULE_DATES_LIST";
    private static final String ARG_DAY_SCHEDULE_DAYS = "ARG_DAY_SCHEDULE_DAYS";
    private static final String ARG_DAY_SCHEDULE_CYCLES = "ARG_DAY_SCHEDULE_CYCLES";
    private static final String ARG_DAY_SCHEDULE_BREAKS = "ARG_DAY_SCHEDULE_BREAKS";
    private static final String ARG_DAY_SCHEDULE_COUNTS = "ARG_DAY_SCHEDULE_COUNTS";
    private static final String ARG_DAY_NEXT_SCHEDULES = "ARG_DAY_NEXT_SCHEDULES";

    /**
     * Keys for the cycle figures, which are stored unchanged and passed on to updatePeriodInfo for
     * the first render.
     */
    private static final String ARG_CYCLE = "ARG_CYCLE";
    private static final String ARG_CYCLE_TYPE = "ARG_CYCLE_TYPE";
    private static final String ARG_CYCLE_LENGTH = "ARG_CYCLE_LENGTH";
    private static final String ARG_CYCLE_DAY_NUMBER = "ARG_CYCLE_DAY_NUMBER";
    private static final String ARG_OVULATION_DAYS_LIST = "ARG_OVULATION_DAYS_LIST";
    private static final String ARG_FERTILITY_DAYS_LIST = "ARG_FERTILITY_DAYS_LIST";
    private static final String ARG_OVULATION_TEST_TRUE = "ARG_OVULATION_TEST_TRUE";
    private static final String ARG_OVULATION_TEST_FALSE = "ARG_OVULATION_TEST_FALSE";
    private static final String ARG_FORECAST_NEXT_PERIOD_IS = "ARG_FORECAST_NEXT_PERIOD_IS";
    private static final String ARG_FORECAST_NEXT_PERIOD_DAYS = "ARG_FORECAST_NEXT_PERIOD_DAYS";
    private static final String ARG_FORECAST_NEXT_FERTILITY_IS = "ARG_FORECAST_NEXT_FERTILITY_IS";
    private static final String ARG_FORECAST_NEXT_FERTILITY_DAYS = "ARG_FORECAST_NEXT_FERTILITY_DAYS";

    private LocalDate currentDate;

    private boolean isPeriod;
    private int ovulationTest;
    private int pregnancyTest;
    private int sex;
    private float temperature;
    private String notes;

    /**
     * Dose ids for this day by state. Each is at least an empty list, which lets the contains
     * checks in onCreate run without null checks.
     */
    private ArrayList<Integer> scheduleTakenTimesIds;
    private ArrayList<Integer> scheduleMissedTimesIds;
    private ArrayList<Integer> scheduleDeletedTimesIds;

    /**
     * Per-dose data keyed by dose id. scheduleTimes drives the loop in onCreate, so its key set
     * decides which doses appear on this page.
     */
    private Map<Integer, String> scheduleTimes;
    private Map<Integer, String> scheduleTitles;
    private Map<Integer, Integer> scheduleIds;
    private Map<Integer, String> scheduleComments;
    private Map<Integer, String> scheduleTimesList;
    private Map<Integer, String> scheduleDatesList;
    private Map<Integer, Integer> scheduleDays;
    private Map<Integer, Integer> scheduleCycles;
    private Map<Integer, Integer> scheduleBreaks;
    private Map<Integer, Boolean> scheduleCounts;
    private Map<Integer, String> nextSchedules;
    /**
     * Run parallel to scheduleTakenTimesIds: the date and time at position i belong to the taken
     * id at position i.
     */
    private ArrayList<String> takeDatesList;
    private ArrayList<String> takeTimesList;

    private boolean isCycle;
    private int cycleType;
    private int cycleLength;
    private int cycleDayNumber;
    private ArrayList<Integer> ovulationDaysList;
    private ArrayList<Integer> fertilityDaysList;
    private boolean isOvulationTestTrue;
    private boolean isOvulationTestFalse;
    private boolean isNextPeriodForecast;
    private int nextPeriodForecastDays;
    private boolean isNextFertilityForecast;
    private int nextFertilityForecastDays;

    private RelativeLayout itemPeriod;
    private RelativeLayout itemPills;

    private CheckBox checkPeriod;
    private View todoStatus;
    private FrameLayout layoutScroll;
    private LinearLayout layoutShow;

    /**
     * Gate for the period checkbox listener. False means the next checked change comes from
     * updatePeriodDays, so it must not animate or post a PeriodClickEvent.
     */
    private boolean isListener;

    private RecyclerView mRecyclerViewNeed;
    private RecyclerView mRecyclerViewDone;
    private DayTodoAdapter mDayTodoAdapterNeed;
    private DayTodoAdapter mDayTodoAdapterDone;
    private Animation animationTodoItem;
    private Animation animationPeriodStart;

    private boolean isCalendarPeriod;
    private boolean isCalendarPills;
    private boolean isCalendarNotes;
    private boolean isUnlimited;
    private ArrayList<TodoItem> todoItemListNeed;
    private ArrayList<TodoItem> todoItemListDone;

    private int missedListSize;
    private int deletedListSize;
    private int todoListSize;

    private TextView textPeriodInfo;
    private TextView textPillsInfo;
    private MaterialButton btnShow;

    /**
     * Builds a fragment for one day with all of its data in the arguments. Each map is cast to
     * Serializable, so callers must pass Serializable map types such as HashMap. Every key of
     * scheduleTimes should also be present in the id, day, cycle, break and count maps, because
     * onCreate unboxes those values into primitives.
     */
    public static DayFragment getInstance(LocalDate currentDate, Event event, Map<Integer, String> scheduleTimes,
                                          Map<Integer, String> scheduleTitles, Map<Integer, Integer> scheduleIds,
                                          Map<Integer, String> scheduleComments, Map<Integer, String> scheduleTimesList,
                                          Map<Integer, String> scheduleDatesList, Map<Integer, Integer> scheduleDays, Map<Integer, Integer> scheduleCycles,
                                          Map<Integer, Integer> scheduleBreaks, Map<Integer, Boolean> scheduleCounts, Map<Integer, String> nextSchedules,
                                          boolean isCycle, int cycleType, int cycleLength, int cycleDayNumber, ArrayList<Integer> ovulationDaysList,
                                          ArrayList<Integer> fertilityDaysList, boolean isOvulationTestTrue, boolean isOvulationTestFalse,
                                          boolean isNextPeriodForecast, int nextPeriodForecastDays, boolean isNextFertilityForecast, int nextFertilityForecastDays) {

        DayFragment fragment = new DayFragment();

        Bundle args = new Bundle();
        args.putSerializable(ARG_CURRENT_DATE, currentDate);

        // Empty defaults, so a day with no Event, or an Event with no entries of a kind, still
        // stores non-null lists.
        ArrayList<Integer> scheduleTakenTimesIds = new ArrayList<>();
        ArrayList<Integer> scheduleMissedTimesIds = new ArrayList<>();
        ArrayList<Integer> scheduleDeletedTimesIds = new ArrayList<>();
        ArrayList<String> takeDatesList = new ArrayList<>();
        ArrayList<String> takeTimesList = new ArrayList<>();

        if(event != null) {
            args.putBoolean(ARG_DAY_PERIOD_DAY, event.getIsPeriod());
            args.putInt(ARG_DAY_OVULATION_TEST, event.getOvulationTest());
            args.putInt(ARG_DAY_PREGNANCY_TEST, event.getPregnancyTest());
            args.putInt(ARG_DAY_SEX, event.getSex());
            args.putFloat(ARG_DAY_TEMPERATURE, event.getTemperature());
            args.putString(ARG_DAY_NOTES, event.getNotes());
            // The date and time lists are taken only together with the taken id list. This keeps
            // the three lists aligned by position for the lookup in onCreate.
            if (event.getPillsTakenIdSize() > 0) {
                scheduleTakenTimesIds = event.getPillsTakenIdList();
                takeDatesList = event.getPillsTakenDateList();
                takeTimesList = event.getPillsTakenTimeList();
            }
            if (event.getPillsMissedIdSize() > 0) {
                scheduleMissedTimesIds = event.getPillsMissedIdList();
            }
            if (event.getPillsDeletedIdSize() > 0) {
                scheduleDeletedTimesIds = event.getPillsDeletedIdList();
            }
        } else {
            // No Event exists for this day. Neutral values are stored so that onCreate reads the
            // same set of keys either way.
            args.putBoolean(ARG_DAY_PERIOD_DAY, false);
            args.putInt(ARG_DAY_OVULATION_TEST, 0);
            args.putInt(ARG_DAY_PREGNANCY_TEST, 0);
            args.putInt(ARG_DAY_SEX, 0);
            args.putFloat(ARG_DAY_TEMPERATURE, 0f);
            args.putString(ARG_DAY_NOTES, "");
        }

        args.putSerializable(ARG_DAY_PILLS_TAKEN, scheduleTakenTimesIds);
        args.putSerializable(ARG_DAY_PILLS_MISSED, scheduleMissedTimesIds);
        args.putSerializable(ARG_DAY_PILLS_DELETED, scheduleDeletedTimesIds);

        args.putSerializable(ARG_DAY_TAKE_DATES_LIST, takeDatesList);
        args.putSerializable(ARG_DAY_TAKE_TIMES_LIST, takeTimesList);

        args.putSerializable(ARG_DAY_SCHEDULE_TIMES, (Serializable) scheduleTimes);
        args.putSerializable(ARG_DAY_SCHEDULE_TITLES, (Serializable) scheduleTitles);
        args.putSerializable(ARG_DAY_SCHEDULE_IDS, (Serializable) scheduleIds);
        args.putSerializable(ARG_DAY_SCHEDULE_COMMENTS, (Serializable) scheduleComments);
        args.putSerializable(ARG_DAY_SCHEDULE_TIMES_LIST, (Serializable) scheduleTimesList);
        args.putSerializable(ARG_DAY_SCHEDULE_DATES_LIST, (Serializable) scheduleDatesList);
        args.putSerializable(ARG_DAY_SCHEDULE_DAYS, (Serializable) scheduleDays);
        args.putSerializable(ARG_DAY_SCHEDULE_CYCLES, (Serializable) scheduleCycles);
        args.putSerializable(ARG_DAY_SCHEDULE_BREAKS, (Serializable) scheduleBreaks);
        args.putSerializable(ARG_DAY_SCHEDULE_COUNTS, (Serializable) scheduleCounts);
        args.putSerializable(ARG_DAY_NEXT_SCHEDULES, (Serializable) nextSchedules);

        args.putBoolean(ARG_CYCLE, isCycle);
        args.putInt(ARG_CYCLE_TYPE, cycleType);
        args.putInt(ARG_CYCLE_LENGTH, cycleLength);
        args.putInt(ARG_CYCLE_DAY_NUMBER, cycleDayNumber);
        args.putSerializable(ARG_OVULATION_DAYS_LIST, ovulationDaysList);
        args.putSerializable(ARG_FERTILITY_DAYS_LIST, fertilityDaysList);
        args.putBoolean(ARG_OVULATION_TEST_TRUE, isOvulationTestTrue);
        args.putBoolean(ARG_OVULATION_TEST_FALSE, isOvulationTestFalse);
        args.putBoolean(ARG_FORECAST_NEXT_PERIOD_IS, isNextPeriodForecast);
        args.putInt(ARG_FORECAST_NEXT_PERIOD_DAYS, nextPeriodForecastDays);
        args.putBoolean(ARG_FORECAST_NEXT_FERTILITY_IS, isNextFertilityForecast);
        args.putInt(ARG_FORECAST_NEXT_FERTILITY_DAYS, nextFertilityForecastDays);

        // Arguments are kept by the fragment framework across recreation. Passing the data here
        // rather than through setters lets a recreated fragment rebuild its state in onCreate.
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        TodoItem todoItem;

        // getInstance sets these arguments. The schedule loop below depends on the maps and lists
        // read in this block.
        if (getArguments() != null) {
            currentDate = (LocalDate) getArguments().getSerializable(ARG_CURRENT_DATE);

            isPeriod = getArguments().getBoolean(ARG_DAY_PERIOD_DAY);
            ovulationTest = getArguments().getInt(ARG_DAY_OVULATION_TEST);
            pregnancyTest = getArguments().getInt(ARG_DAY_PREGNANCY_TEST);
            sex = getArguments().getInt(ARG_DAY_SEX);
            temperature = getArguments().getFloat(ARG_DAY_TEMPERATURE);
            notes = getArguments().getString(ARG_DAY_NOTES);

            scheduleTakenTimesIds = (ArrayList<Integer>) getArguments().getSerializable(ARG_DAY_PILLS_TAKEN);
            scheduleMissedTimesIds = (ArrayList<Integer>) getArguments().getSerializable(ARG_DAY_PILLS_MISSED);
            scheduleDeletedTimesIds = (ArrayList<Integer>) getArguments().getSerializable(ARG_DAY_PILLS_DELETED);
            takeDatesList = (ArrayList<String>) getArguments().getSerializable(ARG_DAY_TAKE_DATES_LIST);
            takeTimesList = (ArrayList<String>) getArguments().getSerializable(ARG_DAY_TAKE_TIMES_LIST);

            scheduleTimes = (Map<Integer, String>) getArguments().getSerializable(ARG_DAY_SCHEDULE_TIMES);
            scheduleTitles = (Map<Integer, String>) getArguments().getSerializable(ARG_DAY_SCHEDULE_TITLES);
            scheduleIds = (Map<Integer, Integer>) getArguments().getSerializable(ARG_DAY_SCHEDULE_IDS);
            scheduleComments = (Map<Integer, String>) getArguments().getSerializable(ARG_DAY_SCHEDULE_COMMENTS);
            scheduleTimesList = (Map<Integer, String>) getArguments().getSerializable(ARG_DAY_SCHEDULE_TIMES_LIST);
            scheduleDatesList = (Map<Integer, String>) getArguments().getSerializable(ARG_DAY_SCHEDULE_DATES_LIST);
            scheduleDays = (Map<Integer, Integer>) getArguments().getSerializable(ARG_DAY_SCHEDULE_DAYS);
            scheduleCycles = (Map<Integer, Integer>) getArguments().getSerializable(ARG_DAY_SCHEDULE_CYCLES);
            scheduleBreaks = (Map<Integer, Integer>) getArguments().getSerializable(ARG_DAY_SCHEDULE_BREAKS);
            scheduleCounts = (Map<Integer, Boolean>) getArguments().getSerializable(ARG_DAY_SCHEDULE_COUNTS);
            nextSchedules = (Map<Integer, String>) getArguments().getSerializable(ARG_DAY_NEXT_SCHEDULES);

            isCycle = getArguments().getBoolean(ARG_CYCLE);
            cycleType = getArguments().getInt(ARG_CYCLE_TYPE);
            cycleLength = getArguments().getInt(ARG_CYCLE_LENGTH);
            cycleDayNumber = getArguments().getInt(ARG_CYCLE_DAY_NUMBER);
            ovulationDaysList = (ArrayList<Integer>) getArguments().getSerializable(ARG_OVULATION_DAYS_LIST);
            fertilityDaysList = (ArrayList<Integer>) getArguments().getSerializable(ARG_FERTILITY_DAYS_LIST);
            isOvulationTestTrue = getArguments().getBoolean(ARG_OVULATION_TEST_TRUE);
            isOvulationTestFalse = getArguments().getBoolean(ARG_OVULATION_TEST_FALSE);
            isNextPeriodForecast = getArguments().getBoolean(ARG_FORECAST_NEXT_PERIOD_IS);
            nextPeriodForecastDays = getArguments().getInt(ARG_FORECAST_NEXT_PERIOD_DAYS);
            isNextFertilityForecast = getArguments().getBoolean(ARG_FORECAST_NEXT_FERTILITY_IS);
            nextFertilityForecastDays = getArguments().getInt(ARG_FORECAST_NEXT_FERTILITY_DAYS);
        }

        // Preference flags are read once when the fragment is created. initView uses them to
        // decide which blocks are shown.
        isUnlimited = MainPreferences.getInstance(getContext()).getIsUnlimited();
        isCalendarPeriod = MainPreferences.getInstance(getContext()).getCalendarPeriod();
        isCalendarPills = MainPreferences.getInstance(getContext()).getCalendarPills();
        isCalendarNotes = MainPreferences.getInstance(getContext()).getCalendarNotes();

        // Lists and counters are rebuilt from the arguments on every creation, so a recreated
        // fragment starts from the stored day data rather than from any change made through
        // doThis.
        todoItemListNeed = new ArrayList<>();
        todoItemListDone = new ArrayList<>();

        missedListSize = 0;
        deletedListSize = 0;
        todoListSize = 0;

        // The map returned by CalcLab.sortByValue replaces scheduleTimes. The loop visits entries
        // in that map's iteration order, which is the order both lists start in and the order
        // doThis's insertion walk expects.
        scheduleTimes = CalcLab.sortByValue(scheduleTimes);
        for(Map.Entry<Integer, String> entry : scheduleTimes.entrySet()) {
            int key = entry.getKey();
            String scheduleTitle = scheduleTitles.get(key);
            String scheduleTime = entry.getValue();
            // scheduleIds, scheduleDays, scheduleCycles, scheduleBreaks and scheduleCounts are
            // unboxed into primitives, so each of them needs an entry for every key of
            // scheduleTimes.
            int scheduleId = scheduleIds.get(key);
            String scheduleComment = scheduleComments.get(key);
            String scheduleTimesList = this.scheduleTimesList.get(key);
            int scheduleDay = scheduleDays.get(key);
            int scheduleCycle = scheduleCycles.get(key);
            int scheduleBreak = scheduleBreaks.get(key);
            boolean scheduleTaken = scheduleTakenTimesIds.contains(key);
            boolean scheduleMissed = scheduleMissedTimesIds.contains(key);
            boolean scheduleDeleted = scheduleDeletedTimesIds.contains(key);
            String scheduleDatesList = this.scheduleDatesList.get(key);
            boolean scheduleCount = scheduleCounts.get(key);
            // Looks up the take date and time by position. With taken ids [7, 4], key 4 is at
            // index 1, so it gets the date and time stored at index 1. A key that is not taken
            // gets null for both.
            String takeDate = scheduleTakenTimesIds.contains(key) ? takeDatesList.get(scheduleTakenTimesIds.indexOf(key)) : null;
            String takeTime = scheduleTakenTimesIds.contains(key) ? takeTimesList.get(scheduleTakenTimesIds.indexOf(key)) : null;

            todoItem = new TodoItem(scheduleTitle, key, scheduleTime, scheduleId, scheduleComment, scheduleTimesList, scheduleDay, scheduleCycle, scheduleBreak, scheduleTaken, scheduleMissed, scheduleDeleted, scheduleDatesList, scheduleCount, takeDate, takeTime);

            if(scheduleDeletedTimesIds.contains(key)) {
                deletedListSize++;
            } else {
                todoListSize++;
                if(scheduleTakenTimesIds.contains(key) || scheduleMissedTimesIds.contains(key)) {
                    if(scheduleMissedTimesIds.contains(key)) {
                        missedListSize++;
                    }
                    todoItemListDone.add(todoItem);
                } else {
                    todoItemListNeed.add(todoItem);
                }
            }

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_day, container, false);
        // When CalcLab.isRTL returns true, the whole page is mirrored horizontally by rotating its
        // root view 180 degrees about the Y axis.
        if(CalcLab.isRTL()) {
            view.setRotationY(180);
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    private void initView(View view) {

        // Resets the gate so the first user tap on the period box after the view is built is
        // handled normally.
        isListener = true;
        // Both typefaces are loaded from app assets whose file names come from string resources.
        Typeface fontLight = Typeface.createFromAsset(getActivity().getApplicationContext().getAssets(), getString(R.string.custom_font_light));
        Typeface fontBold = Typeface.createFromAsset(getActivity().getApplicationContext().getAssets(), getString(R.string.custom_font_bold));

        // Each Animation instance gets its own CustomBounceInterpolator. The period checkbox plays
        // animationPeriodStart on every user toggle.
        animationPeriodStart = AnimationUtils.loadAnimation(getActivity(), R.anim.bounce);
        animationPeriodStart.setInterpolator(new CustomBounceInterpolator());

        animationTodoItem = AnimationUtils.loadAnimation(getActivity(), R.anim.bounce);
        animationTodoItem.setInterpolator(new CustomBounceInterpolator());

        layoutScroll = view.findViewById(R.id.layout_scroll);

        TextView txtDate = view.findViewById(R.id.text_view_date);
        txtDate.setTypeface(fontLight);
        // Compares the years as four-digit text. A date in the current year shows month and day
        // only; any other year adds the year. Both patterns come from the platform's best pattern
        // for the default locale.
        if(currentDate.format(DateTimeFormatter.ofPattern("yyyy")).equals(LocalDate.now().format(DateTimeFormatter.ofPattern("yyyy")))) {
            txtDate.setText(currentDate.format(DateTimeFormatter.ofPattern(DateFormat.getBestDateTimePattern(Locale.getDefault(), "MMMMd"))));
        } else {
            txtDate.setText(currentDate.format(DateTimeFormatter.ofPattern(DateFormat.getBestDateTimePattern(Locale.getDefault(), "yyyyMMMMd"))));
        }

        TextView txtWeek = view.findViewById(R.id.text_view_week);
        txtWeek.setTypeface(fontLight);
        // Pattern EEEE gives the full weekday name, formatted in the default locale.
        txtWeek.setText(currentDate.format(DateTimeFormatter.ofPattern("EEEE")));

        layoutShow = view.findViewById(R.id.layout_show);
        btnShow = view.findViewById(R.id.btn_show);

        // The period block shows for category type 1, or for type 2 when both the unlimited flag
        // and the calendar period preference are on. In every other case its layout is set to
        // GONE, and checkPeriod, itemPeriod and textPeriodInfo stay null.
        if(MyApp.getCategoryType() == 1 || (MyApp.getCategoryType() == 2 && isUnlimited && isCalendarPeriod)) {
            TextView txtPeriod = view.findViewById(R.id.period_title);
            txtPeriod.setTypeface(fontBold);

            textPeriodInfo = view.findViewById(R.id.period_info);
            textPeriodInfo.setTypeface(fontLight);
            // The first render uses the fragment's own cycle fields and passes isDelayed false, so
            // the text is set at once.
            updatePeriodInfo(isCycle, cycleType, cycleLength, cycleDayNumber, ovulationDaysList, fertilityDaysList, isOvulationTestTrue, isOvulationTestFalse, isNextPeriodForecast, nextPeriodForecastDays, isNextFertilityForecast, nextFertilityForecastDays, false);

            checkPeriod = view.findViewById(R.id.check_period);
            // With saving turned off, the checkbox does not restore its own saved state, so the
            // value set from isPeriod on the next line stands.
            checkPeriod.setSaveEnabled(false);
            checkPeriod.setChecked(isPeriod);
            checkPeriod.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // A user toggle bounces the box and posts the new state for this date. A
                    // change made by updatePeriodDays finds the gate false, skips both, and only
                    // re-arms the gate.
                    if(isListener) {
                        checkPeriod.startAnimation(animationPeriodStart);
                        // Only the event is posted. The isPeriod field is not changed here, which
                        // is why the click below reads the live checkbox state instead.
                        EventBus.getDefault().post(new PeriodClickEvent(currentDate, isChecked));
                    } else {
                        isListener = true;
                    }
                }
            });

            itemPeriod = view.findViewById(R.id.item_period);
            itemPeriod.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    // The date goes out as yyyy-MM-dd text, the period flag from the checkbox as
                    // it is now, and the other values as read in onCreate.
                    Intent intent = new Intent(getActivity(), PeriodUpdateActivity.class);
                    intent.putExtra("date", currentDate.format(DateTimeFormatter.ofPattern("yyyy-MM-dd")));
                    intent.putExtra("period_day", checkPeriod.isChecked());
                    intent.putExtra("ovulation_test", ovulationTest);
                    intent.putExtra("pregnancy_test", pregnancyTest);
                    intent.putExtra("sex", sex);
                    intent.putExtra("temperature", temperature);
                    startActivity(intent);
                }
            });
        } else {
            ((LinearLayout) view.findViewById(R.id.layout_period)).setVisibility(View.GONE);
        }

        if(MyApp.getCategoryType() == 2 || MyApp.getCategoryType() == 4 || (isUnlimited && isCalendarPills)) {
            TextView txtPills = view.findViewById(R.id.pills_title);
            txtPills.setTypeface(fontBold);

            textPillsInfo = view.findViewById(R.id.pills_info);
            textPillsInfo.setTypeface(fontLight);
            updatePillsInfo();

            itemPills = view.findViewById(R.id.item_pills);
            itemPills.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), ScheduleListActivity.class);
                    startActivity(intent);
                }
            });

            todoStatus = view.findViewById(R.id.pills_color);
            // The marker is full only when at least one non-deleted dose exists, none is open and
            // none is missed. For example, three doses all taken give full, while two taken and
            // one missed give empty. A day without doses also shows empty.
            if(todoListSize > 0) {
                if (todoItemListNeed.size() > 0 || missedListSize > 0) {
                    todoStatus.setBackgroundResource(R.drawable.checkbox_empty);
                } else {
                    todoStatus.setBackgroundResource(R.drawable.checkbox_full);
                }
            } else {
                todoStatus.setBackgroundResource(R.drawable.checkbox_empty);
            }

            // Both lists are set up the same way, each with its own adapter over the list built in
            // onCreate and the same date.
            mRecyclerViewNeed = view.findViewById(R.id.recycler_view_need);
            mRecyclerViewNeed.setNestedScrollingEnabled(false);
            mRecyclerViewNeed.setLayoutManager(new LinearLayoutManager(getActivity()));
            mDayTodoAdapterNeed = new DayTodoAdapter(getActivity(), currentDate, todoItemListNeed);
            mRecyclerViewNeed.setAdapter(mDayTodoAdapterNeed);

            mRecyclerViewDone = view.findViewById(R.id.recycler_view_done);
            mRecyclerViewDone.setNestedScrollingEnabled(false);
            mRecyclerViewDone.setLayoutManager(new LinearLayoutManager(getActivity()));
            mDayTodoAdapterDone = new DayTodoAdapter(getActivity(), currentDate, todoItemListDone);
            mRecyclerViewDone.setAdapter(mDayTodoAdapterDone);

            btnShow.setTypeface(fontLight);
            // When getDoneListShow returns true, the done list starts hidden and the button offers
            // to show it. When it returns false, the list stays visible and the button offers to
            // hide it.
            if(MainPreferences.getInstance(getActivity()).getDoneListShow()) {
                btnShow.setText(R.string.info_taken_show);
                btnShow.setIconResource(R.drawable.ic_show_black_24dp);
                mRecyclerViewDone.setVisibility(View.GONE);
            } else {
                btnShow.setText(R.string.info_taken_hide);
                btnShow.setIconResource(R.drawable.ic_hide_black_24dp);
            }

            // The show or hide button appears only when there is at least one done item. doThis
            // turns it back on when the first item enters the done list.
            if(todoItemListDone.size() == 0) {
                layoutShow.setVisibility(View.GONE);
            }
            btnShow.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    // Only a signal is posted. Switching the list and the label is done by
                    // doneListHide and doneListShow.
                    EventBus.getDefault().post(new ShowClickEvent());
                }
            });
        } else {
            ((LinearLayout) view.findViewById(R.id.layout_pills)).setVisibility(View.GONE);
        }

        // The notes block needs the unlimited flag, the calendar notes preference and non-empty
        // notes text. TextUtils.isEmpty treats null as empty, so a day without notes hides the
        // block.
        if(isUnlimited && isCalendarNotes && !TextUtils.isEmpty(notes)) {
            TextView txtNotes = view.findViewById(R.id.notes_title);
            txtNotes.setTypeface(fontBold);

            TextView txtComment = view.findViewById(R.id.notes_info);
            txtComment.setTypeface(fontLight);
            txtComment.setText(notes);

            RelativeLayout itemNotes = view.findViewById(R.id.item_notes);
            itemNotes.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    // The editor gets the date as yyyy-MM-dd text and the notes as read in
                    // onCreate.
                    Intent intent = new Intent(getActivity(), NotesUpdateActivity.class);
                    intent.putExtra("date", currentDate.format(DateTimeFormatter.ofPattern("yyyy-MM-dd")));
                    intent.putExtra("comment", notes);
                    startActivity(intent);
                }
            });
        } else {
            ((LinearLayout) view.findViewById(R.id.layout_notes)).setVisibility(View.GONE);
        }
    }

    /**
     * Requests focus for the scroll container, which must exist, so call this only after the view
     * has been created.
     */
    public void scrollUp() {
        layoutScroll.requestFocus();
    }

    /**
     * Marks the day as a period day from code. checkPeriod is null when the period block is
     * hidden, and then nothing happens.
     */
    public void updatePeriodDays() {

        if(checkPeriod != null) {
            // Only the check listener sets the flag back to true. CompoundButton calls that
            // listener only when the checked state actually changes, so the flag is cleared only
            // when the box is not yet checked.
            if(!checkPeriod.isChecked()) {
                isListener = false;
                checkPeriod.setChecked(true);
            }
        }
    }

    public View getCheckPeriod() {
        return checkPeriod;
    }

    /**
     * Returns the checkbox in the first visible row of the open list, or null when that list is
     * empty. This depends on the adapters built in initView, so the pills block must be shown.
     */
    public View getCheckPills() {
        View view = null;
        if(mDayTodoAdapterNeed.getItemCount() > 0) {
            view = mRecyclerViewNeed.getChildAt(0).findViewById(R.id.check_todo_done);
        }
        return view;
    }

    /**
     * Null when the period block is hidden. The same holds for getItemPills and the pills block.
     */
    public View getItemPeriod() {
        return itemPeriod;
    }

    public View getItemPills() {
        return itemPills;
    }

    /**
     * Sets the same label and icon that initView uses for a hidden done list. Call it only when
     * the pills block is shown, because the views are null otherwise. The same applies to
     * doneListShow.
     */
    public void doneListHide() {
        mRecyclerViewDone.setVisibility(View.GONE);
        btnShow.setText(R.string.info_taken_show);
        btnShow.setIconResource(R.drawable.ic_show_black_24dp);
    }

    public void doneListShow() {
        mRecyclerViewDone.setVisibility(View.VISIBLE);
        btnShow.setText(R.string.info_taken_hide);
        btnShow.setIconResource(R.drawable.ic_hide_black_24dp);
    }

    public void updateTodayDate(LocalDate currentDate) {

    }

    /**
     * Builds the pills summary from the counters and both lists, with parts joined by info_comma.
     * Each count goes to CalcLab.multiFormat together with four string variants, which return the
     * wording for that number.
     */
    private void updatePillsInfo() {
        String result = "";
        if (todoListSize > 0) {
            int takenSize = todoItemListDone.size() - missedListSize;
            result += CalcLab.multiFormat(todoListSize, getActivity().getString(R.string.info_scheduled_pill), getActivity().getString(R.string.info_scheduled_pills), getActivity().getString(R.string.info_scheduled_pills_ex_1), getActivity().getString(R.string.info_scheduled_pills_ex_2));
            if (takenSize > 0) {
                result += getActivity().getString(R.string.info_comma);
                result += CalcLab.multiFormat(takenSize, getActivity().getString(R.string.info_pill) + " " + getActivity().getString(R.string.info_taken_was), getActivity().getString(R.string.info_pills) + " " + getActivity().getString(R.string.info_taken_were), getActivity().getString(R.string.info_pills_ex_1) + " " + getActivity().getString(R.string.info_taken_were), getActivity().getString(R.string.info_pills_ex_2) + " " + getActivity().getString(R.string.info_taken_were));
            }
            if (missedListSize > 0) {
                result += getActivity().getString(R.string.info_comma);
                result += CalcLab.multiFormat(missedListSize, getActivity().getString(R.string.info_pill) + " " + getActivity().getString(R.string.info_missed_was), getActivity().getString(R.string.info_pills) + " " + getActivity().getString(R.string.info_missed_were), getActivity().getString(R.string.info_pills_ex_1) + " " + getActivity().getString(R.string.info_missed_were), getActivity().getString(R.string.info_pills_ex_2) + " " + getActivity().getString(R.string.info_missed_were));
            }
            // When there are doses but none is taken or missed yet, a fixed 'none taken' phrase
            // follows the scheduled count instead.
            if (takenSize == 0 && missedListSize == 0) {
                result += getActivity().getString(R.string.info_comma);
                result += getActivity().getString(R.string.info_none_pills_taken);
            }
        } else {
            result += getActivity().getString(R.string.info_no_scheduled_pills);
        }

        // Upcoming schedules from nextSchedules are formatted by CalcLab.nextSchedulesFormat and
        // appended after a comma when text already exists.
        if(nextSchedules.size() > 0) {
            if(!result.equals("")) {
                result += getActivity().getString(R.string.info_comma);
            }
            result += CalcLab.nextSchedulesFormat(getActivity(), nextSchedules);
        }

        textPillsInfo.setText(result);
    }

    /**
     * Builds the period summary from the given figures rather than from the fields, so callers can
     * pass new values. A true isDelayed sets the text 300 ms later on the main thread, and a false
     * one sets it at once. textPeriodInfo must exist, so the period block has to be shown.
     */
    public void updatePeriodInfo(boolean isCycle, int cycleType, int cycleLength, int cycleDayNumber, ArrayList<Integer> ovulationDaysList,
                                 ArrayList<Integer> fertilityDaysList, boolean isOvulationTestTrue, boolean isOvulationTestFalse,
                                 boolean isNextPeriodForecast, int nextPeriodForecastDays, boolean isNextFertilityForecast, int nextFertilityForecastDays, boolean isDelayed) {

        StringBuilder resultBuilder = new StringBuilder();

        // A known cycle starts with the day number and the cycle length. Cycle types 2 and 3 put a
        // tilde before the length, and each of types 1, 2 and 3 ends with its own phrase.
        if(isCycle) {
            resultBuilder.append(CalcLab.capSentencesFirst(getActivity().getString(R.string.info_day)));
            resultBuilder.append(" ");
            resultBuilder.append(cycleDayNumber);
            resultBuilder.append(getActivity().getString(R.string.info_from));

            if(cycleType == 2 || cycleType == 3) {
                resultBuilder.append(getActivity().getString(R.string.tilda));
                resultBuilder.append(" ");
            }
            resultBuilder.append(cycleLength);
            resultBuilder.append(" ");

            if(cycleType == 1) {
                resultBuilder.append(getActivity().getString(R.string.info_of_past_cycle));
            } else if(cycleType == 2) {
                resultBuilder.append(getActivity().getString(R.string.info_of_current_cycle));
                // Worked case: with cycle length 28, day 28 and a period length preference of 5,
                // the day equals the length and is above 5, so the expected first day phrase is
                // added. At day 27 it is not.
                if(cycleDayNumber == cycleLength &&  cycleDayNumber > MainPreferences.getInstance(getActivity()).getPeriodLength()) {
                    resultBuilder.append(getActivity().getString(R.string.info_and));
                    resultBuilder.append(getActivity().getString(R.string.info_expected_cycle_first_day));
                }
            } else if(cycleType == 3) {
                resultBuilder.append(getActivity().getString(R.string.info_of_next_cycle));
            }
        } else {
            resultBuilder.append(getActivity().getString(R.string.info_no_data_period));
        }

        // The fertility and ovulation part is added only when the calendar ovulation preference is
        // on. The fertility list is checked first, so a day in both lists reports fertility, and
        // the test flags count only when neither list matches.
        if(MainPreferences.getInstance(getActivity()).getCalendarOvulation()) {
            if (isCycle && fertilityDaysList.contains(cycleDayNumber)) {
                resultBuilder.append(getActivity().getString(R.string.info_comma));
                if (fertilityDaysList.size() == 1) {
                    // A single-day window uses a fixed phrase: the past wording for cycle types
                    // other than 3, and the expected wording for type 3.
                    if(cycleType != 3) {
                        resultBuilder.append(getActivity().getString(R.string.info_fertility_day_past));
                    } else {
                        resultBuilder.append(getActivity().getString(R.string.info_fertility_day_expected));
                    }
                } else {
                    resultBuilder.append(getActivity().getString(R.string.info_day));
                    resultBuilder.append(" ");
                    // Position within the window. For a fertility list of [10, 11, 12, 13] and day
                    // 12, indexOf gives 2, so the text reads day 3 from 4. The ovulation branch
                    // below works the same way.
                    resultBuilder.append(fertilityDaysList.indexOf(cycleDayNumber) + 1);
                    resultBuilder.append(getActivity().getString(R.string.info_from));
                    resultBuilder.append(fertilityDaysList.size());
                    resultBuilder.append(" ");
                    if(cycleType != 3) {
                        resultBuilder.append(getActivity().getString(R.string.info_of_past_fertility));
                    } else {
                        resultBuilder.append(getActivity().getString(R.string.info_of_expected_fertility));
                    }
                }
            } else if (isCycle && ovulationDaysList.contains(cycleDayNumber)) {
                resultBuilder.append(getActivity().getString(R.string.info_comma));
                if (ovulationDaysList.size() == 1) {
                    resultBuilder.append(getActivity().getString(R.string.info_ovulation_day_true));
                } else {
                    resultBuilder.append(getActivity().getString(R.string.info_day));
                    resultBuilder.append(" ");
                    resultBuilder.append(ovulationDaysList.indexOf(cycleDayNumber) + 1);
                    resultBuilder.append(getActivity().getString(R.string.info_from));
                    resultBuilder.append(ovulationDaysList.size());
                    resultBuilder.append(" ");
                    resultBuilder.append(getActivity().getString(R.string.info_of_ovulation));
                }
            } else if (isOvulationTestTrue) {
                resultBuilder.append(getActivity().getString(R.string.info_comma));
                resultBuilder.append(getActivity().getString(R.string.info_ovulation_day_true));
            } else if (isOvulationTestFalse) {
                resultBuilder.append(getActivity().getString(R.string.info_comma));
                resultBuilder.append(getActivity().getString(R.string.info_ovulation_day_false));
            }
        }

        // The period forecast needs a cycle, the period notification preference, the forecast
        // flag, and a day count from 1 up to the configured days before. For example, with 3 days
        // before, counts 1 to 3 show and 0 or 4 do not.
        if(isCycle && MainPreferences.getInstance(getActivity()).getPeriodNotificationEnable() &&
                isNextPeriodForecast && nextPeriodForecastDays > 0 && nextPeriodForecastDays <= MainPreferences.getInstance(getActivity()).getPeriodBeforeDays()) {
            resultBuilder.append(getActivity().getString(R.string.info_comma));
            resultBuilder.append(CalcLab.nextPeriodFormat2(getActivity(), nextPeriodForecastDays));
        }
        // The same rule applies to the fertility forecast with the ovulation preferences. The
        // fertility list size is also passed to the formatter.
        if(isCycle && MainPreferences.getInstance(getActivity()).getOvulationNotificationEnable() &&
                isNextFertilityForecast && nextFertilityForecastDays > 0 && nextFertilityForecastDays <= MainPreferences.getInstance(getActivity()).getOvulationBeforeDays()) {
            resultBuilder.append(getActivity().getString(R.string.info_comma));
            resultBuilder.append(CalcLab.nextOvulationFormat2(getActivity(), nextFertilityForecastDays, fertilityDaysList.size()));
        }

        if(isDelayed) {
            // The text is fixed before posting, so later changes to resultBuilder cannot reach the
            // delayed update.
            String finalResult = resultBuilder.toString();
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    textPeriodInfo.setText(finalResult);
                }
            }, 300);
        } else {
            textPeriodInfo.setText(resultBuilder.toString());
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The fragment is subscribed only between onStart and onStop. The isRegistered guards keep
        // it from being registered twice or unregistered when it is not registered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Applies a dose state change coming from a list row. ThreadMode.MAIN delivers it on the main
     * thread, so the views can be changed directly. The event's flags choose one of three
     * branches, and each branch ends by rebuilding the pills text.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void doThis(TodoClickEvent event) {
        if(currentDate.isEqual(event.getCurrentDate())) {
            if (event.getIsMissed()) {
                missedListSize--;
                if (todoItemListNeed.size() == 0 && missedListSize == 0) {
                    todoStatus.setBackgroundResource(R.drawable.checkbox_full);
                    EventBus.getDefault().post(new TodoUpdateEvent(currentDate, true));
                }
                updatePillsInfo();
            } else if (event.getIsTaken()) {
                if (todoItemListDone.size() == todoListSize - 1) {
                    todoStatus.setBackgroundResource(R.drawable.checkbox_empty);
                    EventBus.getDefault().post(new TodoUpdateEvent(currentDate, false));
                }

                // Finds the sorted position by time, then by schedule id. With open items 08:00
                // (id 3), 12:00 (id 1), 12:00 (id 5) and an incoming 12:00 (id 2), the index goes
                // 1, then 2, then stops at id 5, so the item lands at position 2.
                int index = 0;
                for (int i = 0; i < todoItemListNeed.size(); i++) {
                    LocalTime localTimeFirst = CalcLab.storeToLocalTime(event.getTodoItem().getTime());
                    LocalTime localTimeSecond = CalcLab.storeToLocalTime(todoItemListNeed.get(i).getTime());
                    // The walk stops at the first later item, which relies on the list already
                    // being in time order.
                    if(localTimeFirst.isBefore(localTimeSecond)) {
                        break;
                    } else if(localTimeFirst.isAfter(localTimeSecond)) {
                        index++;
                    } else {
                        if(event.getTodoItem().getScheduleId() < todoItemListNeed.get(i).getScheduleId()) {
                            break;
                        } else {
                            index++;
                        }
                    }
                }

                todoItemListNeed.add(index, event.getTodoItem());
                // Inserts the new row and then rebinds the rows from the insertion point on,
                // because their positions have moved.
                mDayTodoAdapterNeed.notifyItemInserted(index);
                mDayTodoAdapterNeed.notifyItemRangeChanged(index, todoItemListNeed.size());
                // The show or hide button is hidden again when no done items are left.
                if(todoItemListDone.size() == 0) {
                    layoutShow.setVisibility(View.GONE);
                }
                updatePillsInfo();
            } else {
                // Done branch: the completion check runs before the item is added, using the open
                // list and missed count as they are when the event arrives.
                if (todoItemListNeed.size() == 0 && missedListSize == 0) {
                    todoStatus.setBackgroundResource(R.drawable.checkbox_full);
                    EventBus.getDefault().post(new TodoUpdateEvent(currentDate, true));
                }

                // Same ordering walk as above, this time over the done list: by time first, and by
                // schedule id for equal times.
                int index = 0;
                for (int i = 0; i < todoItemListDone.size(); i++) {
                    LocalTime localTimeFirst = CalcLab.storeToLocalTime(event.getTodoItem().getTime());
                    LocalTime localTimeSecond = CalcLab.storeToLocalTime(todoItemListDone.get(i).getTime());
                    if(localTimeFirst.isBefore(localTimeSecond)) {
                        break;
                    } else if(localTimeFirst.isAfter(localTimeSecond)) {
                        index++;
                    } else {
                        if(event.getTodoItem().getScheduleId() < todoItemListDone.get(i).getScheduleId()) {
                            break;
                        } else {
                            index++;
                        }
                    }
                }

                todoItemListDone.add(index, event.getTodoItem());
                mDayTodoAdapterDone.notifyItemInserted(index);
                mDayTodoAdapterDone.notifyItemRangeChanged(index, todoItemListDone.size());
                // A size of 1 means this is the first done item, so the show or hide button
                // becomes visible again.
                if(todoItemListDone.size() == 1) {
                    layoutShow.setVisibility(View.VISIBLE);
                }
                updatePillsInfo();
            }
        }
    }

}
