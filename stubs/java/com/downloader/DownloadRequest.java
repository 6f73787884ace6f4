/*
 * Stand-in for PRDownloader, which the registry does not serve. A small working replacement: it
 * downloads the URL over HTTP into dirPath/fileName on a background thread and reports the start,
 * the progress and the end (complete, or an error) on the main thread. Nothing pauses or cancels a
 * download, so those listeners are never called.
 */
package com.downloader;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Each start call spawns its own thread that opens the connection and then posts one of three
 * outcomes to the main looper. A status of 400 or above gives an error carrying that status.
 * Otherwise it posts the start callback, writes the body in 8 KB chunks with one progress post per
 * chunk, and posts completion. Any exception gives an error with status 0 and that exception.
 */
public class DownloadRequest {

    private final String url;
    private final String dirPath;
    private final String fileName;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnStartOrResumeListener startListener;
    private OnProgressListener progressListener;

    DownloadRequest(String url, String dirPath, String fileName) {
        this.url = url;
        this.dirPath = dirPath;
        this.fileName = fileName;
    }

    public DownloadRequest setOnStartOrResumeListener(OnStartOrResumeListener listener) {
        startListener = listener;
        return this;
    }

    public DownloadRequest setOnPauseListener(OnPauseListener listener) {
        return this;
    }

    public DownloadRequest setOnCancelListener(OnCancelListener listener) {
        return this;
    }

    public DownloadRequest setOnProgressListener(OnProgressListener listener) {
        progressListener = listener;
        return this;
    }

    public int start(final OnDownloadListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                download(listener);
            }
        }).start();
        return url.hashCode();
    }

    private void download(final OnDownloadListener listener) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            final int status = connection.getResponseCode();
            if (status >= 400) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onError(new Error(status, null));
                    }
                });
                return;
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (startListener != null) startListener.onStartOrResume();
                }
            });
            long total = connection.getContentLengthLong();
            long written = 0;
            new File(dirPath).mkdirs();
            try (InputStream in = connection.getInputStream();
                 OutputStream out = new FileOutputStream(new File(dirPath, fileName))) {
                byte[] buffer = new byte[8192];
                for (int read; (read = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, read);
                    written += read;
                    final Progress progress = new Progress(written, total);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (progressListener != null) progressListener.onProgress(progress);
                        }
                    });
                }
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onDownloadComplete();
                }
            });
        } catch (final Exception e) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onError(new Error(0, e));
                }
            });
        } finally {
            if (connection != null) connection.disconnect();
        }
    }
}
