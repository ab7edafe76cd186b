/*
 * Decodes URL-safe Base64 text with no line wrapping into UTF-8; null passes through as null.
 */
package codec;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Query parameters travel as URL-safe Base64.
 */
public class StringCodec {

    public static String decode(String text) {
        if (text == null) return null;
        return new String(Base64.decode(text, Base64.URL_SAFE | Base64.NO_WRAP), StandardCharsets.UTF_8);
    }
}
