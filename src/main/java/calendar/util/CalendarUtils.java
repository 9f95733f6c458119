package calendar.util;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.Handler;
import android.os.Looper;
import android.os.OperationCanceledException;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.CompoundButton;
import android.widget.Toast;

import com.soldevio.calendar.MainActivity;
import com.soldevio.calendar.MyApp;
import com.soldevio.calendar.pills.limit.R;
import com.google.android.gms.internal.ads.ew;
import com.google.android.gms.internal.ads.gw0;
import com.google.android.gms.internal.ads.ku0;
import com.google.android.gms.internal.ads.ue0;
import com.google.android.gms.internal.ads.v1_2;
import com.google.android.gms.internal.ads.w1_2;
import com.google.android.gms.internal.measurement.i2_2;

import audio.AudioConfig;
import fonts.IndexNotifyRunnable;
import kotlinutil.ResourceUtils;
import model.CycleSummary;
import model.PillSchedule;
import model.ScheduleSummary;
import osutil.CanceledOperationException;
import osutil.CancellationHolder;
import osutil.LocaleHelper;
import savedstate.SavedStateRegistryOwner;
import sorting.EntryValueComparator;
import textutil.Strings;
import app.ui.MultiPurposeHandler;
import ui.TypefaceRunnable;
import viewutil.KeyEventCallback;
import viewutil.KeyEventUtils;
import viewutil.UnhandledKeyTag;
import widgetutil.CompoundButtonHelper;

import j$.time.LocalDate;
import j$.time.LocalDateTime;
import j$.time.LocalTime;
import j$.time.ZoneId;
import j$.time.chrono.ChronoLocalDate;
import j$.time.format.DateTimeFormatter;
import j$.time.format.FormatStyle;
import j$.time.temporal.ChronoUnit;
import j$.time.temporal.WeekFields;
import j$.util.DesugarDate;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Locale;
import java.util.Map;
import java.util.NavigableSet;
import java.util.Set;
import java.util.WeakHashMap;

public abstract class CalendarUtils {
    public static Boolean sHasDisplayFlag;
    /**
     * Each reflective lookup is cached together with a checked flag, so a failed lookup is not
     * retried.
     */
    public static Field sButtonDrawableField;
    public static boolean sButtonDrawableFieldChecked;
    public static boolean sMenuKeyMethodChecked;
    public static Method sOnMenuKeyEventMethod;
    public static boolean sOnKeyListenerFieldChecked;
    public static Field sOnKeyListenerField;
    /**
     * Indexed by the sampling frequency index from readSamplingFrequency. Only the indexes 0 to 12
     * appear in this table.
     */
    public static final int[] SAMPLING_FREQUENCIES = {96000, 88200, 64000, 48000, 44100, 32000, 24000, 22050, 16000, 12000, 11025, 8000, 7350};
    public static final int[] CHANNEL_CONFIGURATIONS = {0, 1, 2, 3, 4, 5, 6, 8, -1, -1, -1, 7, 8, -1, 8, -1};
    public static final gw0 sSmallQueue;
    public static final gw0 sLargeQueue;
    public static final ue0 sSmallMap;
    public static final ue0 sLargeMap;
    public static final w1_2 sStateRegistry;
    public static final String[] EMPTY_STRINGS = new String[0];
    public static final int[] VECTOR_DRAWABLE_ATTRS = {android.R.attr.name, android.R.attr.tint, android.R.attr.height,
            android.R.attr.width, android.R.attr.alpha, android.R.attr.autoMirrored, android.R.attr.tintMode,
            android.R.attr.viewportWidth, android.R.attr.viewportHeight};
    public static final int[] VECTOR_GROUP_ATTRS = {android.R.attr.name, android.R.attr.pivotX, android.R.attr.pivotY,
            android.R.attr.scaleX, android.R.attr.scaleY, android.R.attr.rotation, android.R.attr.translateX,
            android.R.attr.translateY};
    public static final int[] VECTOR_PATH_ATTRS = {android.R.attr.name, android.R.attr.fillColor, android.R.attr.pathData,
            android.R.attr.strokeColor, android.R.attr.strokeWidth, android.R.attr.trimPathStart,
            android.R.attr.trimPathEnd, android.R.attr.trimPathOffset, android.R.attr.strokeLineCap,
            android.R.attr.strokeLineJoin, android.R.attr.strokeMiterLimit, android.R.attr.strokeAlpha,
            android.R.attr.fillAlpha, android.R.attr.fillType};
    public static final int[] VECTOR_CLIP_PATH_ATTRS = {android.R.attr.name, android.R.attr.pathData, android.R.attr.fillType};
    public static final int[] ANIMATED_VECTOR_ATTRS = {android.R.attr.drawable};
    public static final int[] ANIMATED_VECTOR_TARGET_ATTRS = {android.R.attr.name, android.R.attr.animation};
    public static final int[] ANIMATOR_ATTRS = {android.R.attr.interpolator, android.R.attr.duration, android.R.attr.startOffset,
            android.R.attr.repeatCount, android.R.attr.repeatMode, android.R.attr.valueFrom, android.R.attr.valueTo,
            android.R.attr.valueType};
    public static final int[] ANIMATOR_SET_ATTRS = {android.R.attr.ordering};
    public static final int[] PROPERTY_VALUES_HOLDER_ATTRS = {android.R.attr.valueFrom, android.R.attr.valueTo, android.R.attr.valueType,
            android.R.attr.propertyName};
    public static final int[] KEYFRAME_ATTRS = {android.R.attr.value, android.R.attr.interpolator, android.R.attr.valueType,
            android.R.attr.fraction};
    public static final int[] PROPERTY_ANIMATOR_ATTRS = {android.R.attr.propertyName, android.R.attr.pathData, android.R.attr.propertyXName,
            android.R.attr.propertyYName};

    /**
     * Stores the owner in a view tag for tree lookups. A null owner clears the tag.
     */
    public static final void setSavedStateRegistryOwner(final View view, final SavedStateRegistryOwner savedStateRegistryOwner) {
        ResourceUtils.checkNotNullParameter(view, "<this>");
        view.setTag(R.id.view_tree_saved_state_registry_owner, savedStateRegistryOwner);
    }

