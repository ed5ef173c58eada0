/*
 * Receives a download's outcome: either the saved file's path or the exception that stopped the
 * download.
 */
package com.drateno.nohttp.download;

public interface DownloadListener {
    void onDownloadError(int what, Exception exception);

    void onFinish(int what, String filePath);
}
