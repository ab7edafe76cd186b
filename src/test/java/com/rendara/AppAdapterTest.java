/*
 * Checks that AppAdapter stores strings, ints, longs, booleans and serializable objects in the
 * app's default shared preferences and reads them back, and that it keeps image URL lists under a
 * key taken from a string resource. The singleton is released after each test, so the next test
 * gets an instance anew.
 */
package com.rendara;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;

import com.rendara.utils.AppAdapter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AppAdapterTest {
    @After
    public void releasePreferences() {
        AppAdapter.Ins().release();
    }


    @Test
    public void valuesRoundTripThroughDefaultPreferences() {
        AppAdapter a = AppAdapter.Ins();
        a.saveStr("s", "text");
        a.saveInt("i", 7);
        // 1L << 40 is 1,099,511,627,776, beyond the int range, so the value only survives if it is
        // stored as a long.
        a.saveLong("l", 1L << 40);
        a.saveB("b", true);
        // saveObj reports success; the list is read back equal through getObj.
        assertTrue(a.saveObj("o", new ArrayList<>(Arrays.asList("x", "y"))));
        // Read straight from the default preferences to show where saveStr writes.
        assertEquals("text", PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getString("s", null));
        assertEquals("text", a.getStr("s"));
        assertEquals(7, a.getInt("i"));
        assertEquals(1L << 40, a.getLong("l"));
        assertTrue(a.getB("b"));
        assertEquals(Arrays.asList("x", "y"), a.getObj("o"));
        // Saving an empty string removes the key rather than storing "".
        a.saveStr("s", "");
        assertFalse(a.keyExists("s"));
        // A missing int reads as -1, not 0.
        assertEquals(-1, a.getInt("missing"));
    }

    @Test
    public void systemImageUrlsAreKeptUnderTheRendaraKey() {
        AppAdapter a = AppAdapter.Ins();
        // The key is the string resource cache_img_urls, so it is looked up through the Context.
        a.cacheSysImgUrls(RuntimeEnvironment.getApplication(), Arrays.asList("http://a/1.png", "http://a/2.png"));
        assertTrue(a.keyExists(RuntimeEnvironment.getApplication().getString(R.string.cache_img_urls)));
        assertEquals(Arrays.asList("http://a/1.png", "http://a/2.png"), a.getSysImgUrls(RuntimeEnvironment.getApplication()));
        // Caching null clears the list, and reading it back then gives null.
        a.cacheSysImgUrls(RuntimeEnvironment.getApplication(), null);
        assertNull(a.getSysImgUrls(RuntimeEnvironment.getApplication()));
    }
}
