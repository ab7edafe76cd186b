/*
 * Turns one recognized speech phrase into a CmdDatas command by trying regex rules in a fixed
 * order and returning at the first that fits. After stripping a leading 我/想/要 run, it first tries
 * to open a category or an installed launcher app (type 2). Next it tries an episode switch or a
 * playback operation (type 4), then a rewind or forward jump with a millisecond offset (type 4).
 * Otherwise it treats the phrase as a search name (type 1). One mutable CmdDatas is filled along
 * the way, and the isOk flag plus a null check on args decide when to return.
 */
package voice.command;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;

import com.voiceprj.datas.CmdDatas;
import com.zqc.opencc.android.lib.ChineseConverter;
import com.zqc.opencc.android.lib.ConversionType;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import numeral.ChineseNumberConverter;

public final class VoiceCommandParser {

    // 数字
    public static final Pattern DIGITS_PATTERN = Pattern
            .compile("^\\d+$");

    // 匹配例子：3秒，或34个小时
    public static final Pattern DURATION_PATTERN = Pattern
            .compile("^(\\d+)((个*小时|分钟*|毫秒|秒))");

    // 点播、回看等栏目
    public static final Pattern CATEGORY_PATTERN = Pattern
            .compile("^(直播|点播|回看|应用市场)$");

    // 中文数值
    public static final Pattern CHINESE_NUMBER_PATTERN = Pattern
            .compile("^[零一二三四五六七八九十百千万亿]+$");


// 播放、退出、停止等
    private static final Pattern OP_PLAY = Pattern.compile("^(播放)$");
    private static final Pattern OP_EXIT = Pattern.compile("^(退出)$");
    /**
     * Must be tested before OP_FULLSCREEN, because that pattern's prefix is optional and it also
     * finds "全屏" inside "退出全屏".
     */
    private static final Pattern OP_NONFULLSCREEN = Pattern
            .compile("(退出|取消)全屏");
    private static final Pattern OP_FULLSCREEN = Pattern
            .compile("(恢复|进入)*全屏");
    private static final Pattern OP_PAUSE = Pattern.compile("(暂停|扇平)(播放)?");
    private static final Pattern OP_STOP = Pattern.compile("(停止|结束)(播放)?");
    private static final Pattern OP_RESTART = Pattern.compile("(开始|恢复)(播放)?");
    /**
     * Group layout: 1 is the verb, then hours (2, unit 3), minutes (4, unit 5) and seconds (6,
     * unit 7). Each time group is optional and repeatable, so only its last repetition is
     * captured: "快退1秒2秒" keeps just "2秒".
     */
    private static final Pattern OP_REWIND = Pattern
            .compile("(快退|会退所|会退)(\\d+(个*小时))*(\\d+(分钟*))*(\\d+(秒))*");
    private static final Pattern OP_FORWARD = Pattern
            .compile("(快进|会进|外径|爱静|会计)(\\d+(个*小时))*(\\d+(分钟*))*(\\d+(秒))*");
    private static final Pattern OP_UP = Pattern
            .compile("(上一)(页|部|个|台|频道|节目|影片|集)");
    private static final Pattern OP_DOWN = Pattern
            .compile("(下一)(页|部|个|台|频道|节目|影片|集)");

