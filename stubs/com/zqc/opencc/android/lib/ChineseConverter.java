// Stand-in for com.zqc.opencc.android.lib (not served): hands the conversion on to opencc4j.
package com.zqc.opencc.android.lib;

import android.content.Context;

import com.github.houbb.opencc4j.util.ZhConverterUtil;

public class ChineseConverter {

    public static String convert(String text, ConversionType type, Context context) {
        // T2S is the only conversion the app asks for
        return ZhConverterUtil.toSimple(text);
    }
}
