/*
 * Robolectric tests that reach the personal center page from the launcher with remote keys and
 * clicks, then check its tiles, the focus scaling, the pages and settings it opens, the
 * memory-cleaning tip and its dialogs. open() walks from launch to the page and stores the
 * activity that clean() and the key presses use. clean() stages a process list and memory figure
 * in the shadowed ActivityManager, clicks the clean tile and returns the toast text. The Processes
 * shadow keeps its state in static fields, so clean() resets them before each run; only tests
 * annotated with shadows = Processes.class install it.
 */
package app.movies;

import static dream.tube359.TestApp.page;
import static dream.tube359.TestApp.press;
import static dream.tube359.TestApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.rendara.utils.AppAdapter;
import com.utils.AppMain;

import dialogs.DecodeDialog;
import dream.tube359.TestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-xhdpi")
public class PersonalCenterTest {
    /**
     * Set by open(), so each test calls open() before clean() or press().
     */
    private FragmentActivity activity;

    /** The system's process list and free memory; each package killed frees freedEach bytes. */
    @Implements(ActivityManager.class)
    public static class Processes extends ShadowActivityManager {
        /**
         * Static, so it outlives a single test; clean() clears it before each run.
         */
        static final List<String> killed = new ArrayList<>();
        static final ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        /**
         * Bytes added per kill; a negative value makes memory fall, as the -2048 case does.
         */
        static long freedEach;

        @Implementation
        @Override
        protected void killBackgroundProcesses(String packageName) {
            killed.add(packageName);
            // Three kills at 2L << 20 each raise availMem by 6 MB in total.
            memory.availMem += freedEach;
        }
    }

    /** From the launcher: the welcome page's control, then the home page's 我的 kind, with the remote. */
    private PersonalCenterFragment open() throws Exception {
        activity = TestApp.launch();
        HomePageFragment home = MoviesPageTest.openHome(activity);
        // The kind list must hold focus before the key presses, or they would land elsewhere.
        waitFor(() -> home.kindList.hasFocus());
        // Two steps right from the kind first in focus reach 我的, the kind at position 2 that
        // eachDialogDoesItsPart clicks directly.
        press(activity, KeyEvent.KEYCODE_DPAD_RIGHT);
        press(activity, KeyEvent.KEYCODE_DPAD_RIGHT);
        press(activity, KeyEvent.KEYCODE_DPAD_CENTER);
        PersonalCenterFragment p = (PersonalCenterFragment) page(activity);
        // The recharge tile getting focus shows the page is up with its first tile focused.
        waitFor(() -> p.rechargeLayout.isFocused());
        return p;
    }

