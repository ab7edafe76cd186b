package com.models.vod.datas;

import androidx.leanback.widget.HeaderItem;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ObjectAdapter;
import androidx.leanback.widget.RowPresenter;

/** A row of the home page that carries the presenter it is drawn with. */
public class HomeListRow extends ListRow {
    private RowPresenter presenter;

    public HomeListRow(HeaderItem header, ObjectAdapter adapter) {
        super(header, adapter);
    }

    public RowPresenter getPresenter() {
        return presenter;
    }

    public void setPresenter(RowPresenter presenter) {
        this.presenter = presenter;
    }
}
