/*
 * Searches the movie catalogue by typed initials. onCreate builds the presenters, their shared
 * callbacks and the result adapter; onCreateView inflates the views once and starts
 * InputLanguageLoader a single time, which picks the keyboard. Each key press goes through onKey,
 * which edits scanParam and calls refreshResults; that runs the loader as a mapping on an io
 * thread and puts what it returns into resultAdapter on the main thread. The loader serves as the
 * source, the consumer, the completion action and the mapping, so all keyboard and scan work goes
 * through that one object.
 */
package app.movies;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.FocusHighlight;
import androidx.leanback.widget.FocusHighlightHelper;
import androidx.leanback.widget.ItemBridgeAdapter;
import androidx.leanback.widget.VerticalGridView;

import app.ui.presenter.SearchKeyPresenter;
import app.ui.presenter.SearchResultPresenter;

import com.vod.db.cls.VodTagDBMgr;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import base.BaseFragment;
import dream.tube359.R;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * The search page: a keyboard (pinyin, or zhuyin when the system language is zh-TW) and the
 * catalogue's movies whose title initials start with the typed letters.
 */
public class SearchFragment extends BaseFragment {
    public VodTagDBMgr movieScanner;
    /** The typed letters (pinyin initials). */
    public String scanParam = "";
    public View loadingView;
    public SearchKeyPresenter keyPresenter;
    public SearchResultPresenter resultPresenter;
    public ArrayObjectAdapter pinyinAdapter;
    public ArrayObjectAdapter zhuyinAdapter;
    /** The keyboard shown: pinyinAdapter or zhuyinAdapter. */
    public ArrayObjectAdapter keyAdapter;
    public ArrayObjectAdapter resultAdapter;
    public final Map<String, String> zhuyinPinyinMap = new HashMap<>();
    public boolean usePinyin = true;

    public TextView inputView;
    public VerticalGridView keyList;
    public VerticalGridView resultList;
    public InputLanguageLoader loader;
    public Disposable loadTask;
    public Disposable scanTask;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The catalogue used for the scans; it is taken once, when the fragment is created.
        movieScanner = VodTagDBMgr.Ins();
        loader = new InputLanguageLoader(this);
        keyPresenter = new SearchKeyPresenter(getContext());
        resultPresenter = new SearchResultPresenter(getContext());
        // Key and result presenters report to the same callbacks object.
        PresenterCallbacks callbacks = new PresenterCallbacks(this);
        keyPresenter.addListener(callbacks);
        resultPresenter.addListener(callbacks);
        // Created in onCreate, so results survive the view being rebuilt while the fragment lives.
        resultAdapter = new ArrayObjectAdapter(resultPresenter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated only once and reused when the page is shown again.
        if (rootView == null) {
            rootView = (ViewGroup) inflater.inflate(R.layout.search_page_layout, container, false);
            inputView = rootView.findViewById(R.id.search_page_input);
            loadingView = rootView.findViewById(R.id.search_page_loading);
            keyList = rootView.findViewById(R.id.search_page_key_list);
            keyList.setNumColumns(6);
            resultList = rootView.findViewById(R.id.search_page_result_list);
            resultList.setNumColumns(resultPresenter.columns);
            ItemBridgeAdapter results = new SearchResultPresenter.ResultBridgeAdapter(resultPresenter);
            results.setAdapter(resultAdapter);
            FocusHighlightHelper.setupBrowseItemFocusHighlight(results, FocusHighlight.ZOOM_FACTOR_SMALL, false);
            resultList.setAdapter(results);
        }
        // The language load runs once per fragment; later calls to onCreateView skip it because
        // loadTask is already set.
        if (loadTask == null) {
            loadTask = Observable.create(loader)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(loader, new ErrorConsumer(), loader);
        }
        return rootView;
    }

    /** The keyboard of the language chosen. */
    public static void onKeyboardLoaded(SearchFragment fragment, boolean usePinyin) {
        // keyAdapter must be set here before refreshKeyboard uses it.
        fragment.keyAdapter = usePinyin ? fragment.pinyinAdapter : fragment.zhuyinAdapter;
    }

    public void refreshKeyboard() {
        // A new bridge adapter wraps keyAdapter each time, so switching keyboards replaces the
        // whole key list.
        keyList.setAdapter(new ItemBridgeAdapter(keyAdapter));
        keyList.requestFocus();
    }

    /** Scans the catalogue for the typed letters in the background, then shows what it found. */
    public void refreshResults() {
        // A newer scan cancels the older one, so a slow result for earlier letters cannot
        // overwrite the current one.
        if (scanTask != null) scanTask.dispose();
        // The loader maps the language flag to the scan's result; showResults receives it as a
        // plain Object.
        scanTask = Observable.just(usePinyin).map(loader)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::showResults, new ErrorConsumer());
    }

    public void showResults(Object movies) {
        resultAdapter.clear();
        // The result must be a Collection; it replaces the old results starting from position 0.
        resultAdapter.addAll(0, (Collection<?>) movies);
    }

    /** A key adds its letters (a zhuyin key its pinyin) and rescans; the delete key takes the last one off. */
    public void onKey(String key) {
        // Zhuyin keys are looked up in zhuyinPinyinMap, so scanParam always holds pinyin initials.
        String letters = usePinyin ? key : zhuyinPinyinMap.get(key);
        // For example, scanParam "ab" plus key "c" gives "abc"; the delete key on "ab" gives "a";
        // the delete key on an empty scanParam returns without a rescan.
        if (!getString(R.string.search_delete).equals(letters)) {
            scanParam += letters;
        } else if (!scanParam.isEmpty()) {
            scanParam = scanParam.substring(0, scanParam.length() - 1);
        } else {
            return;
        }
        inputView.setText(scanParam);
        refreshResults();
    }

    @Override
    public void release() {
        if (loadTask != null) loadTask.dispose();
        if (scanTask != null) scanTask.dispose();
    }
}