    // Zig-zag decoding of a 64-bit value
    public static long zigZagDecodeLong(final long value) {
        // Even inputs map to n / 2 and odd inputs map to -(n + 1) / 2: 4 gives 2 and 3 gives -2.
        return value >>> 1 ^ -(value & 0x1L);
    }

    /**
     * Unparseable input, null included, returns -1, so the input "-1" cannot be told apart from an
     * error.
     */
    public static int parseIntOrDefault(final String s) {
        try {
            return Integer.parseInt(s);
        }
        catch (NumberFormatException ex) {
            return -1;
        }
    }

    /**
     * Same rule as parseIntOrDefault, with -1L.
     */
    public static long parseLongOrDefault(final String s) {
        try {
            return Long.parseLong(s);
        }
        catch (NumberFormatException ex) {
            return -1L;
        }
    }

    /**
     * The keys match the androidx EditorInfoCompat names so that readers of that library find the
     * values. Null text is stored as null.
     */
    public static void setSurroundingText(final EditorInfo editorInfo, final CharSequence charSequence, int selectionHead, int selectionEnd) {
        if (editorInfo.extras == null) {
            editorInfo.extras = new Bundle();
        }
        SpannableStringBuilder spannableStringBuilder;
        if (charSequence != null) {
            spannableStringBuilder = new SpannableStringBuilder(charSequence);
        }
        else {
            spannableStringBuilder = null;
        }
        editorInfo.extras.putCharSequence("androidx.core.view.inputmethod.EditorInfoCompat.CONTENT_SURROUNDING_TEXT", (CharSequence)spannableStringBuilder);
        editorInfo.extras.putInt("androidx.core.view.inputmethod.EditorInfoCompat.CONTENT_SELECTION_HEAD", selectionHead);
        editorInfo.extras.putInt("androidx.core.view.inputmethod.EditorInfoCompat.CONTENT_SELECTION_END", selectionEnd);
    }

    public static void showToast(final Context context, final int resId) {
        // Duration 1 is the long toast.
        Toast.makeText(context, resId, 1).show();
    }

    /**
     * Both dates go back to their week start first, so weeks are counted as calendar rows. With
     * Monday weeks, a Sunday to the next Monday counts 1. Overflow throws ArithmeticException.
     */
    public static int weeksBetween(final LocalDate localDate, final LocalDate localDate2, final Context context) {
        return Math.toIntExact(ChronoUnit.WEEKS.between(localDate.minusDays((long)getDaysFromWeekStart(localDate, context)), localDate2.minusDays((long)getDaysFromWeekStart(localDate2, context))));
    }

    /**
     * Only cellular and Wi-Fi count as connected: transport 0 or 1 from API 23 on, and types 0 and
     * 1 before that. Other transports give false.
     */
    public static boolean isNetworkConnected(final Context context) {
        boolean connected = false;
        boolean hasTransport = false;
        final ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService("connectivity");
        if (connectivityManager != null) {
            if (Build.VERSION.SDK_INT >= 23) {
                final Network activeNetwork = connectivityManager.getActiveNetwork();
                if (activeNetwork != null) {
                    final NetworkCapabilities networkCapabilities = connectivityManager.getNetworkCapabilities(activeNetwork);
                    if (networkCapabilities.hasTransport(0) || networkCapabilities.hasTransport(1)) {
                        hasTransport = true;
                    }
                    connected = hasTransport;
                }
            }
            else {
                final NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
                if (activeNetworkInfo != null) {
                    connected = (activeNetworkInfo.isConnected() && (activeNetworkInfo.getType() == 1 || activeNetworkInfo.getType() == 0));
                }
            }
        }
        return connected;
    }

    public static boolean isRtlLocale() {
        // Directionalities 1 and 2 are the right-to-left classes. Only the first character of the
        // default locale's display name is checked.
        return Character.getDirectionality(Locale.getDefault().getDisplayName().charAt(0)) == 1 || Character.getDirectionality(Locale.getDefault().getDisplayName().charAt(0)) == 2;
    }

    public static String formatDateTimeKey(final LocalDateTime localDateTime) {
        // The fields are not padded, so a month of 3, day 5 and 9:07:00 give "_3_5_9_7_0" after
        // the year. parseDateTime reverses this.
        return localDateTime.getYear() + "_" + localDateTime.getMonthValue() + "_" + localDateTime.getDayOfMonth() + "_" + localDateTime.getHour() + "_" + localDateTime.getMinute() + "_" + localDateTime.getSecond();
    }

    public static String formatTime(final String s) {
        // Expects "H:mm" input. A missing part or a number out of range throws.
        final String[] split = s.split("\\:");
        return LocalTime.of(Integer.parseInt(split[0]), Integer.parseInt(split[1])).format(DateTimeFormatter.ofLocalizedTime(FormatStyle.SHORT));
    }

    // Picks the word form that fits the number (singular, plural, plural after 1, plural after 2-4)
    public static String pluralForm(final int count, final String singular, final String plural, final String pluralOne, final String pluralFew) {
        final String number = Integer.toString(count);
        String word;
        // Counts of 1 or less, including 0 and negatives, take the singular form. Otherwise 21
        // takes pluralOne, 22 to 24 take pluralFew, and 11 to 14 and 25 take plural.
        if (count > 1) {
            if (number.endsWith("1") && !number.endsWith("11")) {
                word = pluralOne;
            }
            else if ((number.endsWith("2") && !number.endsWith("12")) || (number.endsWith("3") && !number.endsWith("13")) || (number.endsWith("4") && !number.endsWith("14"))) {
                word = pluralFew;
            }
            else {
                word = plural;
            }
        }
        else {
            word = singular;
        }
        return i2_2.u(number, " ", word);
    }

    public static String buildFertilityMessage(final Context context, final int days, final int total) {
        final StringBuilder sb = new StringBuilder();
        if (days > 0) {
            sb.append(context.getString(R.string.info_expected_fertility_in));
            sb.append(" ");
            sb.append(pluralForm(days, context.getString(R.string.info_day), context.getString(R.string.info_days), context.getString(R.string.info_days_ex_1), context.getString(R.string.info_days_ex_2)));
        }
        else {
            sb.append(context.getString(R.string.info_day));
            sb.append(" ");
            sb.append(Math.abs(days) + 1);
            sb.append(context.getString(R.string.info_from));
            sb.append(total);
            sb.append(" ");
            sb.append(context.getString(R.string.info_of_expected_fertility));
        }
        return sb.toString();
    }

