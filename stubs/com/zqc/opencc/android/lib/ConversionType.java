// Stand-in for com.zqc.opencc.android.lib (not served): the conversions its callers name.
package com.zqc.opencc.android.lib;

public enum ConversionType {
    T2S
}
