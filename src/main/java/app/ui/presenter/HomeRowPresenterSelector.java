package app.ui.presenter;

import androidx.leanback.widget.ListRowPresenter;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.PresenterSelector;

import com.models.vod.datas.HomeListRow;

/**
 * Draws each home row with its own presenter, and a row without one with a list row presenter of
 * the given focus zoom factor.
 */
public class HomeRowPresenterSelector extends PresenterSelector {
    private final ListRowPresenter defaultPresenter;

    public HomeRowPresenterSelector(int focusZoomFactor) {
        defaultPresenter = new ListRowPresenter(focusZoomFactor);
    }

    @Override
    public Presenter getPresenter(Object item) {
        if (item instanceof HomeListRow && ((HomeListRow) item).getPresenter() != null) {
            return ((HomeListRow) item).getPresenter();
        }
        return defaultPresenter;
    }
}
