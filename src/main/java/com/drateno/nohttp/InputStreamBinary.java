/*
 * Wraps a caller-supplied stream as upload content and reports its size to BasicBinary, accepting
 * only stream types whose size the code below can work out.
 */
package com.drateno.nohttp;

import android.content.res.AssetManager;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

@Deprecated
public class InputStreamBinary extends BasicBinary {
    protected InputStream inputStream;

    public InputStreamBinary(InputStream inputStream, String fileName) {
        this(inputStream, fileName, null);
    }

    public InputStreamBinary(InputStream inputStream, String fileName, String mimeType) {
        super(fileName, mimeType);
        if (inputStream == null) {
            throw new NullPointerException("The inputStream can't be null.");
        }
        // Only these three types are allowed because getBinaryLength relies on either a file
        // channel size or available().
        if (!(inputStream instanceof FileInputStream) && !(inputStream instanceof ByteArrayInputStream) && !(inputStream instanceof AssetManager.AssetInputStream)) {
            throw new IllegalArgumentException("The inputStream must be FileInputStream, ByteArrayInputStream and AssetInputStream.");
        }
        this.inputStream = inputStream;
    }

    @Override
    protected InputStream getInputStream() throws IOException {
        // The same stream object is returned on every call, so its read position carries over from
        // one call to the next.
        return this.inputStream;
    }

    @Override
    public long getBinaryLength() {
        try {
            if (this.inputStream instanceof FileInputStream) {
                // Channel size is the size of the whole file, however far the stream has already
                // been read.
                return ((FileInputStream) this.inputStream).getChannel().size();
            }
            // For byte-array and asset streams, available() counts only the bytes still unread, so
            // the value shrinks after partial reading.
            return this.inputStream.available();
        } catch (IOException e) {
            // A failure here is logged and reported as length 0 instead of being thrown.
            Logger.e(e);
            return 0L;
        }
    }
}
