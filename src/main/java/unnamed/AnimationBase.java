/*
 * Base of an insets animation (the library's WindowInsetsAnimationCompat.Impl is package-private):
 * keeps the duration and the raw fraction and applies the interpolator, if any, to the fraction.
 * InsetsAnimationWrapper answers all three from a platform animation instead.
 */
package unnamed;

import android.view.animation.Interpolator;

public class AnimationBase {
    private final Interpolator interpolator;
    private final long durationMillis;
    private float fraction;

    public AnimationBase(Interpolator interpolator, long durationMillis) {
        this.interpolator = interpolator;
        this.durationMillis = durationMillis;
    }

    public long getDurationMillis() {
        return this.durationMillis;
    }

    public float getInterpolatedFraction() {
        return this.interpolator != null ? this.interpolator.getInterpolation(this.fraction) : this.fraction;
    }

    public void setFraction(float fraction) {
        this.fraction = fraction;
    }
}
