// Stand-in for the ExoPlayer 2.9 API the player library calls, with no decoding.
package com.renrovo.android.exoplayer2.upstream;

import android.content.Context;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

/** http(s) through the base factory; file, content and android.resource URIs through the content resolver. */
public final class DefaultDataSourceFactory implements DataSource.Factory {
    private final Context context;
    private final TransferListener listener;
    private final DataSource.Factory baseDataSourceFactory;

    public DefaultDataSourceFactory(Context context, TransferListener listener, DataSource.Factory baseDataSourceFactory) {
        this.context = context.getApplicationContext() == null ? context : context.getApplicationContext();
        this.listener = listener;
        this.baseDataSourceFactory = baseDataSourceFactory;
    }

    @Override
    public DataSource createDataSource() {
        return uri -> {
            String scheme = uri.getScheme();
            if ("http".equals(scheme) || "https".equals(scheme)) return baseDataSourceFactory.createDataSource().open(uri);
            InputStream in = context.getContentResolver().openInputStream(uri);
            if (in == null) throw new IOException("Cannot open " + uri);
            return new MeteredInputStream(in, listener);
        };
    }
}
