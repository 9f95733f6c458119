/*
 * Routes many unrelated framework callbacks through one class: each instance records a kind and a
 * public, reassignable target, and each callback casts target to the type its role needs and
 * forwards to it. The int constructor builds a node provider, a map, a set or nothing; fromValue
 * parses a one-character consent status for kind 24, and the MeasurementService constructor makes
 * kind 25. Roles cover menu presenter and toolbar events, drawer closing, app bar insets, consent
 * forms, service connections and the profile installer, so calling a method on an instance built
 * for another role throws ClassCastException.
 */
package app.versioning;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import accessibility.NodeCommand;
import accessibility.NodeInfo;
import accessibility.NodeProvider;
import accessibility.NodeProvider26;

import androidx.appcompat.widget.Toolbar;
import androidx.appcompat.widget.n3_2;
import androidx.appcompat.widget.q1_2;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.h0_2;
import androidx.preference.Preference;
import androidx.profileinstaller.ProfileInstallReceiver;

import app.settings.AppPreferences;

import calendar.util.CalendarUtils;
import calendar.util.ConsentInfo;
import calendar.util.ConsentProvider;
import calendar.util.ConsentService;
import calendar.util.FormBuilder;

import com.soldevio.calendar.PremiumIntroActivity;
import com.soldevio.calendar.backup.ImportActivity;
import com.soldevio.calendar.pills.limit.R;
import com.soldevio.calendar.settings.SettingsNotificationsOvulationActivity;
import com.soldevio.calendar.settings.SettingsNotificationsPillsActivity;
import com.soldevio.calendar.settings.SettingsNumberActivity;
import com.google.android.gms.internal.ads.g01;
import com.google.android.material.appbar.AppBarLayout;

import consent.ConsentListener;
import consent.ConsentTask;
import consent.StateCopier;

import drawer.ViewAction;

import forms.FormError;

import gms.ConnectionHandler;

import gmsclient.ConnectionReporter;
import gmsclient.FailureListener;
import gmsclient.ServiceClient;

import gmsresult.ConnectionStatus;

import graphics.StyleReader;

import j$.time.LocalDateTime;
import j$.util.Objects;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import measurement.ConsentStatus;
import measurement.ConsentStatusParser;
import measurement.MeasurementService;
import measurement.ResponseCallback;
import measurement.ResponseHandler;

import menu.MenuCallback;
import menu.MenuModel;
import menu.PresenterCallback;
import menu.SubMenuModel;

import periods.PeriodContract;

import profile.ProfileCallback;

import styles.StyleEntry;

import summary.SummarySource;

import viewcompat.InsetsListener;
import viewcompat.InsetsState;
import viewcompat.ViewSupport;

/**
 * Shared callback adapter; {@code kind} tells which role an instance plays and what {@code target} holds.
 */
public class DelegatingCallbacks implements q1_2, PresenterCallback, MenuCallback, StyleReader, NodeCommand, ViewAction, androidx.activity.result.b_2, ProfileCallback, n3_2, SummarySource, ConnectionReporter, FailureListener, ConsentProvider, StateCopier, ConsentTask, ResponseCallback, InsetsListener {
    public static volatile DelegatingCallbacks instance = null;

    public final int kind;

    /**
     * Public and not final; a kind 28 instance starts with target null, so it must be assigned
     * before any forwarding method runs.
     */
    public Object target;

    public DelegatingCallbacks(int i10) {
        this.kind = i10;
        // Kind 7 backs an accessibility node provider, 23 a map, 28 nothing and every other kind a set.
        if (i10 != 7) {
            if (i10 != 23) {
                if (i10 != 28) {
                    this.target = new HashSet<>();
                    return;
                }
                return;
            }
            this.target = new HashMap<>();
            return;
        }
        // The provider class follows the API level, and both are given this instance.
        this.target = Build.VERSION.SDK_INT >= 26 ? new NodeProvider26(this) : new NodeProvider(this);
    }

