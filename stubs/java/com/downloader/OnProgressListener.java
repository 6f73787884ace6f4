/*
 * Stand-in for PRDownloader, which the registry does not serve.
 */
package com.downloader;

public interface OnProgressListener {
    void onProgress(Progress progress);
}
