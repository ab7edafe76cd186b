package subtitle;

import android.content.Context;

import com.rendara.utils.HostUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A movie's subtitle, read from its SRT file: numbered entries, each a time range
 * ("00:01:02,500 --> 00:01:04,000") and one or more lines of text, ended by a blank line.
 */
public class SubtitleItem {
    private static final String ASSETS = "file:///android_asset/";
    private static final Pattern TIMES = Pattern.compile(
            "(\\d+):(\\d+):(\\d+),(\\d+)\\s*-->\\s*(\\d+):(\\d+):(\\d+),(\\d+)");

    private final List<long[]> times = new ArrayList<>();
    private final List<String> texts = new ArrayList<>();

    /** Reads the SRT file at path on the data host. */
    public static SubtitleItem read(Context context, String path) throws IOException {
        String url = HostUtil.Ins().getCurDataHost() + path;
        try (InputStream in = url.startsWith(ASSETS)
                ? context.getAssets().open(url.substring(ASSETS.length())) : new URL(url).openStream()) {
            return parse(new BufferedReader(new InputStreamReader(in, "UTF-8")));
        }
    }

    public static SubtitleItem parse(BufferedReader in) throws IOException {
        SubtitleItem item = new SubtitleItem();
        // the entry whose text lines are being read; none before its times and after its blank line
        int entry = -1;
        for (String line; (line = in.readLine()) != null; ) {
            Matcher m = TIMES.matcher(line);
            if (m.find()) {
                item.times.add(new long[]{millis(m, 1), millis(m, 5)});
                item.texts.add(null);
                entry = item.texts.size() - 1;
            } else if (line.trim().isEmpty()) {
                entry = -1;
            } else if (entry >= 0) {
                String text = item.texts.get(entry);
                item.texts.set(entry, text == null ? line : text + "\n" + line);
            }
        }
        return item;
    }

    private static long millis(Matcher m, int group) {
        return Long.parseLong(m.group(group)) * 3600000 + Long.parseLong(m.group(group + 1)) * 60000
                + Long.parseLong(m.group(group + 2)) * 1000 + Long.parseLong(m.group(group + 3));
    }

    /** The text shown at the position: an entry's from its start up to its end, else none (null). */
    public String textAt(long positionMs) {
        for (int i = 0; i < times.size(); i++) {
            if (times.get(i)[0] <= positionMs && positionMs < times.get(i)[1]) {
                return texts.get(i);
            }
        }
        return null;
    }
}
