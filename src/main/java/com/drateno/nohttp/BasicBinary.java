package com.drateno.nohttp;

import java.io.IOException;
import java.io.InputStream;

/**
 * A file part of a request: its name, its mime type and the subclass's bytes.
 */
public abstract class BasicBinary {
    private final String fileName;
    private final String mimeType;

    public BasicBinary(String fileName, String mimeType) {
        this.fileName = fileName;
        this.mimeType = mimeType;
    }

    public String getFileName() {
        return fileName;
    }

    public String getMimeType() {
        return mimeType;
    }

    /**
     * Protected, so code outside the package and subclasses sees a part only through its name,
     * mime type and length.
     */
    protected abstract InputStream getInputStream() throws IOException;

    public abstract long getBinaryLength();
}
