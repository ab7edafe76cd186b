/*
 * Shows one movie passed in through the fragment arguments: its title, its poster, an episode
 * line, a Play button that opens PlayerFragment, and a favourite toggle backed by VodTagDBMgr.
 */
package app.movies;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.models.vod.base.BaseActivity;
import com.rendara.utils.HostUtil;
import com.vod.db.cls.VodTagDBMgr;
import com.vod.db.datas.VodMovie;

import base.BaseFragment;
import dream.tube359.R;
import imageloader.ImageLoader;

/**
 * A movie's page: its title, poster and episode state, Play and the favourite control.
 */
public class MovieDetailFragment extends BaseFragment {
    private static final String KEY_MOVIE = "movie";

    /**
     * The empty constructor lets the platform recreate the fragment; the movie survives in the
     * arguments.
     */
    public MovieDetailFragment() {
    }

    /**
     * The movie is stored as a Parcelable under KEY_MOVIE; getMovie reads it back.
     */
    public MovieDetailFragment(VodMovie movie) {
        Bundle args = new Bundle();
        args.putParcelable(KEY_MOVIE, movie);
        setArguments(args);
    }

    public VodMovie getMovie() {
        return getArguments().getParcelable(KEY_MOVIE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.movie_detail_layout, container, false);
        VodMovie movie = getMovie();
        ((TextView) view.findViewById(R.id.movie_detail_title)).setText(movie.getTitle());
        String url = movie.getImg();
        if (url != null && !url.isEmpty()) {
            // An image path starting with "http" is used as is. Any other path, such as
            // "/p/1.jpg", gets the current data host put in front of it.
            ImageLoader.load(getContext(), url.startsWith("http") ? url : HostUtil.Ins().getCurDataHost() + url,
                    (ImageView) view.findViewById(R.id.movie_detail_poster));
        }
        // the same episode state as the movie cards show
        TextView episode = view.findViewById(R.id.movie_detail_episode);
        int total = movie.getVideoTotal();
        // With total 10, episode 4 shows gxz_fmt with 4, and episode 10 shows ywj with 10. A total
        // of 1 or less hides the line.
        if (total > 1) {
            episode.setText(movie.getVideoNum() < total
                    ? getString(R.string.gxz_fmt, movie.getVideoNum()) : getString(R.string.ywj, total));
        } else {
            episode.setVisibility(View.GONE);
        }
        View play = view.findViewById(R.id.movie_detail_play);
        play.setOnClickListener(v -> ((BaseActivity) getActivity()).changeFragmentAnim(new PlayerFragment(movie)));
        // the page's first focus
        play.post(play::requestFocus);
        // the favourite control: marks the movie, or takes it out of the favourites
        TextView fav = view.findViewById(R.id.movie_detail_fav);
        // The label comes from the database when the view is built.
        fav.setText(VodTagDBMgr.Ins().isFavourite(movie.getId()) ? R.string.record_fav_remove : R.string.like);
        fav.setOnClickListener(v -> {
            // The favourite state is read from the database again on each click, not kept in a
            // field. A favourite is removed as a record of type 2; otherwise the movie is added.
            if (VodTagDBMgr.Ins().isFavourite(movie.getId())) {
                VodTagDBMgr.Ins().deleteRecord(2, movie.getId());
                fav.setText(R.string.like);
            } else {
                VodTagDBMgr.Ins().addFavourite(movie);
                fav.setText(R.string.record_fav_remove);
            }
        });
        return view;
    }
}
