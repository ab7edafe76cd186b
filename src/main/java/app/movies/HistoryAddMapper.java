/*
 * Turns a movie into the player fragment's shared history bundle by setting KEY_HISTORY_ADD_DEL to
 * true and storing the movie under KEY_HISTORY_MOVIE.
 */
package app.movies;

import android.os.Bundle;

import com.vod.db.datas.VodMovie;

import io.reactivex.functions.Function;

public final class HistoryAddMapper implements Function<VodMovie, Bundle> {
    public final PlayerFragment.HistoryHandler parent;

    public HistoryAddMapper(PlayerFragment.HistoryHandler parent) {
        this.parent = parent;
    }

    @Override
    public final Bundle apply(VodMovie vodMovie) {
        // The bundle is changed in place and returned as the same object, so each call overwrites
        // the movie stored by the previous one.
        parent.outer.historyBundle.putBoolean("KEY_HISTORY_ADD_DEL", true);
        parent.outer.historyBundle.putParcelable("KEY_HISTORY_MOVIE", vodMovie);
        return parent.outer.historyBundle;
    }
}
