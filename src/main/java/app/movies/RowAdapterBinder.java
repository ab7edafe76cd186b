package app.movies;

import android.view.ViewGroup;

/**
 * Receives the menu adapter built by FilterMenuSource and sizes menuList to fit it.
 */
public final class RowAdapterBinder implements d8.c_2<androidx.leanback.widget.s_2> {
    public final MoviesPageFragment fragment;

    public RowAdapterBinder(MoviesPageFragment fragment) {
        this.fragment = fragment;
    }

    public void accept(androidx.leanback.widget.s_2 rAdapter) {
        fragment.menuList.setAdapter(rAdapter);
        ViewGroup.LayoutParams layoutParams = fragment.menuList.getLayoutParams();
        // The height comes from loadCounter, not from a measurement; FilterMenuSource stores the
        // summed row height there before it emits.
        layoutParams.height = fragment.loadCounter.get();
        fragment.menuList.setLayoutParams(layoutParams);
    }
}
