/*
 * Wraps many unrelated callbacks and helpers in one class, with all of them sharing the untyped
 * `delegate` field. The constructor sets `kind` and usually `delegate`, and most methods then cast
 * `delegate` to the type they need, so each instance serves only the methods that match what it
 * holds. The content-provider constructor pairs with `query` and `close`. The two signal-generator
 * callbacks report success or failure and may retry. The two menu callbacks post and cancel
 * delayed hover actions. `get` builds a scheduler configuration, and `provide` either hands back a
 * stored object or reads provider rows into a map.
 */
package app.core;

import android.app.Application;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.RemoteException;
import android.os.ResultReceiver;
import android.os.SystemClock;
import android.util.Log;
import android.util.Pair;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowInsetsController;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.appcompat.widget.f1_2;
import androidx.appcompat.widget.p2_2;
import androidx.emoji2.text.p_2;
import androidx.fragment.app.y_2;
import androidx.preference.Preference;
import androidx.viewpager2.widget.ViewPager2;

import base.BaseActivity;

import com.android.billingclient.api.ProxyBillingActivityV2;
import com.soldevio.calendar.pills.limit.R;
import com.soldevio.calendar.settings.SettingsActivity;
import com.soldevio.calendar.settings.SettingsNotificationsPeriodActivity;
import com.soldevio.calendar.settings.SettingsNotificationsPillsBeforeActivity;
import com.soldevio.calendar.settings.SettingsNumberActivity;
import com.soldevio.calendar.settings.SettingsPeriodListActivity;
import com.soldevio.calendar.settings.TimePreference;
import com.google.android.gms.internal.ads.li;
import com.google.android.gms.internal.ads.nf0;
import com.google.android.gms.internal.ads.w61;
import com.google.android.gms.internal.measurement.s4_2;

import intro.IntroViewHolder;

import callbacks.MessageHandler;

import prefs.PreferenceClickHandler;
import prefs.SummaryProvider;

import app.settings.AppPreferences;
import app.ui.ConfigBuilder;
import calendar.util.ApplicationHolder;
import calendar.util.ApplicationProvider;
import calendar.util.CalendarUtils;
import calendar.util.ValueProvider;

import work.Data;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import menu.CascadingMenu;
import menu.HoverRunnable;
import menu.MenuBuilder;
import menu.MenuInfo;
import menu.MenuItemImpl;

import insets.InsetsControllerApi30;
import insets.InsetsControllerLegacy;

import adsconfig.AdsFlags;

import accessibility.ViewCommand;

import adslog.AdLog;

import adsruntime.AdsRuntime;

import collection.ArrayMap;

import dependency.InstanceProvider;

import emoji.TextViewEmojiHelper;

import inject.Factory;

import provider.ContentQueryWrapper;

import provision.DependencyProvider;

import reporting.EventReporter;

import scheduling.ConfigValue;
import scheduling.SchedulerConfig;
import scheduling.SchedulerFlag;

import signals.SignalGenerator;

import timing.Clock;

import transport.Priority;

import worker.TaskThread;

/**
 * `kind` and the runtime type of `delegate` together decide which of the implemented interfaces an
 * instance can actually serve; a cast on the wrong type throws ClassCastException.
 */
public class SwitchDelegate implements p2_2, f1_2, ContentQueryWrapper, ViewCommand, ActivityResultCallback, PreferenceClickHandler, SummaryProvider, Factory, InstanceProvider, w61, MessageHandler, ValueProvider {

    /**
     * Fixed at construction; `provide` and `d` branch on it, and other methods ignore it.
     */
    public final int kind;

    /**
     * Mutable: with kind 23, `d` replaces it and `provide` returns whatever it last received.
     */
    public Object delegate;

    public SwitchDelegate() {
        this.kind = 14;
    }

    public SwitchDelegate(Context context, Uri uri) {
        this.kind = 4;
        // The platform returns null when no provider matches the uri, so `query` and `close` both
        // check for null; `close` must be called to release the client.
        this.delegate = context.getContentResolver().acquireUnstableContentProviderClient(uri);
    }

