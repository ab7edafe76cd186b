package app.movies;

import com.vod.db.datas.VodKind;
import com.vod.helpers.KindHelper;

import dream.tube359.R;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

/**
 * The class menu (second list) of the page's kind: the filter entry, which stands for the whole
 * kind and shows the filter menu, then the kind's child kinds.
 */
public final class ClassMenuSource implements ObservableOnSubscribe<List<VodKind>> {
    public final MoviesPageFragment fragment;

    public ClassMenuSource(MoviesPageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void subscribe(ObservableEmitter<List<VodKind>> emitter) {
        VodKind kind = fragment.currentKind;
        VodKind filter = new VodKind();
        filter.setName(fragment.getResources().getString(R.string.screen));
        filter.setUiName(filter.getName());
        filter.setJsonFieldName(kind.getJsonFieldName());
        filter.setJsonFieldValue(kind.getJsonFieldValue());
        filter.setStatus(2);
        List<VodKind> entries = new ArrayList<>();
        entries.add(filter);
        entries.addAll(KindHelper.Ins().getCKinds(kind.getName()));
        emitter.onNext(entries);
        emitter.onComplete();
    }
}
