package app.movies;

import base.BaseFragment;

/**
 * The history (1) and favourites (2) list. Smallest form: the history and favourites issue gives
 * it its page.
 */
public class RecordListFragment extends BaseFragment {
    public final int kind;

    public RecordListFragment(int kind) {
        this.kind = kind;
    }
}
