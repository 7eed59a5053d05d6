/*
 * Parses a whole XML string and turns each videos/video element into a VideoDataModel. Items that
 * fail are skipped, while document-level failures surface as ParseException.
 */
package com.renrovo.divaandroidlib.parsers

import com.renrovo.divaandroidlib.models.VideoDataModel

class VideoDataListParser(val origin: String) : Parser<List<VideoDataModel>> {

    override fun parse()  =
        try {
            ParserUtils.findIgnoreCaseAll(ParserUtils.getDocument(origin), "videos", "video")
                .map { node ->
                    var ret:VideoDataModel? = null
                    try {
                        // Catching per item lets one bad video be dropped by filterNotNull without
                        // losing the rest.
                        ret = VideoDataParser.parse(node)
                    } catch (e: Exception) { }
                    ret
                }
                .filterNotNull()
        }
        catch (e: Exception) {

            throw ParseException(e)
        }
}
