/*
 * A text span that measures and draws its text with a typeface loaded from assets/fonts, adding
 * subpixel positioning in both steps so layout and drawing agree.
 */
package com.jalvirex.myquran.util;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v4.util.LruCache;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

import java.util.Locale;

public class FontSpan extends MetricAffectingSpan {
    /**
     * Shared by all instances and capped at 12 faces; a name that has been evicted is loaded from
     * assets again on its next use.
     */
    private static LruCache<String, Typeface> typefaceCache = new LruCache<>(12);
    private Typeface typeface;

    public FontSpan(Context c, String fontName) {
        typeface = typefaceCache.get(fontName);
        // On a cache miss, the face is loaded once and stored under the bare font name.
        if (typeface == null) {
            typeface = Typeface.createFromAsset(c.getApplicationContext().getAssets(), String.format(Locale.US, "fonts/%s", fontName));
            typefaceCache.put(fontName, typeface);
        }
    }

    @Override
    public void updateDrawState(TextPaint tp) {
        tp.setTypeface(typeface);
        tp.setFlags(tp.getFlags() | Paint.SUBPIXEL_TEXT_FLAG);
    }

    @Override
    public void updateMeasureState(TextPaint tp) {
        tp.setTypeface(typeface);
        tp.setFlags(tp.getFlags() | Paint.SUBPIXEL_TEXT_FLAG);
    }
}
