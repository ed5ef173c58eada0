/*
 * Runs a DownloadRequest through the executor and copies the body into folder/fileName, blocking
 * the calling thread. An error at any step, including an HTTP status of 400 or above, deletes the
 * file and goes to onDownloadError. Only a run without exceptions reaches onFinish, with the
 * absolute path.
 */
package com.drateno.nohttp.download;

import com.drateno.nohttp.NetworkExecutor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;

/**
 * Saves a response body to the request's file on the calling thread, then tells the listener the
 * path or the error.
 */
public class Downloader {
    private final NetworkExecutor mExecutor;

    public Downloader(NetworkExecutor executor) {
        this.mExecutor = executor;
    }

    public void download(int what, DownloadRequest request, DownloadListener listener) {
        File file = new File(request.getFileDir(), request.getFileName());
        try {
            HttpURLConnection connection = mExecutor.execute(request);
            try {
                int code = connection.getResponseCode();
                // A status of 400 or above fails before the file is opened; for example, a 404
                // becomes an IOException reading "HTTP 404 for" followed by the URL.
                if (code >= 400) {
                    throw new IOException("HTTP " + code + " for " + request.url());
                }
                // The result of mkdirs is ignored; if the folders can't be made, FileOutputStream
                // throws and the error path runs.
                file.getParentFile().mkdirs();
                InputStream in = connection.getInputStream();
                OutputStream out = new FileOutputStream(file);
                try {
                    byte[] buffer = new byte[8192];
                    int len;
                    while ((len = in.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                    }
                } finally {
                    // The streams are closed whether or not the copy loop failed.
                    out.close();
                    in.close();
                }
            } finally {
                connection.disconnect();
            }
        } catch (Exception e) {
            // Removes the partial file, and also any file that already existed at this path before
            // the download.
            file.delete();
            listener.onDownloadError(what, e);
            return;
        }
        // Reached only when no exception occurred, so each download calls one listener method.
        listener.onFinish(what, file.getAbsolutePath());
    }
}
