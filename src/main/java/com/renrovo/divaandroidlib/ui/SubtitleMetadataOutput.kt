/*
 * Singleton metadata receiver whose only action is passing each metadata event, which may be null,
 * to Logger.debug.
 */
package com.renrovo.divaandroidlib.ui

import com.renrovo.android.exoplayer2.metadata.Metadata
import com.renrovo.android.exoplayer2.metadata.MetadataOutput
import com.renrovo.divaandroidlib.logging.Logger

internal object SubtitleMetadataOutput: MetadataOutput {
    override fun onMetadata(metadata: Metadata?) {
        Logger.debug(metadata)
    }
}
