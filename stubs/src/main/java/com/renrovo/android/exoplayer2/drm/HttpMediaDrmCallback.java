// Stand-in for the ExoPlayer 2.9 API the player library calls, with no decoding.
package com.renrovo.android.exoplayer2.drm;

import com.renrovo.android.exoplayer2.upstream.HttpDataSource;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/** Posts key requests to the licence URL with the request properties set on it. */
public final class HttpMediaDrmCallback implements MediaDrmCallback {
    private final String defaultLicenseUrl;
    private final HttpDataSource.Factory dataSourceFactory;
    private final Map<String, String> keyRequestProperties = new HashMap<>();

    public HttpMediaDrmCallback(String defaultLicenseUrl, HttpDataSource.Factory dataSourceFactory) {
        this.defaultLicenseUrl = defaultLicenseUrl;
        this.dataSourceFactory = dataSourceFactory;
    }

    public void setKeyRequestProperty(String name, String value) {
        synchronized (keyRequestProperties) {
            keyRequestProperties.put(name, value);
        }
    }

    @Override
    public byte[] executeKeyRequest(UUID uuid, byte[] request) throws Exception {
        Map<String, String> headers;
        synchronized (keyRequestProperties) {
            headers = new HashMap<>(keyRequestProperties);
        }
        headers.put("Content-Type", "application/octet-stream");
        return dataSourceFactory.createDataSource().post(defaultLicenseUrl, headers, request);
    }
}
