/*
 * Mutable record of counters, flags and an untyped payload, built with defaults, around a kq1, or
 * as a field-by-field copy of another instance.
 */
package app.ads;

import com.google.android.gms.internal.ads.kq1;

import requests.RequestOptions;

public final class CounterState {

    public boolean active;
    public int count;
    public int offset;
    public boolean locked;
    public int level;
    public Object payload;
    public boolean ready;

    public CounterState(kq1 uiContainer) {
        payload = uiContainer;
    }

    public CounterState(CounterState other) {
        this.active = other.active;
        this.count = other.count;
        this.offset = other.offset;
        this.locked = other.locked;
        this.level = other.level;
        // Copying needs the source payload to be null or a RequestOptions; any other payload type
        // makes this cast throw ClassCastException.
        this.payload = ((RequestOptions) other.payload);
        this.ready = other.ready;
    }

    public CounterState() {
        active = false;
        count = -1;
        offset = 0;
        locked = false;
        level = 1;
        ready = false;
    }

    public void accumulate(int value) {
        // active ends true only when the old flag, taken as 0 or 1, ORed with value equals 1:
        // false with 1 gives true, and true with 0 stays true. count adds value in every case.
        active = ((active ? 1 : 0) | value) == 1;
        count += value;
    }
}
