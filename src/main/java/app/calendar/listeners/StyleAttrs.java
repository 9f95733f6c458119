package app.calendar.listeners;

public abstract class StyleAttrs {
    public static final int[] colorAttr = { 2130969648 };
    public static final int[] textAppearanceAttr = { 2130968623 };
}
