/*
 * Builds a TV home page from two leanback lists: a horizontal bar of kinds and a vertical list of
 * rows for the chosen kind. Presenters and the footer row are made once in onCreate. onCreateView
 * inflates the layout once, keeps it in rootView, and starts the kind load on the io scheduler
 * only once, delivering the result to showKinds on the main thread. Selecting a kind calls
 * showKind, which cancels any row load in progress and starts HomeRowsSource with counts chosen
 * from the kind's layout type; showRows then installs the rows it produces. refreshPage forces the
 * shown kind to load again, and release disposes both loads.
 */
package app.movies;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.FocusHighlight;
import androidx.leanback.widget.HeaderItem;
import androidx.leanback.widget.HorizontalGridView;
import androidx.leanback.widget.ItemBridgeAdapter;
import androidx.leanback.widget.ListRowPresenter;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.RowPresenter;
import androidx.leanback.widget.VerticalGridView;
import androidx.recyclerview.widget.RecyclerView;

import app.query.MovieQuery;
import app.ui.presenter.KindPresenter;
import app.ui.presenter.MovieGridPresenter;

import com.models.vod.base.BaseActivity;
import com.models.vod.datas.HomeListRow;
import com.rendara.listeners.OnAdapterItemListener;
import com.vod.db.datas.VodKind;
import com.vod.db.datas.VodMovie;
import com.vod.helpers.KindHelper;

import java.util.List;

import base.BaseFragment;
import navigation.PageNavigator;
import dream.tube359.R;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * The home page: a bar of kinds (KindListSource) and, for the kind in focus, its rows
 * (HomeRowsSource).
 */
public class HomePageFragment extends BaseFragment {
    /**
     * Holds the kinds of the bar in bar order; showKind and KindBarListener read it by the bar's
     * position.
     */
    public ArrayObjectAdapter kindAdapter;
    /** The kind in focus when it is one of the catalogue's; its name marks the movies opened. */
    public VodKind serKind;

    public KindPresenter kindPresenter;
    public ListRowPresenter kindRowPresenter;
    public KindPresenter kindItemPresenter;
    public ListRowPresenter rowPresenter;
    public MovieGridPresenter movieItemPresenter;
    public HomeListRow footerRow;

