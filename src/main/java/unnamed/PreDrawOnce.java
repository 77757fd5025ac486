/*
 * Runs a one-shot action on the view's next pre-draw pass. The constructor only captures the
 * current observer, so the caller must register the instance both as pre-draw listener on that
 * observer and as attach-state listener on the view. Whichever fires first, pre-draw or detach,
 * removes both registrations, but only pre-draw runs the action. Reattaching refreshes the cached
 * observer.
 */
package unnamed;

import android.view.View;
import android.view.ViewTreeObserver;

/** Runs an action once, right before the view's next draw, then unregisters itself. */
public final class PreDrawOnce implements ViewTreeObserver.OnPreDrawListener, View.OnAttachStateChangeListener {
    public final View view;
    public final Runnable action;
    public ViewTreeObserver observer;

    public PreDrawOnce(View v, Runnable a) {
        this.view     = v;
        this.observer = v.getViewTreeObserver();
        this.action   = a;
    }

    @Override
    public final boolean onPreDraw() {
        ViewTreeObserver obs = this.observer;
        // A captured observer goes dead once the view's tree changes, so removal then goes through
        // the view's current observer instead.
        boolean isAlive = obs.isAlive();
        View view = this.view;
        if (isAlive) {
            obs.removeOnPreDrawListener(this);
        } else {
            view.getViewTreeObserver().removeOnPreDrawListener(this);
        }
        view.removeOnAttachStateChangeListener(this);
        action.run();
        return true;
    }

    @Override
    public final void onViewAttachedToWindow(View v) {
        this.observer = v.getViewTreeObserver();
    }

    @Override
    public final void onViewDetachedFromWindow(View v) {
        ViewTreeObserver obs = this.observer;
        boolean isAlive = obs.isAlive();
        View view = this.view;
        if (isAlive) {
            obs.removeOnPreDrawListener(this);
        } else {
            view.getViewTreeObserver().removeOnPreDrawListener(this);
        }
        view.removeOnAttachStateChangeListener(this);
    }
}
