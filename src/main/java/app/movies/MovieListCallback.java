package app.movies;

import android.view.KeyEvent;
import android.view.View;

import app.live.handlers.ViewUpdateTask;
import app.ui.presenter.MovieAdapter;

import com.models.vod.base.BaseActivity;
import com.vod.db.datas.VodMovie;

import io.reactivex.schedulers.Schedulers;

/**
 * Hears the record list's cards: a click opens the movie's page, or with delete on deletes the
 * movie; up from the first row goes to the top bar (ViewUpdateTask case 4).
 */
public final class MovieListCallback implements MovieAdapter.Callback {
    public final RecordListFragment host;

    public MovieListCallback(RecordListFragment host) {
        this.host = host;
    }

    @Override
    public void onItemClick(View view, int position) {
        VodMovie movie = (VodMovie) host.movieAdapter.items.get(position);
        if (host.longClickState == 1) {
            Schedulers.io().scheduleDirect(new DeleteCallback(host, movie, position));
        } else {
            host.openedId = movie.getId();
            ((BaseActivity) host.getActivity()).changeFragmentAnim(new MovieDetailFragment(movie));
        }
    }

    @Override
    public void onItemLongClick(View view, int position) {
    }

    @Override
    public void onItemKeyCode(View view, int keyCode, KeyEvent event, int position) {
        if (keyCode == KeyEvent.KEYCODE_DPAD_UP && position < 5) {
            view.post(new ViewUpdateTask(host.focusCallback, 1, 4));
        }
    }

    @Override
    public void onItemSelected(View view, int position) {
    }
}
