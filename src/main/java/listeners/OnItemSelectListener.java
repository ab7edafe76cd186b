package listeners;

import android.view.View;

/** Told when a list row is chosen. */
public interface OnItemSelectListener {
    void dispatchSelect(View view, int position);
}