    /**
     * Advances the main looper's clock 500 ms so the focus scale animations finish before scales
     * are read.
     */
    private static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** Runs the memory cleaning with these processes (importance, packages) and returns its tip. */
    private String clean(PersonalCenterFragment p, long freedEach, Object... processes) throws Exception {
        // processes is read in pairs of (Integer importance, String[] packages); an odd count or
        // other types fail with an exception.
        List<ActivityManager.RunningAppProcessInfo> list = new ArrayList<>();
        for (int i = 0; i < processes.length; i += 2) {
            ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
            info.importance = (Integer) processes[i];
            info.pkgList = (String[]) processes[i + 1];
            list.add(info);
        }
        ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setProcesses(list);
        // Memory starts at 100 MB (104,857,600 bytes) on every run, so the freed amount is only
        // what this run's kills add.
        Processes.memory.availMem = 100L << 20;
        shadowOf(am).setMemoryInfo(Processes.memory);
        Processes.freedEach = freedEach;
        Processes.killed.clear();
        // Resetting the toasts makes the wait below end only on this run's toast.
        ShadowToast.reset();
        p.cleanLayout.performClick();
        // The tip can arrive after the click returns, so the test waits for a toast.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void theTilesShowWithTheFirstFocusedAndTheFocusedTileScalesUp() throws Exception {
        PersonalCenterFragment p = open();
        // Expected on-screen order; each tile's second child is its label.
        View[] tiles = {p.rechargeLayout, p.historyLayout, p.collectLayout, p.networkLayout,
                p.cleanLayout, p.updateLayout, p.decodeLayout, p.modeLayout};
        List<String> words = new ArrayList<>();
        for (View tile : tiles) {
            assertTrue(tile.isShown());
            words.add(((TextView) ((android.view.ViewGroup) tile).getChildAt(1)).getText().toString());
        }
        assertEquals(List.of("充值", "历史记录", "收藏", "网络设置", "清理内存", "检查更新", "解码", "模式切换"), words);
        settle();
        // The focused tile is scaled to 1.2.
        assertEquals(1.2f, p.rechargeLayout.getScaleX(), 0.01f);
        press(activity, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertTrue(p.historyLayout.isFocused());
        settle();
        assertEquals(1.2f, p.historyLayout.getScaleY(), 0.01f);
        // The tile that lost focus scales back to 1.
        assertEquals(1f, p.rechargeLayout.getScaleX(), 0.01f);
    }

    @Test
    public void historyAndFavouritesOpenTheirListsAndNetworkOpensTheSettings() throws Exception {
        PersonalCenterFragment p = open();
        p.historyLayout.performClick();
        TestApp.idle();
        // History opens the record list with type 1, favourites with type 2.
        assertEquals(1, ((RecordListFragment) page(activity)).type);
        press(activity, KeyEvent.KEYCODE_BACK);
        // Back returns the same fragment instance, and focus goes back to the tile that was
        // clicked.
        assertSame(p, page(activity));
        waitFor(() -> p.historyLayout.isFocused());
        p.collectLayout.performClick();
        TestApp.idle();
        assertEquals(2, ((RecordListFragment) page(activity)).type);
        press(activity, KeyEvent.KEYCODE_BACK);
        // no TV settings app here: the system settings
        p.networkLayout.performClick();
        // With no TV settings activity installed, the page starts the plain ACTION_SETTINGS
        // intent.
        assertEquals(Settings.ACTION_SETTINGS, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
        // Once this component exists, the page targets it instead.
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(
                new ComponentName("com.android.tv.settings", "com.android.tv.settings.MainSettings"));
        p.networkLayout.performClick();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.android.tv.settings.MainSettings", started.getComponent().getClassName());
    }

    @Test
    @Config(shadows = Processes.class)
    public void cleaningKillsTheBackgroundProcessesAndTellsTheCountAndTheMemoryFreed() throws Exception {
        PersonalCenterFragment p = open();
        // Only the entries at importance 400 and 300 are killed, in list order; the app's own
        // package at 100 and the one at 200 stay.
        String tip = clean(p, 2L << 20, 100, new String[]{"dream.tube359"},
                400, new String[]{"a.b", "c.d"}, 300, new String[]{"e.f"}, 200, new String[]{"g.h"});
        assertEquals(List.of("a.b", "c.d", "e.f"), Processes.killed);
        // Three kills at 2 MB each free 6 MB, shown as 6.0MB.
        assertEquals("已清理3个程序，释放内存6.0MB", tip);
    }

    @Test
    @Config(shadows = Processes.class)
    public void theTipGivesMegabytesFromOneMegabyteAndKilobytesBelowOrWhenMemoryFell() throws Exception {
        PersonalCenterFragment p = open();
        // 2 × 512 = 1024 bytes is below one megabyte, so the tip shows 1.0KB; one kill shows
        // 0.5KB; a fall of 2048 bytes shows -2.0KB.
        assertEquals("已清理2个程序，释放内存1.0KB", clean(p, 512, 400, new String[]{"a.b", "c.d"}));
        assertEquals("已清理1个程序，释放内存0.5KB", clean(p, 512, 400, new String[]{"a.b"}));
        assertEquals("已清理1个程序，释放内存-2.0KB", clean(p, -2048, 400, new String[]{"a.b"}));
    }

    @Test
    public void eachDialogDoesItsPart() throws Exception {
        PersonalCenterFragment p = open();
        p.rechargeLayout.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("未付费", shadowOf(dialog).getMessage().toString());
        dialog.dismiss();

        // the data host's newest version is 2, the installed one 1; then 2 is installed
        p.updateLayout.performClick();
        AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
        TextView message = update.findViewById(android.R.id.message);
        // The version text arrives after the dialog opens, so the test polls it.
        waitFor(() -> message.getText().toString().equals("发现新版本 2（当前版本 1）"));
        update.dismiss();
        // Raising the installed versionCode to 2 makes the next check report the newest version.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).versionCode = 2;
        p.updateLayout.performClick();
        TextView message2 = ShadowAlertDialog.getLatestAlertDialog().findViewById(android.R.id.message);
        waitFor(() -> message2.getText().toString().equals("已是最新版本（2）"));
        ShadowAlertDialog.getLatestAlertDialog().dismiss();

        p.decodeLayout.performClick();
        // With soft decoding off, item 0 is checked; choosing item 1 stores true under
        // KEY_SOFT_DECODE, and reopening checks item 1, so the dialog reads the stored setting.
        assertEquals(0, ShadowAlertDialog.getLatestAlertDialog().getListView().getCheckedItemPosition());
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertTrue(AppAdapter.Ins().getB(DecodeDialog.KEY_SOFT_DECODE));
        p.decodeLayout.performClick();
        assertEquals(1, ShadowAlertDialog.getLatestAlertDialog().getListView().getCheckedItemPosition());
        ShadowAlertDialog.getLatestAlertDialog().dismiss();

        p.modeLayout.performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        // Item 1 of the mode dialog turns compact mode on.
        assertTrue(AppMain.isCompactMode());
        TestApp.idle();
        press(activity, KeyEvent.KEYCODE_BACK);
        HomePageFragment home = (HomePageFragment) page(activity);
        // Clicking 我的 again builds a new page, and in compact mode its mode tile is GONE.
        home.kindList.getLayoutManager().findViewByPosition(2).performClick();
        TestApp.idle();
        assertEquals(View.GONE, ((PersonalCenterFragment) page(activity)).modeLayout.getVisibility());
        press(activity, KeyEvent.KEYCODE_BACK);
        home.kindList.getLayoutManager().findViewByPosition(3).performClick();
        TestApp.idle();
        MoviesPageFragment movies = MoviesPageTest.loaded((MoviesPageFragment) page(activity), 15);
        // In compact mode the movies page's grid has no parent, so it is out of the view tree.
        assertNull(movies.movieList.getParent());
    }
}
