package app.version;

import com.google.android.gms.internal.ads.w_2;

/**
 * Provides one shared instance whose getVersion returns the int from w_2.w().
 */
public final class VersionProvider {
    public static final VersionProvider instance = new VersionProvider();

    public final int getVersion() {
        return w_2.w();
    }
}