    public static String buildCycleMessage(final Context context, final int days) {
        final StringBuilder sb = new StringBuilder();
        if (days > 0) {
            sb.append(context.getString(R.string.info_expected_cycle_in));
            sb.append(" ");
            sb.append(pluralForm(days, context.getString(R.string.info_day), context.getString(R.string.info_days), context.getString(R.string.info_days_ex_1), context.getString(R.string.info_days_ex_2)));
        }
        else {
            sb.append(context.getString(R.string.info_expected_cycle_first_day));
        }
        return sb.toString();
    }

    public static String buildPillsReminderMessage(final Context context, final Map map) {
        String message = "";
        boolean first = true;
        // Keys are day counts and values are the format argument. Entries follow the map's
        // iteration order.
        for (final Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
            if (!first) {
                message = i2_2.g(message, ", ");
            }
            else {
                first = false;
            }
            message = i2_2.j(message)
                    .append(pluralForm(((Integer) entry.getKey()).intValue(), context.getString(R.string.info_day),
                    context.getString(R.string.info_days), context.getString(R.string.info_days_ex_1),
                    context.getString(R.string.info_days_ex_2))).append(" ")
                    .append(context.getString(R.string.info_next_days_pills, entry.getValue())).toString();
        }
        return i2_2.k(message, ", ").append(context.getString(R.string.info_dont_forget_buy_pills)).toString();
    }

    /**
     * The order comes from the comparator, and LinkedHashMap keeps it. A value that is not
     * Comparable throws ClassCastException.
     */
    public static LinkedHashMap sortByValue(final Map map) {
        final LinkedList<Map.Entry> list = new LinkedList<Map.Entry>(map.entrySet());
        Collections.sort(list, new EntryValueComparator(5));
        final LinkedHashMap<Object, Comparable> linkedHashMap = new LinkedHashMap<Object, Comparable>();
        for (final Map.Entry entry : list) {
            linkedHashMap.put(entry.getKey(), (Comparable)entry.getValue());
        }
        return linkedHashMap;
    }

    /**
     * Converts a short localized date to yyyy-MM-dd. Empty or unparseable input gives null.
     */
    public static String parseLocalizedDate(final String s) {
        try {
            if (!TextUtils.isEmpty((CharSequence)s)) {
                return LocalDate.parse(s, DateTimeFormatter.ofLocalizedDate(FormatStyle.SHORT)).format(DateTimeFormatter.ofPattern("yyyy-MM-dd"));
            }
        }
        catch (Exception ex) {
            return null;
        }
        return null;
    }

    /**
     * Null or empty input gives null, but unparseable text throws DateTimeParseException.
     */
    public static String parseLocalizedTime(final String s) {
        if (!TextUtils.isEmpty((CharSequence)s)) {
            return LocalTime.parse(s, DateTimeFormatter.ofLocalizedTime(FormatStyle.SHORT)).format(DateTimeFormatter.ofPattern("HH:mm"));
        }
        return null;
    }

    public static LocalDateTime parseDateTime(final String s) {
        // Anything other than exactly six parts returns null. A non-numeric part throws
        // NumberFormatException.
        final String[] split = s.split("_");
        if (split.length == 6) {
            return LocalDateTime.of(Integer.parseInt(split[0]), Integer.parseInt(split[1]), Integer.parseInt(split[2]), Integer.parseInt(split[3]), Integer.parseInt(split[4]), Integer.parseInt(split[5]));
        }
        return null;
    }

    /**
     * Any malformed input falls back to today.
     */
    public static LocalDate parseDate(final String s) {
        try {
            final String[] split = s.split("\\-");
            return LocalDate.of(Integer.parseInt(split[0]), Integer.parseInt(split[1]), Integer.parseInt(split[2]));
        }
        catch (Exception ex) {
            return LocalDate.now();
        }
    }

    /**
     * Malformed input falls back to the current hour with minute 0. The current seconds are kept.
     */
    public static LocalTime parseTime(final String s) {
        try {
            final String[] split = s.split("\\:");
            return LocalTime.of(Integer.parseInt(split[0]), Integer.parseInt(split[1]));
        }
        catch (Exception ex) {
            return LocalTime.now().withMinute(0);
        }
    }

    static {
        sSmallQueue = new gw0(3);
        sLargeQueue = new gw0(17);
        sSmallMap = new ue0(2);
        sLargeMap = new ue0(16);
        sStateRegistry = new w1_2();
        sButtonDrawableFieldChecked = false;
        sOnKeyListenerFieldChecked = false;
        sMenuKeyMethodChecked = false;
        sHasDisplayFlag = null;
    }
    
    /**
     * The input must not be empty. Case changes use the default locale.
     */
    public static String toTitleCase(final String s) {
        return new StringBuilder().append(s.substring(0, 1).toUpperCase()).append(s.substring(1).toLowerCase()).toString();
    }

    public static String capitalize(final String s) {
        return s.substring(0, 1).toUpperCase() + s.substring(1);
    }
    
