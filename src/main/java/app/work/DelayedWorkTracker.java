package app.work;

import app.ui.MultiPurposeHandler;

import g2.o_2;

import java.util.HashMap;

/**
 * Holds the WorkScheduler and MultiPurposeHandler passed to the constructor, plus a HashMap that
 * starts empty. The tag in d is built once by o_2.i.
 */
public final class DelayedWorkTracker {
    public static final String d = o_2.i("DelayedWorkTracker");
    public final WorkScheduler a;
    public final MultiPurposeHandler b;
    public final HashMap c;

    public DelayedWorkTracker(WorkScheduler workScheduler, MultiPurposeHandler alarmManagerScheduler) {
        this.a = workScheduler;
        this.b = alarmManagerScheduler;
        this.c = new HashMap();
    }
}
