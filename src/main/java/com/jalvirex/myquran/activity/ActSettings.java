package com.jalvirex.myquran.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;
import android.text.SpannableString;
import android.text.Spanned;
import android.util.Pair;

import com.jalvirex.myquran.R;
import com.jalvirex.myquran.database.query.DatabaseQueries;
import com.jalvirex.myquran.util.FontSpan;

import java.util.List;

/**
 *
 * Settings activity. This functionality delegates most of its work to Android Preferences. It
 * supports three separate sections, one for text, one for translation and one for audio
 * settings.
 *
 *
 */
public class ActSettings extends PreferenceActivity {

    /**
     * A preference value change listener that updates the preference's summary
     * to reflect its new value.
     */
    private static Preference.OnPreferenceChangeListener preferenceChangeListener = new Preference.OnPreferenceChangeListener() {

        // For list preferences, the summary shows the entry label rather than the stored value.
        @Override
        public boolean onPreferenceChange(Preference preference, Object value) {
            // A null value would throw here.
            String stringValue = value.toString();

            if (preference instanceof ListPreference) {
                // For list preferences, look up the correct display value in
                // the preference's 'entries' list.
                ListPreference listPreference = (ListPreference) preference;
                // Returns -1 when the value is not among the entry values; the summary is then
                // cleared.
                int index = listPreference.findIndexOfValue(stringValue);

                // Set the summary to reflect the new value.
                preference
                        .setSummary(index >= 0 ? listPreference.getEntries()[index]
                                : null);

            } else {
                // For all other preferences, set the summary to the value's
                // simple string representation.
                preference.setSummary(stringValue);
            }
            // Returning true accepts the change, so the new value is saved.
            return true;
        }
    };

    /**
     * Gets the title of a preference styled with the right font
     *
     * @param titleId resource integer for the title
     * @return chars for the title
     */
    private CharSequence createStyledTitle(int titleId) {
        // The span covers the whole title, so the full header is drawn in Yekan.
        SpannableString title = new SpannableString(getString(titleId));
        title.setSpan(new FontSpan(this, "Yekan.ttf"), 0, title.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return title;
    }


    @SuppressWarnings("deprecation")
    private void buildLegacyScreen() {

        // Only the single-pane layout is built here. In multi-pane mode the headers from
        // onBuildHeaders are used instead.
        if (useSinglePane(this)) {
            // Single pane: all preferences in one screen, grouped under headers.
            setPreferenceScreen(getPreferenceManager().createPreferenceScreen(this));

            // Each category is added just before its XML preferences, so they appear below it.
            // Keep this order.
            PreferenceCategory textCategory = new PreferenceCategory(this);
            textCategory.setLayoutResource(R.layout.preference_header);
            textCategory.setTitle(createStyledTitle(R.string.pref_header_quran_text));
            getPreferenceScreen().addPreference(textCategory);
            addPreferencesFromResource(R.xml.pref_quran_text);

            PreferenceCategory translateCategory = new PreferenceCategory(this);
            translateCategory.setLayoutResource(R.layout.preference_header);
            translateCategory.setTitle(createStyledTitle(R.string.pref_header_quran_translate));
            getPreferenceScreen().addPreference(translateCategory);
            addPreferencesFromResource(R.xml.pref_quran_translate);

            PreferenceCategory audioCategory = new PreferenceCategory(this);
            audioCategory.setLayoutResource(R.layout.preference_header);
            audioCategory.setTitle(createStyledTitle(R.string.pref_header_quran_audio));
            getPreferenceScreen().addPreference(audioCategory);
            addPreferencesFromResource(R.xml.pref_quran_audio);

            // The key must name a preference of the app's own ListPreference class in
            // pref_quran_translate, or this cast fails.
            com.jalvirex.myquran.preferences.ListPreference listPreference =
                    (com.jalvirex.myquran.preferences.ListPreference) findPreference(
                    getString(R.string.preference_key_translation_language));

            setupTranslationLanguages(listPreference);

        }
    }

    /**
     * Gets the names of languages in which secondary translations exist. Loads them and sets that
     * as the list of language choices.
     *
     * @param listPreference the list to hold choices
     */
    protected static void setupTranslationLanguages(ListPreference listPreference) {

            // The first array holds the display labels and the second the stored values. Both must
            // have the same length and order.
            Pair langData = DatabaseQueries.getTranslationChoices();
            listPreference.setEntries((CharSequence[]) langData.first);
            listPreference.setEntryValues((CharSequence[]) langData.second);
            // The default applies only while no value has been stored.
            listPreference.setDefaultValue("fa-fooladvand");
    }

    /**
     * Finds out if the device screen is xlarge
     *
     * @param context interface to access application-level resources
     * @return true for xlarge screen
     */
    private static boolean isXLargeScreen(Context context) {
        // The masked size is compared with >= so any size at or above XLARGE passes.
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_XLARGE;
    }

    /**
     * Finds out if the device needs to use single pane
     *
     * @param context interface to access application-level resources
     * @return true for using single pane
     */
    private static boolean useSinglePane(Context context) {
        // Below API 11 there are no preference fragments, so a single pane is always used there.
        return Build.VERSION.SDK_INT < 11
                || !isXLargeScreen(context);
    }


    /**
     * {@inheritDoc}
     */
    @Override
    protected boolean isValidFragment(String fragmentName) {
        // Only these three fragments may be loaded by name. A new fragment class must be added
        // here, or opening it fails.
        return QuranTextPreferenceFragment.class.getName().equals(fragmentName) ||
                QuranTranslatePreferenceFragment.class.getName().equals(fragmentName) ||
                QuranAudioPreferenceFragment.class.getName().equals(fragmentName);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void onBuildHeaders(List<Header> target) {
        // Headers load only in multi-pane mode; the single-pane screen is built in onPostCreate.
        if (!useSinglePane(this)) {
            loadHeadersFromResource(R.xml.pref_headers, target);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @SuppressWarnings("deprecation")
    @Override
    public boolean onIsMultiPane() {
        // True only on xlarge screens at API 11 or higher.
        return isXLargeScreen(this) && !useSinglePane(this);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Runs after onCreate has finished. In multi-pane mode it adds nothing.
        buildLegacyScreen();
    }


    /**
     * This fragment shows text preferences only. It is used when the
     * activity is showing a two-pane settings UI.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static class QuranTextPreferenceFragment extends PreferenceFragment {
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(R.xml.pref_quran_text);
        }
    }

    /**
     * This fragment shows translation preferences only. It is used when the
     * activity is showing a two-pane settings UI.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static class QuranTranslatePreferenceFragment extends PreferenceFragment {
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(R.xml.pref_quran_translate);

            // The two-pane fragment fills the language list the same way the single-pane screen
            // does.
            com.jalvirex.myquran.preferences.ListPreference listPreference =
                    (com.jalvirex.myquran.preferences.ListPreference) findPreference(
                    getString(R.string.preference_key_translation_language));

            setupTranslationLanguages(listPreference);
        }
    }

    /**
     * This fragment shows audio preferences only. It is used when the
     * activity is showing a two-pane settings UI.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static class QuranAudioPreferenceFragment extends PreferenceFragment {
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(R.xml.pref_quran_audio);
        }
    }
}
