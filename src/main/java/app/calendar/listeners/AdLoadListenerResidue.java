/*
 * The generic bridge r(Object) of the ads library's load callback, which the first commit wrote out in AdLoadListener;
 * moved here unchanged. AdLoadListener now overrides InterstitialAdLoadCallback.onAdLoaded(InterstitialAd) directly.
 * Kept out of the build (pom.xml excludes); the moved lines stand in a comment.
 */
package app.calendar.listeners;

/*

final class AdLoadListenerResidue {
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
*/
