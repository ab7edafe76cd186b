/*
 * Feeds recognized speech text to VoiceCommandParser and checks the command type and arguments it
 * returns, one test per kind of command. Type 2 opens a category or an installed app, 4 runs a
 * player operation with its values, and 1 searches for a name; empty text gives null.
 */
package voice.command;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;

import com.voiceprj.datas.CmdDatas;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Each step of the parser's order, once. */
@RunWith(RobolectricTestRunner.class)
public class VoiceCommandParserTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final VoiceCommandParser parser = new VoiceCommandParser();

    /**
     * Passes the spoken text as the assertion message, so a failure shows which phrase was parsed
     * wrongly.
     */
    private void check(String text, int type, String... args) {
        CmdDatas cmd = parser.parseCommand(app, text);
        assertEquals(text, type, cmd.type);
        assertArrayEquals(text, args, cmd.args);
    }

    @Test
    public void categoryAndLauncherAppsComeFirst() {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "tv.music";
        info.activityInfo.name = "tv.music.Main";
        // The label is given in traditional characters, yet the test expects the simplified form
        // 点播音乐 in the arguments, with the package name after it.
        info.nonLocalizedLabel = "點播音樂";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), info);
        // Without an app name after it, only the category 点播 is returned, and no package.
        check("打开点播", 2, "点播");
        check("我想打开点播音乐", 2, "点播音乐", "tv.music");
    }

    @Test
    public void episodeNumbersInDigitsAndChineseNumerals() {
        check("看第12集", 4, "SWITCH", "12");
        // Chinese numerals are read as numbers: 二十三 is 23, and 一百零五 is 105, with 零 only filling
        // the empty tens place.
        check("切换到第二十三台", 4, "SWITCH", "23");
        check("播放第一百零五集", 4, "SWITCH", "105");
    }

    @Test
    public void playerOperationsInTheirOrder() {
        check("播放", 4, "PLAY");
        check("退出全屏", 4, "NON_FULLSCRENN");
        check("恢复全屏", 4, "FULLSCRENN");
        check("暂停播放", 4, "PAUSE");
        check("停止", 4, "STOP");
        check("恢复播放", 4, "RE_PLAY");
        check("下一集", 4, "DOWN");
    }

    @Test
    public void seekingAddsItsDurations() {
        // Durations are summed and given in milliseconds: 1 minute 30 seconds is 60,000 + 30,000 =
        // 90,000, and 2 hours is 7,200,000.
        check("快退1分钟30秒", 4, "REWIND", "90000");
        check("快进2个小时", 4, "FORWARD", "7200000");
        check("快退3分", 4, "REWIND", "180000");
    }

    @Test
    public void anythingElseIsASearchNameAndEmptyTextIsNull() {
        // A leading 看 is stripped from the search name.
        check("看西游记", 1, "西游记");
        // With 我想 before 看 nothing is stripped and the whole text is the search name.
        check("我想看西游记", 1, "我想看西游记");
        assertNull(parser.parseCommand(app, ""));
    }
}
