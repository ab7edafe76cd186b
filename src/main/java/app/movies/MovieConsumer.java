/*
 * Forwards each loaded movie, along with the player fragment it was built for, to
 * PlayerFragment.onMovieLoaded.
 */
package app.movies;

import com.vod.db.datas.VodMovie;

import io.reactivex.functions.Consumer;

public final class MovieConsumer implements Consumer<VodMovie> {
    public final PlayerFragment fragment;

    public MovieConsumer(PlayerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void accept(VodMovie vodMovie) {
        PlayerFragment.onMovieLoaded(fragment, vodMovie);
    }
}
