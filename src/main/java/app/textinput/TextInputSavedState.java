/*
 * Holds an error text and whether it is shown as parcelable view state on top of a superclass
 * state, written and read back field by field.
 */
package app.textinput;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.appcompat.widget.o3_2;

import customview.ParcelableState;

public final class TextInputSavedState extends ParcelableState {

    public static final Parcelable.Creator<TextInputSavedState> CREATOR = new o3_2(15);
    public CharSequence error;
    public boolean errorShown;

    /**
     * Reads error and then errorShown after the superclass constructor, so this order must stay in
     * step with writeToParcel.
     */
    public TextInputSavedState(Parcel parcel, ClassLoader classLoader) {
        super(parcel, classLoader);
        this.error = TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(parcel);
        // The flag travels as an int, and only 1 reads back as true.
        this.errorShown = parcel.readInt() == 1;
    }

    @Override
    public final String toString() {
        return "TextInputLayout.SavedState{" + Integer.toHexString(System.identityHashCode(this)) + " error=" + this.error + "}";
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        parcel.writeParcelable(this.superState, i);
        TextUtils.writeToParcel(this.error, parcel, i);
        parcel.writeInt(this.errorShown ? 1 : 0);
    }
}
