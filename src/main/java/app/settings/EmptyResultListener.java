package app.settings;

import consent.ConsentListener;
import h3.f_2;

/**
 * Ignores the consent result, including any error passed in.
 */
public final class EmptyResultListener implements ConsentListener {
    @Override
    public final void onResult(final f_2 formError) {
    }
}
