/*
 * A TV movie-browsing screen with four parts: a list of top-level kinds (firstList), a second list
 * of class entries, a menu of filter rows (menuList) and a five-column movie grid, all driven by
 * D-pad key events. Picking a kind in KindListener starts two RxJava jobs that fill the class menu
 * and the filter rows. Picking a class entry or a filter entry calls loadMovies, which cancels the
 * loads still running and starts a MovieLoader pipeline whose rows go to RowsConsumer. Each
 * running job is kept in a LambdaObserver field, so it can be disposed before a new one is stored,
 * and release disposes them all. pagingState and pageRows let the grid ask for the next page when
 * focus nears the last loaded row. The paused flag gates the selection callbacks.
 */
package app.movies;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.ItemBridgeAdapter;
import androidx.leanback.widget.OnChildViewHolderSelectedListener;
import androidx.leanback.widget.VerticalGridView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import base.BaseFragment;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.internal.disposables.DisposableHelper;
import io.reactivex.internal.functions.Functions;
import io.reactivex.internal.observers.LambdaObserver;
import io.reactivex.schedulers.Schedulers;

import navigation.PageNavigator;
import navigation.SideNavigator;

import presenters.CompactAdapter;
import presenters.IndexPresenter;
import app.ui.presenter.KindPresenter;
import app.ui.presenter.MovieGridPresenter;
import presenters.SubKindItemPresenter;

import state.EventHub;
import state.Paging;

import tasks.ViewTask;

import com.ldoublem.loadingviewlib.view.LVCircularRing;
import com.rendara.listeners.OnAdapterItemListener;
import com.models.vod.base.BaseActivity;
import com.owen.widget.TvHorizontalScrollView;
import com.utils.AppMain;
import com.vod.db.datas.VodKind;
import com.vod.db.datas.VodMovie;
import com.vod.helpers.ViewHolderHelper;

