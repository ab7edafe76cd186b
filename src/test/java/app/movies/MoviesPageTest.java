/*
 * Drives a kind's movies page by remote keys and clicks under Robolectric on a 960x540 dp screen.
 * It covers opening a kind, filters and classes, paging by the down key, the grid's edges, the
 * detail page and back, the top buttons, and compact mode. The helpers reach the page through the
 * home page's kinds bar and wait, through loaded, until every load has finished before any
 * assertion.
 */
package app.movies;

import static dream.tube359.TestApp.page;
import static dream.tube359.TestApp.press;
import static dream.tube359.TestApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.ItemBridgeAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.rendara.utils.AppAdapter;
import com.utils.AppMain;
import com.vod.db.datas.VodKind;
import com.vod.db.datas.VodMovie;

import dream.tube359.R;

import navigation.SideNavigator;
import dream.tube359.TestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import presenters.SubKindItemPresenter;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-xhdpi")
public class MoviesPageTest {

    /** From the start to the home page, whose kinds bar is in focus. */
    static HomePageFragment openHome(FragmentActivity activity) throws Exception {
        // Unlike HomePageTest, the welcome page is left by a center key press, not a click.
        TestApp.remote(activity);
        RoundIconFragment welcome = (RoundIconFragment) page(activity);
        waitFor(() -> welcome.iconView.getDrawable() != null);
        press(activity, KeyEvent.KEYCODE_DPAD_CENTER);
        HomePageFragment home = (HomePageFragment) page(activity);
        waitFor(() -> home.rowsAdapter != null);
        return home;
    }

    /** Clicks the kind at pos of the home page's kinds bar. */
    static MoviesPageFragment openKind(FragmentActivity activity, int pos) throws Exception {
        HomePageFragment home = openHome(activity);
        home.kindList.getLayoutManager().findViewByPosition(pos).performClick();
        TestApp.idle();
        // 15 is the size of the movies kind's first page in the test data.
        return loaded((MoviesPageFragment) page(activity), 15);
    }

    static MoviesPageFragment loaded(MoviesPageFragment p, int movies) throws Exception {
        // Waits until no load runs, any pending one is gone or disposed, the filter rows exist,
        // and the grid of the current mode holds exactly movies items. Because the count must
        // match exactly, callers can wait for a smaller list after a filter as well as a larger
        // one after paging.
        waitFor(() -> p.movieLoadTask == null && (p.pendingLoadTask == null || p.pendingLoadTask.isDisposed()) && p.subKindAdapter.size() > 0
                && (AppMain.isCompactMode() ? p.compactAdapter.items.size() : p.movieAdapter.size()) == movies);
        return p;
    }

