package app.movies;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.HorizontalGridView;
import androidx.leanback.widget.ItemBridgeAdapter;
import androidx.leanback.widget.VerticalGridView;
import androidx.recyclerview.widget.RecyclerView;

import app.live.handlers.ViewUpdateTask;
import app.ui.presenter.MovieAdapter;
import app.ui.presenter.MoviePresenter;

import com.vod.db.cls.VodTagDBMgr;
import com.vod.db.datas.VodMovie;

import java.util.List;

import base.BaseFragment;
import dream.tube359.R;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * The history (type 1) and favourites (type 2) lists: a top bar whose row picks the list, and the
 * list's movies in a grid, newest first. A long press on a movie turns delete on; a movie pressed
 * then leaves the list and the database. Another long press, another list, or an empty list ends
 * delete.
 */
public class RecordListFragment extends BaseFragment {
    public int type;
    public MovieAdapter movieAdapter;
    public ArrayObjectAdapter rowAdapter;
    public View topView;
    public VerticalGridView gridView;
    public HorizontalGridView rowView;
    /** The top bar's entry of the list shown. */
    public View selectedView;
    public TextView hintView;
    public TextView emptyView;
    /** 0: a click opens the movie's page; 1 (delete on): a click deletes the movie. */
    public int longClickState;
    public FocusCallback focusCallback;
    public Disposable loadTask;
    /** The movie whose page was opened; focus comes back to it. */
    public long openedId = -1;

    public RecordListFragment(int type) {
        this.type = type;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = (ViewGroup) inflater.inflate(R.layout.record_list_layout, container, false);
            topView = rootView.findViewById(R.id.record_list_top);
            rowView = rootView.findViewById(R.id.record_list_row);
            gridView = rootView.findViewById(R.id.record_list_grid);
            hintView = rootView.findViewById(R.id.record_list_hint);
            emptyView = rootView.findViewById(R.id.record_list_empty);
            focusCallback = new FocusCallback(this);

            rowAdapter = new ArrayObjectAdapter(new MoviePresenter(focusCallback));
            rowAdapter.add(getString(R.string.history));
            rowAdapter.add(getString(R.string.like));
            rowView.setAdapter(new ItemBridgeAdapter(rowAdapter));
            rowView.setSelectedPosition(type - 1);
            rowView.addOnChildViewHolderSelectedListener(new RowFocusListener(this));

            movieAdapter = new MovieAdapter(getContext(), new MovieListCallback(this));
            movieAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                @Override
                public void onItemRangeRemoved(int positionStart, int itemCount) {
                    if (movieAdapter.items.isEmpty()) onEmptied();
                }
            });
            gridView.setNumColumns(5);
            gridView.setVerticalSpacing((int) getResources().getDimension(R.dimen.movies_page_video_item_vertical_spacing));
            gridView.setAdapter(movieAdapter);
            // the first focus: the list's entry of the top bar
            rowView.post(new ViewUpdateTask(rowView, type - 1, 2));
        }
        return rootView;
    }

    /** Loads the list of the type; delete ends. */
    public void showList(int type) {
        this.type = type;
        setDelete(0);
        if (loadTask != null) loadTask.dispose();
        loadTask = Observable.fromCallable(() -> VodTagDBMgr.Ins().queryRecords(type))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::showMovies, new ErrorConsumer());
    }

    public void showMovies(List<VodMovie> movies) {
        for (int i = 0; i < rowView.getChildCount(); i++) {
            rowView.getChildAt(i).setSelected(rowView.getChildAt(i) == selectedView);
        }
        movieAdapter.items.clear();
        movieAdapter.items.addAll(movies);
        movieAdapter.notifyDataSetChanged();
        emptyView.setText(type == 1 ? R.string.record_history_empty : R.string.record_fav_empty);
        emptyView.setVisibility(movies.isEmpty() ? View.VISIBLE : View.GONE);
        // back from a movie's page: focus goes to that movie again, else to the list's first
        if (openedId >= 0 && !movies.isEmpty()) {
            int position = 0;
            for (int i = 0; i < movies.size(); i++) {
                if (movies.get(i).getId() == openedId) position = i;
            }
            gridView.setSelectedPosition(position);
            gridView.requestFocus();
        } else if (openedId >= 0) {
            topView.requestFocus();
        }
        openedId = -1;
    }

    /** Delete on (1) or off (0): the top bar's hint says so. */
    public void setDelete(int state) {
        longClickState = state;
        hintView.setVisibility(state == 1 ? View.VISIBLE : View.GONE);
    }

    /** The last movie left the list: delete ends and focus goes to the top bar. */
    public void onEmptied() {
        setDelete(0);
        emptyView.setVisibility(View.VISIBLE);
        topView.requestFocus();
    }

    /** A long press on the movie at position: delete turns on, or with delete on, off. */
    public static void onMovieLongClick(RecordListFragment host, VodMovie movie, int position, int state) {
        host.setDelete(state == 0 ? 1 : 0);
    }

    @Override
    public void refreshPage() {
        showList(type);
    }

    @Override
    public void releasePage() {
        if (loadTask != null) loadTask.dispose();
    }

    /**
     * The top bar's keys: down goes to the grid's selected movie (ViewUpdateTask case 4), or with
     * the list empty, nowhere.
     */
    public static final class FocusCallback implements View.OnKeyListener {
        public final RecordListFragment page;

        public FocusCallback(RecordListFragment page) {
            this.page = page;
        }

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if (keyCode != KeyEvent.KEYCODE_DPAD_DOWN) return false;
            if (event.getAction() == KeyEvent.ACTION_DOWN && !page.movieAdapter.items.isEmpty()) {
                v.post(new ViewUpdateTask(this, 0, 4));
            }
            return true;
        }
    }
}