import dream.tube359.R;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public final class MoviesPageFragment extends BaseFragment {

    /**
     * filterPresenter and menuPresenter both report to the same LeftMenuListener (filterListener),
     * so key and selection events from either presenter take one code path.
     */
    public KindPresenter filterPresenter;
    public KindPresenter menuPresenter;
    public KindPresenter kindPresenter;
    /**
     * The class entry last picked in the left menu. KindListener sets it to null when a user picks
     * a new kind, and LeftMenuListener sets it again. It starts as the value passed to the
     * constructor.
     */
    public VodKind selectedKind;
    /**
     * Maps a filter-row position in menuList to the index of the entry marked selected in that
     * row. SparseIntArray.get returns 0 for a row that was never written, so each row's first
     * entry counts as selected until a click changes it.
     */
    public SparseIntArray selectedItemPositions = new SparseIntArray();
    public ArrayObjectAdapter kindAdapter;
    public ArrayObjectAdapter movieAdapter;
    public ArrayObjectAdapter secondKindAdapter;
    public ArrayObjectAdapter subKindAdapter;
    /**
     * Paging state shared by the loaders and the grid listeners. MovieListListener advances
     * currentPage and compares it with pageCount, and PageIndexListener shows totalCount.
     */
    public Paging pagingState;
    public ItemBridgeAdapter kindListAdapter;
    public ItemBridgeAdapter subKindListAdapter;
    public KindPresenter subKindPresenter;

    public VerticalGridView firstList, secondList;
    public TextView firstNameText;
    public TvHorizontalScrollView scrollView;

    // Grid used instead of the leanback movie list in compact mode.
    public RecyclerView compactList;
    public CompactAdapter compactAdapter;

    public RelativeLayout resultsRoot, topLayout;
    public TextView resultsText;
    public TextView countText;
    public LinearLayout backButton, searchButton, likeButton, historyButton, leftMenuLayout;
    public LVCircularRing loadingRing;
    public LVCircularRing classLoadingRing;
    public VerticalGridView menuList, movieList;

    public ItemBridgeAdapter firstListAdapter;
    public MovieGridPresenter movieGridPresenter;
    public MovieGridPresenter.MovieBridgeAdapter movieGridAdapter;
    /**
     * The left-menu view that last received a key. MovieListListener reads its vh_data tag when
     * focus leaves the grid's first column.
     */
    public View lastFocusedItem;

    public KindListener kindListener;
    public PageIndexListener pageIndexListener;

    public LeftMenuListener filterListener;
    public ButtonKeyListener buttonKeyListener;
    public ButtonClickListener clickListener;
    public ButtonFocusListener buttonFocusListener;
    /**
     * The list that ButtonKeyListener sends focus to on DPAD_DOWN. A null value is replaced with
     * secondList at that point.
     */
    public View activeList;
    public SideNavigator sideNavigator;

    public AtomicInteger loadCounter = new AtomicInteger(0);
    /**
     * -1 means no kind has been selected yet. The selection callbacks compare it with the incoming
     * position to skip repeats, and MovieListListener checks its range before indexing
     * kindAdapter.
     */
    public AtomicInteger selectedKindIndex = new AtomicInteger(-1);
    public AtomicInteger selectedMenuIndex = new AtomicInteger(-1);

    /**
     * The five job fields below each hold one subscribed LambdaObserver until it is replaced or
     * disposed. A non-null movieLoadTask that is not disposed means a page load is still running.
     */
    public LambdaObserver subKindLoadTask;
    public LambdaObserver classLoadTask;
    public LambdaObserver pendingLoadTask;
    public LambdaObserver firstLoadTask;
    public LambdaObserver movieLoadTask;
    /**
     * The chosen filter kind for each menu row. SubKindListener writes it with setValueAt, which
     * addresses entries by storage index, so a row's slot must already be filled before a click in
     * that row.
     */
    public SparseArray<VodKind> selectedKinds = new SparseArray<>();
    /**
     * The number of grid rows currently loaded. MovieListListener subtracts the focused row from
     * it to decide when to fetch the next page.
     */
    public AtomicInteger pageRows = new AtomicInteger(0);
    /**
     * Set by onPageHidden, cleared in onResume. Selection callbacks are ignored while it is true.
     */
    public boolean paused;

    /**
     * Set by a movie click or a top-button click just before navigating away. onCreateView posts
     * MoviesPageRunnable(this, 1) on it so focus can go back there when the page is rebuilt.
     */
    public View pendingFocusView;
    public VodKind currentKind;

    /**
     * currentKind's name is shown as the title in onCreateView, so it must not be null.
     */
    public MoviesPageFragment(VodKind currentKind, VodKind selectedKind) {
        this.currentKind = currentKind;
        this.selectedKind = selectedKind;
    }

    /**
     * Cancels the current movie job and the pending clear job, updates the loading rings, and then
     * starts a new movie load. When neither scroll direction is possible, neither ring is touched.
     * With reset true, the grid adapter is detached, both labels are emptied and a ContentLoader
     * job is stored in pendingLoadTask. In every case a MovieLoader pipeline is built:
     * LoadingHandler acts as its transformer and also as the error consumer, a 100 ms delay
     * follows, and results are observed on the main thread and handed to RowsConsumer.
     */
    public static void loadMovies(MoviesPageFragment fragment, boolean reset) {
        fragment.cancelMovieLoad();
        fragment.cancelClassLoad();
        // Show the ring on the side the scroll view can still move to.
        if (fragment.scrollView.canScrollHorizontally(-1)) {
            if (fragment.loadingRing.getVisibility() != View.VISIBLE) {
                fragment.loadingRing.setVisibility(View.VISIBLE);
                fragment.loadingRing.startAnim();
            }
            if (fragment.classLoadingRing.getVisibility() == View.VISIBLE) {
                fragment.classLoadingRing.setVisibility(View.GONE);
            }
        } else if (fragment.scrollView.canScrollHorizontally(1)) {
            if (fragment.classLoadingRing.getVisibility() != View.VISIBLE) {
                fragment.classLoadingRing.setVisibility(View.VISIBLE);
                fragment.classLoadingRing.startAnim();
            }
            if (fragment.loadingRing.getVisibility() == View.VISIBLE) {
                fragment.loadingRing.setVisibility(View.GONE);
            }
        }
        if (reset) {
            fragment.movieList.setAdapter(null);
            fragment.cancelClassLoad();
            fragment.resultsText.setText("");
            fragment.countText.setText("");
            Observable clearStep = Observable.create(new ContentLoader(fragment))
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
            LambdaObserver clearJob = new LambdaObserver<>(new ContentLoader(fragment), Functions.ON_ERROR_MISSING, Functions.EMPTY_ACTION, Functions.emptyConsumer());
            clearStep.subscribe(clearJob);
            // Storing the clear job here lets the next loadMovies call or release dispose it if it
            // has not finished.
            fragment.pendingLoadTask = clearJob;
        }
        Observable step = Observable.create(new MovieLoader(fragment, reset))
                .compose(new LoadingHandler(fragment))
                .delay(100L, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread());
        // This job is stored in movieLoadTask, and MovieListListener checks isDisposed() on it to
        // block overlapping page requests. LambdaObserver reports itself disposed once it
        // completes or errors, so a finished load does not block paging.
        LambdaObserver job = new LambdaObserver<>(new RowsConsumer(fragment, reset),
                new LoadingHandler(fragment), Functions.EMPTY_ACTION, Functions.emptyConsumer());
        step.subscribe(job);
        fragment.movieLoadTask = job;
    }

    /**
     * Checks loadingRing first. If both rings are visible, only loadingRing is stopped and hidden
     * by this call.
     */
    public static void stopLoadingRings(MoviesPageFragment fragment) {
        if (fragment.loadingRing.getVisibility() == View.VISIBLE) {
            fragment.loadingRing.stopAnim();
            fragment.loadingRing.setVisibility(View.GONE);
        } else if (fragment.classLoadingRing.getVisibility() == View.VISIBLE) {
            fragment.classLoadingRing.stopAnim();
            fragment.classLoadingRing.setVisibility(View.GONE);
        }
    }

    // ─── LifeCycle ───────────────────────────────────────────────────────────

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Builds every presenter, adapter and listener once per fragment instance, before any view
        // exists. onCreateView later attaches them to the inflated lists. Each listener keeps a
        // reference to this fragment so it can read and change the shared fields.
        super.onCreate(savedInstanceState);

        Context context = this.getContext();
        this.sideNavigator = new SideNavigator(14);
        this.kindPresenter = new KindPresenter(context);
        this.kindAdapter = new ArrayObjectAdapter(this.kindPresenter);
        this.firstListAdapter = new ItemBridgeAdapter(this.kindAdapter);
        // The typeface is set on the presenter after the adapters are built. This works because
        // the adapters only hold the presenter and use it when items are bound.
        this.kindPresenter.typeface = AppMain.othFont();
        this.menuPresenter = new KindPresenter(context);
        this.filterPresenter = new KindPresenter(context);
        this.secondKindAdapter = new ArrayObjectAdapter(new IndexPresenter(1));
        this.kindListAdapter = new ItemBridgeAdapter(this.secondKindAdapter);
        this.subKindAdapter = new ArrayObjectAdapter(
                new SubKindItemPresenter(context));
        this.subKindListAdapter = new ItemBridgeAdapter(this.subKindAdapter);
        this.subKindPresenter = new KindPresenter(context);
        this.movieGridPresenter = new MovieGridPresenter(context);
        this.movieAdapter = new ArrayObjectAdapter(this.movieGridPresenter);
        this.movieGridAdapter = new MovieGridPresenter
                .MovieBridgeAdapter(this.movieGridPresenter);
        // The bridge adapter wraps movieAdapter, so items put into movieAdapter appear in
        // movieList once setupGrid attaches the bridge.
        this.movieGridAdapter.setAdapter(this.movieAdapter);
        this.movieGridPresenter.addListener(
                new MovieListListener(this));
        this.pageIndexListener = new PageIndexListener(this);
        this.subKindPresenter.addListener(
                new SubKindListener(this));
        this.kindListener = new MoviesPageFragment.KindListener(this);
        this.filterListener = new MoviesPageFragment.LeftMenuListener(this);
        this.kindPresenter.addListener(this.kindListener);
        this.menuPresenter.addListener(this.filterListener);
        this.filterPresenter.addListener(this.filterListener);
        this.buttonKeyListener = new MoviesPageFragment.ButtonKeyListener(this);
        this.clickListener = new MoviesPageFragment.ButtonClickListener(this);
        this.buttonFocusListener = new MoviesPageFragment.ButtonFocusListener(this);
        // initPaging reads an integer resource, so it needs the fragment attached to a context.
        // That holds by the time onCreate runs.
        this.pagingState = new Paging();
        this.initPaging();
    }

    /**
     * Views are looked up and wired only while rootView is null, so a fragment coming back from
     * the back stack reuses its existing views and listeners. The title update, the first-load job
     * and the focus restore below run on every call.
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        if (this.rootView == null) {
            this.rootView = (ViewGroup) inflater.inflate(
                    R.layout.movies_page_layout, container, false);

            this.scrollView = this.rootView.findViewById(
                    R.id.movies_page_layout_scrollView);
            this.backButton = this.rootView.findViewById(
                    R.id.movies_page_layout_back);
            this.searchButton = this.rootView.findViewById(
                    R.id.movies_page_layout_search);
            this.likeButton = this.rootView.findViewById(
                    R.id.movies_page_layout_like);
            this.historyButton = this.rootView.findViewById(
                    R.id.movies_page_layout_history);
            this.firstList = this.rootView.findViewById(
                    R.id.movies_page_layout_first_list);
            this.secondList = this.rootView.findViewById(
                    R.id.movies_page_layout_second_list);
            this.firstNameText = this.rootView.findViewById(
                    R.id.movies_page_layout_current_first_name);
            this.firstNameText.setTypeface(AppMain.othFont());
            this.leftMenuLayout = this.rootView.findViewById(
                    R.id.movies_page_layout_left_menu);
            this.menuList = this.rootView.findViewById(
                    R.id.movies_page_layout_lean_menu);
            this.movieList = this.rootView.findViewById(
                    R.id.movies_page_layout_lean_video_list);
            this.loadingRing = this.rootView.findViewById(
                    R.id.movies_page_layout_spin);
            this.classLoadingRing = this.rootView.findViewById(
                    R.id.movies_page_layout_class_spin);
            this.resultsRoot = this.rootView.findViewById(
                    R.id.movies_page_layout_screen_results_root);
            this.resultsText = this.rootView.findViewById(
                    R.id.movies_page_layout_screen_results);
            this.countText = this.rootView.findViewById(
                    R.id.movies_page_layout_video_num);
            this.topLayout = this.rootView.findViewById(
                    R.id.movies_page_layout_top);

            Resources res = this.getResources();
            this.loadingRing.setViewColor(
                    res.getColor(R.color.movies_page_kind_item_f_text_color));
            this.classLoadingRing.setViewColor(
                    res.getColor(R.color.movies_page_kind_item_f_text_color));
            this.menuList.setVerticalSpacing((int) res.getDimension(
                    R.dimen.movies_page_lean_menu_vertical_spacing));
            this.firstList.setVerticalSpacing((int) res.getDimension(
                    R.dimen.movies_page_layout_first_list_vertical_spacing));
            // Five columns matches the column count of 5 that MovieListListener uses for its key
            // arithmetic.
            this.movieList.setNumColumns(5);
            this.movieList.setVerticalSpacing((int) res.getDimension(
                    R.dimen.movies_page_video_item_vertical_spacing));
            this.movieGridPresenter.setupGrid(this.movieList, this.movieGridAdapter);

            this.backButton.setOnClickListener(this.clickListener);
            this.searchButton.setOnClickListener(this.clickListener);
            this.likeButton.setOnClickListener(this.clickListener);
            this.historyButton.setOnClickListener(this.clickListener);
            this.backButton.setOnKeyListener(this.buttonKeyListener);
            this.searchButton.setOnKeyListener(this.buttonKeyListener);
            this.likeButton.setOnKeyListener(this.buttonKeyListener);
            this.historyButton.setOnKeyListener(this.buttonKeyListener);
            this.backButton.setOnFocusChangeListener(this.buttonFocusListener);
            this.searchButton.setOnFocusChangeListener(this.buttonFocusListener);
            this.likeButton.setOnFocusChangeListener(this.buttonFocusListener);
            this.historyButton.setOnFocusChangeListener(this.buttonFocusListener);

            // Posting waits until the scroll view has been laid out before MoviesPageRunnable
            // runs.
            this.scrollView.post(new MoviesPageRunnable(this, 0));
            this.movieList.addOnChildViewHolderSelectedListener(this.pageIndexListener);

            // ── Movie list setup ──────────────────────────────────────────
            if (AppMain.isCompactMode()) {
                // In compact mode a RecyclerView takes the grid's place at the same child index
                // with the same layout params, so the layout does not shift. movieList keeps its
                // reference but is removed from the hierarchy.
                this.compactList = new RecyclerView(this.getContext());
                this.compactList.setLayoutParams(this.movieList.getLayoutParams());

                // Five spans, matching the column count used by the leanback grid and the key
                // handling.
                GridLayoutManager lm = new GridLayoutManager(this.getContext(), 5);
                this.compactList.setLayoutManager(lm);

                ViewGroup parent = (ViewGroup) this.movieList.getParent();
                int index = parent.indexOfChild(this.movieList);
                parent.removeView(this.movieList);
                parent.addView(this.compactList, index);

                // The compact adapter gets its own ContentLoader bound to this fragment.
                this.compactAdapter = new CompactAdapter(
                        this.getContext(), new ContentLoader(this));
                this.compactList.setAdapter(this.compactAdapter);

                SpacingDecoration decor = new SpacingDecoration(this);
                this.compactList.addItemDecoration(decor);
                this.compactList.addOnScrollListener(
                        new CompactScrollListener(this));
            } else {
                this.movieList.setNumColumns(5);
                this.movieList.setVerticalSpacing((int) this.getResources()
                        .getDimension(R.dimen.movies_page_video_item_vertical_spacing));
                this.movieGridPresenter.setupGrid(this.movieList, this.movieGridAdapter);
                this.movieList.addOnChildViewHolderSelectedListener(this.pageIndexListener);
            }
        }

        // Runs on every call, so the title follows currentKind after KindListener has changed it.
        this.firstNameText.setText(this.currentKind.getUiName());

        // onCreateView can run again on one fragment, so the previous first-load job is handed to
        // DisposableHelper.dispose before a new one is stored.
        if (this.firstLoadTask != null) {
            DisposableHelper.dispose(this.firstLoadTask);
            this.firstLoadTask = null;
        }

        // Here LoadingHandler is the source of the first-load pipeline. It is subscribed on the io
        // scheduler, delayed 150 ms, and its results reach FocusLoader on the main thread.
        Observable step = Observable.create(new LoadingHandler(this))
                .delay(150L, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
        LambdaObserver job = new LambdaObserver<>(
                new FocusLoader(this),
                Functions.ON_ERROR_MISSING,
                Functions.EMPTY_ACTION, Functions.emptyConsumer());
        step.subscribe(job);
        this.firstLoadTask = job;

        // pendingFocusView is set only by a movie click or a top-button click. Posting runs the
        // restore after the rebuilt view has been laid out.
        if (this.pendingFocusView != null) {
            this.pendingFocusView.post(new MoviesPageRunnable(this, 1));
        }

        return this.rootView;
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Clearing paused lets selection callbacks act again after onPageHidden set it.
        this.paused = false;
    }

    @Override
    public final void release() {
        EventHub.getInstance().unregister(this);
        if (this.firstLoadTask != null) {
            DisposableHelper.dispose(this.firstLoadTask);
            this.firstLoadTask = null;
        }
        if (this.subKindLoadTask != null) {
            DisposableHelper.dispose(this.subKindLoadTask);
            this.subKindLoadTask = null;
        }
        if (this.classLoadTask != null) {
            DisposableHelper.dispose(this.classLoadTask);
            this.classLoadTask = null;
        }
        this.cancelMovieLoad();
        this.cancelClassLoad();
    }

    /**
     * Clears pagingState and then fills it for the first page: a fixed type code and source label,
     * mode 3, a page size from an integer resource and offset 0. The string values are passed on
     * as they stand.
     */
    public final void initPaging() {
        this.pagingState.reset();
        this.pagingState.typeCode = "1-1-33";
        this.pagingState.source = "MoviesPage";
        this.pagingState.enabled = true;
        this.pagingState.mode = 3;
        this.pagingState.pageSize = this.getResources().getInteger(R.integer.video_item_count_in_page);
        this.pagingState.offset = 0;
    }

    /**
     * Disposing the job and setting it to null makes a second call do nothing. It also lets
     * MovieListListener's null check treat paging as free.
     */
    public final void cancelMovieLoad() {
        if (this.movieLoadTask != null) {
            DisposableHelper.dispose(this.movieLoadTask);
            this.movieLoadTask = null;
        }
    }

    /**
     * Same pattern for the clear job that loadMovies(…, true) stores in pendingLoadTask.
     */
    public final void cancelClassLoad() {
        if (this.pendingLoadTask != null) {
            DisposableHelper.dispose(this.pendingLoadTask);
            this.pendingLoadTask = null;
        }
    }

    @Override public final void onPause() { super.onPause(); }
    @Override public final void onDestroy() { super.onDestroy(); }
    /**
     * Only onResume clears this flag, so selection callbacks stay ignored from the time the page
     * is hidden until the fragment resumes.
     */
    @Override public final void onPageHidden() { this.paused = true; }

    // ─── Listener inner classes ───────────────────────────────────────────────

    public static final class LeftMenuListener
            implements OnAdapterItemListener {
        /**
         * Handles keys and selection for the left class menu, whose entries come from
         * secondKindAdapter. It is shared by menuPresenter and filterPresenter.
         */
        public MoviesPageFragment fragment;
        public LeftMenuListener(MoviesPageFragment f) { fragment = f; }

        @Override
        public final void onItemKeyCode(View view, int keyCode, KeyEvent ev, int keyPos) {
            if (this.fragment == null) return;
            // Recorded before the switch so MovieListListener can find the last left-menu view
            // even for keys that change nothing here.
            this.fragment.lastFocusedItem = view;

            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_UP:
                    // keyPos 0 is the top entry. Only there does UP set the view's kind status to
                    // 0 and post LeftMenuFocusTask(this, 1) on secondList.
                    if (keyPos == 0) {
                        ViewHolderHelper.changeKindStatusForViewTag(view, 0);
                        this.fragment.activeList = this.fragment.secondList;
                        this.fragment.activeList.post(new LeftMenuFocusTask(this, 1));
                    }
                    break;

                case KeyEvent.KEYCODE_DPAD_DOWN:
                    ViewHolderHelper.changeKindStatusForViewTag(view, 2);
                    break;

                // LEFT closes the left menu. It lets the scroll view handle keys again, hides
                // leftMenuLayout, scrolls firstList to the selected kind and then posts focus
                // there.
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    this.fragment.scrollView.setIgoreKeyEvent(false);
                    ViewHolderHelper.changeKindStatusForViewTag(view, 0);
                    this.fragment.leftMenuLayout.setVisibility(View.GONE);
                    this.fragment.firstList.scrollToPosition(
                            this.fragment.selectedKindIndex.get());
                    this.fragment.firstList.post(new LeftMenuFocusTask(this, 0));
                    break;

                // RIGHT makes the scroll view ignore keys, but only moves focus
                // (LeftMenuFocusTask(this, 2)) when movieAdapter holds at least one movie. With an
                // empty grid, focus stays in the menu.
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    this.fragment.scrollView.setIgoreKeyEvent(true);
                    this.fragment.activeList = this.fragment.secondList;
                    if (this.fragment.movieAdapter.size() > 0) {
                        ViewHolderHelper.changeKindStatusForViewTag(view, 0);
                        this.fragment.activeList.post(new LeftMenuFocusTask(this, 2));
                    }
                    break;

                default:
                    break;
            }
        }

        /**
         * Returns early while paused, or when a real view re-selects the current entry. For
         * example, with selectedMenuIndex at 2, selecting item 2 again does nothing, while a call
         * with a null view still reloads. Position 0 shows menuList (the filter rows) and any
         * other position hides it. The movie grid is then reloaded from scratch.
         */
        @Override
        public final void onItemSelected(View view, int pos) {
            if (this.fragment == null) return;
            if (this.fragment.paused) return;
            if (view != null && this.fragment.selectedMenuIndex.get() == pos) return;

            this.fragment.selectedMenuIndex.set(pos);
            this.fragment.selectedKind =
                    (VodKind) this.fragment.secondKindAdapter.get(pos);
            this.fragment.topLayout.setVisibility(View.VISIBLE);
            this.fragment.resultsRoot.setVisibility(View.GONE);
            this.fragment.menuList.setVisibility(pos != 0 ? View.GONE : View.VISIBLE);
            MoviesPageFragment.loadMovies(this.fragment, true);
        }

        /**
         * A click takes the same path as a selection, so clicking the entry that is already
         * selected does not reload.
         */
        @Override
        public final void onItemClick(View view, int pos) {
            this.onItemSelected(view, pos);
        }

        @Override public final void onItemLongClick(View v, int i) {}
    }

    /**
     * Handles the top-level kind list in firstList. A selection updates the title and starts the
     * jobs for the class menu and the filter rows.
     */
    public static final class KindListener
            implements OnAdapterItemListener {
        public MoviesPageFragment fragment;
        public KindListener(MoviesPageFragment f) { this.fragment = f; }

        @Override
        public final void onItemClick(View view, int pos) {
            // Clicks only act in compact mode. In other modes the selection callback alone drives
            // this list.
            if (!AppMain.isCompactMode()) return;

            // The old entry gets status 2 and the new one status 0. Both rows are then refreshed
            // so their views redraw.
            // No kind is selected yet (-1) until a selection callback has run.
            int prevPos = this.fragment.selectedKindIndex.get();
            if (prevPos >= 0) ((VodKind) this.fragment.kindAdapter.get(prevPos)).setStatus(2);
            ((VodKind) this.fragment.kindAdapter.get(pos)).setStatus(0);

            RecyclerView.Adapter adp = this.fragment.firstList.getAdapter();
            if (prevPos >= 0) adp.notifyItemChanged(prevPos);
            adp.notifyItemChanged(pos);

            // selectedKindIndex still holds the old position here. Clicking the kind that is
            // already selected re-marks it but makes onItemSelected return early, and the left
            // menu still opens.
            this.onItemSelected(view, pos);
            this.fragment.leftMenuLayout.setVisibility(View.VISIBLE);
            this.fragment.scrollView.fullScroll(View.FOCUS_RIGHT);
            // Posted on secondList so focus moves only after the menu is shown and the scroll view
            // has moved.
            this.fragment.secondList.post(new KindFocusTask(this, 0));
        }

        @Override
        public final void onItemKeyCode(View view, int keyCode, KeyEvent ev, int keyPos) {
            if (this.fragment == null) return;
            switch (keyCode) {
                // RIGHT opens the left menu from the kind list and posts KindFocusTask(this, 2) on
                // secondList.
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    ViewHolderHelper.changeKindStatusForViewTag(view, 0);
                    this.fragment.leftMenuLayout.setVisibility(View.VISIBLE);
                    this.fragment.scrollView.fullScroll(View.FOCUS_RIGHT);
                    this.fragment.secondList.post(new KindFocusTask(this, 2));
                    break;
                case KeyEvent.KEYCODE_DPAD_UP:
                    // UP only acts on the top entry: it keeps focus in firstList by posting
                    // KindFocusTask(this, 1).
                    if (keyPos == 0) {
                        ViewHolderHelper.changeKindStatusForViewTag(view, 0);
                        this.fragment.activeList = this.fragment.firstList;
                        this.fragment.activeList.post(new KindFocusTask(this, 1));
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    ViewHolderHelper.changeKindStatusForViewTag(view, 2);
                    break;
                default:
                    break;
            }
        }

        /**
         * Returns early while paused, or when a real view repeats the current position. A real
         * view clears selectedKind. A null view (a programmatic call) keeps it, so a class passed
         * to the constructor survives the first selection.
         */
        @Override
        public final void onItemSelected(View view, int pos) {
            MoviesPageFragment fragment = this.fragment;
            if (fragment == null) return;
            if (fragment.paused) return;
            if (view != null && fragment.selectedKindIndex.get() == pos) return;

            fragment.selectedKindIndex.set(pos);
            fragment.currentKind = (VodKind) fragment.kindAdapter.get(pos);
            fragment.firstNameText.setText(fragment.currentKind.getUiName());
            if (view != null) {
                fragment.selectedKind = null;
            }

            // The old class-menu job is disposed first so that, once LambdaObserver is disposed, a
            // slow result for the previous kind is never delivered over the new menu.
            if (fragment.classLoadTask != null) {
                DisposableHelper.dispose(fragment.classLoadTask);
                fragment.classLoadTask = null;
            }
            // Detaching the adapter hides the old filter rows until the new ones arrive.
            fragment.menuList.setAdapter(null);
            Observable classStep = Observable.create(new ClassMenuSource(fragment))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread());
            LambdaObserver classJob = new LambdaObserver<>(new ClassMenuConsumer(fragment),
                    Functions.ON_ERROR_MISSING, Functions.EMPTY_ACTION, Functions.emptyConsumer());
            classStep.subscribe(classJob);
            fragment.classLoadTask = classJob;

            if (fragment.subKindLoadTask != null) {
                DisposableHelper.dispose(fragment.subKindLoadTask);
                fragment.subKindLoadTask = null;
            }
            // The filter rows load in parallel with the class menu. Each job is stored separately
            // so one can be cancelled without the other.
            Observable subKindStep = Observable.create(new FilterMenuSource(fragment))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread());
            LambdaObserver subKindJob = new LambdaObserver<>(new RowAdapterBinder(fragment),
                    Functions.ON_ERROR_MISSING, Functions.EMPTY_ACTION, Functions.emptyConsumer());
            subKindStep.subscribe(subKindJob);
            fragment.subKindLoadTask = subKindJob;
        }

        @Override public final void onItemLongClick(View v, int i) {}
    }

    /**
     * Handles clicks on movies and D-pad keys inside the grid: moving between rows, fetching the
     * next page, and leaving the grid at its edges.
     */
    public static final class MovieListListener
            implements OnAdapterItemListener {
        public MoviesPageFragment fragment;
        public MovieListListener(MoviesPageFragment f) { fragment = f; }

        @Override
        public final void onItemClick(View view, int pos) {
            if (this.fragment == null) return;
            // Tags the movie with the selected kind's name only when selectedKindIndex is in range
            // (-1 fails the check), then opens the detail page. The cast needs the hosting
            // activity to be a BaseActivity.
            VodMovie data = (VodMovie)
                    this.fragment.movieAdapter.get(pos);
            int kindPos = this.fragment.selectedKindIndex.get();
            if (kindPos >= 0 && kindPos < this.fragment.kindAdapter.size()) {
                data.addReMark(((VodKind)
                        this.fragment.kindAdapter.get(kindPos)).getName());
            }
            ((BaseActivity) this.fragment.getActivity())
                    .changeFragmentAnim(new MovieDetailFragment(data));
            // The movie list is remembered so focus can return to it when onCreateView runs again.
            this.fragment.pendingFocusView = this.fragment.movieList;
        }

        @Override
        public final void onItemKeyCode(View view, int keyCode, KeyEvent ev, int keyPos) {
            // Position to grid row at five per row. For example, keyPos 12 is row 2, and 12 % 5 =
            // 2 is its column.
            int keyRow = keyPos / 5;
            if (this.fragment == null) return;
            int cols = 5;
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_UP:
                    // UP from the top row (keyPos 0–4). When menu entry 0 is active, the filter
                    // rows are showing, so focus goes to the bottom filter row. Otherwise it goes
                    // to the back button.
                    if (keyPos < cols) {
                        if (this.fragment.selectedMenuIndex.get() == 0) {
                            // The layout manager's child count minus one is used as the adapter
                            // position. If that row has no bound holder, nothing is posted.
                            int childCount = this.fragment.menuList.getLayoutManager()
                                    .getChildCount();
                            if (childCount > 0) {
                                ItemBridgeAdapter.ViewHolder holder =
                                        (ItemBridgeAdapter.ViewHolder) this.fragment.menuList
                                                .findViewHolderForAdapterPosition(childCount - 1);
                                if (holder != null) {
                                    SubKindItemPresenter.RowViewHolder rowHolder =
                                            (SubKindItemPresenter.RowViewHolder) holder.getViewHolder();
                                    rowHolder.itemList.post(new ViewTask(rowHolder, 17));
                                }
                            }
                        } else {
                            this.fragment.backButton.post(new MovieFocusTask(this, 0));
                        }
                    }
                    // Rows 0 and 1 bring back the top bar and hide the results header. For
                    // example, keyPos 7 is row 1. The filter menu reappears only for class entry
                    // 0.
                    if (keyRow <= 1) {
                        this.fragment.topLayout.setVisibility(View.VISIBLE);
                        this.fragment.resultsRoot.setVisibility(View.GONE);
                        if (this.fragment.selectedMenuIndex.get() == 0) {
                            this.fragment.menuList.setVisibility(View.VISIBLE);
                        }
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    // keyPos 0–5 (the first row plus the first cell of the second row) hide the
                    // top bar and menu to give the grid room. Any lower cell may request paging
                    // instead.
                    if (keyPos <= cols) {
                        this.fragment.topLayout.setVisibility(View.INVISIBLE);
                        this.fragment.menuList.setVisibility(View.GONE);
                        this.fragment.resultsRoot.setVisibility(View.VISIBLE);
                    } else {
                        LambdaObserver loadTask = this.fragment.movieLoadTask;
                        // Paging is skipped while movieLoadTask is set and isDisposed() is false on
                        // it. This keeps a second page request from being queued on top of the
                        // current one.
                        boolean loading = loadTask != null && !loadTask.isDisposed();
                        if (!loading) {
                            Paging pg = this.fragment.pagingState;
                            int current = pg.currentPage;
                            // A page is requested when focus is on the last or second-to-last
                            // loaded row. For example, with pageRows 4, row 3 gives 4 − 3 = 1 and
                            // loads the next page, while row 2 gives 2 and does nothing.
                            if (this.fragment.pageRows.get() - keyRow <= 1) {
                                int next = current + 1;
                                // Once currentPage reaches pageCount, the key goes to the side
                                // navigator instead. For example, with pageCount 3 and currentPage
                                // 3, next is 4, which is past the end.
                                if (next <= this.fragment.pagingState.pageCount) {
                                    // currentPage is advanced before loadMovies(…, false) runs.
                                    // Because reset is false, the grid adapter stays attached and
                                    // the clear job is skipped.
                                    this.fragment.pagingState.currentPage = next;
                                    MoviesPageFragment.loadMovies(this.fragment, false);
                                } else {
                                    this.fragment.sideNavigator.onVerticalEdge(view);
                                }
                            }
                        }
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    // LEFT from the first column (keyPos 0, 5, 10, …) sets the status of the kind
                    // tagged on the last left-menu view to 2 and posts MovieFocusTask(this, 1).
                    // Nothing is posted if no left-menu view has had a key yet.
                    if (keyPos % cols == 0) {
                        this.fragment.scrollView.setIgoreKeyEvent(true);
                        View focused = this.fragment.lastFocusedItem;
                        if (focused != null) {
                            VodKind k = (VodKind) focused.getTag(R.id.vh_data);
                            if (k != null) {
                                k.setStatus(2);
                            }
                            view.post(new MovieFocusTask(this, 1));
                        }
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    // RIGHT from the last column (keyPos 4, 9, 14, …) hands the key to the side
                    // navigator.
                    if ((keyPos + 1) % cols == 0) {
                        this.fragment.sideNavigator.onHorizontalEdge(view);
                    }
                    break;
                default:
                    break;
            }
        }

        @Override public final void onItemLongClick(View v, int i) {}

        @Override
        public final void onItemSelected(View view, int pos) {}
    }

    public static final class PageIndexListener
            extends OnChildViewHolderSelectedListener {
        public MoviesPageFragment fragment;
        public PageIndexListener(MoviesPageFragment f) { fragment = f; }

        /**
         * Shows a 1-based position over the total count. For example, position 0 with totalCount
         * 120 shows "1/120".
         */
        @Override
        public final void onChildViewHolderSelected(RecyclerView parent,
                RecyclerView.ViewHolder holder, int position, int subposition) {
            if (this.fragment == null) return;
            int i = position + 1;
            this.fragment.countText.setText(i + "/" + this.fragment.pagingState.totalCount);
        }
    }

    /**
     * Handles clicks inside a filter row. Each menuList row is backed by its own
     * ArrayObjectAdapter stored in subKindAdapter.
     */
    public static final class SubKindListener
            implements OnAdapterItemListener {
        public MoviesPageFragment fragment;
        public SubKindListener(MoviesPageFragment f) { fragment = f; }

        @Override
        public final void onItemClick(View view, int pos) {
            if (this.fragment == null) return;

            // The clicked view's parent is the row's own list. In compact mode, that list's parent
            // is the row item whose adapter position in menuList is looked up. Otherwise
            // menuList's selected position is used. A negative position stops the click here.
            RecyclerView rowList = (RecyclerView) view.getParent();
            int menuPos;
            if (AppMain.isCompactMode()) {
                View item = (View) rowList.getParent();
                menuPos = this.fragment.menuList.getChildAdapterPosition(item);
            } else {
                menuPos = this.fragment.menuList.getSelectedPosition();
            }
            if (menuPos < 0) return;

            ArrayObjectAdapter subAd = (ArrayObjectAdapter)
                    this.fragment.subKindAdapter.get(menuPos);
            // Defaults to 0 for a row never clicked, so the first click in a row unmarks its first
            // entry.
            int prevPos = this.fragment.selectedItemPositions.get(menuPos);
            VodKind prev = (VodKind) subAd.get(prevPos);
            prev.setStatus(2);

            VodKind kind = (VodKind) view.getTag(R.id.vh_data);
            kind.setStatus(0);

            // Both the old and the new position are refreshed so both redraw. Clicking the marked
            // entry again notifies the same item twice.
            RecyclerView.Adapter adp = rowList.getAdapter();
            if (adp != null) {
                adp.notifyItemChanged(prevPos);
                adp.notifyItemChanged(pos);
            }

            // The choice is stored before the reset load, which starts with the new filter in
            // place.
            this.fragment.selectedKinds.setValueAt(menuPos, kind);
            this.fragment.selectedItemPositions.put(menuPos, pos);
            MoviesPageFragment.loadMovies(this.fragment, true);
        }

        @Override
        public final void onItemKeyCode(View view, int keyCode, KeyEvent ev, int keyPos) {
            if (this.fragment == null) return;
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    // LEFT from the first entry of a row returns focus toward secondList.
                    if (keyPos == 0) {
                        this.fragment.secondList.post(new SubKindFocusTask(this, 0));
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_UP:
                    // UP acts only when the top filter row is selected. It posts
                    // SubKindFocusTask(this, 1) on the clicked view.
                    if (this.fragment.menuList.getSelectedPosition() == 0) {
                        view.post(new SubKindFocusTask(this, 1));
                    }
                    break;
                default:
                    break;
            }
        }

        @Override public final void onItemLongClick(View v, int i) {}
        @Override public final void onItemSelected(View v, int i) {}
    }

    /**
     * Handles D-pad keys on the four top buttons, acting only on ACTION_DOWN. It returns true only
     * at the left edge of the back button and the right edge of the history button, so those
     * presses are consumed. Every other key falls through to normal focus search.
     */
    public static final class ButtonKeyListener
            implements View.OnKeyListener {
        public MoviesPageFragment fragment;
        public ButtonKeyListener(MoviesPageFragment f) { fragment = f; }

        @Override
        public final boolean onKey(View view, int keyCode, KeyEvent ev) {
            if (this.fragment == null) return false;
            if (ev.getAction() != KeyEvent.ACTION_DOWN) return false;
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    // activeList defaults to secondList. selectedKind is null while a newly
                    // picked kind's class menu is still loading.
                    if (this.fragment.activeList == null) {
                        this.fragment.activeList = this.fragment.secondList;
                    }
                    if (this.fragment.activeList == this.fragment.secondList && this.fragment.selectedKind != null) {
                        this.fragment.selectedKind.setStatus(2);
                    }
                    // Posting a ViewTask built from this listener on activeList defers the focus
                    // move until the key event has finished.
                    this.fragment.activeList.post(new ViewTask(this, 16));
                    break;
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    if (this.fragment.backButton == view) {
                        this.fragment.sideNavigator.onHorizontalEdge(view);
                        return true;
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    if (this.fragment.historyButton == view) {
                        this.fragment.sideNavigator.onHorizontalEdge(view);
                        return true;
                    }
                    break;
                default:
                    break;
            }
            return false;
        }
    }

    /**
     * Stores the clicked button as pendingFocusView before navigating, so focus can return to it
     * when onCreateView runs again. The action strings are passed on as they stand.
     */
    public static final class ButtonClickListener
            implements View.OnClickListener {
        public MoviesPageFragment fragment;
        public ButtonClickListener(MoviesPageFragment f) { fragment = f; }

        @Override
        public final void onClick(View view) {
            if (this.fragment == null) return;
            int id = view.getId();
            this.fragment.pendingFocusView = view;
            if (R.id.movies_page_layout_back == id) {
                PageNavigator.back(view.getContext());
            } else if (R.id.movies_page_layout_search == id) {
                PageNavigator.openSearch(view.getContext());
            } else if (R.id.movies_page_layout_like == id) {
                PageNavigator.openAction(view.getContext(), "action.op.fav");
            } else if (R.id.movies_page_layout_history == id) {
                PageNavigator.openAction(view.getContext(), "action.op.history");
            }
        }
    }

    /**
     * Shows the button's second child only while the button has focus. Each button must be a
     * ViewGroup with at least two children.
     */
    public static final class ButtonFocusListener
            implements View.OnFocusChangeListener {
        public MoviesPageFragment fragment;
        public ButtonFocusListener(MoviesPageFragment f) { fragment = f; }

        @Override
        public final void onFocusChange(View view, boolean hasFocus) {
            if (this.fragment == null) return;
            ((ViewGroup) view).getChildAt(1).setVisibility(hasFocus ? View.VISIBLE : View.GONE);
        }
    }

}
