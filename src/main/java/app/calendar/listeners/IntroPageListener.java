/*
 * Moves the intro ViewPager to the page that matches the checked radio button.
 */
package app.calendar.listeners;

import android.widget.RadioGroup;

import com.soldevio.calendar.IntroActivity;

public final class IntroPageListener
        implements RadioGroup.OnCheckedChangeListener {

    public final IntroActivity activity;

    public IntroPageListener(IntroActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {

        // Radio button ids are read as one-based page numbers: id 1 shows page 0 and id 3 shows
        // page 2.
        activity.viewPager.setCurrentItem(
                checkedId - 1);
    }
}
