/*
 * Holds app-wide singletons: the application context, lazily created database helpers, and bound
 * DownloadService and MediaPlayerService instances. onCreate stores the context and then starts
 * binding both services. The service getters block until the matching connection callback has set
 * its field. The bind methods and the getters share volatile fields, and each binding flag stops a
 * second bind while one is pending.
 */
package com.jalvirex.myquran;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.jalvirex.myquran.constants.Language;
import com.jalvirex.myquran.database.helper.AyehQuery;
import com.jalvirex.myquran.database.helper.AyehRepository;
import com.jalvirex.myquran.database.helper.DatabaseHelper;

public class MyQuranApplication extends Application {

    /**
     * Null until onCreate runs, and every getter here depends on it.
     */
    static Context appContext;

    private static DatabaseHelper databaseHelper = null;
    
    private static AyehQuery ayehQuery = null;
    private static AyehRepository ayehRepository = null;

    // set on the main thread, polled by the getters on any thread
    static volatile DownloadService downloadService;
    static volatile boolean downloadBinding;

    static volatile MediaPlayerService mediaService;
    static volatile boolean mediaBinding;

    /**
     * Returns the cached service, or starts a bind if none is pending and then sleeps in 500 ms
     * steps until the connection callback sets the field. ServiceConnection callbacks arrive on
     * the main thread, so a caller on that thread would wait forever. An interrupt is printed and
     * the loop keeps waiting.
     */
    public static DownloadService getDownloadService() {
        if(downloadService != null) return downloadService;

        if(!downloadBinding) bindDownloadService();
        while(downloadService == null) {
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        return downloadService;
    }

    /**
     * Each call replaces the cached query with the instance for this language and translator.
     */
    public static AyehQuery getAyehQuery(Language lang, String translator) {
        ayehQuery = AyehQuery.getInstance(getAppContext(), lang, translator);

        return ayehQuery;
    }

    public static MediaPlayerService getMediaService() {
        if(mediaService != null) return mediaService;

        if(!mediaBinding) bindMediaService();
        while(mediaService == null) {
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        return mediaService;
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static DatabaseHelper getDatabaseHelper() {
        if (databaseHelper == null) {
            databaseHelper = DatabaseHelper.getInstance(getAppContext());
        }
        return databaseHelper;
    }

    public static AyehRepository getAyehRepository() {
        if (ayehRepository == null) {
            ayehRepository = AyehRepository.getInstance(getAppContext());
        }

        return ayehRepository;
    }

    /**
     * bindService returns at once and the result arrives later through the callback.
     * BIND_AUTO_CREATE starts the service if it is not running. A disconnect clears both fields,
     * so the next getService call binds again.
     */
    private static void bindDownloadService() {
        downloadBinding = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                ServiceConnection serviceConnection = new ServiceConnection() {
                    @Override
                    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
                        downloadService = ((DownloadService.DownloadBinder)iBinder).getService();

                        downloadBinding = false;
                    }

                    @Override
                    public void onServiceDisconnected(ComponentName componentName) {
                        downloadService = null;

                        downloadBinding = false;
                    }
                };
                MyQuranApplication.appContext.bindService(new Intent(appContext, DownloadService.class), serviceConnection, BIND_AUTO_CREATE);
            }
        }).start();
    }

    private static void bindMediaService() {
        mediaBinding = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                ServiceConnection serviceConnection = new ServiceConnection() {
                    @Override
                    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
                        mediaService = ((MediaPlayerService.LocalBinder)iBinder).getService();

                        mediaBinding = false;
                    }

                    @Override
                    public void onServiceDisconnected(ComponentName componentName) {
                        mediaService = null;

                        mediaBinding = false;
                    }
                };
                MyQuranApplication.appContext.bindService(new Intent(appContext, MediaPlayerService.class), serviceConnection, BIND_AUTO_CREATE);
            }
        }).start();
    }

    /**
     * Releases the ORMLite helper and drops the cached repository and query so later getters
     * rebuild them.
     */
    @Override
    protected void finalize() throws Throwable {
        super.finalize();

        if (databaseHelper != null) {
            OpenHelperManager.releaseHelper();
            databaseHelper = null;

            ayehRepository = null;
            ayehQuery = null;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Set before binding, because the bind threads read appContext.
        MyQuranApplication.appContext = getApplicationContext();

        bindDownloadService();
        bindMediaService();
    }
}
