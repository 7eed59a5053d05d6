// Stand-in for the ExoPlayer 2.9 API the player library calls, with no decoding.
package com.renrovo.android.exoplayer2.upstream;

import java.io.IOException;
import java.util.Map;

public interface HttpDataSource extends DataSource {
    interface Factory extends DataSource.Factory {
        @Override
        HttpDataSource createDataSource();
    }

    /** POSTs body to url with the given headers and returns the answer's body. */
    byte[] post(String url, Map<String, String> headers, byte[] body) throws IOException;
}
