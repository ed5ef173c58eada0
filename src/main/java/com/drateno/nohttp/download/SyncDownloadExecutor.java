/*
 * Enum whose constants each own a Downloader built from the network executor in NoHttp's
 * initialize config, and pass execute calls straight to it.
 */
package com.drateno.nohttp.download;

import com.drateno.nohttp.NoHttp;

public enum SyncDownloadExecutor {
    INSTANCE,
    AsyncRequestExecutor;
    
    private Downloader mDownloader = new Downloader(NoHttp.getInitializeConfig().getNetworkExecutor());

    public void execute(int what, DownloadRequest request, DownloadListener callback) throws Exception {
        this.mDownloader.download(what, request, callback);
    }
}
