/*
 * Adapts a platform WindowInsetsAnimation to AnimationBase by forwarding duration, interpolated
 * fraction and fraction updates to the wrapped animation.
 */
package unnamed;

import android.view.WindowInsetsAnimation;

public final class InsetsAnimationWrapper extends AnimationBase {
    public final WindowInsetsAnimation animation;

    public InsetsAnimationWrapper(WindowInsetsAnimation animation) {
        // The base gets null and 0 because the overridden getters answer from the wrapped
        // animation instead.
        super(null, 0L);
        this.animation = animation;
    }

    @Override
    public final long getDurationMillis() {
        return this.animation.getDurationMillis();
    }

    @Override
    public final float getInterpolatedFraction() {
        return this.animation.getInterpolatedFraction();
    }

    @Override
    public final void setFraction(float fraction) {
        this.animation.setFraction(fraction);
    }
}
