/*
 * Builds the filter menu rows for the kind selected on a movies page and emits the menu adapter to
 * an RxJava subscriber. subscribe reads the selected kind, clears the fragment's sub-kind rows,
 * selected item positions and selected kinds, then appends an area row, a language row, a year row
 * and a type row. The area, language and type rows are added only when their source list is not
 * empty. Each row starts with a header VodKind taken from a string resource, followed by kinds
 * from KindHelper. Every row also gets an entry in selectedKinds and selectedItemPositions under
 * the next integer key, so the three structures stay aligned by row index. Last, it stores the
 * menu height in loadCounter and emits subKindListAdapter, which a consumer such as
 * RowAdapterBinder can attach together with that height.
 */
package app.movies;

import android.content.res.Resources;

import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.ItemBridgeAdapter;

import com.vod.db.datas.VodKind;
import com.vod.helpers.KindHelper;

import dream.tube359.R;

import java.util.List;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

public final class FilterMenuSource implements ObservableOnSubscribe<ItemBridgeAdapter> {

    public final MoviesPageFragment fragment;

    public FilterMenuSource(MoviesPageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void subscribe(ObservableEmitter<ItemBridgeAdapter> emitter) {
        // An index outside kindAdapter, such as -1 when nothing is selected, completes without
        // emitting. The previous menu state is kept, because the clears below have not run yet.
        final int index = fragment.selectedKindIndex.get();
        if (index < 0 || index >= fragment.kindAdapter.size()) {
            emitter.onComplete();
            return;
        }
        final Resources res = fragment.getResources();
        VodKind selectedKind = (VodKind)fragment.kindAdapter.get(index);
        // These clears run before any disposal check, so a subscription cancelled later in this
        // method still leaves all three structures empty.
        fragment.subKindAdapter.clear();
        fragment.selectedItemPositions.clear();
        fragment.selectedKinds.clear();
        // getDimension returns pixels as a float, and the cast truncates them to whole pixels for
        // the height sum at the end.
        final int mehu_presenter_item_h = (int)(res.getDimension(R.dimen.mehu_presenter_item_h));
        final int movies_page_lean_menu_vertical_spacing = (int)(res.getDimension(R.dimen.movies_page_lean_menu_vertical_spacing));

        KindHelper ins = KindHelper.Ins();
        List<VodKind> livingAreas = ins.getAreaCache(selectedKind.getName());
        final int livingAreasCount = livingAreas.size();
        if (livingAreasCount > 0) {
            // Every row adapter uses the same subKindPresenter, so header entries and real kinds
            // are drawn by the same presenter.
            ArrayObjectAdapter lAdapter = new ArrayObjectAdapter(fragment.subKindPresenter);
            VodKind tmp = new VodKind();
            tmp.setName(res.getString(R.string.area));
            tmp.setUiName(tmp.getName());
            // The header carries a json field name with an empty value and status 0. It sits at
            // position 0 of the row and is also the object recorded in selectedKinds for that row.
            tmp.setJsonFieldName("area");
            tmp.setJsonFieldValue("");
            tmp.setStatus(0);
            lAdapter.add(tmp);
            for (int k = 0; k < livingAreasCount; ++k) {
                lAdapter.add(livingAreas.get(k));
            }
            // Disposal is checked after the row is built but before the fragment is changed, so a
            // cancelled subscription never adds a row that has no matching selection entries.
            if (emitter.isDisposed()) {
                return;
            }
            fragment.subKindAdapter.add(lAdapter);
            // The key is the map's current size, so keys run 0, 1, 2 in row order. With all four
            // rows present this gives area=0, language=1, year=2, type=3, matching each row's
            // index in subKindAdapter. Position 0 starts each row's selection on its header.
            fragment.selectedKinds.put(fragment.selectedKinds.size(), tmp);
            fragment.selectedItemPositions.put(fragment.selectedItemPositions.size(), 0);
        }

        List<VodKind> languages = ins.getLangCache(selectedKind.getName());
        final int languagesCount = languages.size();
        if (languagesCount > 0) {
            ArrayObjectAdapter lAdapter = new ArrayObjectAdapter(fragment.subKindPresenter);
            VodKind tmp = new VodKind();
            tmp.setName(res.getString(R.string.lang));
            tmp.setUiName(tmp.getName());
            tmp.setJsonFieldName("vod_language");
            tmp.setJsonFieldValue("");
            tmp.setStatus(0);
            lAdapter.add(tmp);
            for (int k = 0; k < languagesCount; ++k) {
                lAdapter.add(languages.get(k));
            }
            if (emitter.isDisposed()) {
                return;
            }
            fragment.subKindAdapter.add(lAdapter);
            fragment.selectedKinds.put(fragment.selectedKinds.size(), tmp);
            fragment.selectedItemPositions.put(fragment.selectedItemPositions.size(), 0);
        }

        List<VodKind> years = ins.getYearsCache();
        final int yearsCount = years.size();
        // Unlike the other rows, the year row is always added; an empty years list yields a row
        // that holds only the header.
        ArrayObjectAdapter yAdapter = new ArrayObjectAdapter(fragment.subKindPresenter);
        VodKind t = new VodKind();
        t.setName(res.getString(R.string.year));
        t.setUiName(t.getName());
        t.setJsonFieldName("year");
        t.setJsonFieldValue("");
        t.setStatus(0);
        yAdapter.add(t);
        for (int k = 0; k < yearsCount; ++k) {
            yAdapter.add(years.get(k));
        }
        if (emitter.isDisposed()) {
            return;
        }
        fragment.subKindAdapter.add(yAdapter);
        fragment.selectedKinds.put(fragment.selectedKinds.size(), t);
        fragment.selectedItemPositions.put(fragment.selectedItemPositions.size(), 0);
        List<VodKind> kinds = ins.getCKinds(selectedKind.getName());
        final int count = kinds.size();
        if (count > 0) {
            ArrayObjectAdapter cAdapeter = new ArrayObjectAdapter(fragment.subKindPresenter);
            VodKind tmp = new VodKind();
            tmp.setName(res.getString(R.string.type));
            tmp.setUiName(tmp.getName());
            // The type header copies the selected kind's noWithChild flag and its json field name
            // and value, rather than using a fixed field name with an empty value as the other
            // headers do.
            tmp.setNoWithChild(selectedKind.isNoWithChild());
            tmp.setJsonFieldName(selectedKind.getJsonFieldName());
            tmp.setJsonFieldValue(selectedKind.getJsonFieldValue());
            tmp.setStatus(0);
            cAdapeter.add(tmp);
            for (int k = 0; k < count; ++k) {
                cAdapeter.add(kinds.get(k));
            }
            if (emitter.isDisposed()) {
                return;
            }
            fragment.subKindAdapter.add(cAdapeter);
            fragment.selectedKinds.put(fragment.selectedKinds.size(), tmp);
            fragment.selectedItemPositions.put(fragment.selectedItemPositions.size(), 0);
        }
        if (!emitter.isDisposed()) {
            // menu height: all rows plus the spacing between them
            final int N = fragment.subKindAdapter.size();
            // The year row is always added before this point, so N is at least 1 and (N - 1) is
            // never negative. For example, 3 rows with a 60px item height and 10px spacing give
            // 3*60 + 2*10 = 200px.
            final int mehu_presenter_item_h_total = N * mehu_presenter_item_h;
            final int movies_page_lean_menu_vertical_spacing_total = (N - 1) * movies_page_lean_menu_vertical_spacing;
            fragment.loadCounter.set(mehu_presenter_item_h_total + movies_page_lean_menu_vertical_spacing_total);
            // The emitted object is the fragment's existing subKindListAdapter, not one of the row
            // adapters built here.
            emitter.onNext(fragment.subKindListAdapter);
            emitter.onComplete();
        }
    }
}
