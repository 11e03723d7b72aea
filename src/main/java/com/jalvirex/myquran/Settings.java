/*
 * Static readers for display, coloring and audio preferences, kept in the app's default shared
 * preferences, a separate store from AppConfig's "MyQuran" file. Each getter resolves its key from
 * a string resource and reads fresh on every call. When a key is unset, the getter returns a fixed
 * default, and values saved elsewhere apply at once.
 */
package com.jalvirex.myquran;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.preference.PreferenceManager;

import com.jalvirex.myquran.constants.FontFace;
import com.jalvirex.myquran.util.ArabicText;

public class Settings {
    /**
     * FontFace.valueOf throws IllegalArgumentException if the stored string matches no constant;
     * the default "ZAR" applies only when nothing is stored. The same holds for the translation
     * font.
     */
    public static Typeface getTextFont() {
        return ArabicText.getFont(FontFace.valueOf(getPreferences().getString(getString(R.string.preference_key_text_font), "ZAR")));
    }

    /**
     * Keys come from string resources, so the preference screen and these getters share one
     * spelling; renaming a key resource leaves values stored under the old name unread.
     */
    private static String getString(int id) {
        return MyQuranApplication.getAppContext().getString(id);
    }

    /**
     * Defaults to 18, while AppConfig.getDefaultTextSize returns 14.
     */
    public static int getTextSize() {
        return getPreferences().getInt(getString(R.string.preference_key_text_size), 18);
    }

    public static int getTextColor() {
        return getPreferences().getInt(getString(R.string.preference_key_text_color), Color.BLACK);
    }

    public static boolean isShowTranslation() {
        return getPreferences().getBoolean(getString(R.string.preference_key_show_translation), true);
    }

    public static Typeface getTranslationFont() {
        return ArabicText.getFont(FontFace.valueOf(getPreferences().getString(getString(R.string.preference_key_translation_font), "YAGUT")));
    }

    public static int getTranslationSize() {
        return getPreferences().getInt(getString(R.string.preference_key_translation_size), 18);
    }

    public static int getTranslationColor() {
        return getPreferences().getInt(getString(R.string.preference_key_translation_color), Color.BLACK);
    }

    public static String getTranslationLanguage() {
        return getPreferences().getString(getString(R.string.preference_key_translation_language), "fa-fooladvand");
    }

    /**
     * The three coloring switches default to off and each color getter defaults to black, so a
     * switch turned on with no color chosen yields black.
     */
    public static boolean isErabColoring() {
        return getPreferences().getBoolean(getString(R.string.preference_key_erab_coloring), false);
    }

    public static int getErabColor() {
        return getPreferences().getInt(getString(R.string.preference_key_erab_color), Color.BLACK);
    }

    public static boolean isVaghfColoring() {
        return getPreferences().getBoolean(getString(R.string.preference_key_vaghf_coloring), false);
    }

    public static int getVaghfColor() {
        return getPreferences().getInt(getString(R.string.preference_key_vaghf_color), Color.BLACK);
    }

    public static boolean isJalalehColoring() {
        return getPreferences().getBoolean(getString(R.string.preference_key_jalaleh_coloring), false);
    }

    public static int getJalalehColor() {
        return getPreferences().getInt(getString(R.string.preference_key_jalaleh_color), Color.BLACK);
    }

    public static String getAudioType() {
        return getPreferences().getString(getString(R.string.preference_key_audio_type), "text");
    }

    public static String getGhari() {
        return getPreferences().getString(getString(R.string.preference_key_ghari), "parhizkar");
    }

    public static String getAudioTranslationType() {
        return getPreferences().getString(getString(R.string.preference_key_audio_translation_type), "hedayatfar");
    }

    /**
     * Defaults to 1, the same value as AppConfig.getDefaultRepeatCount.
     */
    public static int getRepeatCount() {
        return getPreferences().getInt(getString(R.string.preference_key_repeat_count), 1);
    }

    public static int getTextLineSpacing() {
        return getPreferences().getInt(getString(R.string.preference_key_text_line_spacing), 1);
    }

    public static int getTranslationLineSpacing() {
        return getPreferences().getInt(getString(R.string.preference_key_translation_line_spacing), 1);
    }

    /**
     * Fetched on each call rather than cached, so nothing in this class keeps preference state
     * between calls.
     */
    private static SharedPreferences getPreferences() {
        return PreferenceManager.getDefaultSharedPreferences(MyQuranApplication.getAppContext());
    }
}
