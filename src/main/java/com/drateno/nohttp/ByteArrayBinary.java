/*
 * Supplies upload content from an in-memory byte array, giving BasicBinary a new stream over the
 * array and the array's exact length.
 */
package com.drateno.nohttp;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

@Deprecated
public class ByteArrayBinary extends BasicBinary {
    private byte[] byteArray;

    public ByteArrayBinary(byte[] byteArray, String fileName) {
        this(byteArray, fileName, null);
    }

    public ByteArrayBinary(byte[] byteArray, String fileName, String mimeType) {
        super(fileName, mimeType);
        if (byteArray == null) {
            // Rejecting null here keeps getInputStream and getBinaryLength from failing later, and
            // the file name in the message identifies which part was bad.
            throw new IllegalArgumentException("ByteArray is null: " + fileName);
        }
        this.byteArray = byteArray;
    }

    @Override
    protected InputStream getInputStream() throws IOException {
        // Each call builds a new stream starting at offset zero, so repeated reads see the whole
        // array.
        return new ByteArrayInputStream(this.byteArray);
    }

    @Override
    public long getBinaryLength() {
        return this.byteArray.length;
    }
}
