/*
 * Robolectric tests of playback started from the home page's movies kind. openMovies passes the
 * welcome page and puts 电影 in focus; play opens a card of the first row, then the detail page's
 * Play control, and returns the PlayerFragment once its title is filled. The tests check the video
 * address and state through ShadowVideoView, the subtitle line shown at several positions, and the
 * history row that played movies build, newest first. Each test launches its own activity.
 */
package app.movies;

import static dream.tube359.TestApp.page;
import static dream.tube359.TestApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ObjectAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.vod.db.cls.VodTagDBMgr;
import com.vod.db.datas.VodMovie;

import dream.tube359.R;
import dream.tube359.TestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowVideoView;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-xhdpi")
public class PlayerTest {

    /** Welcome page, home page, then the movies kind in focus. */
    private static HomePageFragment openMovies(FragmentActivity activity) throws Exception {
        RoundIconFragment welcome = (RoundIconFragment) page(activity);
        // Clicking before the welcome control has focus could act on a page that is not yet ready.
        waitFor(() -> welcome.defaultFocusView.isFocused());
        welcome.defaultFocusView.performClick();
        TestApp.idle();
        HomePageFragment home = (HomePageFragment) page(activity);
        // rowsAdapter stays null until the home page has loaded its rows.
        waitFor(() -> home.rowsAdapter != null);
        return showKind(home, 3, "电影");
    }

    /**
     * Focusing the kind at pos switches the rows; the old adapter is kept so the wait ends only
     * when a new one for the named kind replaces it. Position 3 is 电影.
     */
    private static HomePageFragment showKind(HomePageFragment home, int pos, String name) throws Exception {
        Object shown = home.rowsAdapter;
        home.kindList.getLayoutManager().findViewByPosition(pos).requestFocus();
        waitFor(() -> home.shownKind.getName().equals(name) && home.rowsAdapter != shown);
        // the rows' views are laid out on the next frames
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return home;
    }

    /** Opens the card of the first row, then Play, its detail page's first focus. */
    private static PlayerFragment play(FragmentActivity activity, HomePageFragment home, int card) throws Exception {
        ((RecyclerView) home.rowList.getLayoutManager().findViewByPosition(0).findViewById(R.id.row_content))
                .getLayoutManager().findViewByPosition(card).performClick();
        // Runs the pending transaction so the detail page is current before it is read.
        TestApp.idle();
        View play = ((MovieDetailFragment) page(activity)).getView().findViewById(R.id.movie_detail_play);
        // Play is the detail page's first focus.
        assertTrue(play.isFocused());
        play.performClick();
        TestApp.idle();
        PlayerFragment player = (PlayerFragment) page(activity);
        // The title is filled after the player page appears, so an empty title means playback is
        // not set up yet.
        waitFor(() -> player.titleView.getText().length() > 0);
        return player;
    }

    private static void back(FragmentActivity activity) {
        // Calls back on the activity directly, without a key event; idle lets the page pop finish.
        activity.onBackPressed();
        TestApp.idle();
    }

    @Test
    public void playStartsTheMoviesAddressWithItsTitleAndBackReturnsToTheDetailPage() throws Exception {
        FragmentActivity activity = TestApp.launch();
        PlayerFragment player = play(activity, openMovies(activity), 1);
        // Card 1 of the first row is 影片2, played from the asset 2.mp4.
        assertEquals("影片2", player.titleView.getText().toString());
        ShadowVideoView video = shadowOf(player.videoView);
        assertEquals("file:///android_asset/media/2.mp4", video.getVideoURIString());
        // START means start() was called on the video view.
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        // this movie has no subtitle
        assertEquals(View.GONE, player.subtitleView.getVisibility());
        back(activity);
        assertEquals("影片2", ((TextView) ((MovieDetailFragment) page(activity)).getView()
                .findViewById(R.id.movie_detail_title)).getText().toString());
    }

    @Test
    public void theSubtitleShowsTheLineOfThePlayingPosition() throws Exception {
        FragmentActivity activity = TestApp.launch();
        PlayerFragment player = play(activity, openMovies(activity), 0);
        // Card 0 has a subtitle, and its view turns visible once it is loaded.
        waitFor(() -> player.subtitleView.getVisibility() == View.VISIBLE);
        String[] shown = new String[4];
        int[] positions = {1000, 3600, 4000, 7300};
        for (int i = 0; i < positions.length; i++) {
            player.videoView.seekTo(positions[i]);
            // 200 ms of looper time lets the subtitle follow the new position: 1000 shows 欢迎收看,
            // 3600 nothing, 4000 two lines, 7300 nothing.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            shown[i] = player.subtitleView.getText().toString();
        }
        assertEquals(java.util.Arrays.asList("欢迎收看", "", "这是第一行\n这是第二行", ""), java.util.Arrays.asList(shown));
    }

    @Test
    public void playedMoviesShowInTheHistoryRowOfTheirKindNewestFirst() throws Exception {
        FragmentActivity activity = TestApp.launch();
        HomePageFragment home = openMovies(activity);
        // Plays card 1, then card 0; two backs leave the player and the detail page, and the
        // history count under 电影 becomes 2 - card, that is 1, then 2.
        for (int card : new int[]{1, 0}) {
            play(activity, home, card);
            back(activity);
            back(activity);
            waitFor(() -> VodTagDBMgr.Ins().queryHistoryMoviesReMarks("电影", 20).size() == 2 - card);
        }
        // back on the home page, the kind's rows load again
        waitFor(() -> ((ListRow) home.rowsAdapter.get(2)).getAdapter().size() == 2);
        ObjectAdapter history = ((ListRow) home.rowsAdapter.get(2)).getAdapter();
        assertEquals("历史记录", ((ListRow) home.rowsAdapter.get(2)).getHeaderItem().getName());
        assertEquals(2, history.size());
        // 影片1 (card 0) was played last, so it comes first.
        assertEquals("影片1", ((VodMovie) history.get(0)).getTitle());
        assertEquals("影片2", ((VodMovie) history.get(1)).getTitle());
    }
}
