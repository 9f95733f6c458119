/*
 * Single class whose behaviour is chosen by which constructor built it. Each constructor stores a
 * target object, and each method casts that target to the type it needs, so a method only works on
 * an instance built with the matching target. The methods cover choosing and loading fonts through
 * temporary files, handing out work-database ids inside transactions, reading a byte buffer,
 * forwarding menu and toolbar callbacks, applying window insets to a coordinator layout, reading
 * content info, adapting WebView boundary objects, finishing a billing proxy activity, reporting
 * ad overlay events, and driving the privacy options form. Both fields are final and set only in
 * the constructors.
 */
package app.compat;

import android.app.Application;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContentInfo;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.Toolbar;
import androidx.appcompat.widget.n3_2;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.y_2;
import androidx.lifecycle.c0_2;
import androidx.preference.Preference;
import androidx.work.impl.WorkDatabase;

import com.android.billingclient.api.ProxyBillingActivityV2;
import com.soldevio.calendar.MainActivity;
import com.soldevio.calendar.backup.ExportActivity;
import com.soldevio.calendar.backup.ImportActivity;
import com.soldevio.calendar.messages.MessageActivity;
import com.soldevio.calendar.pills.limit.R;
import com.soldevio.calendar.settings.ColorListActivity;
import com.soldevio.calendar.settings.LanguageListActivity;
import com.soldevio.calendar.settings.SettingsActivity;
import com.soldevio.calendar.settings.SettingsNotificationsOvulationActivity;
import com.soldevio.calendar.settings.SettingsNotificationsPeriodActivity;
import com.soldevio.calendar.settings.SettingsNotificationsPillsActivity;
import com.soldevio.calendar.settings.SettingsNotificationsPillsBeforeActivity;
import com.soldevio.calendar.settings.SettingsNumberActivity;
import com.soldevio.calendar.settings.SettingsPeriodListActivity;
import com.soldevio.calendar.settings.SettingsSecurityActivity;
import com.soldevio.calendar.settings.SettingsSelectActivity;
import com.soldevio.calendar.settings.TimePreference;
import com.google.android.gms.internal.ads.a9_2;
import com.google.android.gms.internal.ads.b9_2;
import com.google.android.gms.internal.ads.bw;
import com.google.android.gms.internal.ads.gi;
import com.google.android.gms.internal.ads.j61;
import com.google.android.gms.internal.ads.li;
import com.google.android.gms.internal.ads.y01;
import com.google.android.gms.internal.measurement.l4_2;

import adsconfig.AdsConfig;

import analytics.AnalyticsScope;

import app.settings.AppPreferences;
import app.settings.EmptyResultListener;

import arch.Mapper;

import boundary.BoundaryReflection;

import consentapi.PrivacyOptionsStatus;
import consentapi.RequestParameters;
import consentapi.UpdateFailureListener;

import coordinator.ChildLayoutParams;

import dynamic.WrappedObject;

import fontprovider.FontInfoEntry;

import fontres.FontFamilyEntry;
import fontres.FontFileEntry;

import fonts.FontFileUtil;

import graphics.StyleExtractor;
import graphics.TypefaceCompatHelper;

import helpers.MultiCallback;

import inputcompat.PlatformInputContent;

import mediation.BannerAdapter;

import menu.MenuBuilder;
import menu.MenuCallback;
import menu.PresenterCallback;

import messaging.FormError;
import messaging.OverlayReporter;

import prefs.PreferenceClickHandler;
import prefs.SummarySource;

import roomdb.RoomDatabase;

import tasks.RequestRunner;

import ui.ContentHolder;
import ui.DelegateImpl;
import app.ui.MultiPurposeHandler;

import util.AppHolder;
import util.ApplicationProvider;
import calendar.util.CalendarUtils;
import calendar.util.ConsentInfo;
import calendar.util.ConsentService;
import calendar.util.ConsentUtil;
import calendar.util.FormFactory;
import calendar.util.FormLoader;
import util.FormTask;
import util.ListenerTask;
import util.ValueProvider;

import viewcompat.ContentInfoAccess;
import viewcompat.InsetsImpl;
import viewcompat.InsetsListener;
import viewcompat.MultiTaskRunnable;
import viewcompat.WindowInsetsWrapper;

import webkitcompat.WebViewFactoryAdapter;

