package preference;

import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.soldevio.calendar.settings.LockActivity;

/**
 * Key listener of the lock screen's PIN field; {@code kind} 1 submits the typed PIN when Enter is
 * pressed.
 */
public final class OnKeyHandler implements View.OnKeyListener {

    public final int kind;
    public final Object target;

    public OnKeyHandler(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final boolean onKey(View view, int keyCode, KeyEvent event) {
        if (kind == 1 && event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {
            LockActivity.handlePinEntry((LockActivity) target, ((EditText) view).getText().toString());
            return true;
        }
        return false;
    }
}
