// Stand-in for the ExoPlayer 2.9 API the player library calls, with no decoding.
package com.renrovo.android.exoplayer2.upstream;

import android.os.SystemClock;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/** Counts the bytes read and tells the listener (if any) once, on close. */
final class MeteredInputStream extends FilterInputStream {
    private final TransferListener listener;
    private final long startMs = SystemClock.elapsedRealtime();
    private long bytes;
    private boolean closed;

    MeteredInputStream(InputStream in, TransferListener listener) {
        super(in);
        this.listener = listener;
    }

    @Override
    public int read() throws IOException {
        int b = super.read();
        if (b >= 0) bytes++;
        return b;
    }

    @Override
    public int read(byte[] buffer, int off, int len) throws IOException {
        int n = super.read(buffer, off, len);
        if (n > 0) bytes += n;
        return n;
    }

    @Override
    public void close() throws IOException {
        super.close();
        if (closed) return;
        closed = true;
        if (listener != null) listener.onTransferEnd(bytes, SystemClock.elapsedRealtime() - startMs);
    }
}
