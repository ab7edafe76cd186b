package store;

import android.content.Context;

import com.models.live.datas.Chal;
import com.models.live.datas.SamedayEpgBean;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Scanner;
import java.util.TimeZone;

import io.reactivex.Observable;
import model.Kind;

/**
 * The live channels by kind, and where the page stands: the playing kind and channel, the kind
 * in focus. The live server is not part of this project: the channels, their streams and today's
 * programmes ship with the app (assets/live_data.json).
 */
public final class ChalStore {
    public static final ArrayList<Kind> kinds = new ArrayList<>();
    public static final HashMap<String, ArrayList<Chal>> kindChals = new HashMap<>();
    /** All channels by number (number n at n - 1). */
    public static final ArrayList<Chal> all = new ArrayList<>();
    public static int chalTotal;
    /** The number of channels of the playing kind. */
    public static int chalCount;
    public static int kindIndex;
    public static int chalIndex;
    public static int focusKindIndex;

    /** Loads the channels that ship with the app; none when the file is missing or broken. */
    public static void load(Context context) {
        kinds.clear();
        kindChals.clear();
        all.clear();
        try (InputStream in = context.getAssets().open("live_data.json")) {
            // today's midnight, local time
            long day = System.currentTimeMillis();
            day -= (day + TimeZone.getDefault().getOffset(day)) % 86400000L;
            JSONArray kindArr = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next()).getJSONArray("kinds");
            for (int k = 0; k < kindArr.length(); k++) {
                Kind kind = new Kind();
                kind.name = kindArr.getJSONObject(k).getString("name");
                ArrayList<Chal> chals = new ArrayList<>();
                JSONArray chalArr = kindArr.getJSONObject(k).getJSONArray("chals");
                for (int c = 0; c < chalArr.length(); c++) {
                    Chal chal = new Chal();
                    chal.num = all.size() + 1;
                    chal.name = chalArr.getJSONObject(c).getString("name");
                    chal.url = chalArr.getJSONObject(c).getString("url");
                    // a programme is [start "HH:mm", title]; it ends where the next starts
                    JSONArray epgArr = chalArr.getJSONObject(c).getJSONArray("epg");
                    long end = day + 24 * 3600000L;
                    for (int e = epgArr.length() - 1; e >= 0; e--) {
                        SamedayEpgBean epg = new SamedayEpgBean();
                        epg.time = epgArr.getJSONArray(e).getString(0);
                        epg.title = epgArr.getJSONArray(e).getString(1);
                        String[] hm = epg.time.split(":");
                        epg.start = day + (Integer.parseInt(hm[0]) * 60 + Integer.parseInt(hm[1])) * 60000L;
                        epg.end = end;
                        end = epg.start;
                        chal.epg.add(0, epg);
                    }
                    chals.add(chal);
                    all.add(chal);
                }
                kinds.add(kind);
                kindChals.put(kind.name, chals);
            }
        } catch (Exception e) {
            kinds.clear();
            kindChals.clear();
            all.clear();
        }
        chalTotal = all.size();
    }

    /** Finds the channels whose name holds the spoken text. */
    public static final class Searcher {
        public static final Searcher INSTANCE = new Searcher();

        public Observable<ArrayList<Chal>> search(String text) {
            ArrayList<Chal> found = new ArrayList<>();
            for (Chal chal : all) {
                if (chal.name.toLowerCase().contains(text.trim().toLowerCase())) found.add(chal);
            }
            return Observable.just(found);
        }
    }
}