    public SwitchDelegate(View view) {
        this.kind = 5;
        // API 30 and later use the WindowInsetsController-backed helper; older releases get the
        // legacy helper.
        this.delegate = Build.VERSION.SDK_INT >= 30 ? new InsetsControllerApi30(view) : new InsetsControllerLegacy(view);
    }

    public SwitchDelegate(WindowInsetsController insetsController) {
        this.kind = 5;
        this.delegate = new InsetsControllerApi30(insetsController);
    }

    public SwitchDelegate(TextView textView) {
        this.kind = 8;
        // Failing here surfaces a null view at construction rather than at first use of the
        // helper.
        if (textView == null) {
            throw new NullPointerException("textView cannot be null");
        }
        this.delegate = new TextViewEmojiHelper(textView);
    }

    public SwitchDelegate(CalendarUtils calendarUtils) {
        this.kind = 3;
        this.delegate = calendarUtils;
    }

    /**
     * Kind 23 leaves `delegate` null until `d` stores a value; every other kind starts with an
     * empty HashMap, which `putBoxedValues` fills.
     */
    public SwitchDelegate(int type) {
        this.kind = type;
        switch (type) {
            case 23:
                return;
        }
        this.delegate = new HashMap();
    }

    /**
     * These three status callbacks deliberately do nothing.
     */
    @Override
    public void b(int status) { }
    @Override
    public void f(int status) { }
    @Override
    public void j(int status, float progress) { }

    /**
     * Kind 23 returns the stored object, which is null if `d` has not run yet. Kind 27 wraps the
     * Application obtained from the held provider. Every other kind queries rows through the held
     * loader.
     */
    @Override
    public final Object provide() {
        switch (this.kind) {
            case 23:
                return this.delegate;
            case 27: {
                Application application = (Application) ((ApplicationProvider) this.delegate).provide();
                return new ApplicationHolder(application);
            }
            default: {
                // Reads all key/value rows of the configuration provider.
                s4_2 loader = (s4_2) this.delegate;
                // A null cursor and a zero-row cursor both return the immutable empty map, so
                // callers must not add to an empty result.
                Cursor cursor = loader.y.query(loader.z, s4_2.G, null, null, null);
                if (cursor == null) {
                    return Collections.emptyMap();
                }
                try {
                    int count = cursor.getCount();
                    if (count == 0) {
                        return Collections.emptyMap();
                    }
                    Map values;
                    // Up to 256 rows go into an ArrayMap sized to the count. Larger results use a
                    // HashMap with load factor 1.0, whose table capacity is rounded up so `count`
                    // entries fit without resizing; for example, 300 rows get capacity 512.
                    if (count <= 256) {
                        values = new ArrayMap(count);
                    } else {
                        values = new HashMap(count, 1.0F);
                    }
                    while (cursor.moveToNext()) {
                        // Column 0 is the key and column 1 the value; if a key repeats, the later
                        // row overwrites the earlier one.
                        values.put(cursor.getString(0), cursor.getString(1));
                    }
                    return values;
                } finally {
                    // Runs on every path, including the early empty return.
                    cursor.close();
                }
            }
        }
    }

    /**
     * Filters with the selection "query = ?" bound to `selectionArgs`. Returns null when there is
     * no client or the remote call fails, with the failure logged, so callers must handle null.
     */
    @Override
    public final Cursor query(Uri uri, String[] projection, String[] selectionArgs) {
        ContentProviderClient client = (ContentProviderClient) this.delegate;
        if (client == null) {
            return null;
        }
        try {
            return client.query(uri, projection, "query = ?", selectionArgs, null, null);
        } catch (RemoteException e) {
            Log.w("FontsProvider", "Unable to query the content provider", e);
            return null;
        }
    }

    /**
     * Safe to call when no client was acquired; it then does nothing.
     */
    @Override
    public final void close() {
        ContentProviderClient client = (ContentProviderClient) this.delegate;
        if (client != null) {
            client.release();
        }
    }