    /**
     * Parses an MPEG-4 AudioSpecificConfig into a sampling rate, a channel count and a codecs
     * string. Malformed or unsupported configurations throw.
     */
    public static AudioConfig parseAudioSpecificConfig(final v1_2 bitArray, final boolean forceReadToEnd) throws ew {
        int audioObjectType = bitArray.e(5);
        // Object type 31 is an escape, and the actual type is 32 plus the following 6-bit field.
        if (audioObjectType == 31) {
            audioObjectType = 32 + bitArray.e(6);
        }
        int samplingFrequency = readSamplingFrequency(bitArray);
        int channelConfiguration = bitArray.e(4);
        // The codecs string keeps the first object type, so an SBR stream reports mp4a.40.5 even
        // after the underlying type replaces audioObjectType below.
        final String codecs = Strings.concat("mp4a.40.", audioObjectType);
        // SBR / PS: the extension carries its own sampling frequency and the underlying object type
        if (audioObjectType == 5 || audioObjectType == 29) {
            samplingFrequency = readSamplingFrequency(bitArray);
            final int extensionObjectType = bitArray.e(5);
            audioObjectType = extensionObjectType == 31 ? 32 + bitArray.e(6) : extensionObjectType;
            // For type 22 the channel configuration is repeated after the extension type and
            // replaces the earlier value.
            if (audioObjectType == 22) {
                channelConfiguration = bitArray.e(4);
            }
        }
        // Parses the GASpecificConfig that follows, so that the fields after it line up. Only the
        // object types listed here are accepted.
        if (forceReadToEnd) {
            switch (audioObjectType) {
                case 1:
                case 2:
                case 3:
                case 4:
                case 6:
                case 7:
                case 17:
                case 19:
                case 20:
                case 21:
                case 22:
                case 23: {
                    // The frameLengthFlag is only logged. A set value does not stop parsing.
                    if (bitArray.m()) {
                        ku0.e("AacUtil", "Unexpected frameLengthFlag = 1");
                    }
                    // A set dependsOnCoreCoder flag is followed by a 14-bit core coder delay.
                    if (bitArray.m()) {
                        bitArray.k(14);
                    }
                    final boolean extensionFlag = bitArray.m();
                    // Channel configuration 0 means the layout is in a program config element,
                    // which is not parsed here.
                    if (channelConfiguration == 0) {
                        throw new UnsupportedOperationException();
                    }
                    // Types 6 and 20 carry a 3-bit layer number.
                    if (audioObjectType == 6 || audioObjectType == 20) {
                        bitArray.k(3);
                    }
                    // Type 22 carries 16 bits of subframe and layer length. Types 17, 19, 20 and
                    // 23 carry three 1-bit resilience flags. All of them end with one extension
                    // flag bit.
                    if (extensionFlag) {
                        if (audioObjectType == 22) {
                            bitArray.k(16);
                        }
                        if (audioObjectType == 17 || audioObjectType == 19 || audioObjectType == 20 || audioObjectType == 23) {
                            bitArray.k(3);
                        }
                        bitArray.k(1);
                    }
                    switch (audioObjectType) {
                        case 17:
                        case 19:
                        case 20:
                        case 21:
                        case 22:
                        case 23: {
                            final int epConfig = bitArray.e(2);
                            // Error protection configurations 2 and 3 are rejected.
                            if (epConfig == 2 || epConfig == 3) {
                                throw ew.b("Unsupported epConfig: " + epConfig);
                            }
                            break;
                        }
                        default: {
                            break;
                        }
                    }
                    break;
                }
                default: {
                    throw ew.b("Unsupported audio object type: " + audioObjectType);
                }
            }
        }
        // Looks up the channel count by configuration: 2 gives 2 channels and 7 gives 8. Entries
        // of -1 are rejected. Without forceReadToEnd, configuration 0 yields a channel count of 0.
        final int channelCount = CHANNEL_CONFIGURATIONS[channelConfiguration];
        if (channelCount == -1) {
            throw ew.a(null, null);
        }
        return new AudioConfig(samplingFrequency, channelCount, codecs);
    }

    /**
     * A frequency index of 15 is an escape to an explicit 24-bit frequency. Index 4 gives 44100
     * and index 3 gives 48000. Indexes 13 and 14 throw.
     */
    public static int readSamplingFrequency(final v1_2 bitArray) throws ew {
        final int frequencyIndex = bitArray.e(4);
        if (frequencyIndex == 15) {
            if (bitArray.a() < 24) {
                throw ew.a("AAC header insufficient data", null);
            }
            return bitArray.e(24);
        } else {
            if (frequencyIndex < 13) {
                return SAMPLING_FREQUENCIES[frequencyIndex];
            }
            throw ew.a("AAC header wrong Sampling Frequency Index", null);
        }
    }
    
    // Zig-zag decoding of a 32-bit value
    public static int zigZagDecodeInt(final int value) {
        // Same mapping in 32 bits: 1 gives -1 and 6 gives 3.
        return value >>> 1 ^ -(value & 0x1);
    }
    
    /**
     * Emulates unhandled key listeners below API 28, where the platform provides them natively. It
     * returns true when a view has captured this key code, even if that view is gone or detached.
     */
    public static boolean handleUnhandledKeyEvent(final View view, final KeyEvent keyEvent) {
        final WeakHashMap tags = KeyEventUtils.tags;
        if (Build.VERSION.SDK_INT < 28) {
            final ArrayList viewsWithListeners = UnhandledKeyTag.viewsWithListeners;
            UnhandledKeyTag tag = (UnhandledKeyTag) view.getTag(R.id.tag_unhandled_key_event_manager);
            if (tag == null) {
                tag = new UnhandledKeyTag();
                view.setTag(R.id.tag_unhandled_key_event_manager, tag);
            }
            final Reference lastEvent = tag.lastDispatchedEvent;
            // Each event is handled only once per view
            if (lastEvent == null || lastEvent.get() != keyEvent) {
                tag.lastDispatchedEvent = new WeakReference<>(keyEvent);
                if (tag.capturedKeys == null) {
                    tag.capturedKeys = new SparseArray<>();
                }
                final SparseArray capturedKeys = tag.capturedKeys;
                int index;
                Reference reference;
                // On key-up (action 1) the capture entry is removed, so the next press starts
                // without a captured view.
                if (keyEvent.getAction() == 1 && (index = capturedKeys.indexOfKey(keyEvent.getKeyCode())) >= 0) {
                    reference = (WeakReference) capturedKeys.valueAt(index);
                    capturedKeys.removeAt(index);
                } else {
                    reference = null;
                }
                if (reference == null) {
                    reference = (WeakReference) capturedKeys.get(keyEvent.getKeyCode());
                }
                if (reference != null) {
                    final View target = (View) reference.get();
                    if (target != null && target.isAttachedToWindow()) {
                        UnhandledKeyTag.notifyListeners(target);
                    }
                    return true;
                }
            }
        }
        return false;
    }
    
