/*
 * Launches the live page through its launcher entry with a saved kind and channel, then drives it
 * with key events and faked speech results, checking the stream URI on the video view, the focused
 * text, the saved preferences and a rendered screenshot. Each test calls start first: it writes
 * the preferences the page starts from, turns touch mode off, launches the page and waits until a
 * stream is set. The press helpers send each key down and up through the view root of a window and
 * run the main looper after every key, so focus moves and posted work settle before the next key
 * or assertion.
 */
package com.models.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.speech.SpeechRecognizer;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewRootImpl;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.models.live.datas.SamedayEpgBean;
import com.rendara.utils.AppAdapter;

import dream.tube359.TestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowWindowManagerGlobal;
import org.robolectric.util.ReflectionHelpers;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import store.ChalStore;

/** The live page from its launcher entry, driven with the remote's keys and voice. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-xhdpi")
public class LivePageTest {
    /**
     * Set by start; every helper and test reads the page's views and adapters through it, so start
     * must run before any of them.
     */
    private LivePage page;

    private void start(String kind, String chal) throws Exception {
        // commit writes synchronously, so the kind and channel are stored before TestApp.launch
        // starts the page; a null channel or kind is passed through as given.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("CUR-KIND", kind).putString("CUR-CHAL", chal).commit();
        // a TV has no touch mode
        ReflectionHelpers.callStaticMethod(ShadowWindowManagerGlobal.class, "setInTouchMode",
                ReflectionHelpers.ClassParameter.from(boolean.class, false));
        // The 960x540 dp screen at xhdpi, which doubles each dp, gives a window of 1920x1080
        // pixels.
        page = TestApp.launch(LivePage.class);
        // The stream URI is set after the page has loaded its channels, so the test runs the
        // looper until the video view has one.
        TestApp.waitFor(() -> playing() != null);
    }

    /**
     * Reads the URI last given to the video view from its Robolectric shadow; null until the page
     * starts playing.
     */
    private String playing() {
        return shadowOf(LivePage.getBinding(page).videoView).getVideoURIString();
    }

    /** Presses the keys in the window of the view, as the remote does. */
    private static void press(View inWindow, int... keys) {
        // The root of the window that holds the given view, so keys for the menu reach the menu's
        // window rather than only the activity's.
        ViewRootImpl root = inWindow.getViewRootImpl();
        // A view root that lacks window focus does not route key events to the focused view.
        root.windowFocusChanged(true);
        for (int key : keys) {
            root.dispatchInputEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
            root.dispatchInputEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
            // Runs the work each key posted before the next key is sent, so a key that moves focus
            // has taken effect first.
            TestApp.idle();
        }
        // Advancing the clock by 60 ms also runs work that was posted with a delay of up to that
        // long.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(60));
    }

    private void press(int... keys) {
        press(page.getWindow().getDecorView(), keys);
    }

    /**
     * Gives the text of the focused view in that window, or null when nothing has focus or the
     * focused view is not a TextView.
     */
    private static String focused(View inWindow) {
        View focus = inWindow.getRootView().findFocus();
        return focus instanceof TextView ? ((TextView) focus).getText().toString() : null;
    }

    @Test
    public void startsFromItsEntryOnTheSavedChannel() throws Exception {
        start("卫视", "江苏卫视");
        assertEquals("http://localhost/live/12.m3u8", playing());
        // The tip shows the channel number, two spaces, then the name.
        assertEquals("12  江苏卫视", LivePage.getBinding(page).tipView.getText().toString());
        View root = page.getWindow().getDecorView();
        // The decor view is drawn in native graphics mode and saved as target/live.png; compress
        // returns true only when the PNG was written.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/live.png")) {
            assertTrue(bitmap.compress(Bitmap.CompressFormat.PNG, 100, out));
        }
    }

    @Test
    public void menuShowsKindsAndTheirChannelsAndChoosingOnePlaysAndSavesIt() throws Exception {
        start("电影台", null);
        View menu = page.menuLayoutBinding.root;
        // DPAD_CENTER on the playing video opens the menu with a channel in focus.
        press(KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals("1  CCTV-1 综合", focused(menu));
        // LEFT moves focus from the channel list to the kind list, and DOWN then steps to the next
        // kind.
        press(menu, KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals("卫视", focused(menu));
        // Focusing a kind fills the channel list at once: 卫视 holds 5 channels.
        assertEquals(5, LivePage.getListLayoutBinding(page).chalList.getAdapter().getItemCount());
        press(menu, KeyEvent.KEYCODE_DPAD_DOWN);
        // The kind below 卫视 has no channels, so the list shows its empty view.
        assertTrue(LivePage.getListLayoutBinding(page).emptyView.isShown());
        // Back up to 卫视, RIGHT into its channels, three steps down and CENTER picks 江苏卫视.
        press(menu, KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_DOWN,
                KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_CENTER);
        // Choosing a channel hides the menu and starts its stream, channel 12.
        assertFalse(menu.isShown());
        assertEquals("http://localhost/live/12.m3u8", playing());
        // The choice is saved under the same keys that start wrote, so the next launch opens on
        // it.
        assertEquals("卫视", AppAdapter.Ins().getStr("CUR-KIND"));
        assertEquals("江苏卫视", AppAdapter.Ins().getStr("CUR-CHAL"));

        // closed with back on another kind, the menu opens again on the playing channel
        press(KeyEvent.KEYCODE_MENU);
        // The menu is reopened with MENU, and back on another kind then closes it with BACK.
        press(menu, KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_BACK);
        assertFalse(menu.isShown());
        press(KeyEvent.KEYCODE_MENU);
        // Focus returns to the playing channel even though another kind was in focus when the menu
        // closed.
        assertEquals("12  江苏卫视", focused(menu));
        // a touch closes it
        menu.getRootView().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        TestApp.idle();
        assertFalse(menu.isShown());
    }

    @Test
    public void pastProgrammesPlayThroughTimeShift() throws Exception {
        start(null, null);
        // CCTV-1's day around now: two past programmes, then the one on air
        List<SamedayEpgBean> day = ChalStore.all.get(0).epg;
        long now = System.currentTimeMillis();
        for (int i = 0; i < day.size(); i++) {
            // Entry i starts i - 2 hours from now and runs one hour: with three entries, 0 ran
            // from two hours ago to one hour ago, 1 from one hour ago up to now, and 2 from now
            // on.
            day.get(i).start = now + (i - 2) * 3600000L;
            day.get(i).end = day.get(i).start + 3600000L;
        }
        // LEFT on the playing video opens the list of past programmes.
        press(KeyEvent.KEYCODE_DPAD_LEFT);
        View timeList = LivePage.getTimeAdapter(page).getRecyclerView();
        // Only entries 0 and 1 have ended, so the list holds 2 items.
        assertEquals(2, LivePage.getTimeAdapter(page).getItemCount());
        // the latest is marked and focused
        assertEquals(1, LivePage.getTimeAdapter(page).selectedPos);
        assertEquals("08:00  朝闻天下  回看", focused(timeList));
        // UP moves to the older programme at position 0; CENTER plays it and hides the list.
        press(timeList, KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_DPAD_CENTER);
        assertFalse(timeList.isShown());
        // A past programme plays the channel's stream with a playseek query built from that
        // entry's seekSpan.
        assertEquals("http://localhost/live/1.m3u8?playseek=" + day.get(0).seekSpan(), playing());

        // the menu's EPG list: the day of the channel in focus
        press(KeyEvent.KEYCODE_DPAD_CENTER);
        View menu = page.menuLayoutBinding.root;
        // This list holds all 3 entries of the day, the one on air included.
        assertEquals(3, LivePage.getFoldEpgAdapter(page).getItemCount());
        // RIGHT from the channel list focuses the programme on air, marked 直播.
        press(menu, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals("18:00  新闻联播  直播", focused(menu));
        // UP then CENTER picks entry 1, which has ended, so it too plays through a playseek span.
        press(menu, KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals("http://localhost/live/1.m3u8?playseek=" + day.get(1).seekSpan(), playing());
    }

    /**
     * Speaks the text as a single recognition result; the voice view must show after SEARCH and
     * hide once the result arrives.
     */
    private void say(String text) {
        press(KeyEvent.KEYCODE_SEARCH);
        assertTrue(LivePage.getBinding(page).voiceView.isShown());
        Bundle results = new Bundle();
        // A Bundle as a SpeechRecognizer returns it, with one candidate under RESULTS_RECOGNITION.
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(List.of(text)));
        // Delivers the results to the listener of the recognizer the page created last.
        shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(results);
        assertFalse(LivePage.getBinding(page).voiceView.isShown());
    }

    @Test
    public void spokenNumbersSwitchChannelsAndNamesShowTheMatches() throws Exception {
        start(null, null);
        // A spoken number switches to that channel, 12; the switch happens after further work, so
        // the test waits for the URI to change.
        say("十二");
        TestApp.waitFor(() -> playing().endsWith("/12.m3u8"));
        // 下一台 moves one channel on, from 12 to 13.
        say("下一台");
        TestApp.waitFor(() -> playing().endsWith("/13.m3u8"));
        // A name that matches several channels opens a popup with them instead of switching.
        say("看卫视");
        TestApp.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        View matches = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // The popup's content view is the list of matches: the 5 channels of 卫视, the first of them
        // in focus.
        assertEquals(5, ((RecyclerView) matches).getAdapter().getItemCount());
        assertEquals("9  湖南卫视", focused(matches));
        // DOWN then CENTER plays the second match, channel 10.
        press(matches, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals("http://localhost/live/10.m3u8", playing());
    }
}
