/*
 * Library internals that the first commit inlined into MyApp (the MultiDex installer, the app-open ad's remote show
 * call), moved here unchanged. MyApp now calls MultiDex.install and AppOpenAd.show in their place.
 * Kept out of the build (pom.xml excludes); the moved lines stand in a comment.
 */
package com.soldevio.calendar;

/*

import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;

import androidx.lifecycle.d_2;
import androidx.lifecycle.i0_2;
import androidx.lifecycle.r_2;

import com.google.android.gms.internal.ads.pe;

import dex.MultiDexInstaller;
import app.settings.AppPreferences;

import wrapper.RemoteWrapper;

import java.io.File;
import java.util.HashSet;

import log.ErrorReporter;

final class MyAppResidue {

    void f() {
                    try {
                        ad.a.R1(new RemoteWrapper(current), ad.b);
                    } catch (RemoteException e) {
                        ErrorReporter.reportError("#007 Could not call remote method.", e);
                    }
    }

    void installMultiDex(Context context) {
        HashSet installedApks = MultiDexInstaller.installedApks;
        Log.i("MultiDex", "Installing application");
        String message;
        if (MultiDexInstaller.vmCapable) {
            message = "VM has multidex support, MultiDex support library is disabled.";
        } else {
            try {
                ApplicationInfo applicationInfo;
                try {
                    applicationInfo = getApplicationInfo();
                } catch (RuntimeException e) {
                    Log.w("MultiDex",
                            "Failure while trying to obtain ApplicationInfo from Context. Must be running in test mode. Skip patching.",
                            e);
                    applicationInfo = null;
                }
                // A test Context returns early and skips the final log line.
                if (applicationInfo == null) {
                    Log.i("MultiDex",
                            "No ApplicationInfo available, i.e. running on a test Context: MultiDex support library is disabled.");
                    return;
                }
                MultiDexInstaller.install(this, new File(applicationInfo.sourceDir), new File(applicationInfo.dataDir));
                message = "install done";
            } catch (Exception e) {
                Log.e("MultiDex", "MultiDex installation failure", e);
                // Any install failure aborts application start. Only the cause's message is kept,
                // not the cause itself.
                throw new RuntimeException("MultiDex installation failed (" + e.getMessage() + ").");
            }
        }
        Log.i("MultiDex", message);
    }
}
*/
