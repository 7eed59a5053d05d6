// Stand-in for the ExoPlayer 2.9 API the player library calls, with no decoding.
package com.renrovo.android.exoplayer2.upstream;

import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public final class DefaultHttpDataSourceFactory implements HttpDataSource.Factory {
    private static final int TIMEOUT_MS = 8000;
    private final String userAgent;
    private final TransferListener listener;

    public DefaultHttpDataSourceFactory(String userAgent, TransferListener listener) {
        this.userAgent = userAgent;
        this.listener = listener;
    }

    @Override
    public HttpDataSource createDataSource() {
        return new HttpDataSource() {
            @Override
            public InputStream open(Uri uri) throws IOException {
                HttpURLConnection c = connect(uri.toString(), null);
                return new MeteredInputStream(c.getInputStream(), listener);
            }

            @Override
            public byte[] post(String url, Map<String, String> headers, byte[] body) throws IOException {
                HttpURLConnection c = connect(url, headers);
                c.setDoOutput(true);
                try (OutputStream out = c.getOutputStream()) {
                    out.write(body);
                }
                check(c);
                ByteArrayOutputStream result = new ByteArrayOutputStream();
                try (InputStream in = new MeteredInputStream(c.getInputStream(), listener)) {
                    byte[] buffer = new byte[4096];
                    for (int n; (n = in.read(buffer)) > 0; ) result.write(buffer, 0, n);
                }
                return result.toByteArray();
            }
        };
    }

    private HttpURLConnection connect(String url, Map<String, String> headers) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setConnectTimeout(TIMEOUT_MS);
        c.setReadTimeout(TIMEOUT_MS);
        c.setRequestProperty("User-Agent", userAgent);
        if (headers != null) {
            c.setRequestMethod("POST");
            for (Map.Entry<String, String> h : headers.entrySet()) c.setRequestProperty(h.getKey(), h.getValue());
        } else {
            check(c);
        }
        return c;
    }

    private static void check(HttpURLConnection c) throws IOException {
        int code = c.getResponseCode();
        // A non-2xx answer raises a plain IOException here, where ExoPlayer raises
        // InvalidResponseCodeException, which carries the response code.
        if (code < 200 || code > 299) throw new IOException("HTTP " + code + " for " + c.getURL());
    }
}
