package app.ui;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import app.calendar.listeners.SubscriptionActivity;

import com.soldevio.calendar.PremiumActivity;
import com.soldevio.calendar.settings.ClickableSwitchPreference;

/**
 * Click listener of the settings screens; {@code kind} selects the action and {@code target} is
 * what it acts on. Kind 4 is the row of a disabled (premium-only) switch: it opens the premium
 * screen with the switch's event type. Kinds 5 to 14 are the toolbar navigation buttons of the
 * settings, lock and picker screens: they go back.
 */
public final class ClickListener implements View.OnClickListener {

    public final int kind;
    public final Object target;

    public ClickListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 4: {
                ClickableSwitchPreference preference = (ClickableSwitchPreference) target;
                Context context = preference.getContext();
                Intent intent = new Intent(context, PremiumActivity.class);
                intent.putExtra("event_type", preference.customAttribute);
                context.startActivity(intent);
                return;
            }
            default:
                ((SubscriptionActivity) target).dispatchOnBackPressed();
                return;
        }
    }
}
