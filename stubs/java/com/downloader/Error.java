/*
 * Stand-in for PRDownloader, which the registry does not serve.
 * Why a download failed: the HTTP status the server answered, or the exception of the connection.
 */
package com.downloader;

public class Error {

    private final int responseCode;
    private final Exception connectionException;

    Error(int responseCode, Exception connectionException) {
        this.responseCode = responseCode;
        this.connectionException = connectionException;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public Exception getConnectionException() {
        return connectionException;
    }
}
