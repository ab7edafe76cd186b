/*
 * Plays the one movie passed in the fragment's arguments. onCreateView inflates the views, ties
 * the subtitle view to the video view, then loads the catalogue's record of the movie on an io
 * thread and hands it to MovieConsumer on the main thread. onMovieLoaded, given that record, sets
 * the title, starts playback, reads the subtitle in the background when the movie has one, and
 * sends the movie through HistoryAddMapper to HistoryHandler on an io thread. The movie and
 * subtitle loads are kept as disposables so release can stop them when the page is destroyed.
 */
package app.movies;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.VideoView;

import com.rendara.utils.HostUtil;
import com.vod.db.cls.VodTagDBMgr;
import com.vod.db.datas.VodMovie;

import base.BaseFragment;
import dream.tube359.R;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import subtitle.SubtitleItem;
import subtitle.SubtitleView;

/**
 * The player: plays a movie's address with its title above and, where the movie has one, its
 * subtitle below; each play goes into the history.
 */
public class PlayerFragment extends BaseFragment {
    /**
     * Key under which the constructor stores the movie and onCreateView reads it back.
     */
    private static final String KEY_MOVIE = "movie";

    public VideoView videoView;
    public TextView titleView;
    public SubtitleView subtitleView;
    /** The history change that HistoryAddMapper fills for HistoryHandler. */
    public final Bundle historyBundle = new Bundle();
    /**
     * Kept so release can dispose the catalogue load if the page goes first.
     */
    public Disposable movieTask;
    public Disposable subtitleTask;

    /**
     * Android recreates fragments through the no-argument constructor; the arguments Bundle is
     * restored with it, so KEY_MOVIE still holds the movie.
     */
    public PlayerFragment() {
    }

    /**
     * The movie goes into the arguments rather than a field, so it survives the fragment being
     * recreated.
     */
    public PlayerFragment(VodMovie movie) {
        Bundle args = new Bundle();
        args.putParcelable(KEY_MOVIE, movie);
        setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.player_layout, container, false);
        videoView = view.findViewById(R.id.player_video);
        titleView = view.findViewById(R.id.player_title);
        subtitleView = view.findViewById(R.id.player_subtitle);
        subtitleView.setPlayer(videoView);
        VodMovie movie = getArguments().getParcelable(KEY_MOVIE);
        // the catalogue's record of the movie, with its media; it keeps the kinds it was opened from
        movieTask = Observable.fromCallable(() -> {
            // Runs on an io thread; the result reaches the consumer on the main thread because the
            // consumer touches views.
            VodMovie loaded = VodTagDBMgr.Ins().queryMovie(movie.getId());
            loaded.addReMark(movie.getReMarks());
            return loaded;
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MovieConsumer(this), new ErrorConsumer());
        return view;
    }

    /** Shows the movie's title, starts its address, loads its subtitle and records the play. */
    public static void onMovieLoaded(PlayerFragment fragment, VodMovie movie) {
        fragment.titleView.setText(movie.getTitle());
        // The address is the current data host and the movie's url joined with no separator, so
        // the host string must end where the url begins.
        fragment.videoView.setVideoURI(Uri.parse(HostUtil.Ins().getCurDataHost() + movie.getUrl()));
        fragment.videoView.start();
        if (movie.haveSubtitle()) {
            // The background read captures the application context, not the fragment, so the
            // lambda keeps no reference to the page.
            Context context = fragment.getContext().getApplicationContext();
            // subtitleTask is set only for movies with a subtitle; release checks it for null.
            fragment.subtitleTask = Observable.fromCallable(() -> SubtitleItem.read(context, movie.getSrt()))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SubtitleConsumer(fragment), new ErrorConsumer());
        }
        // The history write has no observeOn, so HistoryHandler.accept runs on the io thread that
        // did the mapping; it is not kept as a disposable, so release does not cancel it.
        HistoryHandler history = new HistoryHandler(fragment);
        Observable.just(movie)
                .map(new HistoryAddMapper(history))
                .subscribeOn(Schedulers.io())
                .subscribe(history, new ErrorConsumer());
    }

    @Override
    public void release() {
        // Disposing stops results from reaching consumers that would touch views after the page is
        // gone.
        if (movieTask != null) movieTask.dispose();
        if (subtitleTask != null) subtitleTask.dispose();
    }

    /** Writes a history change (KEY_HISTORY_ADD_DEL true: add KEY_HISTORY_MOVIE) into the catalogue's history. */
    public static final class HistoryHandler implements Consumer<Bundle> {
        public final PlayerFragment outer;

        public HistoryHandler(PlayerFragment outer) {
            this.outer = outer;
        }

        @Override
        public void accept(Bundle bundle) {
            // Only adds are acted on; a bundle with the flag false, or without it, writes nothing.
            if (bundle.getBoolean("KEY_HISTORY_ADD_DEL")) {
                VodTagDBMgr.Ins().addHistory(bundle.getParcelable("KEY_HISTORY_MOVIE"));
            }
        }
    }
}
