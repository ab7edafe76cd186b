/*
 * Wraps the app's default SharedPreferences in a lazily created, process-wide singleton with typed
 * save and get helpers. It also stores a newline-joined list of image URLs and Base64-encoded
 * Java-serialised objects. init must be called with a Context before anything is stored or read.
 * Until then the save and remove helpers do nothing, the getters return their defaults, and
 * saveObj and getObj fall into their catch blocks. release drops the preferences, the editor and
 * the singleton, so the next Ins call builds a fresh, uninitialised instance.
 */
package com.rendara.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Base64;

import com.rendara.R;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

public class AppAdapter {

    /**
     * Both are set once by init and shared by every helper, and all writes go through this one
     * cached editor, flushed with apply.
     */
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;
    private final String TAG = getClass().getSimpleName();

    private static AppAdapter appAdapter;

    private AppAdapter() {
    }

    /**
     * Checks again inside the lock, so two threads racing on the first call still create only one
     * instance.
     */
    public static AppAdapter Ins() {
        if (appAdapter == null) {
            synchronized (AppAdapter.class) {
                if (appAdapter == null) {
                    appAdapter = new AppAdapter();
                }
            }
        }
        return appAdapter;
    }

    /**
     * Keeps the existing preferences and editor on later calls, so only the first Context passed
     * after creation or release is used.
     */
    public void init(Context context) {
        if (preferences == null) {
            preferences = PreferenceManager.getDefaultSharedPreferences(context);
        }
        if (editor == null) {
            editor = preferences.edit();
        }
    }

    public void cacheSysImgUrls(Context context, List<String> imgUrls) {
        if (context == null) return;
        int len = imgUrls == null ? 0 : imgUrls.size();
        String img_urls_key = context.getString(R.string.cache_img_urls);
        // The old value is removed before the empty check, so passing null or an empty list clears
        // the cache. For example, ["a","b"] is stored as "a\nb\n".
        remove(img_urls_key);
        if (len == 0) return;
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < len; i++) {
            stringBuilder.append(imgUrls.get(i)).append("\n");
        }

        saveStr(img_urls_key, stringBuilder.toString());
    }

    public List<String> getSysImgUrls(Context context) {
        if (context == null) return null;

        String img_urls_key = context.getString(R.string.cache_img_urls);
        String ret = getStr(img_urls_key);
        if (!TextUtils.isEmpty(ret)) {
            String[] urlArr = null;
            // The trailing newline adds no extra element because split drops trailing empty
            // strings, and empty entries in the middle, such as the one in "a\n\nb", are skipped
            // below.
            urlArr = ret.split("\n");
            // A value made only of newlines splits to an empty array and falls through to return
            // null.
            if (urlArr.length > 0) {
                List<String> list = new ArrayList<>();
                for (String url : urlArr) {
                    if (!TextUtils.isEmpty(url)) {
                        list.add(url);
                    }
                }
                return list;
            }
        }

        return null;
    }

    public void remove(String key) {
        if (TextUtils.isEmpty(key) || editor == null) return;
        editor.remove(key);
        editor.apply();
    }

    /**
     * Afterwards this old instance has a null editor, so its saves do nothing, and callers must go
     * through Ins and init again.
     */
    public void release() {
        editor = null;
        preferences = null;
        appAdapter = null;
    }

    public void saveStr(String key, String value) {
        if (TextUtils.isEmpty(key) || editor == null)
            return;
        // Because the key is removed first and the put is skipped for an empty value, saving null
        // or "" deletes the key instead of storing an empty string.
        editor.remove(key);
        if (!TextUtils.isEmpty(value)) {
            editor.putString(key, value);
        }
        editor.apply();
    }

    public void saveInt(String key, int value) {
        if (TextUtils.isEmpty(key) || editor == null)
            return;
        editor.remove(key);
        editor.putInt(key, value);
        editor.apply();
    }

    public void saveLong(String key, long value) {
        if (TextUtils.isEmpty(key) || editor == null)
            return;
        editor.remove(key);
        editor.putLong(key, value);
        editor.apply();
    }

    public void saveB(String key, boolean value) {
        if (TextUtils.isEmpty(key) || editor == null)
            return;
        editor.remove(key);
        editor.putBoolean(key, value);
        editor.apply();
    }

    /**
     * Unlike the other setters, this one has no key or editor check. A null editor throws inside
     * the try and the method returns false, and so does an object that cannot be serialised.
     */
    public boolean saveObj(String saveKey, Object obj) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ObjectOutputStream oos;
        try {
            oos = new ObjectOutputStream(baos);
            oos.writeObject(obj);
            String planetBase64 = new String(Base64.encode(baos.toByteArray(), Base64.DEFAULT));
            editor.remove(saveKey);
            editor.putString(saveKey, planetBase64);
            editor.apply();
            return true;
        } catch (Exception e) {
            // 序列化或保存失败
        }
        return false;
    }

    public String getStr(String saveKey) {
        return getStr(saveKey, null);
    }

    public String getStr(String saveKey, String defValue) {
        if (TextUtils.isEmpty(saveKey) || preferences == null)
            return defValue;
        return preferences.getString(saveKey, defValue);
    }

    public int getInt(String saveKey) {
        // A missing key also returns -1, so callers cannot tell a stored -1 from an absent value,
        // and getLong behaves the same way.
        if (TextUtils.isEmpty(saveKey) || preferences == null)
            return -1;
        return preferences.getInt(saveKey, -1);
    }

    public long getLong(String saveKey) {
        if (TextUtils.isEmpty(saveKey) || preferences == null)
            return -1;
        return preferences.getLong(saveKey, -1);
    }

    public boolean getB(String saveKey) {
        return getB(saveKey, false);
    }

    public boolean getB(String saveKey, boolean def) {
        if (TextUtils.isEmpty(saveKey) || preferences == null)
            return def;
        return preferences.getBoolean(saveKey, def);
    }

    public Object getObj(String saveKey) {

        try {
            // A missing key decodes "" to zero bytes, so the ObjectInputStream constructor throws
            // and the method returns null. A null preferences field ends the same way.
            byte[] base64Bytes = Base64.decode(preferences.getString(saveKey, ""), Base64.DEFAULT);
            ByteArrayInputStream bais = new ByteArrayInputStream(base64Bytes);
            ObjectInputStream ois = new ObjectInputStream(bais);
            return ois.readObject();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public boolean keyExists(String key) {
        if (!TextUtils.isEmpty(key) && preferences != null) {
            return preferences.contains(key);
        }
        return false;
    }

}