    /**
     * Below API 28 this repeats the dispatch steps of Activity and Dialog. Each step stops at the
     * first handler that consumes the event.
     */
    public static boolean dispatchKeyEvent(final KeyEventCallback keyEventCallback, final View view, final Window.Callback callback, final KeyEvent keyEvent) {
        boolean onMenuKeyEvent = false;
        if (keyEventCallback == null) {
            return false;
        }
        if (Build.VERSION.SDK_INT >= 28) {
            return keyEventCallback.handleKeyEvent(keyEvent);
        }
        if (callback instanceof Activity) {
            final Activity activity = (Activity)callback;
            activity.onUserInteraction();
            final Window window = activity.getWindow();
            // Feature 8 is the action bar window feature, and key 82 is the menu key. The action
            // bar gets the menu key before the window does.
            if (window.hasFeature(8)) {
                final ActionBar actionBar = activity.getActionBar();
                if (keyEvent.getKeyCode() == 82 && actionBar != null) {
                    // The reflective lookup runs only once. A missing method leaves the cached
                    // method null, and the step is then skipped.
                    if (!CalendarUtils.sMenuKeyMethodChecked) {
                        try {
                            CalendarUtils.sOnMenuKeyEventMethod = actionBar.getClass().getMethod("onMenuKeyEvent", KeyEvent.class);
                        }
                        catch (NoSuchMethodException ex) {}
                        CalendarUtils.sMenuKeyMethodChecked = true;
                    }
                    if (CalendarUtils.sOnMenuKeyEventMethod != null) {
                        try {
                            final Object invoke = CalendarUtils.sOnMenuKeyEventMethod.invoke(actionBar, keyEvent);
                            if (invoke != null) {
                                onMenuKeyEvent = (boolean)invoke;
                            }
                        }
                        catch (IllegalAccessException ex2) {}
                        catch (InvocationTargetException ex3) {}
                    }
                    if (onMenuKeyEvent) {
                        return true;
                    }
                }
            }
            // Order: window, then views from the decor view, then the activity's own key
            // callbacks.
            return window.superDispatchKeyEvent(keyEvent) || KeyEventUtils.dispatchFromView(window.getDecorView(), keyEvent) || keyEvent.dispatch(activity, (window.getDecorView() != null) ? window.getDecorView().getKeyDispatcherState() : null, (Object)activity);
        }
        if (callback instanceof Dialog) {
            final Dialog dialog = (Dialog)callback;
            // Dialog has no public getter for its key listener, so the private field is read once
            // by reflection. The listener gets the event first.
            if (!CalendarUtils.sOnKeyListenerFieldChecked) {
                try {
                    (CalendarUtils.sOnKeyListenerField = Dialog.class.getDeclaredField("mOnKeyListener")).setAccessible(true);
                }
                catch (NoSuchFieldException ex4) {}
                CalendarUtils.sOnKeyListenerFieldChecked = true;
            }
            DialogInterface.OnKeyListener onKeyListener = null;
            if (CalendarUtils.sOnKeyListenerField != null) {
                try {
                    onKeyListener = (DialogInterface.OnKeyListener)CalendarUtils.sOnKeyListenerField.get(dialog);
                }
                catch (IllegalAccessException ex5) {}
            }
            if (onKeyListener != null && onKeyListener.onKey((DialogInterface)dialog, keyEvent.getKeyCode(), keyEvent)) {
                return true;
            }
            final Window window2 = dialog.getWindow();
            return window2.superDispatchKeyEvent(keyEvent) || KeyEventUtils.dispatchFromView(window2.getDecorView(), keyEvent) || keyEvent.dispatch((KeyEvent.Callback)dialog, (window2.getDecorView() != null) ? window2.getDecorView().getKeyDispatcherState() : null, (Object)dialog);
        }
        else {
            // Any other callback: first the given view, then the callback.
            return (view != null && KeyEventUtils.dispatchFromView(view, keyEvent)) || keyEventCallback.handleKeyEvent(keyEvent);
        }
    }
    
    public static String getPillsName(final Context context) {
        boolean limited = MyApp.limitedVersion;
        return context.getString(R.string.pills_name);
    }
    
    public static Drawable getButtonDrawable(final CompoundButton compoundButton) {
        if (Build.VERSION.SDK_INT >= 23) {
            return CompoundButtonHelper.getButtonDrawable(compoundButton);
        }
        if (!CalendarUtils.sButtonDrawableFieldChecked) {
            try {
                (CalendarUtils.sButtonDrawableField = CompoundButton.class.getDeclaredField("mButtonDrawable")).setAccessible(true);
            }
            catch (NoSuchFieldException ex) {
                Log.i("CompoundButtonCompat", "Failed to retrieve mButtonDrawable field", (Throwable)ex);
            }
            CalendarUtils.sButtonDrawableFieldChecked = true;
        }
        // An access failure clears the field, so later calls return null without reflection. API
        // 23 and later use the public getter instead.
        if (CalendarUtils.sButtonDrawableField != null) {
            try {
                return (Drawable)CalendarUtils.sButtonDrawableField.get(compoundButton);
            }
            catch (IllegalAccessException ex2) {
                Log.i("CompoundButtonCompat", "Failed to get button drawable via reflection", (Throwable)ex2);
                CalendarUtils.sButtonDrawableField = null;
            }
        }
        return null;
    }
    
    /**
     * Fields 11 to 14 are the hour of day, minute, second and millisecond. The date stays at
     * today.
     */
    public static Calendar parseTimeToCalendar(final String s) {
        final int hour = Integer.parseInt(s.split("\\:")[0]);
        final int minute = Integer.parseInt(s.split("\\:")[1]);
        final Calendar instance = Calendar.getInstance();
        instance.set(11, hour);
        instance.set(12, minute);
        instance.set(13, 0);
        instance.set(14, 0);
        return instance;
    }
    
