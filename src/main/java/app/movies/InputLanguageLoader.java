/*
 * Prepares the search fragment's pinyin and zhuyin key adapters from string-array resources, fills
 * its zhuyin-to-pinyin map, and picks pinyin unless the system language is "zh-TW". subscribe does
 * that work and emits the choice; accept passes a Boolean to SearchFragment.onKeyboardLoaded;
 * apply runs the fragment's movie scanner; run hides the loading view and refreshes keyboard and
 * results. Every member reads or writes fields of the same SearchFragment instance.
 */
package app.movies;

import android.content.res.Resources;
import android.view.View;

import androidx.leanback.widget.ArrayObjectAdapter;

import com.vod.utils.VodUtils;

import config.ScanConfig;

import dream.tube359.R;

import java.util.ArrayList;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

public final class InputLanguageLoader implements Function<Boolean, Object>,
        Consumer<Boolean>, ObservableOnSubscribe<Boolean>, Action {
    public final SearchFragment owner;

    public InputLanguageLoader(SearchFragment owner) {
        this.owner = owner;
    }

    @Override
    public Object apply(Boolean aBoolean) {
        // The Boolean argument is not used; the scan runs with the current ScanConfig, the
        // fragment's context and its scanParam.
        return owner.movieScanner.scanMovies(ScanConfig.get(), owner.getContext(), owner.scanParam);
    }

    @Override
    public void accept(Boolean aBoolean) {
        SearchFragment.onKeyboardLoaded(owner, aBoolean);
    }

    @Override
    public void run() {
        if(owner.loadingView != null)
            owner.loadingView.setVisibility(View.GONE);
        owner.refreshKeyboard();
        owner.refreshResults();
    }

    @Override
    public void subscribe(ObservableEmitter<Boolean> emitter) {
        Resources r = owner.getResources();
        String[] arr = r.getStringArray(R.array.pinyin_arr);
        int N = arr.length;

        ArrayList<String> strings = new ArrayList<>(N);
        for (int i = 0; i < N; i++) {
            // Stops once isDisposed() returns true; the adapter is still built from the keys gathered so
            // far.
            if (emitter.isDisposed())
                break;
            strings.add(arr[i]);
        }
        // The adapter is replaced even after an early stop, so a disposed subscription can leave
        // it holding only some keys.
        owner.pinyinAdapter = new ArrayObjectAdapter(owner.keyPresenter);
        owner.pinyinAdapter.addAll(0, strings);
        arr = r.getStringArray(R.array.zhuyin_arr);
        // The two arrays are read by the same index, so zhuyin_pinyin_arr needs at least as many
        // entries as zhuyin_arr.
        String[] arr2 = r.getStringArray(R.array.zhuyin_pinyin_arr);
        N = arr.length;
        ArrayList<String> zhuyinStrings = new ArrayList<>(N);
        for (int i = 0; i < N; i++) {
            if (emitter.isDisposed())
                break;
            // Map entries are only added or overwritten, never cleared, so a repeated zhuyin key
            // keeps its last pinyin value.
            owner.zhuyinPinyinMap.put(arr[i], arr2[i]);
            zhuyinStrings.add(arr[i]);
        }
        owner.zhuyinAdapter = new ArrayObjectAdapter(owner.keyPresenter);
        owner.zhuyinAdapter.addAll(0, zhuyinStrings);

        // Only the exact string "zh-TW" selects zhuyin; any other language, including other
        // Chinese variants, selects pinyin.
        owner.usePinyin = !VodUtils.getSysLanguage(null).equals("zh-TW");

        // Emits at most once, and nothing if disposed, even though the adapters and map above were
        // already changed.
        if(!emitter.isDisposed()){
            emitter.onNext(owner.usePinyin);
            emitter.onComplete();
        }
    }
}
