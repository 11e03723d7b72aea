/*
 * Opens ActSettings the way the app does, from the reading screen's menu or from the drawer. It
 * changes preferences through the settings list and its dialogs, then reopens sura 2 to check that
 * the reading rows use the new values. Rows are found by matching the Preference object itself in
 * the list adapter and tapped with performItemClick, with the main looper idled after each tap so
 * dialogs and stored values settle. Settings' getters are read directly to confirm each change was
 * stored, and a separate xlarge run checks the two-pane headers.
 */
package com.jalvirex.myquran;

import android.app.Dialog;
import android.os.SystemClock;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvirex.myquran.activity.ActMain;
import com.jalvirex.myquran.activity.ActSettings;
import com.jalvirex.myquran.activity.ActViewSooreh;
import com.jalvirex.myquran.util.ArabicText;
import com.rey.material.widget.Slider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import uz.shift.colorpicker.LineColorPicker;

import static com.jalvirex.myquran.TestData.idle;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** activity/ActSettings with the app's own preferences, and what util/Settings and the reading screen then show. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsTest {
    private ActMain main;

    @Before
    public void startApp() throws Exception {
        // Every test starts on the main screen that ReadingTest.startMain brings up.
        main = ReadingTest.startMain();
    }

    @Test
    @Config(qualifiers = "w480dp-h800dp") // the size Screens draws at
    public void settingsFromTheReadingMenuReachSettingsAndTheReadingScreen() throws Exception {
        ReadingTest.makeTranslationFile();
        ActViewSooreh read = ReadingTest.open(ReadingTest.clickSura(main, 2));
        shadowOf(read).clickMenuItem(R.id.action_goto_settings);
        // The settings screen is built from the intent the reading screen started. visible()
        // attaches its window so the list rows can be built and clicked.
        ActSettings settings = Robolectric.buildActivity(ActSettings.class, shadowOf(read).getNextStartedActivity()).setup().visible().get();
        idle();
        Screens.save(settings, "settings");

        // the single pane: three sections, each with its own screen's preferences
        List<String> sections = new ArrayList<>();
        // Only PreferenceCategory items count as sections. Plain preference rows in between are
        // skipped.
        ListAdapter rows = settings.getListView().getAdapter();
        for (int i = 0; i < rows.getCount(); i++)
            if (rows.getItem(i) instanceof PreferenceCategory)
                sections.add(((Preference) rows.getItem(i)).getTitle().toString());
        assertEquals(Arrays.asList(main.getString(R.string.pref_header_quran_text), main.getString(R.string.pref_header_quran_translate),
                main.getString(R.string.pref_header_quran_audio)), sections);
        assertEquals(ArabicText.toArabicDigits("18"), pref(settings, R.string.preference_key_text_size).getSummary().toString()); // Settings' default
        // The repeat count summary shows its default of 1 in Arabic digits.
        assertEquals(ArabicText.toArabicDigits("1"), pref(settings, R.string.preference_key_repeat_count).getSummary().toString());

        // the translation list comes from the translationtype table
        android.preference.ListPreference language = (android.preference.ListPreference) pref(settings, R.string.preference_key_translation_language);
        // The order of the entries is the order the translationtype table gives.
        assertArrayEquals(new CharSequence[]{"fa-fooladvand", "ur-maududi", "en-sahih", "ru-kuliev", "tr-diyanet"}, language.getEntryValues());
        click(settings, R.string.preference_key_translation_language);
        // Item 2 of the dialog is the third entry value, "en-sahih".
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        idle();
        assertEquals("en-sahih", Settings.getTranslationLanguage());

        // text size on the slider; reopening the dialog keeps the pick
        click(settings, R.string.preference_key_text_size);
        ((Slider) ShadowDialog.getLatestDialog().findViewById(R.id.fontSizeSlider)).setValue(24, false);
        // The slider's value is set directly, and closing the dialog is what the pick must
        // survive.
        ShadowDialog.getLatestDialog().dismiss();
        click(settings, R.string.preference_key_text_size);
        // Reopening the dialog reads 24 back, so the value was kept between openings.
        assertEquals(24, ((Slider) ShadowDialog.getLatestDialog().findViewById(R.id.fontSizeSlider)).getValue());
        ShadowDialog.getLatestDialog().dismiss();
        assertEquals(24, Settings.getTextSize());
        assertEquals(ArabicText.toArabicDigits("24"), pref(settings, R.string.preference_key_text_size).getSummary().toString());

        // erab colouring on, its colour from the swatches
        click(settings, R.string.preference_key_erab_coloring);
        // Tapping a checkbox row toggles it, so one tap turns erab colouring on.
        assertTrue(Settings.isErabColoring());
        click(settings, R.string.preference_key_erab_color);
        // Index 10 is the eleventh of 26 swatches.
        int picked = touchSwatch(ShadowDialog.getLatestDialog(), 10);
        // 0xFFFFFF / 25 truncates to 0xA3D70, and 10 times that is 0x666660. The expected swatch
        // colour is therefore 0xFF666660.
        assertEquals(0xFF000000 | 10 * (0xFFFFFF / 25), picked);
        assertEquals(picked, Settings.getErabColor());
        settings.finish();

        // The settings screen has finished, so reopening sura 2 reads the new values. Row 5 shows
        // ayeh 5.
        View ayeh5 = ReadingTest.row(ReadingTest.shownList(ReadingTest.open(ReadingTest.clickSura(main, 2))), 5);
        TextView text = ayeh5.findViewById(R.id.txtAyeh);
        // The text size is 24sp turned into pixels with the device's display metrics, within 0.01.
        assertEquals(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 24, main.getResources().getDisplayMetrics()), text.getTextSize(), 0.01);
        ForegroundColorSpan[] spans = ((Spanned) text.getText()).getSpans(0, text.length(), ForegroundColorSpan.class);
        assertTrue(spans.length > 0);
        // Only the first coloured span's colour is checked against the swatch picked.
        assertEquals(picked, spans[0].getForegroundColor());
        // With en-sahih chosen, the translation line comes from the file
        // ReadingTest.makeTranslationFile wrote.
        assertEquals("Sahih 2:5", ((TextView) ayeh5.findViewById(R.id.txtTranslation)).getText().toString());
    }

    @Test
    public void jalalehAndVaghfColouringShowOnTheReadingScreen() throws Exception {
        DrawerTest.click(main, R.string.Settings);
        ActSettings settings = Robolectric.buildActivity(ActSettings.class, shadowOf(main).getNextStartedActivity()).setup().visible().get();
        idle();
        // Each tap turns on a colouring that is off by default.
        click(settings, R.string.preference_key_jalaleh_coloring);
        click(settings, R.string.preference_key_vaghf_coloring);
        settings.finish();

        // 2:7 holds the word Allah and two pause marks
        TextView text = ReadingTest.row(ReadingTest.shownList(ReadingTest.open(ReadingTest.clickSura(main, 2))), 7).findViewById(R.id.txtAyeh);
        // Row 7 of sura 2 is checked, with every coloured span read back as its covered text.
        Spanned shown = (Spanned) text.getText();
        List<String> coloured = new ArrayList<>();
        for (ForegroundColorSpan span : shown.getSpans(0, shown.length(), ForegroundColorSpan.class))
            coloured.add(shown.subSequence(shown.getSpanStart(span), shown.getSpanEnd(span)).toString());
        // The spans are compared as an ordered list, so both their number and the order getSpans
        // returns them in must match.
        assertEquals(Arrays.asList("\u0627\u0644\u0644\u0651\u064e\u0647\u064f", " \u06d6", " \u06d6"), coloured);
    }

    /** On an xlarge screen the three headers open the app's own fragments (isValidFragment lets them in). */
    @Test
    @Config(qualifiers = "xlarge")
    public void twoPaneHeadersOpenTheAppsPreferenceFragments() throws Exception {
        // No intent is given, so the screen opens as if started directly.
        ActSettings settings = Robolectric.buildActivity(ActSettings.class).setup().visible().get();
        idle();
        // The xlarge qualifier puts the screen in multi-pane mode, so the list shows headers
        // instead of preferences.
        assertTrue(settings.onIsMultiPane());
        ListAdapter headers = settings.getListView().getAdapter();
        assertEquals(3, headers.getCount());
        assertEquals(main.getString(R.string.pref_header_quran_translate), ((PreferenceActivity.Header) headers.getItem(1)).getTitle(main.getResources()));
        // Clicking header 1 loads the translate fragment into the right pane.
        settings.onHeaderClick((PreferenceActivity.Header) headers.getItem(1), 1);
        idle();
        android.preference.PreferenceFragment translate = null;
        // The loaded fragment is found by its class among the fragment manager's fragments.
        for (android.app.Fragment f : settings.getFragmentManager().getFragments())
            if (f instanceof ActSettings.QuranTranslatePreferenceFragment)
                translate = (android.preference.PreferenceFragment) f;
        // The two-pane fragment lists the same 5 translations as the single pane.
        assertEquals(5, ((android.preference.ListPreference) translate.findPreference(main.getString(R.string.preference_key_translation_language))).getEntries().length);
        Screens.save(settings, "settings-two-pane");
    }

    @SuppressWarnings("deprecation")
    private static Preference pref(ActSettings settings, int key) {
        // findPreference on a PreferenceActivity is deprecated, which is why the warning is
        // suppressed here.
        return settings.findPreference(settings.getString(key));
    }

    /** Taps the preference's row in the settings list. */
    private static void click(ActSettings settings, int key) {
        ListView list = settings.getListView();
        Preference preference = pref(settings, key);
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            if (list.getAdapter().getItem(i) == preference) {
                // The row view passed in is freshly built, and the position and id come from the
                // same adapter.
                list.performItemClick(list.getAdapter().getView(i, null, list), i, list.getAdapter().getItemId(i));
                idle();
                return;
            }
        // A preference with no row in the current list fails the test.
        throw new AssertionError("no row for " + preference.getKey());
    }

    /** Touches the swatch at the index on the dialog's colour row and returns its colour. */
    private static int touchSwatch(Dialog dialog, int index) {
        LineColorPicker picker = dialog.findViewById(R.id.color_picker);
        // The row is split into 26 equal swatches, and the touch lands mid-swatch: (index + 0.5) /
        // 26 of the width, so 10.5 / 26 for index 10.
        float x = (index + 0.5f) * picker.getWidth() / 26f;
        long t = SystemClock.uptimeMillis();
        // A DOWN and then an UP 10 ms later at the same point, 20 pixels down, form a tap. The
        // picker's colour is read after the UP.
        picker.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 20, 0));
        picker.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, x, 20, 0));
        return picker.getColor();
    }

}
