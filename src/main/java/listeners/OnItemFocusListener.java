package listeners;

import android.view.View;

/** Told when a list row gains or loses focus. */
public interface OnItemFocusListener {
    void dispatchFocus(View view, int position, boolean hasFocus);
}
