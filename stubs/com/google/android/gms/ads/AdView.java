/* Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads), which no registry here serves: only the
   members this app calls. No ad ever fills: every load reports a failure on the main thread. */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/** A banner that never fills: it stays empty. */
public final class AdView extends View {
    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest adRequest) {
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
    }
}
