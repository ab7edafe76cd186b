package app.movies;

import android.text.TextUtils;

import app.query.MovieQuery;

import com.vod.db.cls.VodTagDBMgr;
import com.vod.db.datas.VodKind;
import com.vod.db.datas.VodMovie;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import state.Paging;

/**
 * Loads a page of the movies that match the page's choices: the first page on a reset, else the
 * page that pagingState.currentPage names. It also keeps the total, the last page and the items
 * loaded in pagingState.
 */
public final class MovieLoader implements ObservableOnSubscribe<List<VodMovie>> {
    public final MoviesPageFragment fragment;
    public final boolean reset;
    /** Built when the load is asked for, from the choices shown then. */
    public final MovieQuery.Sql sql;

    public MovieLoader(MoviesPageFragment fragment, boolean reset) {
        this.fragment = fragment;
        this.reset = reset;
        if (reset) {
            fragment.pagingState.currentPage = 1;
        }
        MovieQuery query = new MovieQuery();
        for (VodKind kind : chosenKinds(fragment)) {
            query.tags.add(kind.getJsonFieldValue());
        }
        this.sql = query.build();
    }

    /**
     * The kind, then the class entry or, for the filter entry (entry 0), the value chosen in each
     * filter row; "all" (an empty value) and repeats are left out.
     */
    public static List<VodKind> chosenKinds(MoviesPageFragment fragment) {
        List<VodKind> candidates = new ArrayList<>();
        candidates.add(fragment.currentKind);
        if (fragment.selectedMenuIndex.get() == 0) {
            for (int i = 0; i < fragment.selectedKinds.size(); i++) {
                candidates.add(fragment.selectedKinds.valueAt(i));
            }
        } else if (fragment.selectedKind != null) {
            candidates.add(fragment.selectedKind);
        }
        List<VodKind> chosen = new ArrayList<>();
        List<String> values = new ArrayList<>();
        for (VodKind kind : candidates) {
            String value = kind.getJsonFieldValue();
            if (!TextUtils.isEmpty(value) && !values.contains(value)) {
                values.add(value);
                chosen.add(kind);
            }
        }
        return chosen;
    }

    @Override
    public void subscribe(ObservableEmitter<List<VodMovie>> emitter) {
        Paging paging = fragment.pagingState;
        VodTagDBMgr db = VodTagDBMgr.Ins();
        paging.totalCount = db.countMovies(sql);
        paging.pageCount = (paging.totalCount + paging.pageSize - 1) / paging.pageSize;
        paging.offset = (paging.currentPage - 1) * paging.pageSize;
        List<VodMovie> movies = db.queryMovies(sql, paging.offset, paging.pageSize);
        paging.itemTotal = paging.offset + movies.size();
        emitter.onNext(movies);
        emitter.onComplete();
    }
}
