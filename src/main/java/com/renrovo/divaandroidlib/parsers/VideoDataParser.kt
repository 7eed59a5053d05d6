/*
 * Builds a VideoDataModel from an XML video description. The instance parse loads a document from
 * origin, finds the video element and passes it to the companion parse. That method reads child
 * elements and attributes through ParserUtils and fills in sources, tags and capabilities through
 * the private helpers, with parseDai run once per video source. The helpers keep no state and
 * depend only on the node they get. Any exception raised along the way is rethrown as
 * ParseException, so a missing required value fails the whole parse instead of giving a partial
 * model.
 */
package com.renrovo.divaandroidlib.parsers

import com.renrovo.divaandroidlib.Commons
import com.renrovo.divaandroidlib.exceptions.ParsingException
import com.renrovo.divaandroidlib.models.AudioTrack
import com.renrovo.divaandroidlib.models.Capabilities
import com.renrovo.divaandroidlib.models.DVRType
import com.renrovo.divaandroidlib.models.DaiType
import com.renrovo.divaandroidlib.models.HDRType
import com.renrovo.divaandroidlib.models.Translation
import com.renrovo.divaandroidlib.models.VideoDataModel
import com.renrovo.divaandroidlib.models.VideoSource
import com.renrovo.divaandroidlib.models.VideoSourceDrm
import com.renrovo.divaandroidlib.utils.TimeSpan
import org.w3c.dom.Node
import java.util.LinkedList
import java.util.Locale

/**
 * Holds only the input text; all field-level parsing is in the companion, so a node already in
 * hand can be parsed without building a parser.
 */
