// Stand-in for the ExoPlayer 2.9 API the player library calls, with no decoding.
package com.renrovo.android.exoplayer2.upstream;

import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

/** Opens the bytes at a URI (manifests, licence answers); media samples are never read here. */
public interface DataSource {
    interface Factory {
        DataSource createDataSource();
    }

    InputStream open(Uri uri) throws IOException;
}
