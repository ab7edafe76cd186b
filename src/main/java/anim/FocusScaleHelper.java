package anim;

import android.animation.ObjectAnimator;
import android.view.View;

/** One pair of scale animators that every tile of a page shares: up when it gains focus, down when it loses it. */
public class FocusScaleHelper {
    public ObjectAnimator scaleUpAnimator;
    public ObjectAnimator scaleDownAnimator;

    /** Runs a copy of the matching animator on the view, so tiles can scale at the same time. */
    public void animate(View view, boolean hasFocus) {
        ObjectAnimator animator = (hasFocus ? scaleUpAnimator : scaleDownAnimator).clone();
        animator.setTarget(view);
        animator.start();
    }
}
