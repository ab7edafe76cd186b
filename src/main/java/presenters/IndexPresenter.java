package presenters;

import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.PresenterSelector;

/**
 * Chooses a presenter by the item's place in its adapter: the first headCount items use head, the
 * others rest. The page sets adapter, head and rest before the list is shown.
 */
public final class IndexPresenter extends PresenterSelector {
    public final int headCount;
    public ArrayObjectAdapter adapter;
    public Presenter head;
    public Presenter rest;

    public IndexPresenter(int headCount) {
        this.headCount = headCount;
    }

    @Override
    public Presenter getPresenter(Object item) {
        return adapter.indexOf(item) < headCount ? head : rest;
    }

    @Override
    public Presenter[] getPresenters() {
        return new Presenter[]{head, rest};
    }
}
