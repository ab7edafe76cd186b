/*
 * Reads leanback's static-shadow preference once, on the first call, and hands back the same
 * instance afterwards; later contexts are not read.
 */
package settings;

import android.content.Context;

import androidx.leanback.system.Settings;

/** The device's shadow preference, as leanback reads it. */
public class ShadowSettings {

    private static ShadowSettings ins;
    public boolean preferStaticShadows;

    public static synchronized ShadowSettings getInstance(Context context) {
        if (ins == null) {
            ins = new ShadowSettings();
            ins.preferStaticShadows = Settings.getInstance(context).preferStaticShadows();
        }
        return ins;
    }
}
