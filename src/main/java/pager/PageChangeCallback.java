package pager;

import androidx.viewpager2.widget.ViewPager2;

import com.soldevio.calendar.IntroActivity;

/**
 * Keeps the intro's dots in step with the pager: page p checks the dot with id p + 1, the reverse
 * of IntroPageListener.
 */
public final class PageChangeCallback extends ViewPager2.OnPageChangeCallback {

    public final IntroActivity activity;

    public PageChangeCallback(IntroActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageSelected(int position) {
        activity.radioGroup.check(position + 1);
    }
}
