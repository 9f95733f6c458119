/*
 * Starts an interstitial ad load, for the screen chosen by kind, once the mobile ads SDK reports
 * that it has initialized. For most screens it loads only when the screen's flag is false, no ad
 * is held and a request object exists. It sets the flag before calling InterstitialAd.load, so
 * repeated callbacks do not start overlapping loads. The result goes to an AdLoadListener with the
 * same kind, which stores the ad or clears the flag. The main screen calls its own
 * showInterstitialAd instead.
 */
package app.calendar.listeners;

import com.soldevio.calendar.CycleInfoActivity;
import com.soldevio.calendar.CycleListActivity;
import com.soldevio.calendar.MainActivity;
import com.soldevio.calendar.PeriodUpdateActivity;
import com.soldevio.calendar.ScheduleListActivity;
import com.soldevio.calendar.ScheduleUpdateActivity;
import com.soldevio.calendar.TodoUpdateActivity;
import com.soldevio.calendar.pills.limit.R;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;

public final class InterstitialLoader implements OnInitializationCompleteListener {

    public final SubscriptionActivity target;

    /**
     * Uses the same screen mapping as the other ad listeners and is passed on unchanged, except
     * that the default branch passes 6.
     */
    public final int kind;

    public InterstitialLoader(SubscriptionActivity target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onInitializationComplete(InitializationStatus initializationStatus) {
        switch (kind) {
            case 0: {
                CycleInfoActivity activity = (CycleInfoActivity) target;

                // Example: on the first callback adShown is false, interstitialAd is null and
                // adRequest is set, so the flag becomes true and a load starts. A second callback
                // before the result arrives sees adShown true and skips. A null adRequest skips
                // the load and leaves the flag false.
                if (!activity.adShown && activity.interstitialAd == null && activity.adRequest != null) {
                    activity.adShown = true;
                    // The ad unit id is element [4] of a string array resource. Each array used
                    // here must have at least five entries, or the index throws
                    // ArrayIndexOutOfBoundsException.
                    InterstitialAd.load(activity, activity.getResources().getStringArray(R.array.ad_interstitial_4_ids)[4], activity.adRequest, new AdLoadListener(activity, 0));
                }

                return;
            }
            case 1: {
                CycleListActivity activity = (CycleListActivity) target;

                if (!activity.adShown && activity.interstitialAd == null && activity.adRequest != null) {
                    activity.adShown = true;
                    InterstitialAd.load(activity, activity.getResources().getStringArray(R.array.ad_interstitial_3_ids)[4], activity.adRequest, new AdLoadListener(activity, 1));
                }

                return;
            }
            case 2: {
                MainActivity activity = (MainActivity) target;

                // No guard is applied for kind 2; the screen's showInterstitialAd is called
                // directly. AdContentCallback calls the same method after the main screen's ad
                // closes or fails to show.
                activity.showInterstitialAd();

                return;
            }
            case 3: {
                PeriodUpdateActivity activity = (PeriodUpdateActivity) target;

                if (!activity.interstitialShown && activity.interstitialAd == null && activity.adRequest != null) {
                    activity.interstitialShown = true;
                    InterstitialAd.load(activity, activity.getResources().getStringArray(R.array.ad_interstitial_2_ids)[4], activity.adRequest, new AdLoadListener(activity, 3));
                }

                return;
            }
            case 4: {
                ScheduleListActivity activity = (ScheduleListActivity) target;

                if (!activity.adsLoaded && activity.interstitialAd == null && activity.adRequest != null) {
                    activity.adsLoaded = true;
                    InterstitialAd.load(activity, activity.getResources().getStringArray(R.array.ad_interstitial_3_ids)[4], activity.adRequest, new AdLoadListener(activity, 4));
                }

                return;
            }
            case 5: {
                ScheduleUpdateActivity activity = (ScheduleUpdateActivity) target;

                // For the schedule update screen the held ad is adLoader and the request passed to
                // load is the interstitialAd field, so the guard tests interstitialAd != null in
                // place of adRequest.
                if (!activity.adShown && activity.adLoader == null && activity.interstitialAd != null) {
                    activity.adShown = true;
                    InterstitialAd.load(activity, activity.getResources().getStringArray(R.array.ad_interstitial_4_ids)[4], activity.interstitialAd, new AdLoadListener(activity, 5));
                }

                return;
            }
            default: {
                TodoUpdateActivity activity = (TodoUpdateActivity) target;

                if (!activity.saveRequested && activity.exitAd == null && activity.adRequest != null) {
                    activity.saveRequested = true;
                    InterstitialAd.load(activity, activity.getResources().getStringArray(R.array.ad_interstitial_2_ids)[4], activity.adRequest, new AdLoadListener(activity, 6));
                }
            }
        }
    }
}
