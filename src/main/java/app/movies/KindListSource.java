/*
 * Produces the home page's top-level kind list once. If kindAdapter already has items, it
 * completes without emitting. Otherwise it takes the parent kinds from KindHelper, gives each a
 * content layout type by matching its name against two resource arrays, inserts header kinds built
 * from resource arrays at the front, and emits the list.
 */
package app.movies;

import android.content.res.Resources;

import com.vod.db.datas.VodKind;
import com.vod.helpers.KindHelper;

import dream.tube359.R;

import java.util.Arrays;
import java.util.List;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

public final class KindListSource implements ObservableOnSubscribe<List<VodKind>> {
    public final HomePageFragment page;

    public KindListSource(HomePageFragment page) {
        this.page = page;
    }

    @Override
    public void subscribe(ObservableEmitter<List<VodKind>> emitter) {
        // When kindAdapter.size() is positive, the source completes without emitting anything.
        if (this.page.kindAdapter.size() > 0) {
            if (!emitter.isDisposed()) {
                emitter.onComplete();
            }
            return;
        }
        Resources res = this.page.getResources();
        final List<String> movies_layout_uiNames =
                Arrays.asList(res.getStringArray(R.array.home_page_ex_kind_movies_content_layout_type_arr));
        final List<String> variety_show_layout_uiNames =
                Arrays.asList(res.getStringArray(R.array.home_page_ex_kind_variety_show_content_layout_type_arr));

        KindHelper ins = KindHelper.Ins();
        List<VodKind> kinds = ins.getPKinds();
        final int count = kinds.size();
        // An empty parent list is emitted as is, without the header kinds.
        if (count <= 0) {
            emitter.onNext(kinds);
            emitter.onComplete();
            return;
        }

        for (int m = 0; m < count; m++) {
            VodKind tmp = kinds.get(m);
            final String uiName = tmp.getName();

            // A name found in the movies array gets type 2, one in the variety array gets type 3,
            // and any other name gets 1. A name in both arrays gets 2, because the movies array is
            // checked first.
            if (movies_layout_uiNames.contains(uiName)) {
                tmp.setContentLayoutType(2);
            } else if (variety_show_layout_uiNames.contains(uiName)) {
                tmp.setContentLayoutType(3);
            } else {
                tmp.setContentLayoutType(1);
            }
        }

        // header kinds go in front of the parent kinds
        String[] ui_names = res.getStringArray(R.array.home_page_ex_header_kind_ui_name_arr);
        String[] ser_names = res.getStringArray(R.array.home_page_ex_header_kind_ser_name_arr);
        String[] type_ids = res.getStringArray(R.array.home_page_ex_header_kind_type_id_arr);
        // Layout types are given by position: the first header kind gets 1 and the next two get
        // -1. The loop indexes this array and the name arrays by the length of type_ids, so those
        // arrays need at least that many entries, and this one allows at most 3.
        int[] content_layout_type_arr = new int[] {
                1, -1, -1
        };
        final int realCount = type_ids.length;
        for (int m = 0; m < realCount; m++) {
            VodKind tmp = new VodKind();

            tmp.setName(ser_names[m]);
            tmp.setUiName(ui_names[m]);
            tmp.setTypeId(type_ids[m]);
            tmp.setStatus(2);
            tmp.setContentLayoutType(content_layout_type_arr[m]);
            // Inserting at index m keeps the header kinds in resource order ahead of the parent
            // kinds; with 3 headers they take positions 0, 1 and 2. The list from getPKinds is
            // changed in place.
            kinds.add(m, tmp);
        }

        emitter.onNext(kinds);
        emitter.onComplete();
    }
}