import work.WorkInfo;

import app.work.db.PreferenceDao;
import workdb.PreferenceEntry;
import app.work.db.WorkSpecBuilder;

import j$.util.Objects;
import j$.util.concurrent.ConcurrentHashMap;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Executor;

import org.chromium.support_lib_boundary.StaticsBoundaryInterface;
import org.chromium.support_lib_boundary.WebViewProviderBoundaryInterface;
import org.chromium.support_lib_boundary.WebViewProviderFactoryBoundaryInterface;

/**
 * The interfaces implemented here have unrelated contracts. A call works only when target holds
 * the object that method casts to; any other target throws ClassCastException at the cast.
 */
public class DispatchHolder implements PresenterCallback, MenuCallback, InsetsListener, ContentInfoAccess, WebViewFactoryAdapter, Mapper, androidx.activity.result.b_2, c0_2, PreferenceClickHandler, SummarySource, a9_2, j61, ValueProvider, UpdateFailureListener {

    /**
     * Set by every constructor but read only by toString, where kind 6 selects the
     * ContentInfoCompat text.
     */
    private final int kind;

    /**
     * The object every method casts and works on. Its runtime type is fixed by the constructor,
     * and it never changes afterwards.
     */
    private final Object target;

    /**
     * Stores the pair as given. privacyOptionsFormInlined uses it with kind 27 and a ConsentInfo,
     * so that clearPendingFlag can reach that ConsentInfo later.
     */
    private DispatchHolder(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Kind 11 gets a HashMap, kind 20 gets null, and every other kind gets a ConcurrentHashMap.
     * createTypeface casts target to ConcurrentHashMap, so it needs an instance from this
     * constructor with a kind other than 11 or 20.
     */
    public DispatchHolder(int kind) {
        this.kind = kind;

        if (kind != 11) {
            if (kind != 20) {
                this.target = new ConcurrentHashMap<>();
            } else {
                this.target = null;
            }
        } else {
            this.target = new HashMap<>();
        }
    }

    // Picks the candidate whose weight and italic flag are closest to the requested style.
    public static Object selectClosest(Object[] candidates, int style, StyleExtractor extractor) {
        // Bit 0 of style picks the target weight: 700 when set, 400 otherwise. Bit 1 asks for
        // italic, so style 3 means weight 700 and italic.
        int targetWeight = (style & 1) == 0 ? 400 : 700;
        boolean italic = (style & 2) != 0;

        int bestDistance = 2147483647;
        Object best = null;

        for (Object candidate : candidates) {
            // The weight gap is doubled and an italic mismatch adds only 1, so any weight
            // difference outweighs italics. For a target of 700 italic, a 600 italic candidate
            // scores 200 and a 700 upright one scores 1, so the upright one wins.
            int distance = Math.abs(extractor.getWeight(candidate) - targetWeight) * 2 + (extractor.isItalic(candidate) == italic ? 0 : 1);

            // The comparison is strict, so on a tie the earlier candidate is kept. An empty array
            // leaves best null, and callers check for that null.
            if (best == null || bestDistance > distance) {
                best = candidate;
                bestDistance = distance;
            }
        }

        return best;
    }

    public final void skipBytes(int count) {
        // Needs a ByteBuffer target, as set by the ByteBuffer constructor. Buffer.position throws
        // IllegalArgumentException if the new position is negative or past the limit.
        ByteBuffer buffer = (ByteBuffer) this.target;
        ((Buffer) buffer).position(buffer.position() + count);
    }

    public final void handleOverlayEvent(y01 event) {
        OverlayReporter reporter = (OverlayReporter) this.target;
        // A non-empty session id from the event replaces the reporter's stored one, unless the
        // li.ka flag in AdsConfig is true.
        String sessionId = event.b;
        if (!TextUtils.isEmpty(sessionId)) {
            gi flag = li.ka;
            if (!(Boolean) AdsConfig.instance.flags.get(flag)) {
                reporter.sessionId = sessionId;
            }
        }

        int code = event.a;
        String eventName;
        // The opened, clicked and close codes pick an event name that is reported after the
        // switch. Code 8157 clears the session id, token and open flag without reporting anything.
        // Codes 8160 to 8162 are reported as failed-to-open, with the code as the error parameter.
        // Any other code is ignored.
        switch (code) {
            case 8152:
                eventName = "onLMDOverlayOpened";
                break;
            case 8153:
                eventName = "onLMDOverlayClicked";
                break;
            case 8155:
                eventName = "onLMDOverlayClose";
                break;
            case 8157:
                reporter.sessionId = null;
                reporter.sessionToken = null;
                reporter.open = false;
                return;
            case 8160:
            case 8161:
            case 8162: {
                HashMap<String, String> params = new HashMap<>();
                params.put("error", String.valueOf(code));
                reporter.reportWithParams("onLMDOverlayFailedToOpen", params);
                return;
            }
            default:
                return;
        }

        // Reached only from the three cases that set eventName; every other case returns before
        // this line.
        reporter.report(eventName);
    }

    @Override
    public final WrappedObject a_8() {
        BannerAdapter adapter = (BannerAdapter) this.target;
        // Requests a banner with the adapter's own adConfig, the size string BANNER and a fresh
        // empty Bundle, then returns the wrapped result.
        return (WrappedObject) adapter.requestBanner(adapter.adConfig, null, "BANNER", null, null, new Bundle()).result.wrap();
    }

    @Override
    public final Object apply(Object input) {
        List list = (List) input;
        // Only the first WorkSpecBuilder in the list is converted. A null or empty list gives
        // null.
        return list != null && list.size() > 0 ? ((WorkSpecBuilder) list.get(0)).toWorkInfo() : null;
    }

    @Override
    public final ClipData getClip2() {
        return ((ContentInfo) this.target).getClip();
    }

    @Override
    public final void onMenuModeChanged(MenuBuilder menu, boolean allMenusAreClosing) {
        DelegateImpl delegate = (DelegateImpl) this.target;
        // Closing the menu is handed to the delegate; the allMenusAreClosing argument is not read.
        delegate.closeActionMenu(menu);
    }

    @Override
    public final WebViewProviderBoundaryInterface createWebView(WebView webView) {
        // The raw object from the factory is passed through BoundaryReflection.cast so the caller
        // gets it typed as the boundary interface.
        return (WebViewProviderBoundaryInterface) BoundaryReflection.cast(WebViewProviderBoundaryInterface.class, ((WebViewProviderFactoryBoundaryInterface) this.target).createWebView(webView));
    }

    @Override
    public final boolean onMenuItemSelected(MenuBuilder menu, MenuItem item) {
        ActionMenuView menuView = (ActionMenuView) this.target;
        // The item click listener comes from the menu view's b0 field. When it is null, handled
        // stays false and the selection is reported as unhandled.
        androidx.appcompat.widget.r_2 itemClickListener = menuView.b0;

        boolean handled = false;
        if (itemClickListener != null) {
            Toolbar toolbar = (Toolbar) (((MultiPurposeHandler) itemClickListener).target);
            boolean consumed;

            // When toolbar.h0_3.u() returns true, the click counts as consumed and the toolbar's
            // j0 listener is never called.
            if (toolbar.h0_3.u()) {
                consumed = true;
            } else {
                n3_2 clickListener = toolbar.j0;
                consumed = clickListener != null ? clickListener.onMenuItemClick(item) : false;
            }

            if (consumed) {
                handled = true;
            }
        }

        return handled;
    }

    @Override
    public final int getContentFlags() {
        return ((ContentInfo) this.target).getFlags();
    }

    @Override
    public final String[] getFeatures() {
        return ((WebViewProviderFactoryBoundaryInterface) this.target).getSupportedFeatures();
    }

    @Override
    public final boolean onMenuOpened(MenuBuilder menu) {
        DelegateImpl delegate = (DelegateImpl) this.target;
        // The menu is still reported as opened (true) when there is no window callback to notify.
        Window.Callback callback = delegate.getWindowCallback();

        if (callback != null) {
            // 108 is the support action bar feature id.
            callback.onMenuOpened(108, menu);
        }

        return true;
    }

    @Override
    public final StaticsBoundaryInterface getStatics() {
        return (StaticsBoundaryInterface) BoundaryReflection.cast(StaticsBoundaryInterface.class, ((WebViewProviderFactoryBoundaryInterface) this.target).getStatics());
    }

    @Override
    public final void h(Object result) {
        ProxyBillingActivityV2 activity = (ProxyBillingActivityV2) this.target;
        androidx.activity.result.a_2 activityResult = (androidx.activity.result.a_2) result;

        Intent data = activityResult.z;
        // The billing response code is read from the result Intent by the helper. It is logged
        // under the ProxyBillingActivityV2 tag.
        int responseCode = com.google.android.gms.internal.play_billing.r_2.b(data, "ProxyBillingActivityV2").b;

        ResultReceiver receiver = activity.S;
        // The receiver gets the response code and the Intent extras, or null when there is no
        // Intent. This happens before logging and finishing.
        if (receiver != null) {
            receiver.send(responseCode, data == null ? null : data.getExtras());
        }

        int resultCode = activityResult.y;
        // A result code other than -1 (Activity.RESULT_OK) or a nonzero billing code is only
        // logged. The activity finishes either way.
        if (resultCode != -1 || responseCode != 0) {
            com.google.android.gms.internal.play_billing.r_2.e("ProxyBillingActivityV2", "Alternative billing only dialog finished with resultCode " + resultCode + " and billing's responseCode: " + responseCode);
        }

        activity.finish();
    }

    @Override
    public final ContentInfo getContentInfo() {
        return (ContentInfo) this.target;
    }

    @Override
    public final WindowInsetsWrapper onApplyWindowInsets(View view, WindowInsetsWrapper insets) {
        CoordinatorLayout layout = (CoordinatorLayout) this.target;
        // Work is done only when the insets differ from the stored L, so repeated identical insets
        // cause no relayout.
        if (!Objects.equals(layout.L, insets)) {
            layout.L = insets;
            int topInset = insets.getSystemWindowInsetTop();
            boolean willNotDraw = true;
            // A positive top inset sets M. When M is set or the layout has a background,
            // willNotDraw becomes false so that the view's drawing still runs.
            boolean drawStatusBar = 0 < topInset;
            layout.M = drawStatusBar;
            if (drawStatusBar || layout.getBackground() != null) {
                willNotDraw = false;
            }

            layout.setWillNotDraw(willNotDraw);
            InsetsImpl impl = insets.impl;
            if (!impl.isConsumed()) {
                int childCount = layout.getChildCount();

                for (int i = 0; i < childCount; ++i) {
                    View child = layout.getChildAt(i);
                    if (child.getFitsSystemWindows()) {
                        ChildLayoutParams params = (ChildLayoutParams) child.getLayoutParams();
                        if (params.behavior != null && impl.isConsumed()) {
                            break;
                        }
                    }
                }
            }

            // A layout pass is requested every time new insets are stored.
            layout.requestLayout();
        }

        // The same insets object is returned to the caller.
        return insets;
    }

    @Override
    public final int getSource2() {
        return ((ContentInfo) this.target).getSource();
    }

    @Override
    public final void onMenuChanged(MenuBuilder menu) {
        ActionMenuView menuView = (ActionMenuView) this.target;
        MenuCallback callback = menuView.T;

        if (callback != null) {
            callback.onMenuChanged(menu);
        }
    }

    @Override
    public final void clearPendingFlag(FormError error) {
        // The error's content is not read; the only effect is clearing retryInProgress under
        // retryLock, the lock that guards that flag.
        ConsentInfo consentInfo = (ConsentInfo) this.target;
        synchronized (consentInfo.retryLock) {
            consentInfo.retryInProgress = false;
        }
    }

    @Override
    public final void p(b9_2 listener) {
        ((bw) this.target).c(listener);
    }

    public Typeface createTypeface(Context context, FontFamilyEntry family, Resources resources, int style) {
        // Picks the family entry closest to style by weight and italics. It loads that entry from
        // resources and caches the typeface under a resource uid key. It then reads the typeface's
        // hidden native_instance handle by reflection and maps that handle to its family in the
        // target map.
        MultiCallback extractor = new MultiCallback(5, this);

        FontFileEntry entry = (FontFileEntry) selectClosest(family.entries, style, extractor);
        // No entries in the family means no closest match, so no typeface is created.
        if (entry == null) {
            return null;
        }

        int resourceId = entry.resourceId;
        String fileName = entry.fileName;
        Typeface typeface = TypefaceCompatHelper.impl.createFromResources(context, resources, resourceId, fileName, style);
        if (typeface != null) {
            String cacheKey = TypefaceCompatHelper.createResourceUid(resources, resourceId, fileName, 0, style);
            TypefaceCompatHelper.cache.put(cacheKey, typeface);
        }

        long nativeInstance;
        if (typeface != null) {
            try {
                // native_instance is a private field of Typeface, so it is made accessible first.
                // If the field is absent or access is refused, the error is logged and the handle
                // is treated as 0.
                Field field = Typeface.class.getDeclaredField("native_instance");
                field.setAccessible(true);
                nativeInstance = ((Number) field.get(typeface)).longValue();
            } catch (NoSuchFieldException | IllegalAccessException e) {
                Log.e("TypefaceCompatBaseImpl", "Could not retrieve font from family.", e);
                nativeInstance = 0L;
            }
        } else {
            nativeInstance = 0L;
        }

        // Remembers which family produced the native typeface.
        if (nativeInstance != 0L) {
            ((ConcurrentHashMap) this.target).put(nativeInstance, family);
        }

        return typeface;
    }

    @SuppressWarnings("resource")
    public Typeface createFromFontInfo(Context context, FontInfoEntry[] fonts, int style) {
        InputStream stream = null;
        // An empty font array returns null before any stream is opened.
        if (fonts.length < 1) {
            return null;
        } else {
            FontInfoEntry font = this.findBestFont(style, fonts);

            try {
                // Opens the chosen font's uri through the content resolver. An IOException gives
                // null, and the finally block passes the stream to closeQuietly on every path.
                stream = context.getContentResolver().openInputStream(font.uri);
                return this.createFromStream(context, stream);
            } catch (IOException e) {
                return null;
            } finally {
                FontFileUtil.closeQuietly(stream);
            }
        }
    }

    public Typeface createFromStream(Context context, InputStream stream) {
        // Typeface.createFromFile needs a path, so the stream is first copied into a temporary
        // file. No temporary file means null.
        File file = FontFileUtil.getTempFile(context);
        if (file == null) {
            return null;
        }

        try {
            // A failed copy returns null. The finally block still deletes the temporary file on
            // this path, on success and when a RuntimeException is turned into null.
            if (!FontFileUtil.copyToFile(file, stream)) {
                return null;
            }
            return Typeface.createFromFile(file.getPath());
        } catch (RuntimeException e) {
            return null;
        } finally {
            file.delete();
        }
    }

    @Override
    public final String toString() {
        String result;
        // Kind 6 wraps a ContentInfo, so it prints as ContentInfoCompat{...} around the target.
        // Every other kind uses Object.toString.
        if (this.kind == 6) {
            StringBuilder builder = new StringBuilder();
            builder.append("ContentInfoCompat{");
            builder.append(String.valueOf(this.target));
            builder.append("}");
            result = builder.toString();
        } else {
            result = super.toString();
        }

        return result;
    }

    public Typeface createFromResources(Context context, Resources resources, int resourceId, String fileName, int style) {
        // Same flow as createFromStream, except the bytes come from the resource id instead of a
        // stream. The temporary file is deleted on every exit.
        File file = FontFileUtil.getTempFile(context);
        if (file == null) {
            return null;
        }

        try {
            if (!FontFileUtil.copyToFile(file, resources, resourceId)) {
                return null;
            }
            return Typeface.createFromFile(file.getPath());
        } catch (RuntimeException e) {
            return null;
        } finally {
            file.delete();
        }
    }

    public FontInfoEntry findBestFont(int style, FontInfoEntry[] fonts) {
        // Uses the shared weight and italic distance from selectClosest. The result is null only
        // if the array is empty.
        return (FontInfoEntry) selectClosest(fonts, style, new MultiPurposeHandler(4, this));
    }

    // Returns the stored id for the key and stores the next one, wrapping to 0 after Integer.MAX_VALUE.
    public final int nextIdForKey(String key) {
        WorkDatabase database = (WorkDatabase) this.target;
        // The outer transaction covers both the read and the write, so the read, increment and
        // write happen as one unit. A missing key counts as 0: stored 5 returns 5 and writes 6,
        // and an absent key returns 0 and writes 1.
        database.beginTransaction();

        int currentId;
        try {
            Long storedValue = database.preferenceDao().getLongValue(key);
            if (storedValue != null) {
                currentId = storedValue.intValue();
            } else {
                currentId = 0;
            }

            int nextId = currentId != Integer.MAX_VALUE ? currentId + 1 : 0;

            PreferenceDao dao = database.preferenceDao();
            PreferenceEntry entry = new PreferenceEntry(key, nextId);
            RoomDatabase daoDatabase = dao.database;
            // The DAO insert runs in its own nested transaction on the DAO's database. If the
            // insert throws, the outer transaction is never marked successful.
            daoDatabase.assertNotSuspendingTransaction();
            daoDatabase.beginTransaction();
            try {
                dao.insertionAdapter.insert(entry);
                daoDatabase.setTransactionSuccessful();
            } finally {
                daoDatabase.endTransaction();
            }

            database.setTransactionSuccessful();
        } finally {
            // Ending the transaction without setTransactionSuccessful, for example after an
            // exception, rolls the write back.
            database.endTransaction();
        }

        return currentId;
    }

    public final int nextJobSchedulerId(int maxId) {
        // Locking on the class makes callers in this process take ids one at a time, whichever
        // instance they use.
        synchronized (DispatchHolder.class) {
            int id = this.nextIdForKey("next_job_scheduler_id");
            // An id outside 0 to maxId resets the stored next value to 1 and returns 0. With maxId
            // 100 and 101 stored, nextIdForKey returns 101 and writes 102. The range check then
            // overwrites that with 1 and returns 0, so the next call returns 1.
            if (id < 0 || id > maxId) {
                PreferenceDao dao = ((WorkDatabase) this.target).preferenceDao();
                PreferenceEntry entry = new PreferenceEntry("next_job_scheduler_id", 1);
                RoomDatabase daoDatabase = dao.database;
                daoDatabase.assertNotSuspendingTransaction();
                daoDatabase.beginTransaction();
                try {
                    dao.insertionAdapter.insert(entry);
                    daoDatabase.setTransactionSuccessful();
                } finally {
                    daoDatabase.endTransaction();
                }

                id = 0;
            }

            return id;
        }
    }

    public final long readUnsignedInt() {
        // Reads four bytes in the buffer's order, big-endian from the ByteBuffer constructor, and
        // masks them into a non-negative long. For example, all bits set gives 4294967295 instead
        // of -1.
        return ((ByteBuffer) this.target).getInt() & 0xffffffffL;
    }

    @Override
    public final Object get() {
        // Each call builds a new AppHolder around the provider's current Application.
        Application application = (Application) ((ApplicationProvider) this.target).get();
        return new AppHolder(application);
    }

    public DispatchHolder(Uri contentUri, ClipDescription description, Uri linkUri) {
        this.kind = 7;
        // API 25 and newer wrap the values in PlatformInputContent; older releases use
        // ContentHolder.
        this.target = Build.VERSION.SDK_INT >= 25 ? new PlatformInputContent(contentUri, description, linkUri) : new ContentHolder(contentUri, description, linkUri, 5, 0);
    }

    public DispatchHolder(ContentInfo info) {
        this.kind = 6;
        // A null ContentInfo is rejected here, so the ContentInfo accessors never cast a null
        // target.
        Objects.requireNonNull(info);
        this.target = info;
    }

    public DispatchHolder(ByteBuffer buffer) {
        this.kind = 9;
        this.target = buffer;
        // Sets big-endian order on the caller's own buffer, which affects every later read made
        // through it, including readUnsignedInt.
        buffer.order(ByteOrder.BIG_ENDIAN);
    }

    public DispatchHolder(AnalyticsScope scope) {
        this.kind = 29;
        l4_2.i(scope);
        this.target = scope;
    }

    // Moved from the live class: inlined library code replaced there by the public API call.
    public final void privacyOptionsFormInlined() {
                        // Shows the privacy options form, or reports to the listener why it can't be shown.
                        SettingsActivity activity = (SettingsActivity) this.target;
                        // Runs on the main thread, as checkMainThread requires. Every outcome
                        // reaches the listener through a ListenerTask posted to the main handler
                        // or through the shown form. Missing consent info, a not-required status
                        // and a missing loaded form each post a task with a different number.
                        EmptyResultListener listener = new EmptyResultListener();
                        FormFactory formFactory = (FormFactory) ConsentService.getInstance(activity).formFactory.get();
                        ConsentUtil.checkMainThread();
                        ConsentInfo consentInfo = (ConsentInfo) ConsentService.getInstance(activity).consentInfo.get();

                        Handler handler;
                        ListenerTask task;
                        if (consentInfo == null) {
                            handler = ConsentUtil.mainHandler;
                            task = new ListenerTask(listener, 0);
                        } else {
                            // A pending form plus a status other than NOT_REQUIRED skips the retry
                            // branch and goes to the form-showing path below.
                            boolean hasPending = consentInfo.formState.current.get() != null;
                            PrivacyOptionsStatus notRequired = PrivacyOptionsStatus.NOT_REQUIRED;
                            if (!hasPending && consentInfo.getPrivacyOptionsStatus() != notRequired) {
                                // The listener task is posted before the retry is decided, so the
                                // listener is told in both the retry and the warning case.
                                ConsentUtil.mainHandler.post(new ListenerTask(listener, 1));
                                boolean updateCalled;
                                synchronized (consentInfo.updateLock) {
                                    // updateCalled is read under updateLock, the same lock used in
                                    // ConsentInfo's update path.
                                    updateCalled = consentInfo.updateCalled;
                                }

                                // A retry starts only after an update has been called and while no
                                // retry is running. Setting the flag first stops a second call
                                // from starting another retry.
                                if (updateCalled && !consentInfo.isRetryInProgress()) {
                                    consentInfo.setRetryInProgress(true);
                                    RequestParameters parameters = consentInfo.requestParameters;
                                    MultiCallback successCallback = new MultiCallback(22, consentInfo);
                                    // The failure callback is a kind 27 holder around this
                                    // ConsentInfo. Its clearPendingFlag clears the retry flag set
                                    // just above.
                                    DispatchHolder failureCallback = new DispatchHolder(27, consentInfo);
                                    RequestRunner runner = consentInfo.requestRunner;
                                    MultiTaskRunnable request = new MultiTaskRunnable(runner, activity, parameters, successCallback, failureCallback, 3, 0);
                                    ((Executor) runner.executor).execute(request);
                                    return;
                                }

                                Log.w("UserMessagingPlatform", "Retry request is not executed. consentInfoUpdateHasBeenCalled=" + consentInfo.isUpdateCalled() + ", retryRequestIsInProgress=" + consentInfo.isRetryInProgress());
                                return;
                            }

                            if (consentInfo.getPrivacyOptionsStatus() == notRequired) {
                                handler = ConsentUtil.mainHandler;
                                task = new ListenerTask(listener, 2);
                            } else {
                                FormLoader form = (FormLoader) formFactory.loadedForm.get();
                                if (form != null) {
                                    // The loaded form is shown, then a FormTask is queued on the
                                    // factory's executor after it.
                                    form.show(activity, listener);
                                    FormTask formTask = new FormTask(0, formFactory);
                                    formFactory.executor.execute(formTask);
                                    return;
                                }

                                handler = ConsentUtil.mainHandler;
                                task = new ListenerTask(listener, 3);
                            }
                        }

                        // Every branch that did not return earlier lands here and posts exactly
                        // one listener task to the main handler.
                        handler.post(task);
                        return;
    }

    // Moved from the live class: inlined library code replaced there by the public API call.
    public final void timePickerInlined() {
                    // Builds the time model first and puts it in the picker's arguments under
                    // TIME_PICKER_TIME_MODEL. The minute is taken modulo 60 before it is stored in
                    // C. The title, button text and theme override entries are all set to 0.
                    com.google.android.material.timepicker.m_2 timeModel = new com.google.android.material.timepicker.m_2(0);
                    timeModel.C = 0;
                    timeModel.e(0);
                    timeModel.e(hour);
                    timeModel.C = minute % 60;

                    com.google.android.material.timepicker.j_2 picker = new com.google.android.material.timepicker.j_2();
                    Bundle arguments = new Bundle();
                    arguments.putParcelable("TIME_PICKER_TIME_MODEL", timeModel);
                    arguments.putInt("TIME_PICKER_TITLE_RES", 0);
                    arguments.putInt("TIME_PICKER_POSITIVE_BUTTON_TEXT_RES", 0);
                    arguments.putInt("TIME_PICKER_NEGATIVE_BUTTON_TEXT_RES", 0);
                    arguments.putInt("TIME_PICKER_OVERRIDE_THEME_RES_ID", 0);
                    picker.R(arguments);
    }
}
