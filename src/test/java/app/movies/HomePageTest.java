/*
 * Drives the app from launch under Robolectric on a 960x540 dp screen: the welcome page, the home
 * page's kinds bar and rows, and a card's detail page with back. The counts and titles come from
 * the app's test data, so a change there changes these expectations.
 */
package app.movies;

import static dream.tube359.TestApp.page;
import static dream.tube359.TestApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.ListRow;
import androidx.recyclerview.widget.RecyclerView;

import com.vod.db.datas.VodKind;
import com.vod.db.datas.VodMovie;

import dream.tube359.R;
import dream.tube359.TestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-xhdpi")
public class HomePageTest {

    /**
     * Gives a row's header name, or null for a row without a header, as for the two recommended
     * rows.
     */
    private static List<String> titles(ArrayObjectAdapter rows) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < rows.size(); i++) {
            ListRow row = (ListRow) rows.get(i);
            titles.add(row.getHeaderItem() == null ? null : row.getHeaderItem().getName());
        }
        return titles;
    }

    private static HomePageFragment openHome(FragmentActivity activity) throws Exception {
        RoundIconFragment welcome = (RoundIconFragment) page(activity);
        // Waits for the icon, then checks that the default control holds focus before clicking it.
        waitFor(() -> welcome.iconView.getDrawable() != null);
        assertTrue(welcome.defaultFocusView.isFocused());
        welcome.defaultFocusView.performClick();
        TestApp.idle();
        HomePageFragment home = (HomePageFragment) page(activity);
        // The rows are read only once rowsAdapter is set.
        waitFor(() -> home.rowsAdapter != null);
        return home;
    }

    @Test
    public void welcomePageShowsTheIconAndItsControlOpensTheHomePage() throws Exception {
        // Opening the home page is the whole check, since openHome already asserts focus and waits
        // for the rows.
        assertNotNull(openHome(TestApp.launch()));
    }

    @Test
    public void homePageShowsTheKindsBarAndTheRowsOfTheKindInFocus() throws Exception {
        HomePageFragment home = openHome(TestApp.launch());
        List<String> kinds = new ArrayList<>();
        List<Integer> layouts = new ArrayList<>();
        for (int i = 0; i < home.kindAdapter.size(); i++) {
            VodKind kind = (VodKind) home.kindAdapter.get(i);
            kinds.add(kind.getUiName());
            layouts.add(kind.getContentLayoutType());
        }
        assertEquals(List.of("首页", "搜索", "我的", "电影", "电视剧", "综艺", "动漫"), kinds);
        assertEquals(List.of(1, -1, -1, 2, 1, 3, 1), layouts);
        // the home kind: two recommended rows of 3, then hot, new, latest, the per-kind updates, the topic, the footer
        assertEquals(java.util.Arrays.asList(null, null, "热门推荐", "新片上线", "最近更新", "电影", "电视剧", "综艺", "动漫", "精选专题", "已经到底了"),
                titles(home.rowsAdapter));
        // the recommended rows share 6 movies among the three mixed kinds: 2 each
        java.util.Map<String, Integer> shares = new java.util.HashMap<>();
        for (int r = 0; r < 2; r++) {
            ArrayObjectAdapter row = (ArrayObjectAdapter) ((ListRow) home.rowsAdapter.get(r)).getAdapter();
            assertEquals(3, row.size());
            // Digits are stripped, so titles such as 影片1 and 影片2 count under one name. Six movies
            // over three names must then split 2, 2, 2.
            for (int i = 0; i < 3; i++) shares.merge(((VodMovie) row.get(i)).getTitle().replaceAll("\\d", ""), 1, Integer::sum);
        }
        assertEquals(java.util.Map.of("影片", 2, "剧集", 2, "综艺节目", 2), shares);
        // The third row holds 12 movies, and its header description reads position 1 of 12.
        assertEquals(12, ((ListRow) home.rowsAdapter.get(2)).getAdapter().size());
        assertEquals("1/12", ((ListRow) home.rowsAdapter.get(2)).getHeaderItem().getDescription());

        // focusing the movies kind shows its own rows: one recommended row of 6, its child kinds, ...
        home.kindList.getLayoutManager().findViewByPosition(3).requestFocus();
        // The wait needs all three conditions before any row is read: the new kind's name, rows
        // present, and a first row of 6.
        waitFor(() -> home.shownKind.getName().equals("电影") && home.rowsAdapter.size() > 0
                && ((ListRow) home.rowsAdapter.get(0)).getAdapter().size() == 6);
        // After the switch, shownKind and serKind must be one object, not equal copies.
        assertSame(home.shownKind, home.serKind);
        assertEquals(java.util.Arrays.asList(null, null, "热门推荐", "新片上线", "最近更新", "经典电影", "已经到底了"), titles(home.rowsAdapter));
        // The second row holds child kinds rather than movies. Its first child kind is the one
        // MoviesPageTest clicks.
        assertEquals("动作片", ((VodKind) ((ListRow) home.rowsAdapter.get(1)).getAdapter().get(0)).getName());
    }

    @Test
    public void aMovieCardOpensItsPageAndBackReturns() throws Exception {
        FragmentActivity activity = TestApp.launch();
        HomePageFragment home = openHome(activity);
        // The card is found inside the first row's row_content list, at its first position, so it
        // matches the first movie of that row's adapter.
        View card = ((RecyclerView) home.rowList.getLayoutManager().findViewByPosition(0)
                .findViewById(R.id.row_content)).getLayoutManager().findViewByPosition(0);
        VodMovie movie = (VodMovie) ((ListRow) home.rowsAdapter.get(0)).getAdapter().get(0);
        card.performClick();
        TestApp.idle();
        MovieDetailFragment detail = (MovieDetailFragment) page(activity);
        assertEquals(movie.getTitle(), ((TextView) detail.getView().findViewById(R.id.movie_detail_title)).getText().toString());
        activity.onBackPressed();
        TestApp.idle();
        // Back must return the same home fragment instance, not a rebuilt one.
        assertSame(home, page(activity));
    }
}