    /**
     * With kind 23 this only stores the value. Otherwise it is the success path of webview
     * initialization: it always logs, and only when the Boolean read for li.I8 is true does it
     * report an "sgs" event with the current retry count and set `initialized`, which blocks
     * further retries in `s`.
     */
    @Override
    public final void d(Object value) {
        switch (this.kind) {
            case 23:
                this.delegate = value;
                return;
            default:
                AdLog.info("Initialized webview successfully for SDKCore.");
                if ((Boolean) AdsFlags.instance.reader.a(li.I8)) {
                    nf0 reporter = ((SignalGenerator) this.delegate).reporter;
                    EventReporter.report(reporter, "sgs", new Pair("se", "query_g"), new Pair("ad_format", "BANNER"), new Pair("rtype", Integer.toString(6)), new Pair("scar", "true"), new Pair("sgi_rn", Integer.toString(((SignalGenerator) this.delegate).retryCount.get())));
                    ((SignalGenerator) this.delegate).initialized.set(true);
                }
        }
    }

    /**
     * Cancels every pending hover action, then finds `token` among the showing menus. It then
     * schedules a HoverRunnable for the menu after it, or for null if `token` is last, 200 ms
     * later.
     */
    @Override
    public final void l(MenuBuilder token, MenuItemImpl message) {
        CascadingMenu adapter = (CascadingMenu) this.delegate;
        // A null token removes all pending callbacks and messages, not just those of one menu.
        adapter.hoverHandler.removeCallbacksAndMessages(null);
        // Linear search; index becomes -1 when `token` is not among the showing menus, and then
        // nothing is posted.
        int index = 0;
        int count = adapter.showingMenus.size();
        while (true) {
            if (index >= count) {
                index = -1;
                break;
            }
            if (token == ((MenuInfo) ((CascadingMenu) this.delegate).showingMenus.get(index)).menu) {
                break;
            }
            index++;
        }
        if (index == -1) {
            return;
        }
        // With three menus showing and `token` at index 2, index + 1 is 3, which is not below 3,
        // so `next` is null.
        MenuInfo next = (index + 1 < ((CascadingMenu) this.delegate).showingMenus.size()) ? (MenuInfo) ((CascadingMenu) this.delegate).showingMenus.get(index + 1) : null;
        HoverRunnable onExitAction = new HoverRunnable(this, next, message, token, 0);
        // postAtTime expects an uptimeMillis-based time. Passing `token` as the token lets `n`
        // cancel only this menu's pending action.
        long delay = SystemClock.uptimeMillis() + 200;
        ((CascadingMenu) this.delegate).hoverHandler.postAtTime(onExitAction, token, delay);
    }

    /**
     * Cancels only the callbacks posted with this menu as token.
     */
    @Override
    public final void n(MenuBuilder token, MenuItem menuItem) {
        ((CascadingMenu) this.delegate).hoverHandler.removeCallbacksAndMessages(token);
    }

    /**
     * Failure path of webview initialization. It reports the error, sends an "sgf" event carrying
     * the reason's message, logs, and may start initialization again.
     */
    @Override
    public final void s(Throwable reason) {
        AdsRuntime.instance.errorReporter.h("SignalGeneratorImpl.initializeWebViewForSignalCollection", reason);
        EventReporter.report(((SignalGenerator) this.delegate).reporter, "sgf", new Pair("sgf_reason", reason.getMessage()), new Pair("se", "query_g"), new Pair("ad_format", "BANNER"), new Pair("rtype", Integer.toString(6)), new Pair("scar", "true"), new Pair("sgi_rn", Integer.toString(((SignalGenerator) this.delegate).retryCount.get())));
        AdLog.error("Failed to initialize webview for loading SDKCore. ", reason);
        // Checks run left to right, so the counter increments only when the li.I8 value is true
        // and initialization has not succeeded. getAndIncrement compares the old value: with a
        // limit of 3, retries happen at counts 0, 1 and 2, and the fourth failure only bumps the
        // counter to 4.
        if (((Boolean) AdsFlags.instance.reader.a(li.I8)).booleanValue() && !((SignalGenerator) this.delegate).initialized.get() && ((SignalGenerator) this.delegate).retryCount.getAndIncrement() < ((Integer) AdsFlags.instance.reader.a(li.J8)).intValue()) {
            ((SignalGenerator) this.delegate).initializeWebView();
        }
    }

