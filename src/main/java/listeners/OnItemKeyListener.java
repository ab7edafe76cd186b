package listeners;

import android.view.KeyEvent;
import android.view.View;

/** Told of each key pressed on a list row. */
public interface OnItemKeyListener {
    void dispatchKey(View view, int position, KeyEvent event, int keyCode);
}
