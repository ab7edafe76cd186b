package navigation;

import android.content.Context;

import app.movies.RecordListFragment;
import app.movies.SearchFragment;

import com.models.vod.base.BaseActivity;

/**
 * The app's own navigation between its pages: back, the search page, and the page for an action
 * string.
 */
public final class PageNavigator {

    /** Goes back to the page before. */
    public static void back(Context context) {
        ((BaseActivity) context).onBackPressed();
    }

    /** Opens the search page. */
    public static void openSearch(Context context) {
        ((BaseActivity) context).changeFragmentAnim(new SearchFragment());
    }

    /** Opens the page for an action string: the history or the favourites list. */
    public static void openAction(Context context, String action) {
        if ("action.op.history".equals(action)) {
            ((BaseActivity) context).changeFragmentAnim(new RecordListFragment(1));
        } else if ("action.op.fav".equals(action)) {
            ((BaseActivity) context).changeFragmentAnim(new RecordListFragment(2));
        }
    }
}
