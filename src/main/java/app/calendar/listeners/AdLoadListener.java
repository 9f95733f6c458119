package app.calendar.listeners;

import com.soldevio.calendar.CycleInfoActivity;
import com.soldevio.calendar.CycleListActivity;
import com.soldevio.calendar.MainActivity;
import com.soldevio.calendar.PeriodUpdateActivity;
import com.soldevio.calendar.ScheduleListActivity;
import com.soldevio.calendar.ScheduleUpdateActivity;
import com.soldevio.calendar.TodoUpdateActivity;

public final class AdLoadListener extends i4.a_2 {

    public final BaseActivity target;

    public final int kind;

    public AdLoadListener(BaseActivity target, int kind) {
        super();

        this.kind = kind;
        this.target = target;
    }

    /**
     * Stores the ad and clears the pending flag so a later load may run. Then it attaches an
     * AdContentCallback with the same kind, which finds its way back to this listener's target.
     */
    public void onAdLoaded(s4.a_2 ad) {
        switch (kind) {
            case 0: {
                CycleInfoActivity activity = (CycleInfoActivity) target;

                activity.interstitialAd = ad;
                activity.adShown = false;

                ad.b(new AdContentCallback(this, 0));

                return;
            }
            case 1: {
                CycleListActivity activity = (CycleListActivity) target;

                activity.interstitialAd = ad;
                activity.adShown = false;

                ad.b(new AdContentCallback(this, 1));

                return;
            }
            case 2: {
                MainActivity activity = (MainActivity) target;

                activity.interstitialAd = ad;
                // MainActivity tracks loading with interstitialLoading, not a flag set by
                // InterstitialLoader.
                activity.interstitialLoading = false;

                ad.b(new AdContentCallback(this, 2));

                return;
            }
            case 3: {
                PeriodUpdateActivity activity = (PeriodUpdateActivity) target;

                activity.interstitialAd = ad;
                activity.interstitialShown = false;

                ad.b(new AdContentCallback(this, 3));

                return;
            }
            case 4: {
                ScheduleListActivity activity = (ScheduleListActivity) target;

                activity.interstitialAd = ad;
                activity.adsLoaded = false;

                ad.b(new AdContentCallback(this, 4));

                return;
            }
            case 5: {
                ScheduleUpdateActivity activity = (ScheduleUpdateActivity) target;

                // For kind 5 the loaded ad goes into adLoader, the field InterstitialLoader checks
                // and AdContentCallback clears for this screen.
                activity.adLoader = ad;
                activity.adShown = false;

                ad.b(new AdContentCallback(this, 5));

                return;
            }
            default: {
                TodoUpdateActivity activity = (TodoUpdateActivity) target;

                activity.exitAd = ad;
                activity.saveRequested = false;

                ad.b(new AdContentCallback(this, 6));
            }
        }
    }

    @Override
    public void q(g4.k_2 error) {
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

    @Override
    public void r(Object c) {
        switch (kind) {
            case 0:
                onAdLoaded((s4.a_2) c);

                return;
            case 1:
                onAdLoaded((s4.a_2) c);

                return;
            case 2:
                onAdLoaded((s4.a_2) c);

                return;
            case 3:
                onAdLoaded((s4.a_2) c);

                return;
            case 4:
                onAdLoaded((s4.a_2) c);

                return;
            case 5:
                onAdLoaded((s4.a_2) c);

                return;
            default:
                onAdLoaded((s4.a_2) c);
        }
    }
}
