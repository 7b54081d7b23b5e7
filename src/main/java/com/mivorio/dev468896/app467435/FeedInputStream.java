package com.mivorio.dev468896.app467435;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * A downloaded feed with the whitespace before its first '<' left out, since an XML parser
 * rejects a document whose declaration does not come first.
 */
final class FeedInputStream extends FilterInputStream {
    private boolean started;

    FeedInputStream(InputStream in) {
        super(in);
    }

    @Override
    public int read() throws IOException {
        int c = in.read();
        while (!started && c != -1 && Character.isWhitespace(c))
            c = in.read();
        // This is set even at end of stream, so whitespace is skipped only before the first byte.
        started = true;
        return c;
    }

    @Override
    public int read(byte[] buffer, int offset, int count) throws IOException {
        // A zero-count read consumes nothing, so the skipping is left for a later read.
        if (started || count == 0)
            return in.read(buffer, offset, count);
        int c = read();
        if (c == -1)
            return -1;
        buffer[offset] = (byte) c;
        int n = in.read(buffer, offset + 1, count - 1);
        // n is -1 or 0 when the stream ended after the first byte. That one byte is still
        // returned.
        return n <= 0 ? 1 : n + 1;
    }
}
