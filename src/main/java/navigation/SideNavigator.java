package navigation;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;

/**
 * Tells the user that focus is at an edge of a list: the focused view shakes along the way the key
 * pointed, by the given distance in pixels.
 */
public class SideNavigator {
    public final int distance;

    public SideNavigator(int distance) {
        this.distance = distance;
    }

    public void onHorizontalEdge(View view) {
        shake(view, new TranslateAnimation(0, distance, 0, 0));
    }

    public void onVerticalEdge(View view) {
        shake(view, new TranslateAnimation(0, 0, 0, distance));
    }

    private static void shake(View view, Animation animation) {
        animation.setDuration(300);
        animation.setInterpolator(new CycleInterpolator(2));
        view.startAnimation(animation);
    }
}
