package com.vod.helpers;

import com.vod.db.cls.VodTagDBMgr;
import com.vod.db.datas.VodKind;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The catalogue's kinds and filter values, read from the database once and kept.
 */
public class KindHelper {

    private static KindHelper ins;
    private final Map<String, List<VodKind>> cache = new HashMap<>();

    public static synchronized KindHelper Ins() {
        if (ins == null) {
            ins = new KindHelper();
        }
        return ins;
    }

    private synchronized List<VodKind> cached(String key, String kind, String field) {
        List<VodKind> list = cache.get(key);
        if (list == null) {
            list = field == null ? VodTagDBMgr.Ins().queryKinds(kind) : VodTagDBMgr.Ins().queryFilters(kind, field);
            cache.put(key, list);
        }
        return list;
    }

    /** The parent kinds, in a new list the caller may change. */
    public List<VodKind> getPKinds() {
        return new ArrayList<>(cached("p", null, null));
    }

    public List<VodKind> getCKinds(String kindName) {
        return cached("c:" + kindName, kindName, null);
    }

    public List<VodKind> getAreaCache(String kindName) {
        return cached("area:" + kindName, kindName, "area");
    }

    public List<VodKind> getLangCache(String kindName) {
        return cached("lang:" + kindName, kindName, "vod_language");
    }

    public List<VodKind> getYearsCache() {
        return cached("year", "", "year");
    }

    /** Whether the kind is one of the catalogue's parent kinds, not a page's own header kind. */
    public boolean kindFromSer(VodKind kind) {
        for (VodKind k : cached("p", null, null)) {
            if (k.getName().equals(kind.getName())) return true;
        }
        return false;
    }
}
