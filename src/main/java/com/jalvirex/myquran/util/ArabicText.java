/*
 * Provides static text helpers for Arabic-script display. It highlights literal matches with
 * yellow background spans and colors marks and a fixed word with the erab, jalaleh and vaghf
 * colors from Settings. It converts between ASCII and Extended Arabic-Indic digits, strips
 * diacritic marks, and applies the ZAR font through FontCache. The methods share no state apart
 * from FontCache.
 */
package com.jalvirex.myquran.util;

import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalvirex.myquran.MyQuranApplication;
import com.jalvirex.myquran.R;
import com.jalvirex.myquran.Settings;
import com.jalvirex.myquran.constants.FontFace;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ArabicText {
    public static Typeface getFont(FontFace font) {
        return FontCache.getTypeface(font);
    }

    /**
     * matchStr is matched as plain text, ignoring ASCII case as the search's LIKE does, so
     * characters such as '.' or '(' in it match themselves. Spans are added to the given builder,
     * which is also returned.
     */
    public static SpannableStringBuilder highlight(SpannableStringBuilder builder, String matchStr) {
        Matcher matcher = Pattern.compile(matchStr, Pattern.LITERAL | Pattern.CASE_INSENSITIVE).matcher(builder);

        while (matcher.find())
            builder.setSpan(new BackgroundColorSpan(MyQuranApplication.getAppContext().getResources().getColor(R.color.Yellow)), matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return builder;
    }

    /**
     * Uses the same literal, case-insensitive matching as the builder overload, but on a new
     * builder wrapping text, so the caller's string is left as it is.
     */
    public static SpannableStringBuilder highlight(String text, String matchStr) {
        SpannableStringBuilder result = new SpannableStringBuilder(text);
        Matcher matcher = Pattern.compile(matchStr, Pattern.LITERAL | Pattern.CASE_INSENSITIVE).matcher(result);

        while (matcher.find())
            result.setSpan(new BackgroundColorSpan(MyQuranApplication.getAppContext().getResources().getColor(R.color.Yellow)), matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return result;
    }

    /**
     * Runs up to three independent passes over the same builder, each adding its own spans, so one
     * character can end up under more than one color span. Each flag set to false skips its pass.
     */
    public static SpannableStringBuilder colorHarakat(String harakeStr, boolean colorErab, boolean colorJalaleh, boolean colorVaghf) {
        SpannableStringBuilder result = new SpannableStringBuilder(harakeStr);
        Matcher matcher;

        if (colorErab) {
            // Each match is a single code point from U+064B to U+0652, so each mark gets its own
            // one-character span.
            matcher = Pattern.compile("\u064b|\u064c|\u064d|\u064e|\u064f|\u0650|\u0651|\u0652").matcher(result);

            while (matcher.find())
                result.setSpan(new ForegroundColorSpan(Settings.getErabColor()), matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        if (colorJalaleh) {
            // Matches one fixed word in three forms that differ only in the final mark; the whole
            // word gets a single span.
            matcher = Pattern.compile("\u0627\u0644\u0644\u0651\u064e\u0647\u0650|\u0627\u0644\u0644\u0651\u064e\u0647\u064f|\u0627\u0644\u0644\u0651\u064e\u0647\u064e").matcher(result);

            while (matcher.find())
                result.setSpan(new ForegroundColorSpan(Settings.getJalalehColor()), matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        if (colorVaghf) {
            // The first four alternatives include the preceding space, so their span covers that
            // space too; the last two color only the mark.
            matcher = Pattern.compile(" \u06d7| \u06d6| \u06da| \u06db|\u06d9|\u06e9").matcher(result);

            while (matcher.find())
                result.setSpan(new ForegroundColorSpan(Settings.getVaghfColor()), matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return result;
    }

    public static String toArabicDigits(String text) {
        // Example: "v1.20" becomes v, U+06F1, '.', U+06F2, U+06F0; all other characters pass
        // through unchanged.
        return text.replace("0", "\u06f0").replace("1", "\u06f1").replace("2", "\u06f2").replace("3", "\u06f3").replace("4", "\u06f4").replace("5", "\u06f5").replace("6", "\u06f6").replace("7", "\u06f7").replace("8", "\u06f8").replace("9", "\u06f9");
    }

    public static void applyFont(View root) {
        // Only views inside a ViewGroup are styled: a root that is itself a TextView is left
        // unchanged, and ViewGroups are only recursed into.
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View child = ((ViewGroup) root).getChildAt(i);
                if (child instanceof ViewGroup) {
                    applyFont(child);
                } else {
                    applyFontToView(child);
                }
            }
        }
    }

    public static String toWesternDigits(String text) {
        // Reverses toArabicDigits, so converting there and back restores the ASCII digits; digits
        // from other scripts stay as they are.
        return text.replace("\u06f0", "0").replace("\u06f1", "1").replace("\u06f2", "2").replace("\u06f3", "3").replace("\u06f4", "4").replace("\u06f5", "5").replace("\u06f6", "6").replace("\u06f7", "7").replace("\u06f8", "8").replace("\u06f9", "9");
    }

    private static void applyFontToView(View v) {
        // Leaf views that are not TextViews are ignored.
        if (v instanceof TextView)
            ((TextView) v).setTypeface(getFont(FontFace.ZAR));
    }

    public static String removeHarakat(String text) {
        // Removes the same eight marks the erab pattern colors, plus U+0670, which colorHarakat
        // does not color.
        return text
                .replace("\u064B", "")
                .replace("\u064D", "")
                .replace("\u064C", "")
                .replace("\u064E", "")
                .replace("\u0650", "")
                .replace("\u064F", "")
                .replace("\u0651", "")
                .replace("\u0652", "")
                .replace("\u0670", "")
                ;
    }
}