    private DelegatingCallbacks(int i10, ConsentStatus status) {
        this.kind = i10;
        this.target = status;
    }

    /**
     * Null, empty and longer strings all give UNINITIALIZED, e.g. "ab" does; only a single
     * character reaches ConsentStatusParser.
     */
    public static DelegatingCallbacks fromValue(String str) {
        ConsentStatus status;
        if (TextUtils.isEmpty(str) || str.length() > 1) {
            status = ConsentStatus.UNINITIALIZED;
        } else {
            status = ConsentStatusParser.fromChar(str.charAt(0));
        }
        return new DelegatingCallbacks(24, status);
    }

    /**
     * Builds a new FormBuilder on every call from the wrapped service's delegate, cast to
     * ConsentService.
     */
    @Override
    public final Object copyState() {
        return new FormBuilder((ConsentService) ((ConsentService) this.target).delegate);
    }

    @Override
    public final void log(String str, int i10, Throwable th, byte[] bArr, Map map) {
        ((ResponseHandler) this.target).handleResponse(str, i10, th, bArr, map);
    }

    @Override
    public final void onEventReceived(ConnectionStatus status) {
        ((ConnectionHandler) this.target).onEventReceived(status);
    }

    /**
     * Closing a submenu first closes its root menu without closing everything; the presenter's
     * callback, if any, then gets the original menu and flag.
     */
    @Override
    public final void onMenuClosed(MenuModel menuModel, boolean closeAll) {
        if (menuModel instanceof SubMenuModel) {
            menuModel.getRootMenu().close(false);
        }
        PresenterCallback callback = ((androidx.appcompat.widget.o_2) this.target).C;
        if (callback != null) {
            callback.onMenuClosed(menuModel, closeAll);
        }
    }

    /**
     * getClass only forces a null check on the toolbar; the selection is never handled here.
     */
    @Override
    public final boolean onMenuItemSelected(MenuModel menuModel, MenuItem menuItem) {
        ((Toolbar) this.target).getClass();
        return false;
    }

    /**
     * Closes the view only when DrawerLayout.m accepts it as a drawer and h reports a state other
     * than 2, and returns true only in that case.
     */
    @Override
    public final boolean toggleDrawer(View view) {
        DrawerLayout drawerLayout = (DrawerLayout) this.target;
        drawerLayout.getClass();
        boolean isDrawer = DrawerLayout.m(view);
        boolean closed = false;
        if (isDrawer) {
            DrawerLayout drawer = (DrawerLayout) this.target;
            if (drawer.h(view) != 2) {
                ((DrawerLayout) this.target).b(view, true);
                closed = true;
            }
        }
        return closed;
    }

    /**
     * Clears inProgress under the lock ConsentInfo exposes, so threads synchronizing on that lock
     * see the change.
     */
    @Override
    public final void resetFlag() {
        ConsentInfo consentInfo = (ConsentInfo) this.target;
        synchronized (consentInfo.lock) {
            consentInfo.inProgress = false;
        }
    }

    /**
     * Ignores the presenter's own A menu; otherwise stores the submenu item's id in W before
     * asking the callback, and reports false when there is no callback.
     */
    @Override
    public final boolean onSubMenuSelected(MenuModel menuModel) {
        boolean handled = false;
        if (menuModel != ((androidx.appcompat.widget.o_2) this.target).A) {
            ((androidx.appcompat.widget.o_2) this.target).W = ((SubMenuModel) menuModel).item.itemId;
            PresenterCallback callback = ((androidx.appcompat.widget.o_2) this.target).C;
            if (callback != null) {
                handled = callback.onSubMenuSelected(menuModel);
            }
            return handled;
        }
        return false;
    }

    @Override
    public final void logDiagnostic() {
        Log.d("ProfileInstaller", "DIAGNOSTIC_PROFILE_IS_COMPRESSED");
    }

