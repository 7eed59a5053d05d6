// Stand-in for the ExoPlayer 2.9 API the player library calls, with no decoding.
package com.renrovo.android.exoplayer2.source.dash;

import android.net.Uri;
import android.os.Handler;

import com.renrovo.android.exoplayer2.source.BaseMediaSource;
import com.renrovo.android.exoplayer2.source.MediaSourceEventListener;
import com.renrovo.android.exoplayer2.source.dash.manifest.DashManifest;
import com.renrovo.android.exoplayer2.upstream.DataSource;
import com.renrovo.android.exoplayer2.upstream.ParsingLoadable;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

/** Loads the MPD through the given factory and parser, retrying failed loads up to minLoadableRetryCount times. */
public final class DashMediaSource extends BaseMediaSource {
    private final DataSource.Factory manifestDataSourceFactory;
    private final ParsingLoadable.Parser<? extends DashManifest> manifestParser;
    private final DashChunkSource.Factory chunkSourceFactory;
    private final int minLoadableRetryCount;
    private final long livePresentationDelayMs;

    public DashMediaSource(Uri manifestUri, DataSource.Factory manifestDataSourceFactory,
                           ParsingLoadable.Parser<? extends DashManifest> manifestParser,
                           DashChunkSource.Factory chunkSourceFactory, int minLoadableRetryCount,
                           long livePresentationDelayMs, Handler eventHandler, MediaSourceEventListener eventListener) {
        super(manifestUri, eventHandler, eventListener);
        this.manifestDataSourceFactory = manifestDataSourceFactory;
        this.manifestParser = manifestParser;
        // The chunk source factory and live presentation delay are stored but never read here;
        // ExoPlayer uses them to load segments and to place the live position.
        this.chunkSourceFactory = chunkSourceFactory;
        this.minLoadableRetryCount = minLoadableRetryCount;
        this.livePresentationDelayMs = livePresentationDelayMs;
    }

    @Override
    protected Info load() throws IOException {
        for (int attempt = 0; ; attempt++) {
            try {
                String text = fetchText(manifestDataSourceFactory, uri);
                DashManifest manifest;
                try (InputStream in = new ByteArrayInputStream(text.getBytes("UTF-8"))) {
                    manifest = manifestParser.parse(uri, in);
                }
                return new Info(manifest.durationMs, manifest.dynamic, manifest, manifest.trackGroups, null);
            } catch (IOException e) {
                // Retries at once, with no wait between loads, unlike ExoPlayer's loader.
                if (attempt >= minLoadableRetryCount) throw e;
            }
        }
    }
}
