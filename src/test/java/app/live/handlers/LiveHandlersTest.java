/*
 * Checks the live page's handlers against the channels in assets/live_data.json. ChannelLoader
 * restores the saved kind and channel into ChalStore, and LiveEventHandler turns spoken commands
 * into a switch, a search result or a task.
 */
package app.live.handlers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import com.models.live.LivePage;
import com.rendara.utils.AppAdapter;
import com.voiceprj.datas.CmdDatas;

import io.reactivex.Observable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import store.ChalStore;

@RunWith(RobolectricTestRunner.class)
public class LiveHandlersTest {

    /** The kind index, channel index and channel count restored from the saved names, or null. */
    private static List<Integer> restore(String kind, String chal) {
        // Saves the names where the loader reads them, then runs its subscribe code once and waits
        // for its single value. Anything but TRUE gives null.
        AppAdapter.Ins().saveStr("CUR-KIND", kind);
        AppAdapter.Ins().saveStr("CUR-CHAL", chal);
        if (!Observable.create(ChannelLoader.INSTANCE_B).blockingSingle().equals(Boolean.TRUE)) return null;
        // Restoring also sets the kind in focus to the playing kind.
        assertEquals(ChalStore.kindIndex, ChalStore.focusKindIndex);
        return List.of(ChalStore.kindIndex, ChalStore.chalIndex, ChalStore.chalCount);
    }

    @Test
    public void channelLoaderRestoresTheSavedChannelElseTheFirst() {
        AppAdapter.Ins().release();
        AppAdapter.Ins().init(RuntimeEnvironment.getApplication());
        ChalStore.load(RuntimeEnvironment.getApplication());
        // In the second kind (five channels) the named channel is found at 3. An unknown channel
        // name falls back to channel 0 of that kind.
        assertEquals(List.of(1, 3, 5), restore("卫视", "江苏卫视"));
        assertEquals(List.of(1, 0, 5), restore("卫视", "CCTV-3 综艺"));
        // a missing or empty kind gives the first, where the channel is looked for
        assertEquals(List.of(0, 2, 8), restore("电影台", "CCTV-3 综艺"));
        assertEquals(List.of(0, 0, 8), restore("地方", "江苏卫视"));
        assertEquals(List.of(0, 0, 8), restore(null, null));
        // no channels: FALSE, the indexes stay
        ChalStore.chalTotal = 0;
        // With chalTotal at 0 the loader answers FALSE without touching kindIndex, so the 7 set
        // here survives.
        ChalStore.kindIndex = 7;
        assertEquals(null, restore("卫视", "江苏卫视"));
        assertEquals(7, ChalStore.kindIndex);
    }

    private static CmdDatas command(int type, String arg) {
        CmdDatas datas = new CmdDatas();
        datas.type = type;
        datas.args = new String[]{arg};
        return datas;
    }

    @Test
    @SuppressWarnings("unchecked")
    public void spokenTextBecomesASwitchASearchOrATask() {
        ChalStore.load(RuntimeEnvironment.getApplication());
        LiveEventHandler handler = new LiveEventHandler(new LivePage(), 0);
        // A number spoken as digits or as words becomes the same switch command: type 4, with args
        // SWITCH and 12.
        for (String number : new String[]{"12", "十二"}) {
            CmdDatas datas = command(1, number);
            assertNotSame(Observable.empty(), handler.apply(datas));
            assertEquals(4, datas.type);
            assertArrayEquals(new String[]{"SWITCH", "12"}, datas.args);
        }
        CmdDatas name = command(1, "湖南");
        // Other text is searched by channel name. The single match comes back as its toString
        // prints it, and the type stays 1.
        assertEquals("[9  湖南卫视]", ((Observable<List<?>>) handler.apply(name)).blockingSingle().toString());
        assertEquals(1, name.type);
        assertNotSame(Observable.empty(), handler.apply(command(4, "UP")));
        // Type 2 gets RxJava's shared empty Observable, checked here by identity.
        assertSame(Observable.empty(), handler.apply(command(2, "点播")));
    }
}
