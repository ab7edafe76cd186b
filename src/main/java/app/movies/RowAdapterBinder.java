/*
 * Consumer that sets an emitted menu adapter on the page's menuList and sets the list's height to
 * the pixel value in loadCounter, which FilterMenuSource computes before it emits.
 */
package app.movies;

import android.view.ViewGroup;

import androidx.leanback.widget.ItemBridgeAdapter;

import io.reactivex.functions.Consumer;

public final class RowAdapterBinder implements Consumer<ItemBridgeAdapter> {
    public final MoviesPageFragment fragment;

    public RowAdapterBinder(MoviesPageFragment fragment) {
        this.fragment = fragment;
    }

    public void accept(ItemBridgeAdapter rAdapter) {
        fragment.menuList.setAdapter(rAdapter);
        ViewGroup.LayoutParams layoutParams = fragment.menuList.getLayoutParams();
        layoutParams.height = fragment.loadCounter.get();
        fragment.menuList.setLayoutParams(layoutParams);
    }
}
