/*
 * Handles a long press on a MovieAdapter item by taking the movie at the holder's current position
 * and passing it, with that position and the host fragment's longClickState, to
 * RecordListFragment.onMovieLongClick.
 */
package app.ui.presenter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.movies.MovieListCallback;
import app.movies.RecordListFragment;

import com.vod.db.datas.VodMovie;

public final class MovieLongClickListener implements View.OnLongClickListener {
    public final MovieAdapter adapter;
    public final MovieAdapter.MovieItemViewHolder holder;

    public MovieLongClickListener(MovieAdapter adapter, MovieAdapter.MovieItemViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public boolean onLongClick(View v) {
        int position = holder.getAdapterPosition();
        // Skipped for RecyclerView.NO_POSITION, though the press is still consumed.
        if (position != RecyclerView.NO_POSITION) {
            MovieAdapter.Callback callback = adapter.callback;
            VodMovie movie = (VodMovie) adapter.items.get(position);
            // Requires adapter.callback to be a MovieListCallback; any other type throws.
            RecordListFragment host = ((MovieListCallback) callback).host;
            RecordListFragment.onMovieLongClick(host, movie, position, host.longClickState);
        }
        return true;
    }

}
