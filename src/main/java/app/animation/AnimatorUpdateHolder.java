package app.animation;

import android.animation.ValueAnimator;

/**
 * Holds nothing; constructing one has no effect on the animator.
 */
public class AnimatorUpdateHolder {
    public AnimatorUpdateHolder(ValueAnimator.AnimatorUpdateListener listener) {
        // The listener is not stored.
    }
}
