package app.movies;

import android.content.res.Resources;
import android.view.View;

import androidx.leanback.widget.ArrayObjectAdapter;

import com.vod.utils.VodUtils;

import config.ScanConfig;

import dream.tube359.R;

import java.util.ArrayList;

/**
 * Builds the pinyin and zhuyin key lists, picks one from the system language and emits that
 * choice.
 */
public final class InputLanguageLoader implements d8.d_2<Boolean, Object>,
        d8.c_2<Boolean>, a8.d_2<Boolean>, d8.a_2 {
    public final SearchFragment owner;

    public InputLanguageLoader(SearchFragment owner) {
        this.owner = owner;
    }

    @Override
    public Object apply(Boolean aBoolean) {
        return owner.movieScanner.scanMovies(ScanConfig.get(), owner.g(), owner.scanParam);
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
    public void subscribe(a8.c_2<Boolean> emitter) {
        Resources r = owner.p();
        String[] arr = r.getStringArray(R.array.pinyin_arr);
        int N = arr.length;

        ArrayList<String> strings = new ArrayList<>(N);
        for (int i = 0; i < N; i++) {
            // Stops once a() returns true; the adapter is still built from the keys gathered so
            // far.
            if (((h8.b_2.a_2)emitter).a())
                break;
            strings.add(arr[i]);
        }
        owner.pinyinAdapter = new ArrayObjectAdapter(owner.keyPresenter);
        owner.pinyinAdapter.addAll(0, strings);
        arr = r.getStringArray(R.array.zhuyin_arr);
        // Read at the same index as zhuyin_arr, so it must be at least as long.
        String[] arr2 = r.getStringArray(R.array.zhuyin_pinyin_arr);
        N = arr.length;
        ArrayList<String> zhuyinStrings = new ArrayList<>(N);
        for (int i = 0; i < N; i++) {
            if (((h8.b_2.a_2)emitter).a())
                break;
            owner.zhuyinPinyinMap.put(arr[i], arr2[i]);
            zhuyinStrings.add(arr[i]);
        }
        owner.zhuyinAdapter = new ArrayObjectAdapter(owner.keyPresenter);
        owner.zhuyinAdapter.addAll(0, zhuyinStrings);

        // Only exactly "zh-TW" selects zhuyin; any other language selects pinyin.
        owner.usePinyin = !VodUtils.getSysLanguage(null).equals("zh-TW");

        h8.b_2.a_2 createEmitter = (h8.b_2.a_2) emitter;
        if(!createEmitter.a()){
            createEmitter.e(owner.usePinyin);
            createEmitter.c();
        }
    }
}
