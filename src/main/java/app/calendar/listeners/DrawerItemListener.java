/*
 * Handles clicks on the items of the main screen's navigation drawer; mode holds the resource id
 * of the clicked item. The drawer is closed first. The item then starts a screen, shares a text,
 * runs a MainActivity helper, or falls through to the premium screen. For the schedules, cycles
 * and notes items, the enabled flag chooses between opening the list and opening the premium
 * screen with a type string for that item. The pro and no-ads items always go to the premium
 * screen.
 */
package app.calendar.listeners;

import android.content.Intent;
import android.view.View;

import com.soldevio.calendar.CycleListActivity;
import com.soldevio.calendar.MainActivity;
import com.soldevio.calendar.NotesListActivity;
import com.soldevio.calendar.ScheduleListActivity;
import com.soldevio.calendar.pills.limit.R;
import com.soldevio.calendar.settings.SettingsActivity;

import calendar.util.CalendarUtils;

public final class DrawerItemListener implements View.OnClickListener {

    public final int mode;
    public final MainActivity activity;
    /**
     * When true, the schedules, cycles and notes items open their list screens; when false, they
     * lead to the premium screen. Other items ignore it.
     */
    public final boolean enabled;

    public DrawerItemListener(
            MainActivity activity, int mode, boolean enabled) {

        this.activity = activity;
        this.mode = mode;
        this.enabled = enabled;
    }

    @Override
    public void onClick(View v) {

        // The drawer closes before any branch runs, so it also closes for ids that do nothing
        // else.
        activity.drawerLayout.closeDrawers();

        // Only branches that break out of the switch set this; all others return. openPremium
        // below therefore runs only with a type assigned.
        String type;

        switch (mode) {

            case R.id.drawer_item_pro:
                type =
                        "menu_unlimited";

                break;

            case R.id.drawer_item_pills:
                if (enabled) {
                    activity.startActivity(new Intent(
                            activity.getApplicationContext(),
                            ScheduleListActivity.class));

                    return;
                }

                type = "menu_schedules";

                break;

            case R.id.drawer_item_cycles:
                if (enabled) {
                    activity.startActivity(new Intent(
                            activity.getApplicationContext(),
                            CycleListActivity.class));

                    return;
                }

                type = "menu_period";

                break;

            case R.id.drawer_item_notes:
                if (enabled) {
                    activity.startActivity(new Intent(
                            activity.getApplicationContext(),
                            NotesListActivity.class));

                    return;
                }

                type = "menu_notes";

                break;

            case R.id.drawer_item_noads:
                type = "menu_noads";

                break;

            case R.id.drawer_item_settings:
                activity.startActivity(new Intent(
                        activity.getApplicationContext(),
                        SettingsActivity.class));

                return;

            case R.id.drawer_item_share:

                // Builds a plain-text ACTION_SEND. Its text is the value of
                // CalendarUtils.getPillsName, a newline, and the share_menu string formatted with
                // the package name; its subject is the getPillsName value alone.
                Intent share = new Intent();

                share.setAction(Intent.ACTION_SEND);

                share.putExtra(Intent.EXTRA_TEXT,
                        CalendarUtils.getPillsName(activity)
                        + "\n" + activity.getResources().getString(
                                R.string.share_menu,
                                activity.getPackageName()));

                share.setType("text/plain");

                share.putExtra(Intent.EXTRA_SUBJECT,
                        CalendarUtils.getPillsName(activity));

                // Wrapping the intent in a chooser titled with the drawer_item_share string makes
                // the user pick the target app on each share.
                activity.startActivity(Intent.createChooser(share,
                        activity.getResources().getString(R.string.drawer_item_share)));

                return;

            case R.id.drawer_item_email:
                MainActivity.openMessages(activity);
                return;

            case R.id.drawer_item_report:
                MainActivity.openSend(activity);
                return;

            case R.id.drawer_item_rate:
                MainActivity.rateApp(activity);
                return;

            // Unknown ids close the drawer and do nothing else.
            default:
                return;
        }

        MainActivity.openPremium(activity, type);
    }
}