    /**
     * Builds the summary for one calendar date from the marked period, fertile and non-fertile
     * dates. cycleType is 1 for a cycle closed by a later period, 2 for the open cycle that is
     * still running, and 3 for a predicted future cycle. If no period date falls on or before the
     * date, hasCycle stays false and only the fertility marks can be set.
     */
    public static CycleSummary computeCycleDayInfo(final LocalDate date, final LocalDate today, final NavigableSet periodDates, final NavigableSet fertileDates, final NavigableSet nonFertileDates, final int cycleLength, final int periodLength, final boolean withFertility) {
        final CycleSummary cycleSummary = new CycleSummary();
        LocalDate lastPeriodDay = (LocalDate)periodDates.floor(date);
        if (lastPeriodDay != null) {
            cycleSummary.hasCycle = true;
            if (periodDates.contains(date)) {
                cycleSummary.isPeriodDay = true;
            }
            // Period days closer than 10 days to each other belong to the same period
            LocalDate periodStart = lastPeriodDay;
            while (true) {
                final LocalDate previous = (LocalDate)periodDates.lower(periodStart);
                if (previous == null || daysBetween(previous, periodStart) > 10) {
                    // dayOfCycle is 1 on the first day of the period that opens the cycle, so a
                    // date 9 days after that start is day 10.
                    final int dayOfCycle = daysBetween(periodStart, date) + 1;
                    while (true) {
                        // Walks forward through the rest of the same period. The first later
                        // period date more than 10 days after the previous one is the start of the
                        // next cycle.
                        final LocalDate next = (LocalDate)periodDates.higher(lastPeriodDay);
                        if (next == null) {
                            // No later period is marked, so the cycle is still open.
                            // daysSinceStart is 1 when the period started today.
                            final int daysSinceStart = daysBetween(periodStart, today) + 1;
                            // An overdue cycle is stretched to end today. With cycleLength 28 and
                            // today on day 30, length is 30.
                            final int length = Math.max(daysSinceStart, cycleLength);
                            // Only future dates past the expected length are projected into later
                            // cycles. Past dates and today stay in the open cycle, even when they
                            // are overdue.
                            if (date.isAfter(today) && dayOfCycle > cycleLength) {
                                // Wraps into repeating predicted cycles. With cycleLength 28 and
                                // no overdue days, day 29 gives 1, day 31 gives 3, day 56 gives 0
                                // and then 28, and day 57 gives 1. When the open cycle is already
                                // overdue, one extra day is added.
                                int predictedDay = Math.abs(length - dayOfCycle) % cycleLength;
                                if (daysSinceStart > cycleLength) {
                                    predictedDay++;
                                }
                                if (predictedDay == 0) {
                                    predictedDay = cycleLength;
                                }
                                cycleSummary.cycleDay = predictedDay;
                                cycleSummary.cycleLength = cycleLength;
                                cycleSummary.cycleType = 3;
                                if (predictedDay <= periodLength) {
                                    cycleSummary.isPeriodDay = true;
                                }
                                cycleSummary.isPredicted = true;
                                // Counts the days to the next predicted start, the current day
                                // included. Predicted day 3 of 28 gives 26.
                                cycleSummary.daysUntilNext = cycleLength - predictedDay + 1;
                                break;
                            }
                            cycleSummary.cycleDay = dayOfCycle;
                            cycleSummary.cycleLength = length;
                            cycleSummary.cycleType = 2;
                            cycleSummary.isPredicted = true;
                            final int remaining = length - dayOfCycle;
                            // Not overdue: with length 28 on day 10, the next start is day 29,
                            // which is 19 days away. Overdue: length equals daysSinceStart, so
                            // today gives 0.
                            cycleSummary.daysUntilNext = daysSinceStart <= cycleLength ? remaining + 1 : remaining;
                            break;
                        }
                        // A gap of more than 10 days closes the cycle. Its length runs from this
                        // period's start to the next period's start.
                        if (daysBetween(lastPeriodDay, next) > 10) {
                            cycleSummary.cycleDay = dayOfCycle;
                            cycleSummary.cycleLength = daysBetween(periodStart, next);
                            cycleSummary.cycleType = 1;
                            break;
                        }
                        lastPeriodDay = next;
                    }
                    break;
                }
                periodStart = previous;
            }
        }
        if (withFertility) {
            if (fertileDates.contains(date)) {
                cycleSummary.isFertileMarked = true;
            }
            else if (nonFertileDates.contains(date)) {
                cycleSummary.isNonFertileMarked = true;
            }
            if (cycleSummary.hasCycle) {
                // For a predicted cycle, cycleStart is that predicted cycle's first day, not the
                // last marked period.
                final LocalDate cycleStart = date.minusDays((long)(cycleSummary.cycleDay - 1));
                final LocalDate cycleEnd = cycleStart.plusDays((long)(cycleSummary.cycleLength - 1));
                final LocalDate firstFertile = (LocalDate)fertileDates.ceiling(cycleStart);
                // When any fertile day is marked inside this cycle, the window runs from the first
                // to the last marked fertile day. Unmarked days between them are filled in, and
                // days marked non-fertile are then removed.
                if (firstFertile != null && !firstFertile.isAfter(cycleEnd)) {
                    int offset = daysBetween(cycleStart, firstFertile);
                    final int lastOffset = daysBetween(cycleStart, (LocalDate)fertileDates.floor(cycleEnd));
                    final ArrayList list = new ArrayList<>();
                    for (; offset <= lastOffset; offset++) {
                        list.add(cycleStart.plusDays((long)offset));
                    }
                    for (final LocalDate excluded : (NavigableSet<LocalDate>) nonFertileDates) {
                        list.remove(excluded);
                    }
                    // fertileDays holds 1-based cycle day numbers. It is set only when the date
                    // itself is in the window.
                    if (list.contains(date)) {
                        final ArrayList days = new ArrayList<>();
                        for (final LocalDate day : (ArrayList<LocalDate>) list) {
                            days.add(Integer.valueOf(daysBetween(cycleStart, day) + 1));
                        }
                        cycleSummary.fertileDays = days;
                    }
                }
                else {
                    // Without marked days the fertile window is assumed 16 to 12 days before the cycle ends
                    final int length = cycleSummary.cycleLength;
                    int offset;
                    // With length 28 the offsets run from 12 to 16, which are cycle days 13 to 17.
                    // With length 14 they run from 0 to 2, and with length 12 or less only offset
                    // 0 is used.
                    if (16 < length) {
                        offset = length - 16;
                    }
                    else {
                        offset = 0;
                    }
                    final int lastOffset = 12 < length ? length - 12 : 0;
                    final ArrayList list = new ArrayList<>();
                    for (; offset <= lastOffset; offset++) {
                        list.add(cycleStart.plusDays((long)offset));
                    }
                    for (final LocalDate excluded : (NavigableSet<LocalDate>) nonFertileDates) {
                        list.remove(excluded);
                    }
                    if (list.contains(date)) {
                        final ArrayList days = new ArrayList<>();
                        for (final LocalDate day : (ArrayList<LocalDate>) list) {
                            days.add(Integer.valueOf(daysBetween(cycleStart, day) + 1));
                        }
                        cycleSummary.predictedFertileDays = days;
                    }
                    // Closed cycles never get a fertility countdown. Before the window,
                    // daysToFertility is the number of days until its first day. Inside the window
                    // it is minus the index, so the first day gives 0 and the third gives -2,
                    // which buildFertilityMessage shows as day 3.
                    if (cycleSummary.cycleType != 1
                            && (list.size() > 0 && date.isBefore((ChronoLocalDate) list.get(0)) || list.contains(date))) {
                        cycleSummary.fertilityExpected = true;
                        int daysToFertility;
                        if (date.isBefore((ChronoLocalDate) list.get(0))) {
                            daysToFertility = daysBetween(date, (LocalDate) list.get(0));
                        }
                        else {
                            if (!list.contains(date)) {
                                return cycleSummary;
                            }
                            daysToFertility = list.indexOf(date) * -1;
                        }
                        cycleSummary.daysToFertility = daysToFertility;
                    }
                }
            }
        }
        return cycleSummary;
    }
    
