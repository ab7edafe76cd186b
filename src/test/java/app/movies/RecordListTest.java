/*
 * Robolectric tests of the record list, type 1 for history and type 2 for favourites, reached from
 * the movies page's 历史 and 收藏 buttons. open() clicks a button and waits until the list's loadTask
 * is done; seed writes records straight into VodTagDBMgr, while other tests create them by playing
 * a movie or using the favourite control on its detail page. The tests cover newest-first order,
 * the empty text, delete mode turned on and off by long press, focus between the top bar and the
 * grid, and the range checks of DeleteCallback.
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
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import app.live.handlers.ViewUpdateTask;
import app.ui.presenter.MovieAdapter;
import app.ui.presenter.MovieLongClickListener;

import com.vod.db.cls.VodTagDBMgr;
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
public class RecordListTest {

    /** The movies page's 历史 or 收藏 button, then the list loaded. */
    private static RecordListFragment open(MoviesPageFragment p, View button) throws Exception {
        button.performClick();
        TestApp.idle();
        RecordListFragment r = (RecordListFragment) page(p.getActivity());
        // loadTask is null until loading starts and disposed once it ends; the idle after it lets
        // the adapter's changes reach the views.
        waitFor(() -> r.loadTask != null && r.loadTask.isDisposed());
        TestApp.idle();
        return r;
    }

    private static List<String> titles(List<?> movies) {
        List<String> titles = new ArrayList<>();
        for (Object movie : movies) titles.add(((VodMovie) movie).getTitle());
        return titles;
    }

    private static View card(RecordListFragment r, int position) {
        // Null when the card at this position is not laid out.
        return r.gridView.getLayoutManager().findViewByPosition(position);
    }

    /** The movie's page from the movies page's grid. */
    private static View detail(MoviesPageFragment p, int position, int control) {
        p.movieList.getLayoutManager().findViewByPosition(position).performClick();
        TestApp.idle();
        // control is a view id on the detail page, such as its Play or favourite control.
        return ((MovieDetailFragment) page(p.getActivity())).getView().findViewById(control);
    }

    private static void back(FragmentActivity activity) {
        // Back goes through the remote's key, as a user would press it.
        press(activity, KeyEvent.KEYCODE_BACK);
    }

    /** Records the movies (ids) newest last, a few milliseconds apart. */
    private static void seed(int type, long... ids) throws Exception {
        for (long id : ids) {
            // Any type other than 1 adds a favourite.
            if (type == 1) VodTagDBMgr.Ins().addHistory(VodTagDBMgr.Ins().queryMovie(id));
            else VodTagDBMgr.Ins().addFavourite(VodTagDBMgr.Ins().queryMovie(id));
            // The gap keeps each record later than the one before, so seeding 1, 2, 3 lists 影片3,
            // 影片2, 影片1.
            Thread.sleep(5);
        }
    }

    @Test
    public void historyListsThePlayedMoviesNewestFirstAndFavouritesTheMarkedOnes() throws Exception {
        FragmentActivity activity = TestApp.launch();
        MoviesPageFragment p = MoviesPageTest.openKind(activity, 3);
        RecordListFragment r = open(p, p.historyButton);
        assertEquals(1, r.type);
        assertEquals(View.VISIBLE, r.emptyView.getVisibility());
        // An empty history shows its own text.
        assertEquals("还没有播放记录", r.emptyView.getText().toString());
        back(activity);
        // Plays grid positions 1 then 0, waiting for 1 then 2 history records; the two backs leave
        // the player and the detail page.
        for (int movie : new int[]{1, 0}) {
            detail(p, movie, R.id.movie_detail_play).performClick();
            TestApp.idle();
            waitFor(() -> VodTagDBMgr.Ins().queryRecords(1).size() == 2 - movie);
            back(activity);
            back(activity);
        }
        TextView fav = (TextView) detail(p, 2, R.id.movie_detail_fav);
        assertEquals("收藏", fav.getText().toString());
        fav.performClick();
        // The control's label turns to 取消收藏 as soon as it is pressed.
        assertEquals("取消收藏", fav.getText().toString());
        back(activity);
        r = open(p, p.historyButton);
        // 影片1 was played last, so it comes first; each history entry keeps its kind, 电影, in its
        // remarks.
        assertEquals(List.of("影片1", "影片2"), titles(r.movieAdapter.items));
        assertEquals(View.GONE, r.emptyView.getVisibility());
        assertEquals("电影", ((VodMovie) r.movieAdapter.items.get(0)).getReMarks());
        back(activity);
        r = open(p, p.likeButton);
        assertEquals(2, r.type);
        // Only grid position 2, 影片3, was marked.
        assertEquals(List.of("影片3"), titles(r.movieAdapter.items));
        back(activity);
        // the control takes it out again
        fav = (TextView) detail(p, 2, R.id.movie_detail_fav);
        assertEquals("取消收藏", fav.getText().toString());
        fav.performClick();
        back(activity);
        r = open(p, p.likeButton);
        assertEquals(0, r.movieAdapter.items.size());
        // The favourites list has its own empty text.
        assertEquals("还没有收藏的影片", r.emptyView.getText().toString());
    }

    @Test
    public void aLongPressTurnsDeleteOnAndAPressedMovieLeavesTheListAndTheDatabase() throws Exception {
        FragmentActivity activity = TestApp.launch();
        MoviesPageFragment p = MoviesPageTest.openKind(activity, 3);
        seed(1, 1, 2, 3);
        RecordListFragment r = open(p, p.historyButton);
        // Seeded 1, 2, 3, the list is newest first.
        assertEquals(List.of("影片3", "影片2", "影片1"), titles(r.movieAdapter.items));
        card(r, 1).performLongClick();
        // A long press sets longClickState to 1 and shows the delete hint.
        assertEquals(1, r.longClickState);
        assertEquals(View.VISIBLE, r.hintView.getVisibility());
        // In delete mode a press removes the movie from the list and the database, and the page
        // stays.
        card(r, 1).performClick();
        waitFor(() -> r.movieAdapter.items.size() == 2);
        assertEquals(List.of("影片3", "影片1"), titles(r.movieAdapter.items));
        assertEquals(List.of("影片3", "影片1"), titles(VodTagDBMgr.Ins().queryRecords(1)));
        assertSame(r, page(activity));
        // another long press ends delete: a press opens the movie's page
        card(r, 0).performLongClick();
        assertEquals(0, r.longClickState);
        assertEquals(View.GONE, r.hintView.getVisibility());
        // the last movie deleted ends delete too, and focus goes to the top bar
        card(r, 0).performLongClick();
        for (int left = 1; left >= 0; left--) {
            card(r, 0).performClick();
            int size = left;
            waitFor(() -> r.movieAdapter.items.size() == size);
            TestApp.idle();
        }
        assertEquals(0, VodTagDBMgr.Ins().queryRecords(1).size());
        // Deleting the last movie turns delete off, shows the empty text and puts focus on the top
        // bar.
        assertEquals(0, r.longClickState);
        assertEquals(View.VISIBLE, r.emptyView.getVisibility());
        assertTrue(r.topView.hasFocus());
    }

    @Test
    public void aMovieOpensItsPageBackReturnsToItAndFocusMovesBetweenTheTopBarAndTheGrid() throws Exception {
        FragmentActivity activity = TestApp.launch();
        MoviesPageFragment p = MoviesPageTest.openKind(activity, 3);
        // Favourites seeded 4, 5, 6; card 1 is 影片5.
        seed(2, 4, 5, 6);
        RecordListFragment r = open(p, p.likeButton);
        // Entry 1 of the top bar is favourites, focused and selected when the list opens.
        View entry = r.rowView.getLayoutManager().findViewByPosition(1);
        assertTrue(entry.isFocused());
        assertTrue(entry.isSelected());
        press(activity, KeyEvent.KEYCODE_DPAD_DOWN);
        assertTrue(card(r, 0).isFocused());
        press(activity, KeyEvent.KEYCODE_DPAD_RIGHT);
        // From card 1, up goes back to the selected entry, not to the entry above.
        press(activity, KeyEvent.KEYCODE_DPAD_UP);
        assertTrue(entry.isFocused());
        press(activity, KeyEvent.KEYCODE_DPAD_DOWN);
        assertTrue(card(r, 1).isFocused());
        press(activity, KeyEvent.KEYCODE_DPAD_CENTER);
        MovieDetailFragment detail = (MovieDetailFragment) page(activity);
        assertEquals("影片5", detail.getMovie().getTitle());
        back(activity);
        assertSame(r, page(activity));
        // Coming back reloads the list, and focus returns to the card that was opened.
        waitFor(() -> r.loadTask.isDisposed());
        TestApp.idle();
        assertTrue(card(r, 1).isFocused());
        // the top bar's other entry shows the other list
        press(activity, KeyEvent.KEYCODE_DPAD_UP);
        // Left moves to entry 0, which loads history (type 1) and moves the selection there.
        press(activity, KeyEvent.KEYCODE_DPAD_LEFT);
        waitFor(() -> r.loadTask.isDisposed());
        TestApp.idle();
        assertEquals(1, r.type);
        assertEquals(View.VISIBLE, r.emptyView.getVisibility());
        assertTrue(r.rowView.getLayoutManager().findViewByPosition(0).isSelected());
        assertTrue(!entry.isSelected());
        // down from the top bar with the list empty: focus stays
        press(activity, KeyEvent.KEYCODE_DPAD_DOWN);
        assertTrue(r.rowView.getLayoutManager().findViewByPosition(0).isFocused());
    }

    @Test
    public void deleteTakesOnlyAPositionInRangeAndALongPressOnlyAMovieLaidOut() throws Exception {
        FragmentActivity activity = TestApp.launch();
        MoviesPageFragment p = MoviesPageTest.openKind(activity, 3);
        seed(2, 1, 2);
        RecordListFragment r = open(p, p.likeButton);
        VodMovie first = (VodMovie) r.movieAdapter.items.get(0);
        // With two favourites, -1 and 2 are out of range and change nothing; 1 removes 影片1,
        // leaving 影片2.
        for (int position : new int[]{-1, 2, 1}) {
            new ViewUpdateTask(new DeleteCallback(r, first, position), position, 3).run();
        }
        assertEquals(List.of("影片2"), titles(r.movieAdapter.items));
        // a card not laid out (NO_POSITION): the press is taken, delete stays off
        MovieAdapter.MovieItemViewHolder holder = r.movieAdapter.onCreateViewHolder(r.gridView, 0);
        // The long press is taken (true) though delete stays off.
        assertTrue(new MovieLongClickListener(r.movieAdapter, holder).onLongClick(holder.itemView));
        assertEquals(0, r.longClickState);
    }
}
