package app.ui.presenter;

import android.view.View;

import androidx.leanback.widget.Presenter;

/** The smallest form that ViewUpdateTask's cases 2 to 5 name; the history and favourites issue fills it. */
public class MoviePresenter {
    public static class Holder extends Presenter.ViewHolder {
        public Holder(View view) {
            super(view);
        }
    }
}
