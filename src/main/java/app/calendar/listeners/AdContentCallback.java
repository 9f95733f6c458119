/*
 * Reacts to an interstitial ad's full-screen events for one of seven screens, chosen by kind.
 * AdLoadListener creates it with itself and the same kind once an ad has loaded, and this class
 * reaches the screen through that listener's target. When the ad is dismissed or fails to show, it
 * clears the screen's held ad field and then calls the screen's dispatchOnBackPressed; the main
 * screen instead gets a call to showInterstitialAd. Only the main screen reacts when the ad
 * appears, by resetting its resume tracking.
 */
package app.calendar.listeners;

import com.soldevio.calendar.CycleInfoActivity;
import com.soldevio.calendar.CycleListActivity;
import com.soldevio.calendar.MainActivity;
import com.soldevio.calendar.PeriodUpdateActivity;
import com.soldevio.calendar.ScheduleListActivity;
import com.soldevio.calendar.ScheduleUpdateActivity;
import com.soldevio.calendar.TodoUpdateActivity;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.util.Date;

public final class AdContentCallback extends FullScreenContentCallback {

    /**
     * The load callback that created this object. It is cast back to AdLoadListener to reach the
     * screen, so any other InterstitialAdLoadCallback passed here makes each handler throw
     * ClassCastException.
     */
    public final InterstitialAdLoadCallback ad;

    /**
     * Picks the screen: 0 cycle info, 1 cycle list, 2 main, 3 period update, 4 schedule list, 5
     * schedule update, and any other value the to-do update screen. It must match the kind of the
     * AdLoadListener in ad, or the cast to the screen class fails.
     */
    public final int kind;

    public AdContentCallback(InterstitialAdLoadCallback ad, int kind) {
        super();

        this.kind = kind;
        this.ad = ad;
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        // Each branch nulls the held ad before the follow-up call, so the screen no longer
        // references the finished ad when that call runs. The field is adLoader for kind 5 and
        // exitAd for the default branch.
        switch (kind) {
            case 0: {
                CycleInfoActivity activity = (CycleInfoActivity) ((AdLoadListener) ad).target;

                activity.interstitialAd = null;

                activity.dispatchOnBackPressed();

                return;
            }
            case 1: {
                CycleListActivity activity = (CycleListActivity) ((AdLoadListener) ad).target;

                activity.interstitialAd = null;

                activity.dispatchOnBackPressed();

                return;
            }
            case 2: {
                MainActivity activity = (MainActivity) ((AdLoadListener) ad).target;

                activity.interstitialAd = null;

                // The main screen does not go back. It calls showInterstitialAd, the same method
                // InterstitialLoader calls for kind 2, after its ad field has been cleared.
                activity.showInterstitialAd();

                return;
            }
            case 3: {
                PeriodUpdateActivity activity = (PeriodUpdateActivity) ((AdLoadListener) ad).target;

                activity.interstitialAd = null;

                activity.dispatchOnBackPressed();

                return;
            }
            case 4: {
                ScheduleListActivity activity = (ScheduleListActivity) ((AdLoadListener) ad).target;

                activity.interstitialAd = null;

                activity.dispatchOnBackPressed();

                return;
            }
            case 5: {
                ScheduleUpdateActivity activity = (ScheduleUpdateActivity) ((AdLoadListener) ad).target;

                activity.adLoader = null;

                activity.dispatchOnBackPressed();

                return;
            }
            default: {
                TodoUpdateActivity activity = (TodoUpdateActivity) ((AdLoadListener) ad).target;

                activity.exitAd = null;

                activity.dispatchOnBackPressed();
            }
        }
    }

    @Override
    public void onAdFailedToShowFullScreenContent(AdError adError) {
        // A failed show is handled exactly like a dismissal, so what the screen does next does not
        // depend on whether the ad actually appeared.
        switch (kind) {
            case 0: {
                CycleInfoActivity activity = (CycleInfoActivity) ((AdLoadListener) ad).target;

                activity.interstitialAd = null;

                activity.dispatchOnBackPressed();

                return;
            }
            case 1: {
                CycleListActivity activity = (CycleListActivity) ((AdLoadListener) ad).target;

                activity.interstitialAd = null;

                activity.dispatchOnBackPressed();

                return;
            }
            case 2: {
                MainActivity activity = (MainActivity) ((AdLoadListener) ad).target;

                activity.interstitialAd = null;

                activity.showInterstitialAd();

                return;
            }
            case 3: {
                PeriodUpdateActivity activity = (PeriodUpdateActivity) ((AdLoadListener) ad).target;

                activity.interstitialAd = null;

                activity.dispatchOnBackPressed();

                return;
            }
            case 4: {
                ScheduleListActivity activity = (ScheduleListActivity) ((AdLoadListener) ad).target;

                activity.interstitialAd = null;

                activity.dispatchOnBackPressed();

                return;
            }
            case 5: {
                ScheduleUpdateActivity activity = (ScheduleUpdateActivity) ((AdLoadListener) ad).target;

                activity.adLoader = null;

                activity.dispatchOnBackPressed();

                return;
            }
            default: {
                TodoUpdateActivity activity = (TodoUpdateActivity) ((AdLoadListener) ad).target;

                activity.exitAd = null;

                activity.dispatchOnBackPressed();
            }
        }
    }

    @Override
    public void onAdShowedFullScreenContent() {
        // Only kind 2 has a branch; for every other kind the ad appearing changes nothing.
        switch (kind) {
            case 2: {
                MainActivity activity = (MainActivity) ((AdLoadListener) ad).target;

                // Records the moment the ad appeared in epoch milliseconds and zeroes resumeCount,
                // so the main screen's resume tracking counts from this ad.
                activity.lastResumeTime = new Date().getTime();

                activity.resumeCount = 0;
            }
        }
    }
}
