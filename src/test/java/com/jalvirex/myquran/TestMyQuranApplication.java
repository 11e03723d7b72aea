package com.jalvirex.myquran;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;

import com.jalvirex.myquran.database.helper.AyehQuery;
import com.jalvirex.myquran.database.helper.AyehRepository;
import com.jalvirex.myquran.database.helper.DatabaseHelper;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.lang.reflect.Field;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part under Robolectric (it loads this class in place of MyQuranApplication). Every
 * test gets a new device: one storage folder for the whole run (the app reads its paths once, into
 * static fields), emptied before each test, and none of the app's objects from the test before.
 * Binding a service hands over that service's real binder, as Android does, and the media player
 * knows every source as a 5-second clip.
 */
public class TestMyQuranApplication extends MyQuranApplication {
    static final File DEVICE = new File("target/device").getAbsoluteFile();

    @Override
    public void onCreate() {
        try {
            ContentServer.stop();
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        delete(DEVICE);
        ShadowEnvironment.setExternalStorageDirectory(new File(DEVICE, "storage").toPath());
        setStatic(ShadowEnvironment.class, "EXTERNAL_FILES_DIR", new File(DEVICE, "files").toPath());
        // the helpers' classes read their paths through the app's context when first loaded
        appContext = getApplicationContext();
        DatabaseHelper helper = (DatabaseHelper) setStatic(DatabaseHelper.class, "instance", null);
        if (helper != null)
            helper.close();
        for (String field : new String[]{"databaseHelper", "ayehQuery", "ayehRepository", "downloadService", "mediaService"})
            setStatic(MyQuranApplication.class, field, null);
        setStatic(AyehQuery.class, "instance", null);
        setStatic(AyehRepository.class, "instance", null);
        setStatic(AlarmScheduler.class, "instance", null);

        bindTo(DownloadService.class, Robolectric.setupService(DownloadService.class));
        bindTo(MediaPlayerService.class, Robolectric.setupService(MediaPlayerService.class));
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(5000, 0));
        super.onCreate();
    }

    private void bindTo(Class<? extends Service> type, Service service) {
        shadowOf(this).setComponentNameAndServiceForBindServiceForIntent(new Intent(this, type),
                new ComponentName(this, type), service.onBind(null));
    }

    /** Sets a static field and returns what it held. */
    private static Object setStatic(Class<?> type, String name, Object value) {
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            Object old = field.get(null);
            field.set(null, value);
            return old;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null)
            for (File child : children)
                delete(child);
        file.delete();
    }
}
