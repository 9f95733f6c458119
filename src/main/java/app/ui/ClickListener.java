package app.ui;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.soldevio.calendar.PremiumActivity;
import com.soldevio.calendar.settings.ClickableSwitchPreference;

import app.calendar.listeners.SubscriptionActivity;

/**
 * Kind 4 is the row of a disabled ClickableSwitchPreference: it opens the premium screen with the
 * preference's event type. Kinds 5 to 14 are the toolbar navigation of the settings screens and go
 * back.
 */
public final class ClickListener implements View.OnClickListener {

    public final int kind;
    public final Object owner;

    public ClickListener(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        switch (kind) {
            case 4: {
                ClickableSwitchPreference preference = (ClickableSwitchPreference) owner;
                Context context = preference.getContext();
                Intent intent = new Intent(context, PremiumActivity.class);
                intent.putExtra("event_type", preference.customAttribute);
                context.startActivity(intent);
                return;
            }
            default:
                ((SubscriptionActivity) owner).dispatchOnBackPressed();
        }
    }
}
