/*
 * Shows each row of the filter menu as its own horizontal list. A row's item is an ObjectAdapter,
 * and binding wraps it in an ItemBridgeAdapter, so the adapter's own presenters draw the header
 * kind and the values.
 */
package presenters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.leanback.widget.HorizontalGridView;
import androidx.leanback.widget.ItemBridgeAdapter;
import androidx.leanback.widget.ObjectAdapter;
import androidx.leanback.widget.Presenter;

import dream.tube359.R;

/**
 * Presents one row of the filter menu: the row's adapter (its header kind, then its values) in a
 * horizontal list.
 */
public final class SubKindItemPresenter extends Presenter {
    /**
     * The row's view. Its horizontal list is what an up key from the movie grid focuses (ViewTask
     * mode 17).
     */
    public static final class RowViewHolder extends Presenter.ViewHolder {
        public final HorizontalGridView itemList;

        public RowViewHolder(View view) {
            super(view);
            itemList = view.findViewById(R.id.movies_page_menu_row_list);
        }
    }

    public final LayoutInflater inflater;

    public SubKindItemPresenter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    @Override
    public Presenter.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new RowViewHolder(inflater.inflate(R.layout.movies_page_menu_row, parent, false));
    }

    /**
     * Each bind builds a fresh bridge over the row's adapter, so a recycled row shows only its new
     * row's items.
     */
    @Override
    public void onBindViewHolder(Presenter.ViewHolder viewHolder, Object item) {
        ((RowViewHolder) viewHolder).itemList.setAdapter(new ItemBridgeAdapter((ObjectAdapter) item));
    }

    /**
     * Clearing the adapter lets the list drop the old row's item views.
     */
    @Override
    public void onUnbindViewHolder(Presenter.ViewHolder viewHolder) {
        ((RowViewHolder) viewHolder).itemList.setAdapter(null);
    }
}
