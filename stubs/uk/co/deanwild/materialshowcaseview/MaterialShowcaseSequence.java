/*
 * Stand-in for MaterialShowcaseSequence of MaterialShowcaseView (uk.co.deanwild.materialshowcaseview), not
 * served by Maven Central. Only the members the app calls: shows its showcase views one after another, each
 * shortly after the previous one is dismissed, and tells the listener of every dismissal.
 */
package uk.co.deanwild.materialshowcaseview;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.LinkedList;
import java.util.Queue;

public class MaterialShowcaseSequence {

    private final Activity activity;
    private final Queue<MaterialShowcaseView> showcaseQueue = new LinkedList<>();
    private OnSequenceItemDismissedListener onItemDismissedListener;
    private int sequencePosition;

    public MaterialShowcaseSequence(Activity activity) {
        this.activity = activity;
    }

    public MaterialShowcaseSequence addSequenceItem(MaterialShowcaseView sequenceItem) {
        showcaseQueue.add(sequenceItem);
        return this;
    }

    public void setOnItemDismissedListener(OnSequenceItemDismissedListener listener) {
        this.onItemDismissedListener = listener;
    }

    public void start() {
        showNextItem();
    }

    private void showNextItem() {
        MaterialShowcaseView sequenceItem = showcaseQueue.poll();
        // Items hidden before their turn are skipped.
        while (sequenceItem != null && !activity.isFinishing()) {
            sequenceItem.setSequence(this);
            if (sequenceItem.show(activity)) {
                return;
            }
            sequenceItem = showcaseQueue.poll();
        }
    }

    void onShowcaseDismissed(MaterialShowcaseView showcaseView) {
        if (onItemDismissedListener != null) {
            onItemDismissedListener.onDismiss(showcaseView, sequencePosition);
        }
        sequencePosition++;
        new Handler(Looper.getMainLooper()).post(this::showNextItem);
    }

    public interface OnSequenceItemDismissedListener {
        void onDismiss(MaterialShowcaseView itemView, int position);
    }
}
