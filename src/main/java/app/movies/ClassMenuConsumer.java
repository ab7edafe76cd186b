package app.movies;

import com.vod.db.datas.VodKind;

import java.util.List;

import io.reactivex.functions.Consumer;

import presenters.IndexPresenter;

/**
 * Shows the class menu in the second list, the filter entry with filterPresenter and the others
 * with menuPresenter, and chooses the page's sub-kind there (the filter entry when it has none),
 * which loads its movies.
 */
public final class ClassMenuConsumer implements Consumer<List<VodKind>> {
    public final MoviesPageFragment fragment;

    public ClassMenuConsumer(MoviesPageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void accept(List<VodKind> entries) {
        IndexPresenter selector = (IndexPresenter) fragment.secondKindAdapter.getPresenterSelector();
        selector.adapter = fragment.secondKindAdapter;
        selector.head = fragment.filterPresenter;
        selector.rest = fragment.menuPresenter;
        int pos = 0;
        for (int i = 0; i < entries.size(); i++) {
            boolean chosen = fragment.selectedKind != null
                    && entries.get(i).getName().equals(fragment.selectedKind.getName());
            entries.get(i).setStatus(2);
            if (chosen) pos = i;
        }
        entries.get(pos).setStatus(0);
        fragment.secondKindAdapter.clear();
        fragment.secondKindAdapter.addAll(0, entries);
        fragment.secondList.setAdapter(fragment.kindListAdapter);
        fragment.secondList.setSelectedPosition(pos);
        fragment.filterListener.onItemSelected(null, pos);
    }
}
