/*
 * Exposes two styleable attribute arrays from the app's R class under other names for shared use.
 */
package app.calendar.listeners;

import com.soldevio.calendar.pills.limit.R;

public abstract class StyleAttrs {
    public static final int[] colorAttr = R.styleable.ClickableSwitchPreference;
    public static final int[] textAppearanceAttr = R.styleable.TimePreference;
}
