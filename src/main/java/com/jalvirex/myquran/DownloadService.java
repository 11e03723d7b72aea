package com.jalvirex.myquran;

import android.app.Service;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.jalvirex.myquran.constants.DownloadStatus;
import com.koushikdutta.ion.Ion;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs one DownloadTask per URL on a small pool of worker threads; downloads beyond the pool size
 * wait as PENDING. Listeners are kept per URL and hear that URL's start, progress and finish. The
 * callbacks arrive on the worker thread, so listeners that touch views post to the UI thread
 * themselves. A URL's listeners are dropped once its download finishes.
 */
public class DownloadService extends Service {
    private static final int MAX_RUNNING_DOWNLOADS = 3;

    private final IBinder binder = new DownloadBinder();
    private final Object lock = new Object();

    /**
     * Pending and running downloads by URL; a download leaves this map when it finishes.
     */
    private final Map<String, Download> downloads = new HashMap<>();
    private final Map<String, List<DownloadTask.DownloadListener>> listeners = new HashMap<>();

    private ExecutorService executor;

    /**
     * Adds a listener for url's download, running, queued or started later. Adding the same
     * listener twice for a URL keeps one copy.
     */
    public void addListener(String url, DownloadTask.DownloadListener listener) {
        synchronized (lock) {
            List<DownloadTask.DownloadListener> list = listeners.get(url);
            if (list == null) {
                list = new ArrayList<>();
                listeners.put(url, list);
            }
            if (!list.contains(listener))
                list.add(listener);
        }
    }

    /**
     * Queues url to be saved at path. Does nothing while the same URL is already queued or
     * running.
     */
    public void download(String url, String path) {
        final Download download;
        synchronized (lock) {
            if (downloads.containsKey(url))
                return;
            download = new Download(url, path);
            downloads.put(url, download);
        }
        executor.execute(download);
    }

    /**
     * NONE when url is neither queued nor running.
     */
    public DownloadStatus getStatus(String url) {
        synchronized (lock) {
            Download download = downloads.get(url);
            return download == null ? DownloadStatus.NONE : download.status;
        }
    }

    /**
     * Stops url's download. Its listeners get onFinish with failed set to true: at once for a
     * download still queued, and from the worker for a running one.
     */
    public void stopDownload(String url) {
        List<DownloadTask.DownloadListener> toNotify = null;
        Download running = null;
        synchronized (lock) {
            Download download = downloads.get(url);
            if (download == null || download.cancelled)
                return;
            download.cancelled = true;
            if (download.thread == null) {
                // Never started: the worker will skip it.
                downloads.remove(url);
                toNotify = listeners.remove(url);
            } else {
                // Interrupting makes the task's blocking wait fail at once.
                download.thread.interrupt();
                running = download;
            }
        }
        // Cancelling the request group stops the transfer itself. The task then reports its
        // finish from the worker thread.
        if (running != null)
            Ion.getDefault(this).cancelAll(running.requestGroup);
        if (toNotify != null) {
            for (DownloadTask.DownloadListener listener : toNotify)
                listener.onFinish(url, true);
        }
    }

    private List<DownloadTask.DownloadListener> listenersOf(String url) {
        synchronized (lock) {
            List<DownloadTask.DownloadListener> list = listeners.get(url);
            return list == null ? new ArrayList<DownloadTask.DownloadListener>() : new ArrayList<>(list);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        executor = Executors.newFixedThreadPool(MAX_RUNNING_DOWNLOADS);
    }

    @Override
    public void onDestroy() {
        List<String> urls;
        synchronized (lock) {
            urls = new ArrayList<>(downloads.keySet());
        }
        for (String url : urls)
            stopDownload(url);
        executor.shutdown();

        super.onDestroy();
    }

    /**
     * Binding within the same process returns the service object itself.
     */
    public class DownloadBinder extends Binder {
        public DownloadService getService() {
            return DownloadService.this;
        }
    }

    /**
     * One queued or running URL. The task gets its own context, which Ion uses as the group of
     * the task's request, so that request alone can be cancelled.
     */
    private class Download implements Runnable, DownloadTask.DownloadListener {
        final String url;
        final ContextWrapper requestGroup;
        final DownloadTask task;

        // Guarded by lock.
        DownloadStatus status = DownloadStatus.PENDING;
        Thread thread;
        boolean cancelled;
        boolean finished;

        Download(String url, String path) {
            this.url = url;
            requestGroup = new ContextWrapper(getApplicationContext());
            task = new DownloadTask(requestGroup, url, path);
            task.setListener(this);
        }

        @Override
        public void run() {
            synchronized (lock) {
                if (cancelled)
                    return;
                thread = Thread.currentThread();
            }
            try {
                task.run();
            } catch (RuntimeException e) {
                e.printStackTrace();
            } finally {
                boolean reported;
                synchronized (lock) {
                    thread = null;
                    reported = finished;
                }
                // Clears an interrupt from stopDownload before the thread takes the next task.
                Thread.interrupted();
                // The task ends with onFinish unless it threw before reaching its own handler.
                if (!reported)
                    onFinish(url, true);
            }
        }

        @Override
        public void onStart(String uri) {
            synchronized (lock) {
                if (cancelled)
                    return;
                status = DownloadStatus.DOWNLOADING;
            }
            for (DownloadTask.DownloadListener listener : listenersOf(url))
                listener.onStart(uri);
        }

        @Override
        public void onProgress(String uri, long progress, long max) {
            synchronized (lock) {
                if (cancelled || finished)
                    return;
            }
            for (DownloadTask.DownloadListener listener : listenersOf(url))
                listener.onProgress(uri, progress, max);
        }

        @Override
        public void onFinish(String uri, boolean failed) {
            List<DownloadTask.DownloadListener> toNotify;
            boolean stopped;
            synchronized (lock) {
                if (finished)
                    return;
                finished = true;
                stopped = cancelled;
                if (downloads.get(url) == this)
                    downloads.remove(url);
                toNotify = listeners.remove(url);
            }
            if (stopped) {
                // The request exists by now even if stopDownload came before it was made. A
                // cancelled request ends without an error, so the task may report success.
                Ion.getDefault(DownloadService.this).cancelAll(requestGroup);
                failed = true;
            }
            if (toNotify != null) {
                for (DownloadTask.DownloadListener listener : toNotify)
                    listener.onFinish(uri, failed);
            }
        }
    }
}
