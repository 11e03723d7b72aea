package com.jalvirex.myquran;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** What a person's device holds before a test begins, and waiting as the host does. */
public final class TestData {
    private TestData() {
    }

    /** The database as the intro's start button leaves it in the data path. */
    public static void installDatabase() throws Exception {
        File target = new File(AppConfig.getInstance().getDataPath(), "myquran.db");
        target.getParentFile().mkdirs();
        try (InputStream in = MyQuranApplication.getAppContext().getAssets().open("myquran.db");
             OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[65536];
            int n;
            while ((n = in.read(buffer)) > 0)
                out.write(buffer, 0, n);
        }
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static <T extends Activity> T open(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    public static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Taps opener and picks the item from the popup menu that shows. */
    public static void pickFromPopup(View opener, int itemId) {
        opener.performClick();
        idle();
        ListView menu = findList(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView());
        for (int i = 0; i < menu.getCount(); i++)
            if (((MenuItem) menu.getItemAtPosition(i)).getItemId() == itemId) {
                menu.performItemClick(menu.getAdapter().getView(i, null, menu), i, menu.getItemIdAtPosition(i));
                idle();
                return;
            }
        throw new AssertionError("no menu item " + itemId);
    }

    /** The activity's fragments, each followed by those nested in it (the sura tabs' pages). */
    public static List<Fragment> fragments(FragmentActivity activity) {
        List<Fragment> all = new ArrayList<>(activity.getSupportFragmentManager().getFragments());
        for (int i = 0; i < all.size(); i++)
            if (all.get(i).getHost() != null)
                all.addAll(i + 1, all.get(i).getChildFragmentManager().getFragments());
        return all;
    }

    /** The first list in a view's tree, or null. */
    public static ListView findList(View view) {
        ListView found = view instanceof ListView ? (ListView) view : null;
        for (int i = 0; found == null && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
            found = findList(((ViewGroup) view).getChildAt(i));
        return found;
    }

    /** Runs the main looper until the condition holds, while background threads work. */
    public static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end)
                throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
