/*
 * Keeps two maps under the service's monitor: downloads holds each URL's Download until it
 * finishes, and listeners holds the callbacks registered for that URL. download() stores a
 * Download and hands it to the pool. Its run() records the worker thread and runs the
 * DownloadTask, whose callbacks come back to the Download and go out to a copy of the URL's
 * listeners. onFinish is the single exit and acts only once, removing the URL from both maps, so a
 * later download() of the same URL starts afresh.
 */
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
 * Runs one DownloadTask per URL on three worker threads; the rest wait as PENDING. Listeners are
 * kept per URL and hear that URL's start, progress and finish on the worker thread (callers post
 * to the UI thread themselves); they are dropped when it finishes. A stopped download finishes
 * with failed set to true, reported by the stop or by its interrupted worker, whichever is first.
 */
public class DownloadService extends Service {
    private final IBinder binder = new DownloadBinder();
    /** Pending and running downloads by URL, guarded by this service. */
    private final Map<String, Download> downloads = new HashMap<>();
    /**
     * Entries can exist before download() is called. A finish removes the whole list, so listeners
     * must register again for a new download of that URL.
     */
    private final Map<String, List<DownloadTask.DownloadListener>> listeners = new HashMap<>();
    /**
     * Three threads: a fourth download waits in the executor's queue, reporting PENDING until a
     * thread is free.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(3);

    public synchronized void addListener(String url, DownloadTask.DownloadListener listener) {
        if (!listeners.containsKey(url))
            listeners.put(url, new ArrayList<DownloadTask.DownloadListener>());
        // A listener added twice is kept once and hears each event once.
        if (!listeners.get(url).contains(listener))
            listeners.get(url).add(listener);
    }

    public synchronized void removeListener(String url, DownloadTask.DownloadListener listener) {
        if (listeners.containsKey(url))
            listeners.get(url).remove(listener);
    }

    /** Queues url to be saved at path, unless it is already queued or running. */
    public synchronized void download(String url, String path) {
        // A URL already present keeps its first path; a second call with another path is ignored.
        if (!downloads.containsKey(url)) {
            Download download = new Download(url, path);
            downloads.put(url, download);
            executor.execute(download);
        }
    }

    public synchronized DownloadStatus getStatus(String url) {
        Download download = downloads.get(url);
        return download == null ? DownloadStatus.NONE : download.status;
    }

    /**
     * Holds the lock only to flag the download and interrupt its thread; the Ion cancel and the
     * listener calls run outside it.
     */
    public void stopDownload(String url) {
        Download download;
        synchronized (this) {
            download = downloads.get(url);
            if (download == null)
                return;
            download.stopped = true;
            // worker is null while the Download is still queued; when its turn comes, run() sees
            // stopped and returns.
            if (download.worker != null)
                download.worker.interrupt();
        }
        // ends the transfer and reports the finish; a later report of the task (or a queued one's
        // turn) does nothing
        Ion.getDefault(this).cancelAll(download.group);
        download.onFinish(url, true);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        List<String> urls;
        synchronized (this) {
            // Copies the keys first, because each stopDownload removes its entry from downloads
            // through onFinish.
            urls = new ArrayList<>(downloads.keySet());
        }
        for (String url : urls)
            stopDownload(url);
        // No new downloads are accepted after this; tasks still running are not waited for.
        executor.shutdown();
        super.onDestroy();
    }

    public class DownloadBinder extends Binder {
        public DownloadService getService() {
            return DownloadService.this;
        }
    }

    /** One URL's task; its own context is the Ion group of its request, so it alone is cancelled. */
    private class Download implements Runnable, DownloadTask.DownloadListener {
        final String url;
        /**
         * One wrapper per download, so Ion's cancelAll on this context reaches only this request.
         */
        final ContextWrapper group = new ContextWrapper(getApplicationContext());
        final DownloadTask task;
        // guarded by the service
        DownloadStatus status = DownloadStatus.PENDING;
        /**
         * Set in run() and cleared in onFinish; stopDownload interrupts it.
         */
        Thread worker;
        /**
         * stopped is set by stopDownload; finished makes onFinish report only once.
         */
        boolean stopped, finished;

        Download(String url, String path) {
            this.url = url;
            task = new DownloadTask(group, url, path);
            task.setListener(this);
        }

        @Override
        public void run() {
            synchronized (DownloadService.this) {
                if (stopped)
                    return;
                // worker is set under the same lock that stopDownload takes, so a stop either
                // finds this thread to interrupt or has already set stopped.
                worker = Thread.currentThread();
            }
            try {
                // Blocks this pool thread for the whole transfer; an exception still reaches the
                // finally, so listeners always hear a finish.
                task.run();
            } finally {
                onFinish(url, true); // does nothing once the task has reported
                Thread.interrupted(); // a stop's interrupt must not reach the next task
            }
        }

        @Override
        public void onStart(String uri) {
            synchronized (DownloadService.this) {
                status = DownloadStatus.DOWNLOADING;
            }
            // Listeners run on a copy taken under the lock, so one can remove itself while it is
            // being notified.
            for (DownloadTask.DownloadListener listener : listenersOf())
                listener.onStart(uri);
        }

        @Override
        public void onProgress(String uri, long progress, long max) {
            for (DownloadTask.DownloadListener listener : listenersOf())
                listener.onProgress(uri, progress, max);
        }

        @Override
        public void onFinish(String uri, boolean failed) {
            List<DownloadTask.DownloadListener> finishing;
            synchronized (DownloadService.this) {
                if (finished)
                    return;
                finished = true;
                // a cancelled request ends without an error, so the task may report success
                failed |= stopped;
                downloads.remove(url);
                worker = null;
                // Takes the whole list out, so a listener added after this point waits for a
                // future download of the URL.
                finishing = listeners.remove(url);
            }
            // Called outside the lock, so a listener may call back into the service.
            if (finishing != null)
                for (DownloadTask.DownloadListener listener : finishing)
                    listener.onFinish(uri, failed);
        }

        private List<DownloadTask.DownloadListener> listenersOf() {
            synchronized (DownloadService.this) {
                List<DownloadTask.DownloadListener> list = listeners.get(url);
                // Returns an empty list rather than null when nobody listens.
                return list == null ? new ArrayList<DownloadTask.DownloadListener>() : new ArrayList<>(list);
            }
        }
    }
}
