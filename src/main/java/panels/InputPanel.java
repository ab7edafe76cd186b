package panels;

import android.view.KeyEvent;
import android.view.View;

import app.movies.SearchFragment;

import com.models.vod.base.BaseActivity;
import com.rendara.listeners.OnAdapterItemListener;

/**
 * The search page's keyboard.
 */
public final class InputPanel {

    /** A clicked key (its text is the view's tag) types into the search page that shows it. */
    public interface Listener extends OnAdapterItemListener {
        @Override
        default void onItemClick(View view, int position) {
            ((SearchFragment) ((BaseActivity) view.getContext()).currentPage()).onKey((String) view.getTag());
        }

        @Override
        default void onItemLongClick(View view, int position) {
        }

        @Override
        default void onItemKeyCode(View view, int keyCode, KeyEvent event, int position) {
        }

        @Override
        default void onItemSelected(View view, int position) {
        }
    }
}