    @Override
    public final int getSize(Object obj) {
        return ((StyleEntry) obj).size;
    }

    /**
     * Keeps the insets only when the bar fits system windows, null otherwise, and relayouts only
     * when that value changes; the bar then draws only with S set and a positive top inset. The
     * insets are returned unchanged, so children still receive them.
     */
    @Override
    public final InsetsState onApplyInsets(View view, InsetsState insets) {
        AppBarLayout appBarLayout = (AppBarLayout) this.target;
        appBarLayout.getClass();
        WeakHashMap weakHashMap = ViewSupport.viewMap;
        InsetsState appliedInsets = null;
        if (appBarLayout.getFitsSystemWindows()) {
            appliedInsets = insets;
        }
        if (!Objects.equals(appBarLayout.E, appliedInsets)) {
            appBarLayout.E = appliedInsets;
            appBarLayout.setWillNotDraw(!(appBarLayout.S != null && appBarLayout.getTopInset() > 0));
            appBarLayout.requestLayout();
        }
        return insets;
    }

    @Override
    public final boolean isChecked(Object obj) {
        return ((StyleEntry) obj).checked;
    }

    /**
     * When there is no presenter or f() is false, each registered h0_2 gets a.s(); the
     * copy-on-write list lets entries change during the loop without error.
     */
    @Override
    public final void onMenuDismissed(MenuModel menuModel) {
        androidx.appcompat.widget.o_2 presenter = ((Toolbar) this.target).y.R;
        if (presenter == null || !presenter.f()) {
            for (h0_2 provider : (CopyOnWriteArrayList<h0_2>) ((Toolbar) this.target).h0_3.A) {
                provider.a.s();
            }
        }
        ((Toolbar) this.target).getClass();
    }

    /**
     * Reports the result to g01.R first, then sets it as the receiver's result code.
     */
    @Override
    public final void onResult(int i10, Object obj) {
        g01.R.n(i10, obj);
        ((ProfileInstallReceiver) this.target).setResultCode(i10);
    }

    @Override
    public final void submit(FormError formError) {
        ((ConsentListener) this.target).onFormResult(formError);
    }

    /**
     * Status code 0 starts the service request with null and the client's scopes; any other code
     * goes to the failure listener, or is dropped if none is set.
     */
    @Override
    public final void dispatchEvent(ConnectionStatus status) {
        if (status.code == 0) {
            ServiceClient client = (ServiceClient) this.target;
            client.requestService(null, client.getScopes());
        } else {
            FailureListener listener = ((ServiceClient) this.target).failureListener;
            if (listener != null) {
                listener.onEventReceived(status);
            }
        }
    }

    /**
     * Defaults for the node provider: no node info from either lookup and no command handled,
     * unless a subclass overrides them.
     */
    public NodeInfo getFragment(int i10) {
        return null;
    }

    public NodeInfo getSecondaryFragment(int i10) {
        return null;
    }

    /**
     * The lock covers only reading the reference; the result is a read-only view of the same set,
     * so later changes to that set show through it.
     */
    public final Set snapshot() {
        Set set;
        synchronized (((Set) this.target)) {
            set = (Set) this.target;
        }
        return Collections.unmodifiableSet(set);
    }

    public boolean onCommand(int i10, int i11, Bundle bundle) {
        return false;
    }

    /**
     * Returns false at once when an appId is set; otherwise checks that the logger is initialized
     * and answers whether it logs at level 3.
     */
    public final boolean isPendingSync() {
        if (!TextUtils.isEmpty(((MeasurementService) this.target).appId)) {
            return false;
        }
        MeasurementService.checkInitialized(((MeasurementService) this.target).logger);
        return ((MeasurementService) this.target).logger.isLoggable(3);
    }

    public DelegatingCallbacks(MeasurementService service) {
        this.kind = 25;
        this.target = service;
    }
}
