package com.vod.utils;

import android.content.Context;

import java.util.Locale;

public final class VodUtils {

    /**
     * The system language in the "zh-TW" form (language, then the country when there is one): the
     * context's, or the default locale's when context is null.
     */
    public static String getSysLanguage(Context context) {
        Locale locale = context == null ? Locale.getDefault()
                : context.getResources().getConfiguration().locale;
        String country = locale.getCountry();
        return country.isEmpty() ? locale.getLanguage() : locale.getLanguage() + "-" + country;
    }
}
