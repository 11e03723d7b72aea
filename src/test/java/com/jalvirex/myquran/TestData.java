package com.jalvirex.myquran;

import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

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
