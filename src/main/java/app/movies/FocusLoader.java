package app.movies;

import com.vod.db.datas.VodKind;

import java.util.List;

import io.reactivex.functions.Consumer;

/**
 * Fills the first list with the kinds, selects the page's kind (status 0 marks it) and focuses
 * it. The kind is chosen with no view, so the sub-kind given to the page stays chosen.
 */
public final class FocusLoader implements Consumer<List<VodKind>> {
    public final MoviesPageFragment fragment;

    public FocusLoader(MoviesPageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void accept(List<VodKind> kinds) {
        int pos = 0;
        for (int i = 0; i < kinds.size(); i++) {
            boolean chosen = kinds.get(i).getName().equals(fragment.currentKind.getName());
            kinds.get(i).setStatus(chosen ? 0 : 2);
            if (chosen) pos = i;
        }
        fragment.kindAdapter.addAll(0, kinds);
        fragment.firstList.setAdapter(fragment.firstListAdapter);
        fragment.firstList.setSelectedPosition(pos);
        fragment.kindListener.onItemSelected(null, pos);
        fragment.firstList.requestFocus();
    }
}
