/*
 * Receives the outcome of an interstitial load started by InterstitialLoader and records it on the
 * requesting screen, chosen by kind. On success it stores the ad in the screen's ad field, clears
 * the flag InterstitialLoader set before loading, and attaches an AdContentCallback with the same
 * kind so the screen hears when the ad closes or fails to show. On failure it nulls the ad field
 * and clears the same flag. This lets InterstitialLoader's guard pass again on a later call.
 */
package app.calendar.listeners;

import com.soldevio.calendar.CycleInfoActivity;
import com.soldevio.calendar.CycleListActivity;
import com.soldevio.calendar.MainActivity;
import com.soldevio.calendar.PeriodUpdateActivity;
import com.soldevio.calendar.ScheduleListActivity;
import com.soldevio.calendar.ScheduleUpdateActivity;
import com.soldevio.calendar.TodoUpdateActivity;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

public final class AdLoadListener extends InterstitialAdLoadCallback {

    /**
     * The screen that asked for the ad. Each branch casts it to the activity class for kind, and
     * AdContentCallback reads it back through this field.
     */
    public final SubscriptionActivity target;

    /**
     * 0 to 5 pick the cycle info, cycle list, main, period update, schedule list and schedule
     * update screens; any other value means the to-do update screen.
     */
    public final int kind;

    public AdLoadListener(SubscriptionActivity target, int kind) {
        super();

        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onAdLoaded(InterstitialAd ad) {
        switch (kind) {
            case 0: {
                CycleInfoActivity activity = (CycleInfoActivity) target;

                activity.interstitialAd = ad;
                // adShown is the flag InterstitialLoader set to true before loading. Resetting it
                // while an ad is stored still fails that guard's ad-is-null test, so no second
                // load starts while this ad is held.
                activity.adShown = false;

                ad.setFullScreenContentCallback(new AdContentCallback(this, 0));

                return;
            }
            case 1: {
                CycleListActivity activity = (CycleListActivity) target;

                activity.interstitialAd = ad;
                activity.adShown = false;

                ad.setFullScreenContentCallback(new AdContentCallback(this, 1));

                return;
            }
            case 2: {
                MainActivity activity = (MainActivity) target;

                activity.interstitialAd = ad;
                // For the main screen the flag is interstitialLoading; clearing it marks the load
                // as finished.
                activity.interstitialLoading = false;

                ad.setFullScreenContentCallback(new AdContentCallback(this, 2));

                return;
            }
            case 3: {
                PeriodUpdateActivity activity = (PeriodUpdateActivity) target;

                activity.interstitialAd = ad;
                activity.interstitialShown = false;

                ad.setFullScreenContentCallback(new AdContentCallback(this, 3));

                return;
            }
            case 4: {
                ScheduleListActivity activity = (ScheduleListActivity) target;

                activity.interstitialAd = ad;
                activity.adsLoaded = false;

                ad.setFullScreenContentCallback(new AdContentCallback(this, 4));

                return;
            }
            case 5: {
                ScheduleUpdateActivity activity = (ScheduleUpdateActivity) target;

                activity.adLoader = ad;
                activity.adShown = false;

                ad.setFullScreenContentCallback(new AdContentCallback(this, 5));

                return;
            }
            default: {
                TodoUpdateActivity activity = (TodoUpdateActivity) target;

                activity.exitAd = ad;
                activity.saveRequested = false;

                // The default branch passes a literal 6 rather than kind; AdContentCallback sends
                // 6 to its default, to-do branch.
                ad.setFullScreenContentCallback(new AdContentCallback(this, 6));
            }
        }
    }

    @Override
    public void onAdFailedToLoad(LoadAdError error) {
        // Each branch nulls the ad field and resets the flag. With both cleared,
        // InterstitialLoader's ad-null and flag-false conditions hold again, so a later
        // initialization callback can retry. For kind 5 the ad field is adLoader.
        switch (kind) {
            case 0: {
                CycleInfoActivity activity = (CycleInfoActivity) target;

                activity.interstitialAd = null;
                activity.adShown = false;

                return;
            }
            case 1: {
                CycleListActivity activity = (CycleListActivity) target;

                activity.interstitialAd = null;
                activity.adShown = false;

                return;
            }
            case 2: {
                MainActivity activity = (MainActivity) target;

                activity.interstitialAd = null;
                activity.interstitialLoading = false;

                return;
            }
            case 3: {
                PeriodUpdateActivity activity = (PeriodUpdateActivity) target;

                activity.interstitialAd = null;
                activity.interstitialShown = false;

                return;
            }
            case 4: {
                ScheduleListActivity activity = (ScheduleListActivity) target;

                activity.interstitialAd = null;
                activity.adsLoaded = false;

                return;
            }
            case 5: {
                ScheduleUpdateActivity activity = (ScheduleUpdateActivity) target;

                activity.adLoader = null;
                activity.adShown = false;

                return;
            }
            default: {
                TodoUpdateActivity activity = (TodoUpdateActivity) target;

                activity.exitAd = null;
                activity.saveRequested = false;
            }
        }
    }
}
