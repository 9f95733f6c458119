/*
 * Acts as a component factory that either reports one version-style string about the running app
 * or hands off to a wrapped factory. For kind 0, the owner supplies a sub-kind that picks the
 * target SDK, the minimum SDK, the device form factor or the installer, and the result comes back
 * as a LibraryVersion under the given name. For any other kind, the owner's factory is called
 * inside a trace section named by name.
 */
package app.versioning;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Trace;

import androidx.appcompat.widget.u3_2;

import com.google.firebase.FirebaseCommonRegistrar;

import components.ComponentSpec;
import components.InstanceFactory;

import extractors.ContextExtractor;

public final class LibraryVersionComponent implements InstanceFactory {
    public final int kind;
    public final String name;
    public final Object owner;

    public LibraryVersionComponent(int i10, Object obj, String str) {
        this.kind = i10;
        this.name = str;
        this.owner = obj;
    }

    @Override
    public final Object create(u3_2 container) {
        String value;
        int i10 = this.kind;
        String str = this.name;
        Object obj = this.owner;

        // Kind 0 reports a library version read from the context; other kinds build a component inside a trace section.
        switch (i10) {
            case 0:
                VersionSource source = (VersionSource) obj;
                Context context = (Context) container.b(Context.class);
                // The owner is cast to both VersionSource and ContextExtractor, so for kind 0 it
                // must be both.
                ContextExtractor extractor = (ContextExtractor) source;
                switch (extractor.kind) {
                    case 19:
                        ApplicationInfo applicationInfo = context.getApplicationInfo();
                        value = applicationInfo == null ? "" : String.valueOf(applicationInfo.targetSdkVersion);
                        break;
                    case 20:
                        ApplicationInfo applicationInfo2 = context.getApplicationInfo();
                        // ApplicationInfo.minSdkVersion exists only from API 24, so older devices
                        // report an empty string.
                        value = (applicationInfo2 == null || Build.VERSION.SDK_INT < 24) ? "" : String.valueOf(applicationInfo2.minSdkVersion);
                        break;
                    case 21:
                        int i11 = Build.VERSION.SDK_INT;
                        // Checks in order for television, watch, automotive (API 23 and up) and
                        // embedded (API 26 and up); the first match wins, and no match gives an
                        // empty string.
                        value = context.getPackageManager().hasSystemFeature("android.hardware.type.television") ? "tv" : context.getPackageManager().hasSystemFeature("android.hardware.type.watch") ? "watch" : (i11 < 23 || !context.getPackageManager().hasSystemFeature("android.hardware.type.automotive")) ? (i11 < 26 || !context.getPackageManager().hasSystemFeature("android.hardware.type.embedded")) ? "" : "embedded" : "auto";
                        break;
                    default:
                        String installerPackageName = context.getPackageManager().getInstallerPackageName(context.getPackageName());
                        // With no recorded installer the value is empty rather than null, which
                        // LibraryVersion would reject.
                        if (installerPackageName != null) {
                            value = FirebaseCommonRegistrar.a(installerPackageName);
                            break;
                        } else {
                            value = "";
                            break;
                        }
                }
                return new LibraryVersion(str, value);
            default:
                ComponentSpec spec = (ComponentSpec) obj;
                try {
                    Trace.beginSection(str);
                    return spec.factory.create(container);
                } finally {
                    Trace.endSection();
                }
        }
    }
}