class VideoDataParser(private val origin: String) : Parser<VideoDataModel> {
    companion object {

        /**
         * Each capability is read from the enabled attribute of a child of capabilities. The match
         * against "false" is case-sensitive, so "False" or "0" still counts as enabled. A missing
         * node or attribute gives null, and null.equals("false") is false in Kotlin, which also
         * means enabled.
         */
        private fun parseCaps(videoNode: Node?): Capabilities {
            val score = ParserUtils.getAttributeOrNull(
                ParserUtils.findIgnoreCase(
                    videoNode,
                    "capabilities",
                    "score"
                ), "enabled"
            ).equals("false")
            val commentary = ParserUtils.getAttributeOrNull(
                ParserUtils.findIgnoreCase(
                    videoNode,
                    "capabilities",
                    "commentary"
                ), "enabled"
            ).equals("false")
            val timeline = ParserUtils.getAttributeOrNull(
                ParserUtils.findIgnoreCase(
                    videoNode,
                    "capabilities",
                    "timeline"
                ), "enabled"
            ).equals("false")
            val multicam = ParserUtils.getAttributeOrNull(
                ParserUtils.findIgnoreCase(
                    videoNode,
                    "capabilities",
                    "multicam"
                ), "enabled"
            ).equals("false")
            val multicam360 = ParserUtils.getAttributeOrNull(
                ParserUtils.findIgnoreCase(
                    videoNode,
                    "capabilities",
                    "multicam360"
                ), "enabled"
            ).equals("false")
            val dataPanels = ParserUtils.getAttributeOrNull(
                ParserUtils.findIgnoreCase(
                    videoNode,
                    "capabilities",
                    "dataPanels"
                ), "enabled"
            ).equals("false")
            val cc = ParserUtils.getAttributeOrNull(
                ParserUtils.findIgnoreCase(videoNode, "capabilities", "cc"),
                "enabled"
            ).equals("false")
            val xRay = ParserUtils.getAttributeOrNull(
                ParserUtils.findIgnoreCase(videoNode, "capabilities", "xRay"),
                "enabled"
            ).equals("false")

            // a capability is enabled unless explicitly set to "false"
            return Capabilities(
                !score,
                !commentary,
                !timeline,
                !multicam,
                !multicam360,
                !dataPanels,
                !cc,
                !xRay
            )
        }

        /**
         * Only a google child under dai is looked at. A type of "live" (any case) with a non-blank
         * assetKey gives GoogleLive holding the trimmed key. Every other case gives None,
         * including "vod", a missing type and a blank key.
         */
        private fun parseDai(video: Node): DaiType {
            val googleDai = ParserUtils.findIgnoreCase(video, "dai", "google") ?: return DaiType.None
            val type = ParserUtils.getAttributeOrNull(googleDai, "type") ?: ""
            return when (type.lowercase(Locale.getDefault())) {
                "live" -> ParserUtils.getOrNull(googleDai, "assetKey")?.trim()?.takeIf { it.isNotEmpty() }?.let { DaiType.GoogleLive(it) } ?: DaiType.None
                "vod" -> DaiType.None
                else -> DaiType.None
            }
        }

        /**
         * Collects the name attribute of every tag under tags and skips those that are missing or
         * empty. For example, names "a", "" and "b" give "a;b". Returns null rather than an empty
         * string when nothing is left.
         */
        private fun parseTags(video: Node): String? {
            val outcome = ArrayList<CharSequence>()
            val tagNodes = ParserUtils.findIgnoreCaseAll(video, "tags", "tag")
            for (tagNode in tagNodes) {
                val name = ParserUtils.getAttributeOrNull(tagNode, "name")
                if (name.isNullOrEmpty()) continue
                outcome.add(name)
            }
            return if (outcome.isEmpty()) null else outcome.joinToString(separator = ";")
        }

        /**
         * Builds one VideoSource per node, in input order. format is required: format!! throws
         * when the attribute is absent, and that fails the whole parse through the caller's catch.
         */
        private fun parseVideoDataSource(videoSources: List<Node>):
                List<VideoSource> {
            val streams: MutableList<VideoSource> = ArrayList()
            for (source in videoSources) {
                val format = ParserUtils.textContent(source.attributes.getNamedItem("format"))
                // A missing hdrType becomes "" before it reaches HDRType.fromString, so the later
                // hdr!! does not throw for an absent attribute.
                val hdr: String? = ParserUtils.textContent(source.attributes.getNamedItem("hdrType"))?.trim()?.toString() ?: ""
                val name: String? = ParserUtils.textContent(source.attributes.getNamedItem("name"))
                val url = ParserUtils.getOrElse(source, "uri", null)
                val dvrTypeString: String = ParserUtils.getOrNull(source, "dvrType") ?: ""
                // offset is parsed as a TimeSpan and kept in milliseconds. Any ParsingException,
                // for example from malformed text, makes the offset 0 instead of failing the
                // source.
                val offset: Long = ParserUtils.textContent(source.attributes.getNamedItem("offset")).let { v ->
                    try {
                        TimeSpan.parse(
                            v,
                            true
                        ).toMilliseconds()
                    } catch (e: ParsingException) {
                        0L
                    }
                }
                val goodUrl = if (Commons.Strings.isNullOrEmpty(url) || url == "http://") {
                    VideoSource.invalidUrl
                } else {
                    url!!
                }
                // Falls back to format when name is null or empty.
                val goodName = when {
                    Commons.Strings.isNullOrEmpty(name) -> format
                    else -> name
                }

                // DRMs
                val drms = LinkedList<VideoSourceDrm>()
                // At most one widevine and one aes entry is added per source, widevine always
                // first. Missing children default to "", and the !! assertions fail the whole
                // parse if a null still comes back.
                ParserUtils.findIgnoreCase(source, "drm", "widevine")?.let { drm ->
                    val wvAuthType = ParserUtils.getOrElse(drm, "authType", "")
                    val wvContentKeyData = ParserUtils.getOrElse(drm, "contentKeyData", "")
                    val wvLicenseUrl = ParserUtils.getOrElse(drm, "licenseUrl", "")
                    drms.add(VideoSourceDrm("widevine", wvAuthType!!, wvContentKeyData!!, wvLicenseUrl!!))
                }
                ParserUtils.findIgnoreCase(source, "drm", "aes")?.let { aesDrm ->
                    val aesAuthType = ParserUtils.getOrElse(aesDrm, "authType", "")
                    val aesKeyData = ParserUtils.getOrElse(aesDrm, "contentKeyData", "")
                    val aesLicenseUrl = ParserUtils.getOrElse(aesDrm, "licenseUrl", "")
                    drms.add(VideoSourceDrm("aes", aesAuthType!!, aesKeyData!!, aesLicenseUrl!!))
                }

                streams.add(
                    VideoSource(
                        format!!, goodUrl.trim(), goodName!!, DVRType.fromString(dvrTypeString), drms, parseDai(source),
                        HDRType.fromString(hdr!!), offset
                    )
                )
            }
            return streams
        }

        /**
         * Reads every field of the model from videoNode. A null node, a failed !! or a non-numeric
         * number all reach the catch at the end and come out as ParseException.
         */
        fun parse(videoNode: Node?): VideoDataModel {
            try {
                if (videoNode == null) throw Exception()
                val thumbnailUrl = ParserUtils.getOrElse(videoNode, "thumbnailUrl", null)
                val description = ParserUtils.getOrElse(videoNode, "description", null)?.trim()
                val lang = ParserUtils.getOrElse(videoNode, "lang", null)
                val publicationDate = ParserUtils.getOrElse(videoNode, "publicationDate", null)
                val area = ParserUtils.getOrElse(videoNode, "area", null)
                val section = ParserUtils.getOrElse(videoNode, "section", null)
                val tournament = ParserUtils.getOrElse(videoNode, "tournament", null)
                val category1 = ParserUtils.getOrElse(videoNode, "category1", null)
                val category2 = ParserUtils.getOrElse(videoNode, "category2", null)
                val category3 = ParserUtils.getOrElse(videoNode, "category3", null)
                val category4 = ParserUtils.getOrElse(videoNode, "category4", null)
                val category5 = ParserUtils.getOrElse(videoNode, "category5", null)
                val category6 = ParserUtils.getOrElse(videoNode, "category6", null)
                val category7 = ParserUtils.getOrElse(videoNode, "category7", null)
                val category8 = ParserUtils.getOrElse(videoNode, "category8", null)
                val category9 = ParserUtils.getOrElse(videoNode, "category9", null)
                val category10 = ParserUtils.getOrElse(videoNode, "category10", null)
                val assetId = ParserUtils.getOrElse(videoNode, "assetId", null)
                val multistream = ParserUtils.getOrElse(videoNode, "isMultistream", null)
                // Read without an explicit default, so the emptiness check just below decides the
                // fallback.
                val timeCodeS = ParserUtils.getOrElse(videoNode, "timeCodeIn")
                // Empty input becomes the floor value "19700101000000000". Numeric input below the
                // floor is raised to it, so "20000" becomes the floor, while larger values pass
                // through unchanged as the original string. Text that is not a number makes toLong
                // throw, which fails the whole parse.
                val timeCodeIn =
                    (if (Commons.Strings.isNullOrEmpty(timeCodeS)) "19700101000000000" else timeCodeS)
                        .let {
                            if (it!!.toLong() < 19700101000000000L) "19700101000000000" else it
                        }
                val duration = ParserUtils.getOrElse(videoNode, "duration", null)
                val camId = ParserUtils.getOrElse(videoNode, "camId", null)
                // Converted to whole seconds by integer division, so 1500 ms gives 1. Only a
                // ParsingException is turned into null here; any other exception still goes to the
                // outer catch.
                val trimIn: Long? = try {
                    TimeSpan.parse(ParserUtils.getOrElse(videoNode, "trimIn", null), false)
                        .toMilliseconds() / 1000
                } catch (e: ParsingException) {
                    null
                }
                var trimOut: Long? = try {
                    TimeSpan.parse(ParserUtils.getOrElse(videoNode, "trimOut", null), false)
                        .toMilliseconds() / 1000
                } catch (e: ParsingException) {
                    null
                }
                // A trim window that is empty or reversed keeps trimIn but drops trimOut. For
                // example, trimIn 30 and trimOut 30 leave trimOut null.
                if (trimIn != null && trimOut != null && trimIn >= trimOut) {
                    trimOut = null
                }
                val videoSourceUrlTokenized = ParserUtils.getOrElse(videoNode, "videoSourceURLTokenized", null)
                val videoId = ParserUtils.getOrElse(videoNode, "videoId", null)
                val title = ParserUtils.getOrElse(videoNode, "title", null)?.trim()
                val kind = ParserUtils.getOrElse(videoNode, "kind", null)
                // Both the raw text and the converted result are asserted non-null with !!, so a
                // null from either fails the parse.
                val assetState = ParserUtils.toInt(ParserUtils.getOrElse(videoNode, "assetState")!!, 3)!!
                val is360 = ParserUtils.toBool(ParserUtils.getOrElse(videoNode, "is360", "false")!!)

                // Takes the id attribute of the single event node that findIgnoreCase returns
                // under events. Other events are not read.
                val currentEvent = ParserUtils.getAttributeOrElse(
                    ParserUtils.findIgnoreCase(videoNode, "events", "event"), "id", null
                )

                // Only "updown360", in any case, selects UP_DOWN. Any other value, including
                // empty, falls back to MONOSCOPIC. A null from getOrElse would throw at the !!.
                val mode360 = when (ParserUtils.getOrElse(videoNode, "mode360")!!.lowercase(Locale.getDefault())) {
                    "updown360" -> VideoDataModel.Mode360.UP_DOWN
                    else -> VideoDataModel.Mode360.MONOSCOPIC
                }
                val sourcesNodes = ParserUtils.findIgnoreCaseAll(videoNode, "videoSources", "videoSource")
                val streams = parseVideoDataSource(sourcesNodes)

                // The preroll and postroll templates come from the template attribute and stay
                // null when the element or attribute is absent.
                val preroll = ParserUtils.getAttributeOrElse(ParserUtils.findIgnoreCase(videoNode, "preroll"), "template", null)
                val postroll = ParserUtils.getAttributeOrElse(ParserUtils.findIgnoreCase(videoNode, "postroll"), "template", null)

                val translations = mutableListOf<Translation>()
                // A translation needs both a languageCode attribute and a title child, otherwise
                // it is skipped. The description is optional and trimmed.
                ParserUtils.findIgnoreCaseAll(videoNode, "translations", "translation").forEach { node ->
                    val langCode = ParserUtils.getAttributeOrNull(node, "languageCode") ?: return@forEach
                    val translatedTitle = ParserUtils.getOrElse(node, "title", null)?.trim() ?: return@forEach
                    val translatedDescription = ParserUtils.getOrElse(node, "description", null)?.trim()
                    translations.add(
                        Translation(
                            languageCode = langCode,
                            title = translatedTitle,
                            description = translatedDescription
                        )
                    )
                }

                val alternateId: String? = ParserUtils.getOrNull(videoNode, "alternateId")

                // Pairs with a missing key or value, or an empty key, are dropped. On duplicate
                // keys associate keeps the last pair, so a=1 followed by a=2 leaves a=2.
                val customAttributes = ParserUtils.findIgnoreCaseAll(videoNode, "customAttributes", "attribute")
                    .mapNotNull { node ->
                        val key = ParserUtils.getAttributeOrNull(node, "key") ?: return@mapNotNull null
                        val value = ParserUtils.getAttributeOrNull(node, "value") ?: return@mapNotNull null
                        if (key.isNullOrEmpty()) {
                            null
                        } else {
                            Pair(key, value)
                        }
                    }.associate { it.first to it.second }

                // The default track id comes from the audioTracks container itself, not from any
                // single audioTrack, and is not checked against the parsed track ids.
                val defaultAudioTrackById = ParserUtils.getAttributeOrNull(
                    ParserUtils.findIgnoreCase(videoNode, "audioTracks"), "default"
                )

                val tracks = mutableListOf<AudioTrack>()
                // A track's text content is its value, and tracks with empty text are skipped.
                // enabled is false only for "false" in any case, unlike capabilities, which match
                // case-sensitively. Missing id, lang and displayName become "".
                ParserUtils.findIgnoreCaseAll(videoNode, "audioTracks", "audioTrack").forEach { node ->
                    val label = node.textContent.orEmpty()
                    if (label.isEmpty()) return@forEach
                    tracks.add(
                        AudioTrack(
                            id = ParserUtils.getAttributeOrNull(node, "id").orEmpty(),
                            lang = ParserUtils.getAttributeOrNull(node, "lang").orEmpty(),
                            enabled = !ParserUtils.getAttributeOrNull(node, "enabled").equals("false", ignoreCase = true),
                            displayName = ParserUtils.getAttributeOrNull(node, "displayName").orEmpty(),
                            value = label
                        )
                    )
                }

                // tags and capabilities are computed here rather than above. They run inside the
                // same try, so their failures are wrapped the same way.
                return VideoDataModel(
                    thumbnailUrl = thumbnailUrl,
                    videoDescription = description,
                    lang = lang,
                    publicationDate = publicationDate,
                    area = area,
                    section = section,
                    tournament = tournament,
                    category1 = category1,
                    category2 = category2,
                    category3 = category3,
                    category4 = category4,
                    category5 = category5,
                    category6 = category6,
                    category7 = category7,
                    category8 = category8,
                    category9 = category9,
                    category10 = category10,
                    assetId = assetId,
                    eventId = currentEvent,
                    isMultistream = multistream,
                    timeCodeIn = timeCodeIn,
                    duration = duration,
                    trimIn = trimIn,
                    trimOut = trimOut,
                    postrollTemplate = postroll,
                    videoSourceURLTokenized = videoSourceUrlTokenized,
                    title = title,
                    videoId = videoId,
                    kind = kind,
                    camId = camId,
                    alternateId = alternateId,
                    tags = parseTags(videoNode),
                    audioTrackDefault = defaultAudioTrackById,
                    audioTracks = tracks,
                    assetState = assetState,
                    is360 = is360,
                    mode360 = mode360,
                    prerollTemplate = preroll,
                    sources = streams,
                    translations = translations,
                    customAttributes = customAttributes.toMutableMap(),
                    melmetixProgramId = ParserUtils.getAttributeOrNull(ParserUtils.findIgnoreCase(videoNode, "melmetix"), "programId") ?: "",
                    capabilities = parseCaps(videoNode)
                )

            } catch (e: Exception) {
                // Wraps every failure from this method, including the deliberate throw for a null
                // node, in ParseException.
                throw ParseException(e)
            }
        }
    }

    /**
     * Loads the document from origin, takes the video element found by findIgnoreCase and parses
     * it with the companion parse. A failure while loading the document or finding the element is
     * wrapped here too, and a missing video element reaches the companion as null.
     */
    override fun parse(): VideoDataModel = try {
        val root = ParserUtils.getDocument(origin)
        val videoNode = ParserUtils.findIgnoreCase(root, "video")
        parse(videoNode)
    } catch (e: Exception) {
        throw ParseException(e)
    }
}
