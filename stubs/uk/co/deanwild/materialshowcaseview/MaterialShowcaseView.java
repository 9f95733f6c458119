/*
 * Stand-in for MaterialShowcaseView (uk.co.deanwild.materialshowcaseview), the tutorial-overlay library,
 * which Maven Central does not serve. Only the members the app calls: a full-window overlay in the mask
 * colour with a hole around the target, a content box with title and content text (showcase_content
 * layout: tv_title, tv_content, tv_dismiss, tv_skip, content_box), dismissed by a touch; resetAll clears
 * the library's prefs file material_showcaseview_prefs.
 */
package uk.co.deanwild.materialshowcaseview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.soldevio.calendar.pills.limit.R;

/**
 * Draws a dimmed overlay across the activity's window, with an even-odd path that cuts the
 * target's circle or rectangle out of the mask. show attaches it to the decor view and puts the
 * content box at the top when the target's centre lies in the lower half of the window, otherwise
 * at the bottom. hide runs at most once, detaches the overlay and tells the sequence only if it
 * was attached. Because show refuses an overlay that was already hidden, the sequence skips it and
 * moves on. Touches never reach the views underneath, whether or not dismiss-on-touch is set.
 */
public class MaterialShowcaseView extends FrameLayout {

    static final String PREFS_NAME = "material_showcaseview_prefs";

    private static final int CIRCLE_SHAPE = 0;
    private static final int RECTANGLE_SHAPE = 1;
    private static final int NO_SHAPE = 2;

    private View target;
    private int shapeType = CIRCLE_SHAPE;
    private int maskColour = 0xDD000000;
    private boolean dismissOnTouch;
    private boolean wasDismissed;
    private final View contentBox;
    private final TextView titleView;
    private final TextView contentView;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int[] location = new int[2];
    private MaterialShowcaseSequence sequence;

    public MaterialShowcaseView(Context context) {
        super(context);
        setWillNotDraw(false);
        LayoutInflater.from(context).inflate(R.layout.showcase_content, this, true);
        contentBox = findViewById(R.id.content_box);
        titleView = findViewById(R.id.tv_title);
        contentView = findViewById(R.id.tv_content);
        findViewById(R.id.tv_dismiss).setOnClickListener(v -> hide());
        findViewById(R.id.tv_skip).setOnClickListener(v -> hide());
    }

    /** Clears every remembered showcase of the library. */
    public static void resetAll(Context context) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().clear().apply();
    }

    void setSequence(MaterialShowcaseSequence sequence) {
        this.sequence = sequence;
    }

    /** Adds the overlay over the activity's window; the content box goes below or above the target. */
    boolean show(Activity activity) {
        if (wasDismissed) {
            return false;
        }
        ((ViewGroup) activity.getWindow().getDecorView()).addView(this,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        LayoutParams params = (LayoutParams) contentBox.getLayoutParams();
        params.gravity = Gravity.BOTTOM;
        if (target != null) {
            target.getLocationInWindow(location);
            int windowHeight = activity.getWindow().getDecorView().getHeight();
            if (location[1] + target.getHeight() / 2 > windowHeight / 2) {
                params.gravity = Gravity.TOP;
            }
        }
        contentBox.setLayoutParams(params);
        return true;
    }

    /** Removes the overlay; if it was showing, its sequence then shows the next item. */
    public void hide() {
        if (wasDismissed) {
            return;
        }
        wasDismissed = true;
        boolean shown = getParent() != null;
        if (shown) {
            ((ViewGroup) getParent()).removeView(this);
        }
        if (shown && sequence != null) {
            sequence.onShowcaseDismissed(this);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Path path = new Path();
        path.setFillType(Path.FillType.EVEN_ODD);
        path.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        if (target != null && shapeType != NO_SHAPE && target.getWidth() > 0) {
            int[] own = new int[2];
            getLocationInWindow(own);
            target.getLocationInWindow(location);
            float left = location[0] - own[0];
            float top = location[1] - own[1];
            if (shapeType == RECTANGLE_SHAPE) {
                path.addRect(left, top, left + target.getWidth(), top + target.getHeight(), Path.Direction.CW);
            } else {
                path.addCircle(left + target.getWidth() / 2f, top + target.getHeight() / 2f,
                        Math.max(target.getWidth(), target.getHeight()) / 2f, Path.Direction.CW);
            }
        }
        paint.setColor(maskColour);
        canvas.drawPath(path, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (dismissOnTouch && event.getAction() == MotionEvent.ACTION_UP) {
            hide();
        }
        return true;
    }

    public static class Builder {

        private final MaterialShowcaseView showcaseView;
        private int shapeType = CIRCLE_SHAPE;

        public Builder(Activity activity) {
            showcaseView = new MaterialShowcaseView(activity);
        }

        public Builder setTarget(View target) {
            showcaseView.target = target;
            return this;
        }

        public Builder setTitleText(CharSequence text) {
            showcaseView.titleView.setText(text);
            return this;
        }

        public Builder setTitleTextColor(int textColour) {
            showcaseView.titleView.setTextColor(textColour);
            return this;
        }

        public Builder setContentText(CharSequence text) {
            showcaseView.contentView.setText(text);
            return this;
        }

        public Builder setContentTextColor(int textColour) {
            showcaseView.contentView.setTextColor(textColour);
            return this;
        }

        public Builder setMaskColour(int maskColour) {
            showcaseView.maskColour = maskColour;
            return this;
        }

        public Builder setDismissOnTouch(boolean dismissOnTouch) {
            showcaseView.dismissOnTouch = dismissOnTouch;
            return this;
        }

        public Builder withoutShape() {
            shapeType = NO_SHAPE;
            return this;
        }

        /** The overlay already covers the whole window, navigation bar included. */
        public Builder renderOverNavigationBar() {
            return this;
        }

        /** The overlay appears and goes without animation. */
        public Builder useFadeAnimation() {
            return this;
        }

        public MaterialShowcaseView build() {
            showcaseView.shapeType = shapeType;
            return showcaseView;
        }
    }
}