    /**
     * Returns null only when the first pattern finds no character at all, as for empty text. Any
     * other input yields a CmdDatas, since the search step at the end accepts anything.
     */
    public final CmdDatas parseCommand(Context context, String text) {
        // The leading runs may be empty, so group 1 is the rest of the phrase. For example,
        // "我想要看第3集" gives c = "看第3集".
        Pattern patternHelp = Pattern
                .compile(
                        "我*[想要]*(.+)");
        Matcher matchHelp = patternHelp.matcher(text);

        boolean isOk = false;
        CmdDatas cmdDatas = new CmdDatas();
        if (!matchHelp.find()) {
            return null;
        }
        String c = matchHelp.group(matchHelp.groupCount()).trim();

        // Unanchored, so the verb may appear anywhere. "打开第3集" gives appName "第3集", which fits no
        // launcher label, so control falls through to the episode step, which reads c and yields
        // SWITCH 3.
        Pattern patternApp = Pattern
                .compile(
                        "(运行|打开|启动|进入)(.*)");
        Matcher matchApp = patternApp.matcher(c);

        String appName = null;
        if (matchApp.find()) {
            appName = matchApp.group(matchApp.groupCount());
        } else {
            appName = c;
        }

        // 打开应用
        if (!TextUtils.isEmpty(appName)) {

            // 根据分类打开应用市场
            if (CATEGORY_PATTERN.matcher(appName).find()) {
                // Only a whole-string category such as "直播" gets here; args then carries just that
                // word, with no package name.
                isOk = true;
                cmdDatas.type = 2;
                cmdDatas.args = new String[] { appName };
            } else {

                // Runs on every call whose name is not a category. Each launcher label is
                // converted from traditional to simplified Chinese and compared
                // case-insensitively, the first hit wins, and args becomes the spoken name plus
                // the package name.
                PackageManager pm = context.getPackageManager();
                Intent resolveIntent = new Intent(Intent.ACTION_MAIN);
                resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                List<ResolveInfo> apps = pm.queryIntentActivities(
                        resolveIntent, 0);
                // A null list from the package manager is treated as empty.
                final int count = apps == null ? 0 : apps.size();
                for (int i = 0; i < count; i++) {
                    ResolveInfo resolveInfo = apps.get(i);
                    String label = resolveInfo.loadLabel(pm).toString();
                    if (ChineseConverter
                            .convert(label, ConversionType.T2S, context)
                            .equalsIgnoreCase(appName)) {
                        isOk = true;
                        cmdDatas.type = 2;
                        cmdDatas.args = new String[] { appName,
                                resolveInfo.activityInfo.packageName };
                        break;
                    }
                }
            }

            if (isOk) {
                return cmdDatas;
            }
        }

        // 搜索第一集
        Pattern pattern = Pattern
                .compile(
                        "^(看|打开|搜(索*)|(切换|跳转)(到*)|(播?放?))第*(\\d+)[集|个|页|台|部]");
        // group(groupCount) is group 6, the digits, because the verb alternation holds five
        // groups. "第*" and the empty fifth alternative let "12集" match as well.
        Matcher match = pattern.matcher(c);

        String number = null;
        if (match.find()) {
            number = match.group(match.groupCount());
        } else {
            // The same shape with Chinese numerals; the numeral text is handed to
            // ChineseNumberConverter, and its result becomes number.
            pattern = Pattern.compile(
                    "^(看|打开|搜(索*)|(切换|跳转)(到*)|(播?放?))第*([零一(二|两)三四五六七八九十百千万亿]+)[集|个|页|台|部]");
            match = pattern.matcher(c);
            if (match.find()) {
                ChineseNumberConverter chineseNumberConverter = new ChineseNumberConverter();
                chineseNumberConverter
                        .setNumber(match.group(match.groupCount()));
                number = chineseNumberConverter.convert();
            }
        }

        // An episode number takes precedence over every operation word below.
        if (!TextUtils.isEmpty(number)) {
            isOk = true;
            cmdDatas.type = 4;
            cmdDatas.args = new String[] { "SWITCH", number };
        } else if (Pattern
                .compile(OP_PLAY.toString()).matcher(c)
                .find()) {
            // 播放
            isOk = true;
            // The branches run in order and the first hit wins. OP_PLAY and OP_EXIT match only the
            // whole string, so "退出全屏" goes on to the NON_FULLSCRENN branch.
            cmdDatas.args = new String[] { "PLAY" };
        } else if (Pattern
                .compile(OP_EXIT.toString()).matcher(c)
                .find()) {
            // 退出
            isOk = true;
            cmdDatas.args = new String[] { "EXIT" };
        } else if (Pattern
                .compile(OP_NONFULLSCREEN.toString()).matcher(c)
                .find()) {
            // 取消全屏
            isOk = true;
            cmdDatas.args = new String[] { "NON_FULLSCRENN" };
        } else if (Pattern
                .compile(OP_FULLSCREEN.toString()).matcher(c)
                .find()) {
            // 恢复全屏
            isOk = true;
            cmdDatas.args = new String[] { "FULLSCRENN" };
        } else if (Pattern
                .compile(OP_PAUSE.toString()).matcher(c)
                .find()) {
            // 暂停
            isOk = true;
            cmdDatas.args = new String[] { "PAUSE" };
        } else if (Pattern
                .compile(OP_STOP.toString()).matcher(c)
                .find()) {
            // 停止
            isOk = true;
            cmdDatas.args = new String[] { "STOP" };
        } else if (Pattern
                .compile(OP_RESTART.toString()).matcher(c)
                .find()) {
            // 恢复
            isOk = true;
            // "恢复全屏" is already taken by the FULLSCRENN branch above, so only forms such as "恢复播放"
            // reach RE_PLAY.
            cmdDatas.args = new String[] { "RE_PLAY" };
        } else if (Pattern
                .compile("(上一)(页|部|个台|台|个|频道|节目|影片|集)").matcher(c)
                .find()) {
            // 上一页
            isOk = true;
            cmdDatas.args = new String[] { "UP" };
        } else if (Pattern
                .compile("(下一)(页|部|个台|台|个|频道|节目|影片|集)").matcher(c)
                .find()) {
            // 下一页
            isOk = true;
            cmdDatas.args = new String[] { "DOWN" };
        }

        // The operation branches set only args, and type is set here for all of them. args is still null
        // when nothing matched, because the app step changes cmdDatas only on success.
        if (cmdDatas.args != null) {
            isOk = true;
            cmdDatas.type = 4;
        }

        if (isOk) {
            return cmdDatas;
        }

        // Reached only when no earlier step matched. Rewind is tried before forward.
        String append = null;
        Matcher fs = Pattern.compile(OP_REWIND.toString())
                .matcher(c);

        if (fs.find()) {
            append = "REWIND";
        } else {
            fs = Pattern
                    .compile(OP_FORWARD
                            .toString()).matcher(c);
            if (fs.find()) {
                append = "FORWARD";
            }
        }

        if (!TextUtils.isEmpty(append)) {
            isOk = true;
            // With no duration in the phrase the sum stays 0, so "快退" alone gives args REWIND and
            // "0".
            long timeAppend = 0;
            // Loops over groups 0 to cc-1. Group 0, the verb group and the unit-only groups don't
            // start with a digit and fail DURATION_PATTERN, so only digit-plus-unit groups add
            // time. For "快退1小时30秒": "1小时" adds 3,600,000 and "30秒" adds 30,000, for a total of
            // 3,630,000.
            int cc = fs.groupCount();
            long multiplying = 1;
            for (int i = 0; i < cc; i++) {
                String temp = fs.group(i);
                if (!TextUtils.isEmpty(temp)) {
                    Matcher isDigit = DURATION_PATTERN.matcher(temp);
                    if (isDigit.find()) {
                        // m counts down, so the unit (group 2) sets multiplying before the digits
                        // (group 1) are added. For "5分钟", "分钟" starts with 分 and sets 60,000, then
                        // 5 adds 300,000.
                        for (int m = isDigit.groupCount() - 1; m >= 0; m--) {
                            String unitKey = isDigit.group(m);
                            if (!TextUtils.isEmpty(unitKey)) {
                                if (DIGITS_PATTERN.matcher(unitKey)
                                        .find()) {
                                    timeAppend += Long.parseLong(unitKey)
                                            * multiplying;
                                } else {
                                    if (unitKey.equals("毫秒")) {
                                        multiplying = 1L;
                                    } else if (unitKey.equals("秒")) {
                                        multiplying = 1000L;
                                    } else if (unitKey.startsWith("分")) {
                                        multiplying = 1000L * 60;
                                    } else if (unitKey.endsWith("小时")) {
                                        multiplying = 1000L * 60 * 60;
                                    }
                                }
                            }
                        }
                    }
                }
            }

            cmdDatas.type = 4;
            cmdDatas.args = new String[] { append,
                    String.valueOf(timeAppend) };
        }

        if (isOk) {
            return cmdDatas;
        }

        // Runs on the original text, not c. The fifth alternative can match empty, so find
        // succeeds at index 0 and name is the text minus a leading verb: "看新闻" gives "新闻", while
        // "我想看新闻" is kept whole.
        Pattern patternByt = Pattern
                .compile(
                        "(看|打开|搜(索*)|(切换|跳转)(到*)|(播?放?))(.*)");
        Matcher matchByt = patternByt.matcher(text);
        String name = text;
        if (matchByt.find()) {
            name = matchByt.group(matchByt.groupCount());
        }

        // Always reached when the earlier steps fail, so an unrecognized phrase becomes a type 1
        // request carrying one name.
        isOk = true;
        cmdDatas.type = 1;
        cmdDatas.args = new String[] { name };
        return cmdDatas;
    }

}
