/*
 * Stand-in for PRDownloader, which the registry does not serve.
 */
package com.downloader;

public interface OnStartOrResumeListener {
    void onStartOrResume();
}