    /**
     * Days since the locale's first day of week, from 0 to 6. With Sunday weeks a Wednesday gives
     * (3 - 7 + 7) % 7 = 3. The + 7 keeps the value from going negative.
     */
    public static int getDaysFromWeekStart(final LocalDate localDate, final Context context) {
        return (localDate.getDayOfWeek().getValue() - LocalDate.now().with(WeekFields.of(getLocale(context)).getFirstDayOfWeek()).getDayOfWeek().getValue() + 7) % 7;
    }
    
    public static ScheduleSummary filterReminders(final ArrayList list, final LocalDate localDate, final boolean withDetails) {
        final ScheduleSummary scheduleSummary = new ScheduleSummary();
        for (final PillSchedule pillSchedule : (ArrayList<PillSchedule>) list) {
            // Schedules that start after the date are skipped. With takeDays 0, a schedule applies
            // on every day from its start.
            if (pillSchedule.startDate.isAfter(localDate)) {
                continue;
            }
            // The enabled flag is only reported in the details and does not exclude a schedule
            // here.
            final boolean enabled = pillSchedule.enabled;
            final LocalDate startDate = pillSchedule.startDate;
            final String note = pillSchedule.note;
            final String name = pillSchedule.name;
            final Map times = pillSchedule.times;
            final int repeatCount = pillSchedule.repeatCount;
            final int breakDays = pillSchedule.breakDays;
            final int takeDays = pillSchedule.takeDays;
            final int id = pillSchedule.id;
            if (takeDays != 0) {
                // Schedule repeats in periods of taking days followed by break days
                final int period = takeDays + breakDays;
                final int daysBetween = daysBetween(startDate, localDate);
                // Only schedules with takeDays > 0 use the take-then-break rhythm, and a day is
                // active when its offset within the period is below takeDays. A repeatCount of 0
                // or less means unlimited. With take 21, break 7 and repeat 2, offsets 0 to 20 and
                // 28 to 48 are active, and nothing after offset 55.
                if ((repeatCount <= 0 || period * repeatCount >= daysBetween + 1) && daysBetween % period < takeDays) {
                    // With details, one entry is added per key of times. Without details, only the
                    // schedule id is added.
                    if (withDetails) {
                        for (final Map.Entry entry : (Set<Map.Entry>) times.entrySet()) {
                            ((ArrayList) scheduleSummary.ids).add(entry.getKey());
                            ((Map) scheduleSummary.times).put(entry.getKey(), (String) entry.getValue());
                            ((Map) scheduleSummary.names).put(entry.getKey(), name);
                            ((Map) scheduleSummary.scheduleIds).put(entry.getKey(), id);
                            ((Map) scheduleSummary.notes).put(entry.getKey(), note);
                            ((Map) scheduleSummary.descriptions).put(entry.getKey(), pillSchedule.describe());
                            ((Map) scheduleSummary.startDates).put(entry.getKey(), startDate.format(DateTimeFormatter.ofPattern("yyyy-MM-dd")));
                            ((Map) scheduleSummary.takeDays).put(entry.getKey(), takeDays);
                            ((Map) scheduleSummary.repeatCounts).put(entry.getKey(), repeatCount);
                            ((Map) scheduleSummary.breakDays).put(entry.getKey(), breakDays);
                            ((Map) scheduleSummary.enabledFlags).put(entry.getKey(), enabled);
                        }
                    }
                    else {
                        ((ArrayList) scheduleSummary.ids).add(Integer.valueOf(id));
                    }
                }
            }
            else if (withDetails) {
                for (final Map.Entry entry2 : (Set<Map.Entry>) times.entrySet()) {
                    ((ArrayList) scheduleSummary.ids).add(entry2.getKey());
                    ((Map) scheduleSummary.times).put(entry2.getKey(), (String) entry2.getValue());
                    ((Map) scheduleSummary.names).put(entry2.getKey(), name);
                    ((Map) scheduleSummary.scheduleIds).put(entry2.getKey(), id);
                    ((Map) scheduleSummary.notes).put(entry2.getKey(), note);
                    ((Map) scheduleSummary.descriptions).put(entry2.getKey(), pillSchedule.describe());
                    ((Map) scheduleSummary.startDates).put(entry2.getKey(), startDate.format(DateTimeFormatter.ofPattern("yyyy-MM-dd")));
                    ((Map) scheduleSummary.takeDays).put(entry2.getKey(), takeDays);
                    ((Map) scheduleSummary.repeatCounts).put(entry2.getKey(), repeatCount);
                    ((Map) scheduleSummary.breakDays).put(entry2.getKey(), breakDays);
                    ((Map) scheduleSummary.enabledFlags).put(entry2.getKey(), enabled);
                }
            }
            else {
                ((ArrayList) scheduleSummary.ids).add(Integer.valueOf(id));
            }
        }
        return scheduleSummary;
    }
    
