package com.jalvirex.myquran;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.jalvirex.myquran.activity.ActListSubjectAyeh;
import com.jalvirex.myquran.activity.ActMain;
import com.jalvirex.myquran.activity.ActSubject;
import com.jalvirex.myquran.activity.ActViewSooreh;
import com.jalvirex.myquran.database.model.Ayeh;
import com.jalvirex.myquran.fragments.SubjectFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.jalvirex.myquran.TestData.open;
import static com.jalvirex.myquran.SearchDataTest.row;
import static com.jalvirex.myquran.TestData.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The subject tree, from the drawer's subject item, over the downloaded soorehayeh.trn. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SubjectTest {

    @Before
    public void freshInstallWithSuraData() throws Exception {
        TestData.installDatabase();
        SearchDataTest.unzip("soorehayeh.zip", AppConfig.getInstance().getDataPath());
    }

    @Test
    public void subjectTreeDrillsDownWithBreadcrumbsAndALeafOpensItsAyehs() throws Exception {
        ActMain main = MainActionsTest.startMain();
        DrawerTest.click(main, R.string.mnuSubject);
        ActSubject subjects = open(ActSubject.class, shadowOf(main).getNextStartedActivity());
        assertEquals(Arrays.asList("موضوعات"), crumbs(subjects));
        assertEquals(Arrays.asList("توحید و صفات خدا ۳ >", "عبادت‌ها ۳ >", "پیامبران ۳ >"), rows(subjects));

        row(list(subjects), 1).performClick();
        TestData.idle();
        assertEquals(Arrays.asList("عبادت‌ها", "موضوعات"), crumbs(subjects));
        assertEquals(Arrays.asList("نماز ۲ >", "روزه ۴", "حج ۴"), rows(subjects));
        row(list(subjects), 0).performClick();
        TestData.idle();
        Screens.save(subjects, "subjects-level3");
        assertEquals(Arrays.asList("نماز", "عبادت‌ها", "موضوعات"), crumbs(subjects));
        assertEquals(Arrays.asList("برپا داشتن نماز ۵", "نماز جمعه ۲"), rows(subjects));

        subjects.onBackPressed();
        TestData.idle();
        assertEquals(Arrays.asList("عبادت‌ها", "موضوعات"), crumbs(subjects));
        assertEquals(Arrays.asList("نماز ۲ >", "روزه ۴", "حج ۴"), rows(subjects));

        row(list(subjects), 1).performClick();
        Intent toAyehs = shadowOf(subjects).getNextStartedActivity();
        assertEquals(ActListSubjectAyeh.class.getName(), toAyehs.getComponent().getClassName());
        ActListSubjectAyeh ayehs = open(ActListSubjectAyeh.class, toAyehs);
        Screens.save(ayehs, "subject-ayehs");
        assertEquals("روزه", ayehs.getTitle().toString());
        ListView rows = ayehs.findViewById(R.id.lstAyeh);
        assertEquals(4, rows.getCount());
        assertEquals("البقرة", text(row(rows, 0), R.id.txtSoorehName));
        assertEquals("يَـٰٓأَيُّهَا الَّذِينَ ءَامَنُواْ كُتِبَ عَلَيْكُمُ الصِّيَامُ كَمَا كُتِبَ عَلَى الَّذِينَ مِن قَبْلِكُمْ لَعَلَّكُمْ تَتَّقُونَ", text(row(rows, 0), R.id.txtAyehSummary));

        row(rows, 0).performClick();
        ActViewSooreh reading = open(ActViewSooreh.class, shadowOf(ayehs).getNextStartedActivity());
        Screens.save(reading, "subject-opens-ayeh");
        assertEquals("البقرة", text(reading.getSupportActionBar().getCustomView(), R.id.txtTitle));
        ListView list = AudioTest.ayehList(reading, "sooreh_id", 2);
        assertEquals(183, ((Ayeh) list.getItemAtPosition(list.getFirstVisiblePosition())).getAyehId());
    }

    @Test
    public void backPopsOneLevelAtATimeAndLeavesAtTheTop() throws Exception {
        ActSubject subjects = open(ActSubject.class, new Intent(RuntimeEnvironment.getApplication(), ActSubject.class));
        row(list(subjects), 1).performClick();
        TestData.idle();
        row(list(subjects), 0).performClick();
        TestData.idle();
        // a leaf under the deepest level lists its own ayehs: the row counts them
        row(list(subjects), 1).performClick();
        Intent toAyehs = shadowOf(subjects).getNextStartedActivity();
        assertEquals(212, toAyehs.getIntExtra("subject_id", 0));
        assertEquals(2, ((ListView) open(ActListSubjectAyeh.class, toAyehs).findViewById(R.id.lstAyeh)).getCount());

        subjects.onBackPressed();
        TestData.idle();
        subjects.onBackPressed();
        TestData.idle();
        assertEquals(Arrays.asList("موضوعات"), crumbs(subjects));
        assertEquals(Arrays.asList("توحید و صفات خدا ۳ >", "عبادت‌ها ۳ >", "پیامبران ۳ >"), rows(subjects));
        assertTrue(!subjects.isFinishing());
        subjects.onBackPressed();
        TestData.idle();
        assertEquals(Arrays.asList("موضوعات"), crumbs(subjects));
        assertTrue(subjects.isFinishing());
    }

    @Test
    public void aTurnKeepsTheLevelAndItsBreadcrumbs() throws Exception {
        ActivityController<ActSubject> turned = Robolectric.buildActivity(ActSubject.class).setup();
        row(list(turned.get()), 1).performClick();
        TestData.idle();
        turned.recreate();
        TestData.idle();
        ActSubject subjects = turned.get();
        assertEquals(Arrays.asList("عبادت‌ها", "موضوعات"), crumbs(subjects));
        assertEquals(Arrays.asList("نماز ۲ >", "روزه ۴", "حج ۴"), rows(subjects));
        subjects.onBackPressed();
        TestData.idle();
        assertEquals(Arrays.asList("موضوعات"), crumbs(subjects));
        assertEquals(Arrays.asList("توحید و صفات خدا ۳ >", "عبادت‌ها ۳ >", "پیامبران ۳ >"), rows(subjects));
    }

    private static ListView list(ActSubject subjects) {
        for (Fragment fragment : subjects.getSupportFragmentManager().getFragments())
            if (fragment instanceof SubjectFragment && fragment.isVisible())
                return fragment.getView().findViewById(R.id.lstSubject);
        throw new AssertionError("no subject list");
    }

    /** Each row's title and its count: of children for a branch (marked " >"), of ayehs for a leaf. */
    private static List<String> rows(ActSubject subjects) {
        ListView list = list(subjects);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            View row = row(list, i);
            boolean branch = row.findViewById(R.id.imgHasChild).getVisibility() == View.VISIBLE;
            rows.add(text(row, R.id.txtTitle) + " " + text(row, R.id.txtChildCount) + (branch ? " >" : ""));
        }
        return rows;
    }

    /** The breadcrumbs, newest first. */
    private static List<String> crumbs(ActSubject subjects) {
        LinearLayout container = subjects.findViewById(R.id.breadcrumb_container);
        List<String> crumbs = new ArrayList<>();
        for (int i = 0; i < container.getChildCount(); i++)
            crumbs.add(text(container.getChildAt(i), R.id.txtTitle));
        return crumbs;
    }
}
