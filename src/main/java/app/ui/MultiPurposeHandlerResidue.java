/*
 * Gathers many unrelated callbacks in one class whose constructor fixes a role: it stores a kind
 * number and builds or receives the target object that role works on. Consent statuses live in an
 * EnumMap that fromString, toString, setConsentStatus and setStatus read and write. The write
 * methods forward typed field values to an r5_2 output, and query and close use a content provider
 * client. Other methods forward ad events, latency, task results and view commands. Methods that
 * read target cast it to the type their role expects, so calling one on an instance built for
 * another role throws ClassCastException.
 */
package app.ui;

import android.content.ContentProviderClient;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Base64;
import android.util.JsonWriter;
import android.util.Log;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.OverScroller;

import androidx.appcompat.widget.c2_2;
import androidx.preference.Preference;
import androidx.viewpager2.widget.ViewPager2;

import com.soldevio.calendar.backup.ExportActivity;
import com.soldevio.calendar.pills.limit.R;
import com.soldevio.calendar.settings.LockActivity;
import com.soldevio.calendar.settings.SettingsNotificationsOvulationActivity;
import com.soldevio.calendar.settings.SettingsNotificationsPillsActivity;
import com.soldevio.calendar.settings.SettingsNotificationsPillsBeforeActivity;
import com.soldevio.calendar.settings.SettingsNumberActivity;
import com.soldevio.calendar.settings.SettingsSecurityActivity;
import com.soldevio.calendar.settings.SettingsTextActivity;
import com.soldevio.calendar.settings.TimePreference;
import com.google.android.gms.internal.ads.cs;
import com.google.android.gms.internal.ads.gi;
import com.google.android.gms.internal.ads.h20;
import com.google.android.gms.internal.ads.li;
import com.google.android.gms.internal.ads.nj;
import com.google.android.gms.internal.ads.oz0;
import com.google.android.gms.internal.ads.r80;
import com.google.android.gms.internal.ads.w61;
import com.google.android.gms.internal.ads.w90;
import com.google.android.gms.internal.measurement.a6_2;
import com.google.android.gms.internal.measurement.b7;
import com.google.android.gms.internal.measurement.h5_2;
import com.google.android.gms.internal.measurement.l4_2;
import com.google.android.gms.internal.measurement.p5_2;
import com.google.android.gms.internal.measurement.r5_2;
import com.google.android.gms.internal.measurement.s6_2;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.nio.charset.Charset;
import java.util.ArrayDeque;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicReference;

import viewcompat.InsetsBuilderApi29;
import viewcompat.InsetsBuilderApi30;
import viewcompat.InsetsBuilderBase;
import viewcompat.MultiPurposeRunnable;

import consent.ConsentSource;
import consent.ConsentType;

import accessibility.ViewCommand;
import adconfig.AdConfig;
import adevents.AdEventTarget;
import adquery.QueryResult;
import ads.AdKind;
import ads.AdRequest;
import adsession.AdSession;
import adutil.AdExecutors;
import adutil.Hashing;
import adutil.JsonUtil;
import adutil.JsonWritable;
import apis.ApiFailure;
import app.settings.AppPreferences;
import appset.AppSetClient;
import calendar.util.CalendarUtils;
import calendar.util.ConsentUtil;
import calendar.util.DefaultSupplier;
import calendar.util.FormLoadListener;
import calendar.util.FormLoader;
import calendar.util.StoredDefault;
import factory.InstanceFactory;
import fontprovider.ContentQuery;
import fontprovider.FontEntry;
import fontstyle.FontStyleReader;
import handler.AsyncHandlers;
import latency.LatencyListener;
import pager.PagerAccessibilityHelper;
import prefs.ClickHandler;
import prefs.SummarySource;
import provider.InstanceProvider;
import supply.ValueFactory;
import taskutil.ResourceUtils;
import tasks.TaskContinuation;
import tasks.TaskResult;
import work.WorkInfo;