    /**
     * Runs the message on a new thread and returns true at once, before that work finishes or even
     * if it fails.
     */
    @Override
    public final boolean handle(String message) {
        new TaskThread(1, message).start();
        return true;
    }

    /**
     * The next index comes from the clicked pager, but it is applied to the view holder's pager.
     * For example, current item 2 gives 3. No bounds check is made here, and the call is skipped
     * when that pager has user input disabled; the method returns true either way.
     */
    @Override
    public boolean perform(View item) {
        ViewPager2 viewPager = (ViewPager2) item;
        IntroViewHolder viewHolder = (IntroViewHolder) delegate;
        int nextItem = viewPager.getCurrentItem() + 1;
        ViewPager2 target = viewHolder.viewPager;
        if (target.isUserInputEnabled())
            target.b(nextItem);
        return true;
    }

    /**
     * Builds the scheduler settings for three priorities. DEFAULT gets a 30,000 ms (30 s) delta,
     * HIGHEST 1,000 ms, and VERY_LOW 86,400,000 ms (24 h) plus DEVICE_IDLE. All three allow a 24 h
     * maximum delay.
     */
    @Override
    public final Object get() {
        Clock clock = (Clock) ((DependencyProvider) this.delegate).get();
        BaseActivity configBuilder = new BaseActivity(11);

        ConfigBuilder defaultConfig = new ConfigBuilder(18);
        Set defaultFlags = Collections.emptySet();
        if (defaultFlags == null) {
            throw new NullPointerException("Null flags");
        }
        defaultConfig.flags = defaultFlags;
        defaultConfig.delta = 30000L;
        defaultConfig.maxAllowedDelay = 86400000L;
        ConfigValue defaultValue = defaultConfig.build();
        ((Map) configBuilder.configs).put(Priority.DEFAULT, defaultValue);

        ConfigBuilder highestConfig = new ConfigBuilder(18);
        Set highestFlags = Collections.emptySet();
        if (highestFlags == null) {
            throw new NullPointerException("Null flags");
        }
        highestConfig.flags = highestFlags;
        highestConfig.delta = 1000L;
        highestConfig.maxAllowedDelay = 86400000L;
        ConfigValue highestValue = highestConfig.build();
        ((Map) configBuilder.configs).put(Priority.HIGHEST, highestValue);

        ConfigBuilder veryLowConfig = new ConfigBuilder(18);
        Set veryLowFlags = Collections.emptySet();
        if (veryLowFlags == null) {
            throw new NullPointerException("Null flags");
        }
        veryLowConfig.flags = veryLowFlags;
        veryLowConfig.delta = 86400000L;
        veryLowConfig.maxAllowedDelay = 86400000L;
        SchedulerFlag[] idleFlags = {SchedulerFlag.DEVICE_IDLE};
        Set idleFlagSet = Collections.unmodifiableSet(new HashSet<>(Arrays.asList(idleFlags)));
        if (idleFlagSet == null) {
            throw new NullPointerException("Null flags");
        }
        // Replaces the empty set assigned a few lines earlier, so VERY_LOW ends up requiring
        // DEVICE_IDLE.
        veryLowConfig.flags = idleFlagSet;
        ConfigValue veryLowValue = veryLowConfig.build();
        ((Map) configBuilder.configs).put(Priority.VERY_LOW, veryLowValue);

        configBuilder.clock = clock;
        if (clock == null) {
            throw new NullPointerException("missing required property: clock");
        }
        // If Priority gains a constant beyond the three configured here, every call throws
        // IllegalStateException.
        if (((Map) configBuilder.configs).keySet().size() < Priority.values().length) {
            throw new IllegalStateException("Not all priorities have been configured");
        }
        Map configs = (Map) configBuilder.configs;
        // The builder gets a fresh map, so the map handed to SchedulerConfig is no longer
        // reachable through the builder.
        configBuilder.configs = new HashMap<>();
        Clock builderClock = (Clock) configBuilder.clock;
        return new SchedulerConfig(builderClock, configs);
    }

