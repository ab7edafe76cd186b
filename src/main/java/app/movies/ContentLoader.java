package app.movies;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.models.vod.base.BaseActivity;
import com.rendara.listeners.OnAdapterItemListener;
import com.vod.db.datas.VodKind;
import com.vod.db.datas.VodMovie;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;

/**
 * The results line of the page: as a source it names the kind and the filters chosen, as a
 * consumer it shows them in resultsText. In compact mode it also hears the grid's cards: a click
 * opens the movie's page, as MovieListListener does for the leanback grid.
 */
public final class ContentLoader implements ObservableOnSubscribe<String>, Consumer<String>,
        OnAdapterItemListener {
    public final MoviesPageFragment fragment;

    public ContentLoader(MoviesPageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void subscribe(ObservableEmitter<String> emitter) {
        List<String> names = new ArrayList<>();
        for (VodKind kind : MovieLoader.chosenKinds(fragment)) {
            names.add(kind.getUiName());
        }
        emitter.onNext(TextUtils.join(" / ", names));
        emitter.onComplete();
    }

    @Override
    public void accept(String text) {
        fragment.resultsText.setText(text);
    }

    @Override
    public void onItemClick(View view, int position) {
        VodMovie movie = (VodMovie) fragment.compactAdapter.items.get(position);
        movie.addReMark(fragment.currentKind.getName());
        ((BaseActivity) fragment.getActivity()).changeFragmentAnim(new MovieDetailFragment(movie));
        fragment.pendingFocusView = fragment.compactList;
    }

    @Override
    public void onItemLongClick(View view, int position) {
    }

    @Override
    public void onItemKeyCode(View view, int keyCode, KeyEvent event, int position) {
    }

    @Override
    public void onItemSelected(View view, int position) {
    }
}
