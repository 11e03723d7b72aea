/*
 * Downloads one URL to one file path on whichever thread runs it, and reports start, progress and
 * finish to a listener. setListener must be called before run, because every step calls the
 * listener without a null check. Status moves from PENDING to DOWNLOADING and ends at NONE
 * whatever the outcome.
 */
package com.jalvirex.myquran;

import android.content.Context;
import android.util.Log;

import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.ProgressCallback;
import com.jalvirex.myquran.constants.DownloadStatus;

import java.io.File;

public class DownloadTask implements Runnable {
    private DownloadStatus status = DownloadStatus.PENDING;
    private String url;
    private String path;
    private DownloadListener listener;

    private Context context;

    /**
     * Adds the task's URL to each progress report, so one listener can tell several tasks apart.
     */
    private ProgressCallback progressListener = new ProgressCallback() {
        @Override
        public void onProgress(long downloaded, long total) {
            listener.onProgress(url, downloaded, total);
        }
    };

    public DownloadTask(Context context, String url, String path) {
        this.context = context;
        this.url = url;
        this.path = path;
    }

    /**
     * The path must have a parent directory; mkdirs creates every missing level of it.
     */
    private void createParentDirectory(String filePath) {
        File dirs = new File(filePath).getParentFile();
        if (!dirs.exists()) {
            dirs.mkdirs();
        }
    }

    private void download() {
        createParentDirectory(path);

        try {
            listener.onStart(url);
            status = DownloadStatus.DOWNLOADING;
            File outputFile = new File(path);
            // Deleted first so a stale file can't be mistaken for the new download if the write
            // fails.
            if (outputFile.exists()) {
                outputFile.delete();
            }

            // get() blocks until the transfer ends, so run belongs on a background thread; noCache
            // forces a fresh fetch each time.
            File downloadedFile = Ion.with(context).load(url).setLogging("KEY_PLACEHOLDER_", Log.VERBOSE).progress(progressListener).noCache().write(outputFile).get();

            // a file of at most 2 KB is not real content and counts as a failed download
            if (downloadedFile != null && downloadedFile.exists() && downloadedFile.length() <= 2048) {
                downloadedFile.delete();
                listener.onFinish(url, true);
            } else
                listener.onFinish(url, false);
        } catch (Exception e) {
            // Any exception, network or file, is reported as failed=true before the status resets.
            listener.onFinish(url, true);
        }
        status = DownloadStatus.NONE;
    }

    public DownloadStatus getStatus() {
        return status;
    }

    public void setListener(DownloadListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        download();
    }

    public interface DownloadListener {
        void onStart(String uri);

        void onProgress(String uri, long progress, long max);

        void onFinish(String uri, boolean failed);
    }
}
