/*
 * Immutable pair of a flag and a binder that writes itself into a parcel as one headered record,
 * with the flag as field 1 and the binder as field 2; the header position returned by C is closed
 * by h0 after both fields are written.
 */
package app.ads;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.internal.measurement.x4_2;

import creators.ParcelCreator;

import parcelable.BaseParcelable;

public final class BooleanBinderParcel extends BaseParcelable {

    public static final Parcelable.Creator<BooleanBinderParcel> CREATOR = new ParcelCreator(2);
    public final boolean enabled;
    public final IBinder binder;

    public BooleanBinderParcel(boolean enabled, IBinder binder) {
        this.enabled = enabled;
        this.binder = binder;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        int header = x4_2.C(out, 20293);
        x4_2.l(out, 1, enabled);
        x4_2.o(out, 2, binder);
        x4_2.h0(out, header);
    }
}
