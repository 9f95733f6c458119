/*
 * Carries a flag, an app-event listener and an extra binder across a Binder call and writes them
 * out as one headered record. The constructor turns the incoming listener binder into an
 * AppEventListener, or keeps null when no binder is given. writeToParcel reverses this by sending
 * the listener's own binder. The fields go out in the fixed order 1 enabled, 2 listener, 3 binder,
 * so a reader must use the same numbering.
 */
package app.ads;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.internal.measurement.x4_2;

import adclient.AdsIdentifiers;
import adclient.AppEventListener;
import adclient.AppEventListenerProxy;

import creators.ParcelCreator;

import parcelable.BaseParcelable;

public final class AppEventParcel extends BaseParcelable {

    public static final Parcelable.Creator<AppEventParcel> CREATOR = new ParcelCreator(3);
    public final boolean enabled;
    public final AppEventListener listener;
    public final IBinder binder;

    public AppEventParcel(boolean enabled, IBinder listener, IBinder binder) {
        this.enabled = enabled;
        AppEventListener eventListener;
        if (listener != null) {
            int stubId = AdsIdentifiers.id;
            // a local implementation is used directly, a remote one through a proxy
            IInterface localInterface = listener.queryLocalInterface(
                    "com.google.android.gms.ads.internal.client.IAppEventListener");
            eventListener = localInterface instanceof AppEventListener
                    ? (AppEventListener) localInterface
                    : new AppEventListenerProxy(listener);
        } else {
            eventListener = null;
        }
        this.listener = eventListener;
        this.binder = binder;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        int header = x4_2.C(out, 20293);
        x4_2.l(out, 1, enabled);
        // A null listener is written as a null binder in field 2, which matches the null the
        // constructor keeps when it gets no listener binder.
        x4_2.o(out, 2, listener == null ? null : listener.asBinder());
        x4_2.o(out, 3, binder);
        x4_2.h0(out, header);
    }
}
