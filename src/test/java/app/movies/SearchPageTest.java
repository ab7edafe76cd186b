/*
 * Robolectric tests of the search page, reached from the home page's 搜索 kind with the remote.
 * type() clicks a key by its label and waits until scanParam changes length and any scanTask has
 * finished; titles and label read the results and the keys. The keyboard follows the default
 * Locale, zh-TW giving zhuyin keys, so restoreLocale puts back the locale captured at class load
 * after each test, since the default is shared by the whole JVM.
 */
package app.movies;

import static dream.tube359.TestApp.page;
import static dream.tube359.TestApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.leanback.widget.ItemBridgeAdapter;

import app.ui.presenter.SearchResultPresenter;

import com.vod.db.datas.VodMovie;

import dream.tube359.TestApp;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import io.reactivex.Observable;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-xhdpi")
public class SearchPageTest {
    private static final Locale START_LOCALE = Locale.getDefault();
    private FragmentActivity activity;

    @After
    public void restoreLocale() {
        // Runs after every test, including one that fails after changing the locale.
        Locale.setDefault(START_LOCALE);
    }

    /** From the launcher: the welcome page's control, then the home page's 搜索 kind, with the remote. */
    private SearchFragment openSearch() throws Exception {
        activity = TestApp.launch();
        TestApp.remote(activity);
        RoundIconFragment welcome = (RoundIconFragment) page(activity);
        waitFor(() -> welcome.defaultFocusView.isFocused());
        TestApp.press(activity, KeyEvent.KEYCODE_DPAD_CENTER);
        HomePageFragment home = (HomePageFragment) page(activity);
        // Both the rows and the kind list's focus are needed before the key presses.
        waitFor(() -> home.rowsAdapter != null && home.kindList.hasFocus());
        // One step right from the kind first in focus reaches 搜索.
        TestApp.press(activity, KeyEvent.KEYCODE_DPAD_RIGHT);
        TestApp.press(activity, KeyEvent.KEYCODE_DPAD_CENTER);
        SearchFragment search = (SearchFragment) page(activity);
        // Results appear once the first load, with no input, is done.
        waitFor(() -> search.resultAdapter.size() > 0);
        return search;
    }

    /** Clicks the key with this label. */
    private static void type(SearchFragment search, String label) throws Exception {
        // The wait ends only when scanParam changes length, so each key typed must add or remove a
        // character.
        int before = search.scanParam.length();
        int pos = search.keyAdapter.indexOf(label);
        search.keyList.getLayoutManager().findViewByPosition(pos).performClick();
        waitFor(() -> search.scanParam.length() != before && (search.scanTask == null || search.scanTask.isDisposed()));
    }

    private static String label(SearchFragment search, int pos) {
        // The label is the first child of the key's item view.
        return ((TextView) ((ViewGroup) search.keyList.findViewHolderForAdapterPosition(pos).itemView).getChildAt(0)).getText().toString();
    }

    private static List<String> titles(SearchFragment search) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < search.resultAdapter.size(); i++) titles.add(((VodMovie) search.resultAdapter.get(i)).getTitle());
        return titles;
    }

    @Test
    public void theHomePagesSearchKindOpensThePinyinKeyboardAndTheResults() throws Exception {
        SearchFragment search = openSearch();
        // the pinyin keys shown: A..Z, 0..9 and delete
        assertEquals(37, search.keyList.getAdapter().getItemCount());
        assertEquals("A", label(search, 0));
        assertTrue(search.keyList.hasFocus());
        assertEquals(View.GONE, search.loadingView.getVisibility());
        // With no input, all 44 movies are listed.
        assertEquals(44, search.resultAdapter.size());
    }

    @Test
    public void keysNarrowTheResultsAndDeleteWidensThem() throws Exception {
        SearchFragment search = openSearch();
        type(search, "J");
        assertEquals(List.of("剧集1", "剧集2", "剧集3", "剧集4", "剧集5", "剧集6", "剧集7", "剧集8", "剧集9"), titles(search));
        SearchResultPresenter.ResultViewHolder card = (SearchResultPresenter.ResultViewHolder)
                ((ItemBridgeAdapter.ViewHolder) search.resultList.findViewHolderForAdapterPosition(1)).getViewHolder();
        // The second card's episode label reads from its data; the poster loads later, so the test
        // waits for it.
        assertEquals("更新至10集", card.episodeLabel.getText().toString());
        waitFor(() -> card.poster.getDrawable() != null);
        // Delete clears J; Y, P and 2 then give YP2 with only 影片2, deleting the 2 leaves YP with
        // 17 results, and Q gives YPQ with none.
        type(search, "删除");
        type(search, "Y");
        type(search, "P");
        type(search, "2");
        assertEquals("YP2", search.inputView.getText().toString());
        assertEquals(List.of("影片2"), titles(search));
        type(search, "删除");
        assertEquals(17, search.resultAdapter.size());
        type(search, "Q");
        assertEquals(0, search.resultAdapter.size());
    }

    @Test
    public void aResultOpensItsPageAndBackKeepsTheTypedText() throws Exception {
        SearchFragment search = openSearch();
        type(search, "D");
        search.resultList.getLayoutManager().findViewByPosition(1).performClick();
        TestApp.idle();
        // D gives 9 results; the card at position 1 is 动画2.
        assertEquals("动画2", ((MovieDetailFragment) page(activity)).getMovie().getTitle());
        TestApp.press(activity, KeyEvent.KEYCODE_BACK);
        assertSame(search, page(activity));
        assertEquals("D", search.inputView.getText().toString());
        // Back keeps both the typed text and its 9 results.
        assertEquals(9, search.resultAdapter.size());
    }

    @Test
    public void zhuyinKeysSearchByTheirPinyinInitials() throws Exception {
        // Set before openSearch, since the keyboard is chosen when the page opens.
        Locale.setDefault(Locale.TAIWAN);
        SearchFragment search = openSearch();
        assertEquals("ㄅ", label(search, 0));
        type(search, "ㄓ");
        type(search, "ㄧ");
        // The zhuyin keys ㄓ and ㄧ add the pinyin initials Z and Y.
        assertEquals("ZY", search.scanParam);
        assertEquals(9, search.resultAdapter.size());
        assertTrue(titles(search).get(0).startsWith("综艺节目"));
    }

    @Test
    public void onlyTheZhTwLanguageChoosesZhuyin() throws Exception {
        SearchFragment search = openSearch();
        for (String tag : new String[]{"zh-TW", "zh-Hant-TW", "zh-CN", "zh-HK", "zh", "en-US"}) {
            Locale.setDefault(Locale.forLanguageTag(tag));
            // Each subscription reads the current default locale; its first value is false exactly
            // for the tags ending in TW, so zh-Hant-TW counts, while zh-HK and plain zh do not.
            assertEquals(tag, tag.endsWith("TW"), !Observable.create(search.loader).blockingFirst());
        }
    }
}
