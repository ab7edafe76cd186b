package app.movies;

import com.vod.db.datas.VodKind;
import com.vod.db.datas.VodMovie;
import com.vod.helpers.KindHelper;

import java.util.List;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import timber.log.Timber;

/**
 * The page's loading. As a source it gives the kinds of the first list, once: when kindAdapter is
 * filled already it completes without emitting. As a transformer it runs a movie load on the io
 * scheduler. As an error consumer it ends a failed movie load: the rings stop and the job is let
 * go.
 */
public final class LoadingHandler implements ObservableOnSubscribe<List<VodKind>>,
        ObservableTransformer<List<VodMovie>, List<VodMovie>>, Consumer<Throwable> {
    public final MoviesPageFragment fragment;

    public LoadingHandler(MoviesPageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void subscribe(ObservableEmitter<List<VodKind>> emitter) {
        if (fragment.kindAdapter.size() == 0) {
            emitter.onNext(KindHelper.Ins().getPKinds());
        }
        emitter.onComplete();
    }

    @Override
    public ObservableSource<List<VodMovie>> apply(Observable<List<VodMovie>> upstream) {
        return upstream.subscribeOn(Schedulers.io());
    }

    @Override
    public void accept(Throwable throwable) {
        Timber.tag("MoviesPage").e(throwable, "movies not loaded");
        MoviesPageFragment.stopLoadingRings(fragment);
        fragment.cancelMovieLoad();
    }
}
