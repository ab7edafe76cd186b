/*
 * Gets a colour state list for a resource id through ContextCompat, which handles older Android
 * versions.
 */
package compat;

import android.content.Context;
import android.content.res.ColorStateList;

import androidx.core.content.ContextCompat;

public class ColorStateLists {

    public static ColorStateList get(Context context, int id) {
        return ContextCompat.getColorStateList(context, id);
    }
}
