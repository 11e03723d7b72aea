/*
 * Drives search and the sura and ayeh data screens through real activities, against a database
 * installed fresh before every test. A query goes into the txtSearch box and is submitted with the
 * IME search action. The helpers then wait until no result page shows its progress bar, and read
 * each page's count label, rows and BackgroundColorSpan highlights. Result pages are found by
 * their search_scope argument rather than by pager position, so the lookup also works on pages a
 * recreated screen restores. Translation and data files come from the content server's archives,
 * which unzip copies straight into the folder the app reads.
 */
package com.jalvirex.myquran;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvirex.myquran.activity.ActMain;
import com.jalvirex.myquran.activity.ActSearch;
import com.jalvirex.myquran.activity.ActViewSooreh;
import com.jalvirex.myquran.activity.ActViewSoorehAyehData;
import com.jalvirex.myquran.database.model.Translation;
import com.jalvirex.myquran.database.query.DatabaseQueries;
import com.jalvirex.myquran.fragments.SearchResultFragment;
import com.jalvirex.myquran.items.SoorehAyehDataItemView;
import com.jalvirex.myquran.util.ArabicText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import static com.jalvirex.myquran.TestData.dialog;
import static com.jalvirex.myquran.TestData.open;
import static com.jalvirex.myquran.TestData.text;
import static com.jalvirex.myquran.TestData.pickFromPopup;
import static com.jalvirex.myquran.TestData.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Search, and the sura and ayeh data cards, as a person uses them from the app's start. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SearchDataTest {
    /**
     * page turns each of these into values()[2 - tab], so TEXT (2) stands for the first
     * SearchScope constant and TAFSIR (0) for the third.
     */
    private static final int TAFSIR = 0, TRANSLATION = 1, TEXT = 2; // ActSearch's tab positions

    @Before
    public void freshInstall() throws Exception {
        // Each test starts from a newly installed database, so the counts asserted below do not
        // depend on test order.
        TestData.installDatabase();
    }

    @SuppressWarnings("unchecked")
    @Test
    public void searchCountsTextAndTranslationHitsAndOpensTheAyehHighlighted() throws Exception {
        // The English file must be on disk, and chosen as the translation language, before any
        // screen opens, so that translation search and the reading screen's translation line have
        // something to show.
        unzip("translation/en-sahih.zip", AppConfig.getInstance().getTranslationPath());
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString(
                RuntimeEnvironment.getApplication().getString(R.string.preference_key_translation_language), "en-sahih").commit();
        ActMain main = open(ActMain.class, null);
        ActSearch search = open(ActSearch.class, ReminderTest.clickDrawerItem(main, R.string.mnuSearch));
        // The tafsir page runs no search: the first child of its view is a TextView with the
        // coming-soon message.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.coming_soon_message),
                ((TextView) ((ViewGroup) page(search, TAFSIR).getView()).getChildAt(0)).getText().toString());

        search(search, "الرحمن");
        Screens.save(search, "search-text");
        // The Arabic word hits 48 ayehs of the Quran text and no translation line. Both counts
        // show in Persian digits.
        assertEquals("تعداد نتایج: ۴۸", count(search, TEXT));
        assertEquals("تعداد نتایج: ۰", count(search, TRANSLATION));
        // Row 2 is the third text hit. It lies in sura 2, and its summary marks exactly the
        // searched word.
        View hit = row(results(search, TEXT), 2);
        assertEquals("البقرة", text(hit, R.id.txtSoorehName));
        assertEquals("الرحمن", highlighted(hit, R.id.txtAyehSummary));
        hit.performClick();
        ActViewSooreh reading = open(ActViewSooreh.class, shadowOf(search).getNextStartedActivity());
        // Clicking the hit opens the reading screen scrolled so that ayeh 163 of sura 2 is the
        // first visible row.
        assertEquals(163, ayehAtTop(reading, 2));

        search(search, "merciful");
        assertEquals("تعداد نتایج: ۱۷۲", count(search, TRANSLATION));
        ListView hits = results(search, TRANSLATION);
        int first9 = 0; // the first hit of sura 9, which like sura 1 has no basmala row
        // Each item is a Pair of translator tag and Translation. The loop walks forward until it
        // finds the first Translation whose sura id is 9.
        while (((Pair<String, Translation>) hits.getItemAtPosition(first9)).second.getSooreh().getId() != 9)
            first9++;
        hit = row(hits, first9);
        assertEquals("التوبة", text(hit, R.id.txtSoorehName));
        assertEquals("صحیح بین‌المللی", text(hit, R.id.txtTranslatorName));
        // The highlight keeps the text's own capital letter, although the query was lower case.
        assertEquals("Merciful", highlighted(hit, R.id.txtAyehSummary));
        hit.performClick();
        reading = open(ActViewSooreh.class, shadowOf(search).getNextStartedActivity());
        // That first sura-9 hit is ayeh 5, and the reading screen puts it at the top.
        assertEquals(5, ayehAtTop(reading, 9));
        Screens.save(reading, "search-opens-ayeh");
        // The top row's translation carries the same highlight as the search row, so the searched
        // word reaches the reading screen along with the ayeh.
        assertEquals("Merciful", highlighted(AudioTest.ayehList(reading, "sooreh_id", 9).getChildAt(0), R.id.txtTranslation));
    }

    @Test
    public void searchTakesInputAsTypedOverEveryDownloadedTranslation() throws Exception {
        unzip("translation/en-sahih.zip", AppConfig.getInstance().getTranslationPath());
        // regex and SQL characters are plain text to the query and to the highlight
        assertEquals(63, DatabaseQueries.searchTranslations("[All]").size());
        assertEquals("[All]", highlighted(ArabicText.highlight("[All] praise", "[All]")));
        // A lone open parenthesis is not a broken pattern here: it matches 2 translation lines.
        assertEquals(2, DatabaseQueries.searchTranslations("(").size());
        assertEquals("(", highlighted(ArabicText.highlight("a (b)", "(")));
        // A single quote, which ends an SQL string literal, still finds 278 lines, and the first
        // of them really contains it.
        List<Pair<String, Translation>> hits = DatabaseQueries.searchTranslations("'");
        assertEquals(278, hits.size());
        assertTrue(hits.get(0).second.getText().contains("'"));
        // LIKE ignores ASCII case, so does the highlight
        assertEquals("Allah", highlighted(ArabicText.highlight("In the name of Allah", "allah")));
        // each file's hits carry its translator; the suras are filled in
        unzip("translation/tr-diyanet.zip", AppConfig.getInstance().getTranslationPath());
        // With two files unpacked, each hit's first member tells which file it came from. The hits
        // therefore split by translator tag, and every hit must have its Sooreh's name filled in.
        int en = 0, tr = 0;
        for (Pair<String, Translation> hit : DatabaseQueries.searchTranslations("Allah")) {
            if (hit.first.equals("sahih")) en++;
            if (hit.first.equals("diyanet")) tr++;
            assertTrue(hit.second.getSooreh().getName() != null);
        }
        assertEquals(2021, en);
        assertEquals(2342, tr);
        // the Quran text is searched without harakat
        assertEquals(48, DatabaseQueries.searchAyehs("الرحمن").size());
        // The input keeps its own harakat, so the marked spelling finds nothing in the bare text.
        assertEquals(0, DatabaseQueries.searchAyehs("الرَّحْمَٰنِ").size());

        ActSearch search = open(ActSearch.class, null);
        // a Persian keyboard's kaf finds the text's Arabic kaf
        search(search, "ذلک");
        // The Persian-keyboard spelling finds 461 text hits.
        assertEquals("تعداد نتایج: ۴۶۱", count(search, TEXT));
        search(search, "الرَّحْمَٰنِ");
        assertEquals("تعداد نتایج: ۰", count(search, TEXT));
        // With zero hits, the text page shows its emptyView.
        assertEquals(View.VISIBLE, page(search, TEXT).getView().findViewById(R.id.emptyView).getVisibility());
        search(search, "(");
        // The translation count before the empty submit is kept, to compare with the count after
        // it.
        int found = results(search, TRANSLATION).getCount();
        // The first translation row holds two open parentheses and both are marked, so the
        // highlight covers every occurrence, not only the first.
        assertEquals("(|(", highlighted(row(results(search, TRANSLATION), 0), R.id.txtAyehSummary));
        // empty input searches nothing: the last results stay
        ((EditText) search.findViewById(R.id.txtSearch)).setText("");
        ((EditText) search.findViewById(R.id.txtSearch)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // idle runs whatever the empty submit posted before the list is read again.
        idle();
        assertEquals(found, results(search, TRANSLATION).getCount());
    }

    /** A turn recreates the screen: the search reaches the restored pages. Leaving mid-search crashes nothing. */
    @Test
    public void searchReachesThePagesAfterATurnAndAnEndAfterLeavingIsQuiet() throws Exception {
        // setup takes the activity to resumed. recreate then builds a new instance with restored
        // fragments, and turned.get() returns that new instance from here on.
        ActivityController<ActSearch> turned = Robolectric.buildActivity(ActSearch.class).setup();
        turned.recreate();
        idle();
        search(turned.get(), "ذلک");
        assertEquals("تعداد نتایج: ۴۶۱", count(turned.get(), TEXT));

        PausedExecutorService background = new PausedExecutorService(); // the search waits until the screen is gone
        // Every AsyncTask started after this waits in the paused executor instead of running.
        ShadowPausedAsyncTask.overrideExecutor(background);
        EditText box = turned.get().findViewById(R.id.txtSearch);
        box.setText("الرحمن");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The screen is fully destroyed while the held search has not yet run.
        turned.pause().stop().destroy();
        // runAll lets the search finish, and idle delivers its result after the screen is gone.
        // The test passes as long as neither call throws.
        background.runAll();
        idle();
    }

    @Test
    public void suraDataFromTheRowMenuDownloadsTheFileThenShowsShareableCards() throws Exception {
        // The server must be up for the download that accepting the offer starts.
        ContentServer.start();
        ActMain main = open(ActMain.class, null);
        ListView suras = AudioTest.suraList(main);
        rowMenu(suras, 0, R.id.mnuShowSoorehData);
        AlertDialog offer = dialog();
        // Without the data file, the row menu offers a download instead of opening the cards.
        assertEquals(main.getString(R.string.sooreh_data_not_available_message), AudioTest.message(offer));
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits first for the app to mark the data as downloaded, then for the archive to be gone
        // from the data folder, so the download's work is over before the menu is used again.
        TestData.waitFor(() -> AppConfig.getInstance().isSoorehayehDownloaded());
        TestData.waitFor(() -> !new File(AppConfig.getInstance().getDataPath(), "soorehayeh.zip").exists());

        rowMenu(suras, 0, R.id.mnuShowSoorehData);
        // With the file in place, the same menu item starts ActViewSoorehAyehData instead of
        // showing the dialog.
        ActViewSoorehAyehData data = open(ActViewSoorehAyehData.class, shadowOf(main).getNextStartedActivity());
        Screens.save(data, "sura-data");
        assertEquals("اطلاعات سوره الفاتحة", data.getTitle().toString());
        List<SoorehAyehDataItemView> cards = cards(data);
        // Sura 1 fills 8 cards. Card 3 holds the counts: ayehs, words, letters and rukus, all in
        // Persian digits.
        assertEquals(8, cards.size());
        assertEquals(main.getString(R.string.tedad), text(cards.get(3), R.id.txtTitle));
        assertEquals("۷ آیه، ۲۹ کلمه، ۱۳۹ حرف، ۱ رکوع", text(cards.get(3), R.id.txtDescription));
        cards.get(3).findViewById(R.id.imgShare).performClick();
        // Share starts a chooser, and the send intent sits inside it as EXTRA_INTENT.
        Intent share = shadowOf(data).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The shared text is the card title, then a newline, then the description.
        assertEquals(main.getString(R.string.tedad) + "\n۷ آیه، ۲۹ کلمه، ۱۳۹ حرف، ۱ رکوع", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void ayehDataFromTheReadingScreenOffersTheDownloadThenShowsItsCards() throws Exception {
        ActMain main = open(ActMain.class, null);
        // Row 1 of the sura list is sura 2.
        AudioTest.click(AudioTest.suraList(main), 1);
        ActViewSooreh reading = open(ActViewSooreh.class, shadowOf(main).getNextStartedActivity());
        ListView ayehs = AudioTest.ayehList(reading, "sooreh_id", 2);
        // The long-click listener is called directly, with no row view. Position 3 is ayeh 3,
        // because row 0 is the basmala.
        ayehs.getOnItemLongClickListener().onItemLongClick(ayehs, null, 3, 3);
        barAction(reading, R.id.action_show_data);
        AlertDialog offer = dialog();
        assertEquals(main.getString(R.string.download_sooreh_data_alert), AudioTest.message(offer));
        // Declining the offer downloads nothing, so the downloaded flag stays false.
        offer.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertFalse(AppConfig.getInstance().isSoorehayehDownloaded());

        // This time the data arrives by unzip, not by download.
        unzip("soorehayeh.zip", AppConfig.getInstance().getDataPath());
        barAction(reading, R.id.action_show_data); // the bar stays up after the offer
        Intent toData = shadowOf(reading).getNextStartedActivity();
        // The ayeh is passed by serial id: sura 1's 7 ayehs plus 3 gives 10.
        assertEquals(10, toData.getIntExtra("ayeh_id", 0));
        ActViewSoorehAyehData data = open(ActViewSoorehAyehData.class, toData);
        Screens.save(data, "ayeh-data");
        // For an ayeh of sura 2 there are 3 cards. Card 0 has the shanNozool title, and card 1
        // gives the ayeh's place by juz, hizb, page, ruku and manzil.
        assertEquals("آیه ۳", data.getTitle().toString());
        List<SoorehAyehDataItemView> cards = cards(data);
        assertEquals(3, cards.size());
        assertEquals(main.getString(R.string.shanNozool), text(cards.get(0), R.id.txtTitle));
        assertEquals("سوره البقرة، آیه ۳؛ جزء ۱، حزب ۱، صفحه ۲، رکوع ۲، منزل ۱", text(cards.get(1), R.id.txtDescription));

        shadowOf(ayehs).performItemClick(3); // tapping the marked row ends the bar
        ayehs.getOnItemLongClickListener().onItemLongClick(ayehs, null, 0, 0);
        barAction(reading, R.id.action_show_data); // the basmala row has no data
        // The refusal shows as snackbar text in the reading window.
        assertEquals(main.getString(R.string.no_data_available), text(reading.getWindow().getDecorView(), R.id.snackbar_text));
    }

    @Test
    public void dataCardsFollowTheFileBySuraAndBySerialAyeh() throws Exception {
        // The archive is unpacked directly, so no download or offer is involved.
        unzip("soorehayeh.zip", AppConfig.getInstance().getDataPath());
        // a field the file holds gets its card, an empty one none
        List<SoorehAyehDataItemView> cards = cards(open(ActViewSoorehAyehData.class, new Intent()
                .putExtra("from_where", "sooreh").putExtra("sooreh_id", 2).putExtra("sooreh_name", "البقرة")));
        // Titles are collected so that a card's presence or absence can be checked without
        // depending on card order.
        List<String> titles = new ArrayList<>();
        for (SoorehAyehDataItemView card : cards)
            titles.add(text(card, R.id.txtTitle));
        assertTrue(titles.contains(RuntimeEnvironment.getApplication().getString(R.string.ayatMashhoor)));
        assertFalse(titles.contains(RuntimeEnvironment.getApplication().getString(R.string.fazilat)));
        // the ayeh's serial id (6236 = 114:6) is the key; numbers show in Persian digits
        cards = cards(open(ActViewSoorehAyehData.class, new Intent()
                .putExtra("from_where", "ayeh").putExtra("ayeh_id", 6236).putExtra("current_ayeh_number", 6)));
        // Card 1 is the location card, as in the reading-screen case. Here it is filled from the
        // row that serial id 6236 selects.
        assertEquals("سوره الناس، آیه ۶؛ جزء ۳۰، حزب ۱۲۰، صفحه ۶۰۴، رکوع ۵۵۶، منزل ۷", text(cards.get(1), R.id.txtDescription));
        // no row: no cards
        assertEquals(0, cards(open(ActViewSoorehAyehData.class, new Intent()
                .putExtra("from_where", "ayeh").putExtra("ayeh_id", 6237))).size());
    }

    // ---- helpers ----

    private static void search(ActSearch search, String query) throws Exception {
        // Both result pages react to one submit. The wait below ends only when neither the text
        // page nor the translation page still shows a progress bar.
        EditText box = search.findViewById(R.id.txtSearch);
        box.setText(query);
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        TestData.waitFor(() -> busy(search, TEXT) + busy(search, TRANSLATION) == 0);
    }

    private static int busy(ActSearch search, int tab) {
        // Returns 1 while the tab's progress bar is visible and 0 otherwise, so that search can
        // add the two tabs together.
        return page(search, tab).getView().findViewById(R.id.progressBar).getVisibility() == View.VISIBLE ? 1 : 0;
    }

    private static SearchResultFragment page(ActSearch search, int tab) {
        // SearchScope constants run opposite to the tab order: tab 0 maps to the third constant
        // and tab 2 to the first.
        ActSearch.SearchScope scope = ActSearch.SearchScope.values()[2 - tab];
        // Pages are matched by their search_scope argument, which a restored fragment keeps, so
        // this also finds pages after recreate.
        for (Fragment fragment : search.getSupportFragmentManager().getFragments())
            if (fragment.getArguments().getSerializable("search_scope") == scope)
                return (SearchResultFragment) fragment;
        // A scope with no page fails the test with an AssertionError naming that scope.
        throw new AssertionError("no " + scope + " page");
    }

    private static ListView results(ActSearch search, int tab) {
        return page(search, tab).getView().findViewById(R.id.lstSearchResult);
    }

    private static String count(ActSearch search, int tab) {
        return text(page(search, tab).getView(), R.id.txtResultCount);
    }

    /** Number of the ayeh at the top of the reading screen's list, once laid out. */
    private static int ayehAtTop(ActViewSooreh reading, int sura) throws Exception {
        // Saving lays the window out at 480 by 800, so the list's first visible position reflects
        // where the screen scrolled.
        Screens.save(reading, "reading");
        ListView ayehs = AudioTest.ayehList(reading, "sooreh_id", sura);
        // The top item is an Ayeh, and getAyehId gives its number within the sura, as the asserted
        // 163 and 5 show.
        return ((com.jalvirex.myquran.database.model.Ayeh) ayehs.getItemAtPosition(ayehs.getFirstVisiblePosition())).getAyehId();
    }

    /** Picks an action of the bar a long-press shows, from its overflow. */
    private static void barAction(ActViewSooreh reading, int itemId) throws Exception {
        // idle lets the long-press finish putting up the bar before the save lays it out.
        idle();
        Screens.save(reading, "ayeh-action-bar"); // lays the bar out
        // The bar is reached as action_share's parent. Its last child is the overflow button, and
        // pickFromPopup opens its popup and picks the item.
        ViewGroup bar = (ViewGroup) reading.findViewById(R.id.action_share).getParent();
        pickFromPopup(bar.getChildAt(bar.getChildCount() - 1), itemId);
    }

    /** Opens the sura row's menu icon and picks the item from the popup that shows. */
    private static void rowMenu(ListView list, int position, int itemId) {
        // The row is built fresh by the adapter, and its imgMenu icon opens the popup.
        pickFromPopup(row(list, position).findViewById(R.id.imgMenu), itemId);
    }

    private static List<SoorehAyehDataItemView> cards(Activity data) {
        LinearLayout container = data.findViewById(R.id.card_container);
        List<SoorehAyehDataItemView> cards = new ArrayList<>();
        // Every child of card_container is cast to SoorehAyehDataItemView, so the container must
        // hold only cards. An empty container gives an empty list.
        for (int i = 0; i < container.getChildCount(); i++)
            cards.add((SoorehAyehDataItemView) container.getChildAt(i));
        return cards;
    }

    private static String highlighted(View row, int id) {
        // The TextView must hold a Spanned, as the screens set highlighted text. Plain String text
        // would fail the cast.
        return highlighted((Spanned) ((TextView) row.findViewById(id)).getText());
    }

    /** The highlighted parts of a text, joined by '|'. */
    private static String highlighted(Spanned text) {
        StringBuilder parts = new StringBuilder();
        // A '|' goes before every part except the first. Two spans over '(' give "(|(", and no
        // spans give an empty string. Parts come in the order getSpans returns them.
        for (BackgroundColorSpan span : text.getSpans(0, text.length(), BackgroundColorSpan.class))
            parts.append(parts.length() > 0 ? "|" : "").append(text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)));
        return parts.toString();
    }

    static View row(ListView list, int position) {
        // The adapter builds a new row with no recycled view, so the row exists even if the
        // ListView never laid it out, and clicks on it still reach the row's own listener.
        return list.getAdapter().getView(position, null, list);
    }

    /** Unpacks an archive of the content server's data/ tree where the app keeps its file. */
    static void unzip(String zip, String dir) throws Exception {
        ContentServer.start(); // makes target/content when missing
        new File(dir).mkdirs();
        // The zip name is a path inside target/content/data, for example
        // "translation/en-sahih.zip".
        try (ZipInputStream in = new ZipInputStream(new FileInputStream("target/content/data/" + zip))) {
            ZipEntry entry;
            while ((entry = in.getNextEntry()) != null)
                java.nio.file.Files.copy(in, new File(dir, entry.getName()).toPath());
        }
    }

}