    public static Locale getLocale(final Context context) {
        // From API 24 on, the locale comes from the configuration's locale list.
        return (Build.VERSION.SDK_INT >= 24) ? LocaleHelper.getFirstLocale(context.getResources().getConfiguration().getLocales()) : context.getResources().getConfiguration().locale;
    }
    
    /**
     * Mode 1 starts from the first day of the month that is offset months away, then goes back to
     * its week start and adds dayOffset. Any other mode goes back to the week start of the given
     * date, adds offset weeks and then adds dayOffset. With Monday weeks, a Thursday with offset 1
     * and dayOffset 2 gives the Wednesday of the next week.
     */
    public static LocalDate adjustDate(final LocalDate localDate, final int offset, final int dayOffset, final int mode, final Context context) {
        LocalDate plusDays;
        if (mode == 1) {
            plusDays = localDate.withDayOfMonth(1).plusMonths((long)offset);
        }
        else {
            plusDays = localDate.plusDays((long)(dayOffset + offset * 7 - getDaysFromWeekStart(localDate, context)));
        }
        Object plusDays2 = plusDays;
        if (mode == 1) {
            plusDays2 = plusDays.plusDays((long)(dayOffset - getDaysFromWeekStart(plusDays, context)));
        }
        return (LocalDate)plusDays2;
    }
    
    public static int daysBetween(final LocalDate localDate, final LocalDate localDate2) {
        return Math.toIntExact(ChronoUnit.DAYS.between(localDate, localDate2));
    }
    
    /**
     * Grid position of the date in a month view that begins at a week start. With Monday weeks and
     * a month that starts on Wednesday, the 10th gives 2 + 9 = 11.
     */
    public static int getFirstDayOffset(final LocalDate localDate, final int monthOffset, final MainActivity mainActivity) {
        final LocalDate plusMonths = localDate.withDayOfMonth(1).plusMonths((long)monthOffset);
        return getDaysFromWeekStart(plusMonths, mainActivity) + daysBetween(plusMonths, localDate);
    }
    
    public static String getMonthName(final LocalDate localDate) {
        // "LLLL" is the standalone month name in the default locale.
        return new SimpleDateFormat("LLLL", Locale.getDefault()).format(DesugarDate.from(localDate.atStartOfDay().atZone(ZoneId.systemDefault()).toInstant()));
    }
    
    public static int monthsBetween(final LocalDate localDate, final LocalDate localDate2) {
        // Counts calendar months and ignores the day, so the 31st of one month to the 1st of the
        // next counts 1.
        return localDate2.getMonthValue() + 12 * localDate2.getYear() - localDate.getMonthValue() - 12 * localDate.getYear();
    }
    
    /**
     * Only schedules starting strictly after the date and at most maxDays ahead are included.
     * Names that share the same day count are joined with ", ".
     */
    public static HashMap buildUpcomingMap(final ArrayList list, final LocalDate localDate, final int maxDays) {
        final HashMap hashMap = new HashMap();
        for (final PillSchedule pillSchedule : (ArrayList<PillSchedule>) list) {
            if (!pillSchedule.startDate.isAfter(localDate)) {
                continue;
            }
            final int daysBetween = daysBetween(localDate, pillSchedule.startDate);
            if (daysBetween > maxDays) {
                continue;
            }
            final String existing = (String) hashMap.get(daysBetween);
            String names = pillSchedule.name;
            if (existing != null) {
                names = i2_2.u(existing, ", ", names);
            }
            hashMap.put(daysBetween, names);
        }
        return hashMap;
    }

    /**
     * Lazily creates the holder's signal under its lock. A holder canceled before any query gets a
     * signal that is canceled at once, so the query aborts. Later queries reuse the same signal.
     */
    public static Cursor query(final ContentResolver contentResolver, final Uri uri, final String[] projection, final String selection, final String[] selectionArgs, final String sortOrder, final CancellationHolder cancellationHolder) {
        CancellationSignal cancellationSignal = null;
        if (cancellationHolder != null) {
            synchronized (cancellationHolder) {
                if (cancellationHolder.signal == null) {
                    cancellationHolder.signal = new CancellationSignal();
                    if (cancellationHolder.canceled) {
                        cancellationHolder.signal.cancel();
                    }
                }
                cancellationSignal = cancellationHolder.signal;
            }
        }
        try {
            return contentResolver.query(uri, projection, selection, selectionArgs, sortOrder, cancellationSignal);
        }
        catch (Exception ex) {
            // Cancellation is rethrown as the app's own CanceledOperationException. All other
            // exceptions pass through unchanged.
            if (ex instanceof OperationCanceledException) {
                throw new CanceledOperationException();
            }
            throw ex;
        }
    }

    /**
     * Posts to the main looper so the callback runs on the UI thread whatever the calling thread
     * is.
     */
    public void notifyTypefaceChanged(Typeface typeface) {
        new Handler(Looper.getMainLooper()).post(new TypefaceRunnable(this, 1, typeface));
    }

    public void notifyIndexChanged(int index) {
        new Handler(Looper.getMainLooper()).post(new IndexNotifyRunnable(this, index, 0));
    }

    public abstract boolean tryCaptureView(View view, int pointerId);

    public abstract void onViewDragStateChanged(int state);

    public abstract void onViewPositionChanged(View view, int left, int top);

    public abstract void onViewReleased(View view, float xVelocity, float yVelocity);

    public abstract int clampViewPositionHorizontal(View view, int left);

    public abstract int clampViewPositionVertical(View view, int top);

    public int getViewHorizontalDragRange(View view) {
        return 0;
    }

    public void onEdgeDragStarted(int edgeFlags, int pointerId) {}

    public int getCount() {
        return 0;
    }

    public void onDataChanged() {
    }

    public void onChildAttached(View view, int index) {
    }

    public abstract void onFontError(final String message);

    public abstract void onFontRetrieved(final Typeface typeface);

    public abstract void onFontRequestFailed(final int reason);

    public abstract void onFontRequestResult(MultiPurposeHandler handler);
}