    static List<String> names(ArrayObjectAdapter adapter) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.size(); i++) {
            Object item = adapter.get(i);
            names.add(item instanceof VodKind ? ((VodKind) item).getUiName() : ((VodMovie) item).getTitle());
        }
        return names;
    }

    static void clickFilter(MoviesPageFragment p, int row, int item) {
        // Selecting the row and idling first lays out its view, so
        // findViewHolderForAdapterPosition returns a holder.
        p.menuList.setSelectedPosition(row);
        TestApp.idle();
        // The menu list's holder wraps the presenter's holder, and getViewHolder unwraps it to
        // reach the row's own list.
        SubKindItemPresenter.RowViewHolder holder = (SubKindItemPresenter.RowViewHolder)
                ((ItemBridgeAdapter.ViewHolder) p.menuList.findViewHolderForAdapterPosition(row)).getViewHolder();
        holder.itemList.getLayoutManager().findViewByPosition(item).performClick();
    }

    static View focused(MoviesPageFragment p) {
        return p.rootView.findFocus();
    }

    @Test
    public void openingAKindShowsItsListsItsFiltersAndItsFirstPage() throws Exception {
        MoviesPageFragment p = openKind(TestApp.launch(), 3);
        // Kind 3 of the bar opens with its own name, the four movie kinds in the first list, and
        // the first of them selected.
        assertEquals("电影", p.firstNameText.getText().toString());
        assertEquals(List.of("电影", "电视剧", "综艺", "动漫"), names(p.kindAdapter));
        assertEquals(0, p.firstList.getSelectedPosition());
        // The second list starts with the filter entry, selected at 0, followed by the kind's
        // classes.
        assertEquals(List.of("筛选", "动作片", "喜剧片"), names(p.secondKindAdapter));
        assertEquals(0, p.secondList.getSelectedPosition());
        List<String> headers = new ArrayList<>();
        for (int i = 0; i < p.subKindAdapter.size(); i++) {
            // Each filter row's adapter starts with its header kind, so item 0 names the row.
            headers.add(names((ArrayObjectAdapter) p.subKindAdapter.get(i)).get(0));
        }
        assertEquals(List.of("地区", "语言", "年份", "类型"), headers);
        assertEquals(List.of("类型", "动作片", "喜剧片"), names((ArrayObjectAdapter) p.subKindAdapter.get(3)));
        assertEquals(View.VISIBLE, p.menuList.getVisibility());
        assertEquals("影片1", names(p.movieAdapter).get(0));
        // 1/17 means the first movie of 17 in total, though only 15 are loaded.
        assertEquals("1/17", p.countText.getText().toString());
        assertEquals("电影", p.resultsText.getText().toString());
    }

    @Test
    public void aChildKindOfTheHomePageOpensItsKindWithTheChildChosen() throws Exception {
        FragmentActivity activity = TestApp.launch();
        HomePageFragment home = openHome(activity);
        // Goes through the home page: focuses the movies kind, waits for its six recommendations,
        // then clicks the first child kind in row 1.
        home.kindList.getLayoutManager().findViewByPosition(3).requestFocus();
        waitFor(() -> ((androidx.leanback.widget.ListRow) home.rowsAdapter.get(0)).getAdapter().size() == 6);
        View row = home.rowList.getLayoutManager().findViewByPosition(1).findViewById(R.id.row_content);
        ((RecyclerView) row).getLayoutManager().findViewByPosition(0).performClick();
        TestApp.idle();
        MoviesPageFragment p = loaded((MoviesPageFragment) page(activity), 9);
        // The child kind is chosen in the second list at position 1, after the filter entry. The
        // menu is hidden, and the results text adds the child kind's name.
        assertEquals(1, p.secondList.getSelectedPosition());
        assertEquals(View.GONE, p.menuList.getVisibility());
        assertEquals("电影 / 动作片", p.resultsText.getText().toString());
        assertEquals("1/9", p.countText.getText().toString());
    }

    @Test
    public void eachChoiceReloadsTheMoviesWithEveryChosenFilter() throws Exception {
        MoviesPageFragment p = openKind(TestApp.launch(), 3);
        // Row 0 item 1 leaves 5 movies, and row 2 item 1 narrows them to 2. The results text lists
        // the kind and both choices in row order.
        clickFilter(p, 0, 1);
        loaded(p, 5);
        clickFilter(p, 2, 1);
        loaded(p, 2);
        assertEquals(List.of("影片1", "影片12"), names(p.movieAdapter));
        assertEquals("电影 / 大陆 / 2024", p.resultsText.getText().toString());
        // no movie of 大陆 is of 2023: the grid empties and the ring stops
        clickFilter(p, 2, 2);
        // loaded(p, 0) needs the load to finish with an empty list. The grid then has no child
        // views, and the class ring is hidden as well.
        loaded(p, 0);
        assertEquals(0, p.movieList.getChildCount());
        assertEquals(View.GONE, p.loadingRing.getVisibility());
        assertEquals(View.GONE, p.classLoadingRing.getVisibility());
        // a class entry: its movies, without the filter menu
        p.secondList.getLayoutManager().findViewByPosition(2).performClick();
        // Entry 2 of the second list is a class with 8 movies.
        loaded(p, 8);
        assertEquals(View.GONE, p.menuList.getVisibility());
        // another kind (down the first list), then down from a top button before its class menu comes
        p.firstList.getLayoutManager().findViewByPosition(1).requestFocus();
        // The page must still settle on the new kind: its name, its classes, and a first page of
        // 9.
        p.backButton.requestFocus();
        p.getActivity().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN));
        loaded(p, 9);
        assertEquals("电视剧", p.firstNameText.getText().toString());
        assertEquals(List.of("筛选", "国产剧", "美剧"), names(p.secondKindAdapter));
        assertEquals("1/9", p.countText.getText().toString());
    }

    @Test
    public void movingDownLoadsTheNextPageUntilTheLastAndTheGridsEdgesSendFocusOn() throws Exception {
        FragmentActivity activity = TestApp.launch();
        MoviesPageFragment p = openKind(activity, 3);
        // Two right keys move from the first list through the second list into the grid.
        press(activity, KeyEvent.KEYCODE_DPAD_RIGHT);
        press(activity, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertSame(p.movieList, focused(p).getParent());
        List<String> edges = new ArrayList<>();
        // A recording navigator replaces the page's own, so each edge the grid reports is logged
        // by adapter position.
        p.sideNavigator = new SideNavigator(14) {
            @Override
            public void onHorizontalEdge(View view) {
                edges.add("right of " + p.movieList.getChildAdapterPosition(view));
            }

            @Override
            public void onVerticalEdge(View view) {
                edges.add("below " + p.movieList.getChildAdapterPosition(view));
            }
        };
        // the right column is an edge
        for (int i = 0; i < 5; i++) press(activity, KeyEvent.KEYCODE_DPAD_RIGHT);
        // From position 0, four right keys reach 4 and the fifth hits the edge, so a row holds 5
        // cards.
        assertEquals(4, p.movieList.getSelectedPosition());
        assertEquals(List.of("right of 4"), edges);
        // left from the first column: back to the class menu entry
        for (int i = 0; i < 4; i++) press(activity, KeyEvent.KEYCODE_DPAD_LEFT);
        // The fifth left key leaves the first column for the second list.
        press(activity, KeyEvent.KEYCODE_DPAD_LEFT);
        assertSame(p.secondList, focused(p).getParent());
        press(activity, KeyEvent.KEYCODE_DPAD_RIGHT);
        // down past the top hides the top bar; the last loaded row loads page 2
        press(activity, KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals(View.VISIBLE, p.resultsRoot.getVisibility());
        // Rows hold 5 cards, so the second down key lands on position 10 and the count reads
        // 11/17.
        press(activity, KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals("11/17", p.countText.getText().toString());
        // Position 10 begins the third and last loaded row (10 to 14). This down key has no card
        // below it, and it is where page 2 gets loaded.
        press(activity, KeyEvent.KEYCODE_DPAD_DOWN);
        loaded(p, 17);
        loaded(p, 17);
        assertEquals(2, p.pagingState.currentPage);
        press(activity, KeyEvent.KEYCODE_DPAD_DOWN);
        // The next down key reaches position 15 on the new last row.
        assertEquals("16/17", p.countText.getText().toString());
        // the last page's last row is an edge
        press(activity, KeyEvent.KEYCODE_DPAD_DOWN);
        // No page follows page 2, so down from 15 stays put, loads nothing and reports an edge
        // below.
        assertEquals(15, p.movieList.getSelectedPosition());
        assertEquals(17, p.movieAdapter.size());
        assertEquals(List.of("right of 4", "below 15"), edges);
        // up from the first row with the filter entry chosen: the last filter row
        for (int i = 0; i < 4; i++) press(activity, KeyEvent.KEYCODE_DPAD_UP);
        assertEquals(View.VISIBLE, p.topLayout.getVisibility());
        // Three up keys climb 15, 10, 5, 0, and the fourth leaves the grid. The focused view's
        // vh_data tag must be an item of filter row 3.
        assertTrue(((ArrayObjectAdapter) p.subKindAdapter.get(3)).indexOf(focused(p).getTag(R.id.vh_data)) >= 0);
    }

    @Test
    public void aMovieOpensItsPageAndBackFocusesItAgain() throws Exception {
        FragmentActivity activity = TestApp.launch();
        MoviesPageFragment p = openKind(activity, 3);
        press(activity, KeyEvent.KEYCODE_DPAD_RIGHT);
        press(activity, KeyEvent.KEYCODE_DPAD_RIGHT);
        press(activity, KeyEvent.KEYCODE_DPAD_RIGHT);
        // The third right key moves to position 1, so center opens the second movie.
        press(activity, KeyEvent.KEYCODE_DPAD_CENTER);
        MovieDetailFragment detail = (MovieDetailFragment) page(activity);
        assertEquals("影片2", detail.getMovie().getTitle());
        // The detail page receives the kind's name as the movie's remarks.
        assertEquals("电影", detail.getMovie().getReMarks());
        press(activity, KeyEvent.KEYCODE_BACK);
        assertSame(p, page(activity));
        TestApp.idle();
        // Back restores focus to the card that was opened, and the paging total survives the trip.
        assertEquals(1, p.movieList.getChildAdapterPosition(focused(p)));
        assertEquals(17, p.pagingState.totalCount);
    }

    @Test
    public void theSearchButtonOpensTheSearchPageAndTheBackButtonGoesHome() throws Exception {
        FragmentActivity activity = TestApp.launch();
        MoviesPageFragment p = openKind(activity, 3);
        p.searchButton.performClick();
        TestApp.idle();
        // The search page opens. Back returns here, and then the back button leads home.
        assertTrue(page(activity) instanceof SearchFragment);
        press(activity, KeyEvent.KEYCODE_BACK);
        p.backButton.performClick();
        TestApp.idle();
        assertTrue(page(activity) instanceof HomePageFragment);
    }

    @Test
    public void compactModeShowsTheSameMoviesInItsGridAndPagesTheSameWay() throws Exception {
        FragmentActivity activity = TestApp.launch();
        // Saved before the kind opens, so the page is built in compact mode from the start.
        AppAdapter.Ins().saveB(AppMain.KEY_COMPACT_MODE, true);
        MoviesPageFragment p = openKind(activity, 3);
        // In compact mode the leanback grid is left out of the layout, and the movies live in
        // compactAdapter.items.
        assertSame(p.movieList.getParent(), null);
        assertEquals("影片1", ((VodMovie) p.compactAdapter.items.get(0)).getTitle());
        // In compact mode the count reads 15/17 once the first page has loaded.
        assertEquals("15/17", p.countText.getText().toString());
        p.compactList.getLayoutManager().findViewByPosition(0).requestFocus();
        for (int i = 0; i < 3; i++) press(activity, KeyEvent.KEYCODE_DPAD_DOWN);
        // Three down keys from the first card make the list load page 2, after which the count
        // reads 17/17.
        loaded(p, 17);
        assertEquals("17/17", p.countText.getText().toString());
        press(activity, KeyEvent.KEYCODE_DPAD_DOWN);
        press(activity, KeyEvent.KEYCODE_DPAD_CENTER);
        // One more down key and center open 影片16, a movie that came with page 2.
        assertEquals("影片16", ((MovieDetailFragment) page(activity)).getMovie().getTitle());
    }
}