/**
 * Shared implementation of several small callbacks; {@code kind} selects which behaviour applies
 * and {@code target} holds the object that behaviour works on.
 */
public final class MultiPurposeHandler implements c2_2, androidx.appcompat.widget.r_2, FontStyleReader, ContentQuery,
        ViewCommand, androidx.lifecycle.c0_2, SummarySource, ClickHandler, ValueFactory, JsonWritable, oz0, w61,
        InstanceFactory, TaskContinuation, LatencyListener, FormLoadListener {

    /**
     * Role number set once by the constructor; only recordLatency and toString branch on it, so
     * every other method relies on target already having the right type.
     */
    private final int kind;

    /**
     * Object the current role works on; its type depends on the constructor and kind, e.g. an
     * EnumMap for kind 28, an r5_2 output for kind 27, and a ContentProviderClient that may be
     * null for kind 5.
     */
    private final Object target;

    /**
     * Requests a banner ad, and li.a(context) runs first on every call. Only when both the nj.j
     * flag and AdConfig's T9 flag are true is the work handed to the background executor, and the
     * method returns at once. Otherwise the cs request is built and started on the calling thread
     * with calendarUtils.
     */
    public static void loadAd (Context context, AdRequest request, CalendarUtils calendarUtils) {

        AdKind adSise = AdKind.BANNER;

        li.a(context);

        if (((Boolean) nj.j.k()).booleanValue()) {
            gi flag = li.T9;
            if (((Boolean) AdConfig.instance.flags.a(flag)).booleanValue()) {
                AdExecutors.background.execute(new MultiPurposeRunnable(context, adSise, request, null, calendarUtils, 2, 0));
                return;
            }
        }
        new cs(context, adSise, request.requestData, null, 0).t(calendarUtils);
    }

    /**
     * Parses the form toString produces: a leading '1', then one character per ConsentType in
     * declaration order, each matched against the ConsentSource codes and set to UNSET when none
     * match. A string no longer than the number of consent types, or not starting with '1', yields
     * an empty kind 28 map, and extra trailing characters are ignored. If there were three consent
     * types, "1" plus three codes would be the shortest accepted string and "1ab" would be
     * rejected. A null string throws NullPointerException.
     */
    public static MultiPurposeHandler fromString(String serialized) {
        EnumMap<ConsentType, ConsentSource> statuses = new EnumMap<>(ConsentType.class);
        if (serialized.length() <= ConsentType.values().length || serialized.charAt(0) != '1') {
            return new MultiPurposeHandler(28);
        }
        int i = 1;

        for (ConsentType purpose : ConsentType.values()) {
            // i starts at 1 to skip the leading '1', and the length check above keeps charAt in
            // range for every type.
            char status = serialized.charAt(i++);
            ConsentSource result = ConsentSource.UNSET;
            for (ConsentSource possibleResult : ConsentSource.values()) {
                if (possibleResult.code == status) {
                    result = possibleResult;
                    break;
                }
            }
            statuses.put(purpose, result);
        }
        return new MultiPurposeHandler(statuses);
    }

    @Override
    public void X(int i) {
        ((AdEventTarget) target).X(i);
    }

    /**
     * Wraps whatever ConsentUtil.defaultValue holds at call time in a new DefaultSupplier, after
     * passing it to l4_2.F.
     */
    @Override
    public Object create() {
        StoredDefault value = ConsentUtil.defaultValue;
        l4_2.F(value);
        return new DefaultSupplier(value);
    }

    @Override
    public void a0() {
        ((AdEventTarget) target).a0();
    }

    /**
     * For kind 20, value is a start time in milliseconds and the reporter gets the time elapsed
     * since then, e.g. value 1000 read at 1250 reports 250. Every other kind hands value unchanged
     * to the r5_2 output's p0, as writeFixed64 does.
     */
    @Override
    public void recordLatency(int i, long value) {
        switch (kind) {
            case 20:
                ((AdSession) target).latencyReporter.d(i, System.currentTimeMillis() - value);
                return;
            default:
                ((r5_2) target).p0(i, value);
        }
    }

    /**
     * Returns null instead of throwing when the constructor got no client or the remote call
     * fails, so callers must handle a null cursor; the selection always matches the query column
     * against selectionArgs.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String[] selectionArgs) {
        ContentProviderClient contentProviderClient = (ContentProviderClient) target;
        if (contentProviderClient == null) {
            return null;
        }
        try {
            return contentProviderClient.query(uri, projection, "query = ?", selectionArgs, null, null);
        } catch (RemoteException e) {
            Log.w("FontsProvider", "Unable to query the content provider", e);
            return null;
        }
    }

    /**
     * A null client, left when no provider served the authority, is skipped.
     */
    @Override
    public void close() {
        ContentProviderClient contentProviderClient = (ContentProviderClient) target;
        if (contentProviderClient != null) {
            contentProviderClient.release();
        }
    }

    /**
     * Locks the future while handing it the result wrapped in h20, the same lock s takes for
     * failures, so the success and failure paths of this class don't interleave on it.
     */
    @Override
    public void d(Object obj) {
        w90 future = (w90) target;
        QueryResult result = (QueryResult) obj;
        synchronized (future) {
            future.q0(new h20(11, result));
        }
    }

    @Override
    public void recordFailure(int i, long value, String str) {
        ((AdSession) target).latencyReporter.e(i, System.currentTimeMillis() - value, null, null, str);
    }

    /**
     * Writes a params object for the request body: a body under 10000 bytes goes in as Base64 text
     * under body, a larger one only as an MD5 digest of that text under bodydigest, which is left
     * out if Hashing.digest returns null. bodylength always holds the raw byte count, e.g. a
     * 12000-byte body gives bodydigest plus bodylength 12000 and no body text.
     */
    @Override
    public void writeTo(JsonWriter jsonWriter) throws IOException {
        byte[] body = (byte[]) target;
        Object sharedValue = JsonUtil.sharedValue;
        jsonWriter.name("params").beginObject();
        int length = body.length;
        String encodeToString = Base64.encodeToString(body, 0);
        if (length < 10000) {
            jsonWriter.name("body").value(encodeToString);
        } else {
            String digest = Hashing.digest(encodeToString, "MD5");
            if (digest != null) {
                jsonWriter.name("bodydigest").value(digest);
            }
        }
        jsonWriter.name("bodylength").value(length);
        jsonWriter.endObject();
    }

    /**
     * Resolves the Context from the provider on each call and throws NullPointerException with the
     * given message if the package name is null.
     */
    @Override
    public Object get() {
        String packageName = ((Context) ((InstanceProvider) target).get()).getPackageName();
        Objects.requireNonNull(packageName, "Cannot return null from a non-@Nullable @Provides method");

        return packageName;
    }

    @Override
    public void onFormLoaded(FormLoader formLoader) {
        ((AtomicReference) target).set(formLoader);
    }

    @Override
    public int getWeight(Object obj) {
        return ((FontEntry) obj).weight;
    }

    /**
     * Successful or canceled tasks pass through unchanged. An ApiFailure is remapped by status
     * code: 15 becomes a failed task with the timeout message, 17 and 43001 to 43003 switch to the
     * fallback client's getIdInfo task, 43000 becomes a failed task with the internal-error
     * message. Any other code, and any exception that is not an ApiFailure, returns the original
     * task.
     */
    @Override
    public Object then(TaskResult task) {
        Exception exception;

        AppSetClient client = (AppSetClient) target;
        if (task.isSuccessful() || task.canceled) {
            return task;
        }

        Exception exception2 = task.getException();
        if (exception2 instanceof ApiFailure) {
            int errorCode = ((ApiFailure) exception2).status.code;
            if (errorCode != 15) {
                if (errorCode != 17 && errorCode != 43001 &&
                        errorCode != 43002 && errorCode != 43003) {
                    if (errorCode == 43000) {
                        exception = new Exception("Failed to get app set ID due to an internal error. Please try again later.");
                    } else {
                        return task;
                    }
                } else {
                    return client.fallback.getIdInfo();
                }
            } else {
                exception = new Exception("The operation to get app set ID timed out. Please try again later.");
            }
            return ResourceUtils.failedTask(exception);
        }
        return task;
    }

    @Override
    public boolean isItalic(Object obj) {
        return ((FontEntry) obj).italic;
    }

    /**
     * Reads the current item from the view passed in but moves the helper's own pager, and only
     * while that pager's P flag is set; e.g. item 3 requests item 2. It reports true even when
     * nothing moved.
     */
    @Override
    public boolean perform(View view) {
        ViewPager2 viewPager2 = (ViewPager2) view;
        PagerAccessibilityHelper helper = (PagerAccessibilityHelper) target;
        int currentItem = viewPager2.getCurrentItem() - 1;
        ViewPager2 viewPager22 = helper.viewPager;
        if (viewPager22.P) {
            viewPager22.b(currentItem);
        }

        return true;
    }

    /**
     * Keeps only the error's message, which may be null, wrapped in r80, and updates the future
     * under its own lock as d does.
     */
    @Override
    public void s(Throwable error) {
        w90 future = (w90) target;
        String message = error.getMessage();
        synchronized (future) {
            future.q0(new r80(message, 1));
        }
    }

    /**
     * For kind 28, builds the form fromString reads: '1' followed by each ConsentType's code in
     * declaration order, with UNSET's code for a type that has no entry, so an empty map still
     * yields one code per type. Other kinds use Object's default text.
     */
    @Override
    public String toString() {
        switch (kind) {
            case 28:
                StringBuilder sb = new StringBuilder("1");
                for (ConsentType purpose : ConsentType.values()) {
                    //noinspection ConstantConditions
                    ConsentSource result = ((EnumMap<ConsentType, ConsentSource>) target).get(purpose);
                    if (result == null) {
                        result = ConsentSource.UNSET;
                    }
                    sb.append(result.code);
                }
                return sb.toString();
            default:
                return super.toString();
        }
    }

    /**
     * Sets the output's m field to this handler; writeGroup and writeMessage give output.m to the
     * schema, so while m still points here, nested fields come back through this handler's write
     * methods. A null output throws NullPointerException naming output.
     */
    public MultiPurposeHandler(r5_2 output) {
        this.kind = 27;
        Charset charset = a6_2.a;
        this.target = output;

        if (output != null) {
            output.m = this;
        } else {
            throw new NullPointerException("output");
        }
    }

    /**
     * Copies the entries into a fresh EnumMap, so later changes to map1 don't reach this handler
     * and changes here don't reach map1.
     */
    public MultiPurposeHandler(EnumMap map1) {
        this.kind = 28;
        this.target = new EnumMap<ConsentType, ConsentSource>(ConsentType.class);
        ((EnumMap<ConsentType, ConsentSource>) this.target).putAll(map1);
    }

    /**
     * acquireUnstableContentProviderClient returns null when no provider serves the authority;
     * query and close both allow for that.
     */
    public MultiPurposeHandler(Context context, Uri authority) {
        this.kind = 5;
        this.target = context.getContentResolver().acquireUnstableContentProviderClient(authority);
    }

    public MultiPurposeHandler(Context context, Interpolator interpolator) {
        this.kind = 7;
        this.target = new OverScroller(context, interpolator);
    }

    /**
     * Builds target from kind: 6 picks an insets builder by API level (30 and up, 29, or older), 8
     * a HashMap, 11 a main-looper Handler and 28 an empty consent EnumMap. Any other kind,
     * including numbers the other constructors use, gets an ArrayDeque.
     */
    public MultiPurposeHandler(int i) {
        int i2 = Build.VERSION.SDK_INT;
        this.kind = i;
        switch (kind) {
            default:
                this.target = new ArrayDeque<>();
                break;
            case 6:
                this.target = i2 >= 30 ? new InsetsBuilderApi30() : i2 >= 29 ? new InsetsBuilderApi29() : new InsetsBuilderBase();
                break;
            case 8:
                this.target = new HashMap();
                break;
            case 11:
                Handler handler;
                Looper mainLooper = Looper.getMainLooper();
                // From API 28 the platform creates an asynchronous handler directly; below that,
                // the three-argument constructor is called by reflection with async set to true.
                if (i2 >= 28) {
                    handler = AsyncHandlers.createAsync(mainLooper);
                } else {
                    try {
                        handler = (Handler) Handler.class.getDeclaredConstructor(Looper.class, Handler.Callback.class, boolean.class).newInstance(mainLooper, null, true);
                    } catch (IllegalAccessException | InstantiationException | NoSuchMethodException e) {
                        // If that constructor can't be found, reached or instantiated, fall back
                        // to an ordinary synchronous Handler on the main looper instead of
                        // failing.
                        Log.w("HandlerCompat", "Unable to invoke Handler(Looper, Callback, boolean) constructor", e);
                        handler = new Handler(mainLooper);
                    } catch (InvocationTargetException e5) {
                        // A failure thrown inside the constructor itself is rethrown unwrapped
                        // when it is a RuntimeException or Error, and otherwise wrapped in a
                        // RuntimeException.
                        Throwable cause = e5.getCause();
                        if (cause instanceof RuntimeException) {
                            throw ((RuntimeException) cause);
                        }
                        if (cause instanceof Error) {
                            throw ((Error) cause);
                        }
                        throw new RuntimeException(cause);
                    }
                }
                this.target = handler;


                break;
            case 28:
                this.target = new EnumMap<ConsentType, ConsentSource>(ConsentType.class);
                break;
        }
    }

    /**
     * Sends the raw IEEE 754 bits through p0, the call writeFixed64 uses, so NaN bit patterns are
     * kept as they are.
     */
    public void writeDouble(int i, double value) {
        r5_2 output = (r5_2) target;
        output.p0(i, Double.doubleToRawLongBits(value));
    }

    public void writeFixed64(int i, long value) {
        ((r5_2) target).p0(i, value);
    }

    /**
     * Writes the tag with G0(i, 0), then a single byte, 1 for true and 0 for false.
     */
    public void writeBool(int i, boolean value) {
        r5_2 output = (r5_2) target;
        output.G0(i, 0);
        output.m0(value ? (byte) 1 : (byte) 0);
    }

    public void writeFixed32(int i, int value) {
        ((r5_2) target).o0(i, value);
    }

    /**
     * Like writeDouble, but sends the 32-bit raw bits through o0, the call writeFixed32 and
     * writeSFixed32 also use.
     */
    public void writeFloat(int i, float value) {
        r5_2 output = (r5_2) target;
        output.o0(i, Float.floatToRawIntBits(value));
    }

    public void writeEnum(int i, int value) {
        ((r5_2) target).J0(i, value);
    }

    public void writeBytes(int i, p5_2 bytes) {
        r5_2 output = (r5_2) target;
        output.G0(i, 2);
        output.r0(bytes);
    }

    /**
     * writeInt32, writeInt64 and writeUInt64 all pass the value to A0 unchanged; writeUInt32 uses
     * z0 and writeEnum J0 instead.
     */
    public void writeInt32(int i, int value) {
        ((r5_2) target).A0(i, value);
    }

    public void writeStartGroup(int i) {
        ((r5_2) target).G0(i, 3);
    }

    /**
     * Brackets the schema's output with the same G0 calls writeStartGroup and writeEndGroup make,
     * so the closing call must come after all the group's fields.
     */
    public void writeGroup(int i, b7 schema, Object obj) {
        r5_2 output = (r5_2) target;
        s6_2 message = (s6_2) obj;
        output.G0(i, 3);
        schema.f(message, output.m);
        output.G0(i, 4);
    }

    public void writeInt64(int i, long value) {
        ((r5_2) target).A0(i, value);
    }

    /**
     * Unlike writeGroup, writes one tag, then passes what h5_2.a computes for this schema to F0
     * before the schema writes the fields, with no closing call.
     */
    public void writeMessage(int i, b7 schema, Object obj) {
        r5_2 output = (r5_2) target;
        s6_2 message = (s6_2) obj;
        output.G0(i, 2);
        output.F0(((h5_2) message).a(schema));
        schema.f(message, output.m);
    }

    public void writeEndGroup(int i) {
        ((r5_2) target).G0(i, 4);
    }

    public void writeUInt32(int i, int value) {
        ((r5_2) target).z0(i, value);
    }

    public void writeUInt64(int i, long value) {
        ((r5_2) target).A0(i, value);
    }

    public void writeSFixed32(int i, int value) {
        ((r5_2) target).o0(i, value);
    }

    /**
     * Maps signed values to unsigned with (value >> 31) ^ (value << 1) before J0, so small
     * magnitudes stay small: 0 gives 0, -1 gives 1, 1 gives 2 and -2 gives 3.
     */
    public void writeSInt32(int i, int value) {
        ((r5_2) target).J0(i, (value >> 31) ^ (value << 1));
    }

    /**
     * Same mapping over 64 bits with a shift of 63, passed to A0.
     */
    public void writeSInt64(int i, long value) {
        ((r5_2) target).A0(i, (value >> 63) ^ (value << 1));
    }

    /**
     * Maps the number to a source: -30 to TCF, -20 and 0 to API, -10 to MANIFEST, 30 to
     * INITIALIZATION, and any other number to UNSET; the result replaces any earlier entry for
     * that type.
     */
    public void setConsentStatus(ConsentType type, int status) {
        ConsentSource status1 = ConsentSource.UNSET;
        if (status != -30) {
            if (status != -20) {
                if (status == -10) {
                    status1 = ConsentSource.MANIFEST;
                } else if (status != 0) {
                    if (status == 30) {
                        status1 = ConsentSource.INITIALIZATION;
                    }
                } else {
                    status1 = ConsentSource.API;
                }
            } else {
                status1 = ConsentSource.API;
            }
        } else {
            status1 = ConsentSource.TCF;
        }
        ((EnumMap<ConsentType, ConsentSource>) target).put(type, status1);
    }

    /**
     * Stores the source as given, so unlike setConsentStatus a null can be stored, and toString
     * then writes UNSET's code for that type.
     */
    public void setStatus(ConsentType type, ConsentSource status) {
        @SuppressWarnings("ConstantConditions") Map<ConsentType, ConsentSource> map = (EnumMap<ConsentType, ConsentSource>) target;
        map.put(type, status);
    }


    // Moved from the live class: inlined library code replaced there by the public API call.
    public final void timePickerInlined() {
                    com.google.android.material.timepicker.m_2 timeModel = new com.google.android.material.timepicker.m_2(0);
                    timeModel.C = 0;
                    timeModel.e(0);
                    timeModel.e(i);
                    timeModel.C = i5 % 60;
                    com.google.android.material.timepicker.j_2 picker = new com.google.android.material.timepicker.j_2();
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("TIME_PICKER_TIME_MODEL", timeModel);
                    bundle.putInt("TIME_PICKER_TITLE_RES", 0);
                    bundle.putInt("TIME_PICKER_POSITIVE_BUTTON_TEXT_RES", 0);
                    bundle.putInt("TIME_PICKER_NEGATIVE_BUTTON_TEXT_RES", 0);
                    bundle.putInt("TIME_PICKER_OVERRIDE_THEME_RES_ID", 0);
                    picker.R(bundle);
    }
}
