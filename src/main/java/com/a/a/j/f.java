/*
 * Wraps an input stream so that, after mark(n), no more than n bytes can be read or skipped before
 * reset, which keeps callers inside the range the wrapped stream agreed to rewind. mark records
 * the limit in bytesLeft. Each of read, read(byte[],int,int) and skip first shrinks its request
 * through clampToBytesLeft, then charges what was actually consumed through consumeBytes, and
 * reset lifts the limit again. Checked IOExceptions from the wrapped stream are rethrown unchanged
 * through rethrow, so the overrides need no throws clause.
 */
package com.a.a.j;

import java.io.FilterInputStream;
import java.io.InputStream;

public class f extends FilterInputStream {
    // Rethrows any throwable without having to declare it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    // Bytes still allowed since the last mark; Integer.MIN_VALUE when no mark is set.
    private int bytesLeft = Integer.MIN_VALUE;

    public f(InputStream inputStream) {
        super(inputStream);
    }

    @Override // java.io.FilterInputStream, java.io.InputStream
    public void mark(int readLimit) {
        super.mark(readLimit);
        // Each mark starts a new budget; for example, mark(10) followed by reading 4 bytes leaves
        // bytesLeft at 6.
        this.bytesLeft = readLimit;
    }

    @Override // java.io.FilterInputStream, java.io.InputStream
    public int read() {
        try {
            // A spent budget reports end of stream (-1) without touching the wrapped stream.
            if (clampToBytesLeft(1L) == -1) {
                return -1;
            }
            int read = super.read();
            consumeBytes(1L);
            return read;
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    @Override // java.io.FilterInputStream, java.io.InputStream
    public int read(byte[] buffer, int offset, int length) {
        try {
            // The cast loses nothing because the result is at most length, which is an int; with 6
            // bytes left, a request for 100 becomes 6.
            int allowed = (int) clampToBytesLeft(length);
            if (allowed == -1) {
                return -1;
            }
            int read = super.read(buffer, offset, allowed);
            consumeBytes(read);
            return read;
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    @Override // java.io.FilterInputStream, java.io.InputStream
    public void reset() {
        try {
            super.reset();
            this.bytesLeft = Integer.MIN_VALUE;
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    @Override // java.io.FilterInputStream, java.io.InputStream
    public long skip(long byteCount) {
        try {
            long allowed = clampToBytesLeft(byteCount);
            if (allowed == -1) {
                return -1L;
            }
            long skip = super.skip(allowed);
            consumeBytes(skip);
            return skip;
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    private long clampToBytesLeft(long requested) {
        int remaining = this.bytesLeft;
        if (remaining == 0) {
            return -1L;
        }
        // With no mark the request passes through unchanged; otherwise it is capped at what
        // remains.
        return (remaining == Integer.MIN_VALUE || requested <= remaining) ? requested : remaining;
    }

    private void consumeBytes(long consumed) {
        int remaining = this.bytesLeft;
        // Nothing is charged when there is no mark, or when the wrapped read hit end of stream and
        // returned -1.
        if (remaining == Integer.MIN_VALUE || consumed == -1) {
            return;
        }
        this.bytesLeft = (int) (remaining - consumed);
    }

    @Override // java.io.FilterInputStream, java.io.InputStream
    public int available() {
        try {
            int remaining = this.bytesLeft;
            // Never reports more bytes than the mark budget still allows.
            return remaining == Integer.MIN_VALUE ? super.available() : Math.min(remaining, super.available());
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }
}
