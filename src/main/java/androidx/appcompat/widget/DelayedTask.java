package androidx.appcompat.widget;

import com.soldevio.calendar.settings.LockActivity;

/**
 * Delayed task; {@code kind} selects the action. Kind 20 submits a PIN the lock screen's text
 * watcher saw completed.
 */
public final class DelayedTask implements Runnable {

    public final Object target;
    public final int kind;
    public final Object value;

    public DelayedTask(Object target, int kind, Object value) {
        this.target = target;
        this.kind = kind;
        this.value = value;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 20:
                LockActivity.handlePinEntry((LockActivity) target, (String) value);
                return;
            default:
                return;
        }
    }
}
