package app.movies;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.presenter.MovieAdapter;

/** The smallest form that ViewUpdateTask's cases 2 to 5 name; the history and favourites issue fills it. */
public class MoviePage {
    public MovieAdapter movieAdapter;
    public View topView;
    public View gridView;
    public RecyclerView rowView;
    public View selectedView;

    public static class FocusCallback {
        public MoviePage page;
    }
}