    public HorizontalGridView kindList;
    public VerticalGridView rowList;
    /**
     * The kind whose rows are shown or loading. showKind compares it by reference to skip a repeat
     * load, and refreshPage clears it.
     */
    public VodKind shownKind;
    public ArrayObjectAdapter rowsAdapter;
    public Disposable kindLoadTask;
    public Disposable rowsLoadTask;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        kindPresenter = new KindPresenter(getContext());
        kindPresenter.addListener(new KindBarListener(this));
        kindAdapter = new ArrayObjectAdapter(kindPresenter);
        // The kind rows use no focus zoom, while the movie rows zoom a little on focus.
        kindRowPresenter = new ListRowPresenter(FocusHighlight.ZOOM_FACTOR_NONE);
        // Same presenter class as kindPresenter but paired with ChildKindListener, so a click
        // opens the movies page with a child kind chosen instead of opening the kind itself.
        kindItemPresenter = new KindPresenter(getContext());
        kindItemPresenter.addListener(new ChildKindListener(this));
        rowPresenter = new ListRowPresenter(FocusHighlight.ZOOM_FACTOR_SMALL);
        // no shadow wrapper: the card presenters read their position from the row itself
        rowPresenter.setShadowEnabled(false);
        rowPresenter.setKeepChildForeground(false);
        kindRowPresenter.setShadowEnabled(false);
        kindRowPresenter.setKeepChildForeground(false);
        movieItemPresenter = new MovieGridPresenter(getContext());
        movieItemPresenter.addListener(new MovieCardListener(this));
        footerRow = new HomeListRow(new HeaderItem(getString(R.string.home_footer)), new ArrayObjectAdapter(movieItemPresenter));
        footerRow.setPresenter(rowPresenter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is reused when the fragment's view is created again, so the lists keep their
        // adapters and their state.
        if (rootView == null) {
            rootView = (ViewGroup) inflater.inflate(R.layout.home_page_layout, container, false);
            kindList = rootView.findViewById(R.id.home_page_kind_list);
            kindList.setAdapter(new ItemBridgeAdapter(kindAdapter));
            rowList = rootView.findViewById(R.id.home_page_row_list);
        }
        // A non-null task means the kinds were already requested, so a later onCreateView does not
        // load or add them again.
        if (kindLoadTask == null) {
            kindLoadTask = Observable.create(new KindListSource(this))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::showKinds, new ErrorConsumer());
        }
        return rootView;
    }

    public void showKinds(List<VodKind> kinds) {
        // Inserts at index 0. Focus and the first row load happen only when at least one kind
        // arrived.
        kindAdapter.addAll(0, kinds);
        if (kinds.size() > 0) {
            kindList.setSelectedPosition(0);
            kindList.requestFocus();
            showKind(0);
        }
    }

    /** Loads the rows of the kind at pos, unless they show already or the kind has a page of its own. */
    public void showKind(int pos) {
        VodKind kind = (VodKind) kindAdapter.get(pos);
        // Selecting the same kind object again returns at once. A layout type of zero or less also
        // returns, leaving the previous rows and shownKind as they were.
        if (kind == shownKind || kind.getContentLayoutType() <= 0) return;
        shownKind = kind;
        // Cancelling the running load keeps its late showRows from replacing the rows of the newer
        // kind.
        if (rowsLoadTask != null) rowsLoadTask.dispose();
        // Worked values: type 2 gives {6}, one entry; type 3 gives {2, 4}; any other positive
        // type, such as 1, gives {3, 3}.
        int[] counts = kind.getContentLayoutType() == 2 ? new int[]{6}
                : kind.getContentLayoutType() == 3 ? new int[]{2, 4} : new int[]{3, 3};
        RowPresenter[] cardPresenters = new RowPresenter[counts.length];
        Presenter[] itemPresenters = new Presenter[counts.length];
        // Every entry gets the same shared row and card presenters; the arrays only match the
        // length of counts.
        for (int m = 0; m < counts.length; m++) {
            cardPresenters[m] = rowPresenter;
            itemPresenters[m] = movieItemPresenter;
        }
        rowsLoadTask = Observable.create(new HomeRowsSource(this, kind, counts, cardPresenters, itemPresenters))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::showRows, new ErrorConsumer());
    }

    /** Back from another page: the kind's rows load again, so a movie just played is in its history row. */
    @Override
    public void refreshPage() {
        VodKind kind = shownKind;
        // Clearing shownKind first defeats the reference check in showKind, so the same kind loads
        // again.
        shownKind = null;
        if (kind != null) showKind(kindAdapter.indexOf(kind));
    }

    public void showRows(ArrayObjectAdapter rows) {
        // Kept for later access. Each load installs a new bridge adapter in place of the old one.
        rowsAdapter = rows;
        rowList.setAdapter(new ItemBridgeAdapter(rows) {
            @Override
            protected void onCreate(ItemBridgeAdapter.ViewHolder vh) {
                // rows show their headers
                ((RowPresenter) vh.getPresenter()).setRowViewExpanded(vh.getViewHolder(), true);
            }
        });
    }

    public MovieQuery newQuery() {
        return new MovieQuery();
    }

    /** Adds a row of the items under the title (none when null); an empty list adds nothing. */
    public void addRow(List<?> items, RowPresenter rowPresenter, Presenter itemPresenter, String title, List<HomeListRow> rows) {
        if (items == null || items.isEmpty()) return;
        ArrayObjectAdapter adapter = new ArrayObjectAdapter(itemPresenter);
        adapter.addAll(0, items);
        HomeListRow row = new HomeListRow(title == null ? null : new HeaderItem(title), adapter);
        row.setPresenter(rowPresenter);
        rows.add(row);
    }

    @Override
    public void release() {
        // Either task may still be null if it was never started.
        if (kindLoadTask != null) kindLoadTask.dispose();
        if (rowsLoadTask != null) rowsLoadTask.dispose();
    }

    /** The kinds bar: the kind in focus shows its rows. */
    public static final class KindBarListener implements OnAdapterItemListener {
        public final HomePageFragment page;

        public KindBarListener(HomePageFragment page) {
            this.page = page;
        }

        @Override
        public void onItemSelected(View view, int position) {
            // A negative position means nothing is selected, so no load starts.
            if (position >= 0) page.showKind(position);
        }

        /** A catalogue kind opens its movies page, the search kind the search page. */
        @Override
        public void onItemClick(View view, int position) {
            VodKind kind = (VodKind) page.kindAdapter.get(position);
            // The catalogue check runs first, so a catalogue kind is never matched against the
            // names. A kind that matches none of the three cases does nothing.
            if (KindHelper.Ins().kindFromSer(kind)) {
                ((BaseActivity) page.getActivity()).changeFragmentAnim(new MoviesPageFragment(kind, null));
            } else if ("search".equals(kind.getName())) {
                PageNavigator.openSearch(view.getContext());
            } else if ("personal".equals(kind.getName())) {
                ((BaseActivity) page.getActivity()).changeFragmentAnim(new PersonalCenterFragment());
            }
        }

        @Override
        public void onItemLongClick(View view, int position) {
        }

        @Override
        public void onItemKeyCode(View view, int keyCode, KeyEvent event, int position) {
        }
    }

    /** A child kind of the kind's row opens the kind's movies page with that child chosen. */
    public static final class ChildKindListener implements OnAdapterItemListener {
        public final HomePageFragment page;

        public ChildKindListener(HomePageFragment page) {
            this.page = page;
        }

        @Override
        public void onItemClick(View view, int position) {
            ((BaseActivity) page.getActivity()).changeFragmentAnim(
                    new MoviesPageFragment(page.shownKind, (VodKind) view.getTag(R.id.vh_data)));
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

    /** A movie card opens the movie's page. */
    public static final class MovieCardListener implements OnAdapterItemListener {
        public final HomePageFragment page;

        public MovieCardListener(HomePageFragment page) {
            this.page = page;
        }

        @Override
        public void onItemClick(View view, int position) {
            // The card's parent is the row's grid view. Its holder comes from the bridge adapter,
            // whose item is the movie.
            RecyclerView row = (RecyclerView) view.getParent();
            VodMovie movie = (VodMovie) ((ItemBridgeAdapter.ViewHolder) row.getChildViewHolder(view)).getItem();
            // Without a catalogue kind in focus, the movie is opened with no remark added.
            if (page.serKind != null) {
                movie.addReMark(page.serKind.getName());
            }
            ((BaseActivity) page.getActivity()).changeFragmentAnim(new MovieDetailFragment(movie));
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
}
