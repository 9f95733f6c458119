/*
 * Ends and starts the fade animations of an action-mode context view, with kind choosing how to
 * reach the shared ActionModeHost from target. At the end, kinds 0 and 1 restore full alpha and
 * clear the host's fade animation. Any other kind hides the view, dismisses the popup or requests
 * insets on the parent, and then requests insets on subDecor. At the start, kinds 0 and 1 show the
 * view, and kind 1 also requests insets on its parent.
 */
package app.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import java.util.WeakHashMap;

import viewanim.AnimationListenerBase;
import viewcompat.InsetsDispatcher;
import viewcompat.ViewHelper;

public final class VisibilityAnimatorListener extends AnimationListenerBase {
    /**
     * 0 means target is an ActionModeStarter, 1 an ActionModeHost, and anything else a
     * ModeCallbackWrapper; both callbacks cast by this rule.
     */
    public final int kind;
    public final Object target;

    public VisibilityAnimatorListener(int kind, Object target) {
        super();
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onEnd() {
        switch (kind) {
            case 0:
                ActionModeHost host = ((ActionModeStarter) target).host;
                host.contextView.setAlpha(1.0f);
                // Unhooks this listener and clears the field, so the host keeps no finished
                // animation.
                host.fadeAnimation.setListener(null);
                host.fadeAnimation = null;
                return;
            case 1:
                ActionModeHost host2 = ((ActionModeHost) target);
                host2.contextView.setAlpha(1.0f);
                host2.fadeAnimation.setListener(null);
                host2.fadeAnimation = null;
                return;
            default:
                ActionModeHost host3 = ((ModeCallbackWrapper) target).host;
                host3.contextView.setVisibility(8);
                PopupWindow popupWindow = host3.popup;
                // With a popup, the popup is dismissed; without one, insets are requested on the
                // parent, but only when that parent is a View.
                if (popupWindow != null) {
                    popupWindow.dismiss();
                } else if (host3.contextView.getParent() instanceof View) {
                    View view = (View) host3.contextView.getParent();
                    WeakHashMap weakHashMap = ViewHelper.animatorMap;
                    InsetsDispatcher.requestApplyInsets(view);
                }
                host3.contextView.e();
                // fadeAnimation must still be set here, or this line throws NullPointerException.
                host3.fadeAnimation.setListener(null);
                host3.fadeAnimation = null;
                ViewGroup viewGroup = host3.subDecor;
                WeakHashMap weakHashMap2 = ViewHelper.animatorMap;
                // subDecor gets an insets request on every pass through this branch, after the
                // popup or parent handling.
                InsetsDispatcher.requestApplyInsets(viewGroup);
        }
    }

    @Override
    public void onStart() {
        switch (kind) {
            case 0:
                ((ActionModeStarter) target).host.contextView.setVisibility(0);
                return;
            case 1:
                ActionModeHost host = ((ActionModeHost) target);
                host.contextView.setVisibility(0);
                if (host.contextView.getParent() instanceof View) {
                    View view = (View) host.contextView.getParent();
                    WeakHashMap weakHashMap = ViewHelper.animatorMap;
                    InsetsDispatcher.requestApplyInsets(view);
                    return;
                }
                return;
            default:
                // Other kinds do nothing when the animation starts.
                return;
        }
    }
}
