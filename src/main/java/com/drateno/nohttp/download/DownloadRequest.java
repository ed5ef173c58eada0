/*
 * A request that also names the folder and the file its body is written to.
 */
package com.drateno.nohttp.download;

import com.drateno.nohttp.BasicRequest;
import com.drateno.nohttp.RequestMethod;

/**
 * Asks for a URL whose body is saved as fileName in fileFolder.
 */
public class DownloadRequest extends BasicRequest<DownloadRequest> {
    private final String mFileFolder;
    private final String mFileName;

    /**
     * Both parts are stored as given; Downloader joins them with new File(folder, name).
     */
    public DownloadRequest(String url, RequestMethod requestMethod, String fileFolder, String fileName) {
        super(url, requestMethod);
        this.mFileFolder = fileFolder;
        this.mFileName = fileName;
    }

    public String getFileDir() {
        return mFileFolder;
    }

    public String getFileName() {
        return mFileName;
    }
}