    /**
     * If a plain file already occupies the folder name it is deleted so the directory can be made.
     * The mkdirs result is ignored, so the returned File may not exist when creation fails.
     */
    public final File getNetworkCacheDir() {
        String FOLDER = "lottie_network_cache";
        p_2 loader = (p_2) this.delegate;
        File cache = new File(loader.y.getCacheDir(), FOLDER);
        if (cache.isFile()) {
            //noinspection ResultOfMethodCallIgnored
            cache.delete();
        }
        if (!cache.exists()) {
            //noinspection ResultOfMethodCallIgnored
            cache.mkdirs();
        }
        return cache;
    }

    /**
     * @param url       Source address; the cache file name is derived from it
     * @param extension Extension appended to the cache file name
     */
    public final File writeToCache(String url, InputStream is, CacheFileExtension extension) throws IOException {
        // Always writes under the temporary name, and the file is returned without being renamed
        // here. An existing file of that name is overwritten.
        String tempFileName = buildCacheFileName(url, extension, /*temporary*/ true);
        File file = new File(getNetworkCacheDir(), tempFileName);
        try {
            FileOutputStream fileOutputStream = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[1024];
                int read;
                // read returns -1 at end of stream; only the bytes actually read are written from
                // the 1,024-byte buffer.
                while ((read = is.read(buffer)) != -1) {
                    fileOutputStream.write(buffer, 0, read);
                }
                fileOutputStream.flush();
            } finally {
                fileOutputStream.close();
            }
        } finally {
            // The input stream is closed even when opening or writing the output fails; the caller
            // must not reuse it.
            is.close();
        }
        return file;
    }

    public static String buildCacheFileName(String url, CacheFileExtension extension, boolean temporary) {
        String safeUrl = url.replaceAll("\\W+", "");
        String cacheName = temporary ? ".temp" + extension.suffix : extension.suffix;
        return "lottie_cache_" + safeUrl + cacheName;
    }

    /**
     * Forwards the billing response code and the result extras to the stored ResultReceiver, if
     * there is one. It logs unless both codes show success and always finishes the activity.
     */
    @Override
    public void onActivityResult(Object result) {
        ProxyBillingActivityV2 activity = (ProxyBillingActivityV2)delegate;
        ActivityResult item = (ActivityResult) result;
        int resultCode = item.getResultCode();
        Intent data = item.getData();
        int billingResponseCode = com.google.android.gms.internal.play_billing.r_2.b(data, "ProxyBillingActivityV2").b;
        ResultReceiver resultReceiver = activity.T;
        if (resultReceiver != null) {
            resultReceiver.send(billingResponseCode, data == null ? null : data.getExtras());
        }

        // -1 is Activity.RESULT_OK, and billing response code 0 means success.
        if ((resultCode != -1) || (billingResponseCode != 0)) {
            com.google.android.gms.internal.play_billing.r_2.e(
                "ProxyBillingActivityV2",
                String.format(
                    "External offer dialog finished with resultCode: %s and billing's responseCode: %s",
                    resultCode,
                    billingResponseCode));
        }

        activity.finish();
    }

    /**
     * Exact class matches only: Short, Character and their arrays are rejected. HashMap iteration
     * order is unspecified, so when one entry throws, it is not defined which others were already
     * copied.
     */
    public final void putBoxedValues(HashMap<String, Object> values) {
        for (Map.Entry<String, Object> e : values.entrySet()) {
            String key = e.getKey();
            Object value = e.getValue();
            // A null value is stored as a null mapping for the key rather than being skipped.
            if (value == null) {
                ((Map<String, Object>) delegate).put(key, null);
            } else {
                Class<?> valueType = value.getClass();
                if (valueType == Boolean.class || valueType == Byte.class ||
                    valueType == Integer.class || valueType == Long.class ||
                    valueType == Float.class || valueType == Double.class ||
                    valueType == String.class || valueType == Boolean[].class ||
                    valueType == Byte[].class || valueType == Integer[].class ||
                    valueType == Long[].class || valueType == Float[].class ||
                    valueType == Double[].class || valueType == String[].class) {
                    ((Map<String, Object>) delegate).put(key, value);
                } else if (valueType == boolean[].class) {
                    String tag = Data.TAG;
                    // Primitive arrays are copied element by element into boxed arrays; for
                    // example, int[]{1, 2} becomes Integer[]{1, 2}. Each conversion produces a new
                    // array rather than storing the caller's.
                    Boolean[] array = new Boolean[((boolean[]) value).length];
                    for (int i = 0; i < ((boolean[]) value).length; i++) array[i] = ((boolean[]) value)[i];
                    ((Map<String, Object>) delegate).put(key, array);
                } else if (valueType == byte[].class) {
                    String tag = Data.TAG;
                    Byte[] array = new Byte[((byte[]) value).length];
                    for (int i = 0; i < ((byte[]) value).length; i++) array[i] = ((byte[]) value)[i];
                    ((Map<String, Object>) delegate).put(key, array);
                } else if (valueType == int[].class) {
                    String tag = Data.TAG;
                    Integer[] array = new Integer[((int[]) value).length];
                    for (int i = 0; i < ((int[]) value).length; i++) array[i] = ((int[]) value)[i];
                    ((Map<String, Object>) delegate).put(key, array);
                } else if (valueType == long[].class) {
                    String tag = Data.TAG;
                    Long[] array = new Long[((long[]) value).length];
                    for (int i = 0; i < ((long[]) value).length; i++) array[i] = ((long[]) value)[i];
                    ((Map<String, Object>) delegate).put(key, array);
                } else if (valueType == float[].class) {
                    String tag = Data.TAG;
                    Float[] array = new Float[((float[]) value).length];
                    for (int i = 0; i < ((float[]) value).length; i++) array[i] = ((float[]) value)[i];
                    ((Map<String, Object>) delegate).put(key, array);
                } else if (valueType == double[].class) {
                    String tag = Data.TAG;
                    Double[] array = new Double[((double[]) value).length];
                    for (int i = 0; i < ((double[]) value).length; i++) array[i] = ((double[]) value)[i];
                    ((Map<String, Object>) delegate).put(key, array);
                } else {
                    // Any other type, such as a List or a nested map, is rejected with the key and
                    // class in the message.
                    throw new IllegalArgumentException(String.format("Key %s has invalid type %s", key, valueType));
                }
            }
        }
    }

    // Moved from the live class: inlined library code replaced there by the public API call.
    public final void timePickerInlined() {
            com.google.android.material.timepicker.m_2 timeModel = new com.google.android.material.timepicker.m_2(0);
            timeModel.C = 0;
            timeModel.e(0);
            timeModel.e(currentHour);
            // The minute is reduced modulo 60 before it is stored, so 75 becomes 15.
            timeModel.C = currentMinute % 60;
            com.google.android.material.timepicker.j_2 timePicker = new com.google.android.material.timepicker.j_2();
            // The model and four resource arguments, all 0, travel to the picker in this bundle.
            Bundle args = new Bundle();
            args.putParcelable("TIME_PICKER_TIME_MODEL", timeModel);
            args.putInt("TIME_PICKER_TITLE_RES", 0);
            args.putInt("TIME_PICKER_POSITIVE_BUTTON_TEXT_RES", 0);
            args.putInt("TIME_PICKER_NEGATIVE_BUTTON_TEXT_RES", 0);
            args.putInt("TIME_PICKER_OVERRIDE_THEME_RES_ID", 0);
            timePicker.R(args);
    }
}
