package com.renrovo.divaandroidlib.parsers.settings

import com.renrovo.divaandroidlib.models.settings.SettingsPushEngineModel
import com.renrovo.divaandroidlib.models.settings.SettingsVideoModel
import com.renrovo.divaandroidlib.parsers.Parser
import com.renrovo.divaandroidlib.parsers.ParserUtils
import com.renrovo.divaandroidlib.services.StringResolverService
import org.w3c.dom.Node

class SettingsPushEngineParser(private val stringResolverService: StringResolverService, private val node: Node?) : Parser<SettingsPushEngineModel?> {
    private var defaultSettingVideoModel: SettingsVideoModel? = null

    /**
     * Returns null for null or whitespace-only input so the caller's default applies. Other input
     * is returned untrimmed, e.g. " x " stays " x ".
     */
    fun notEmpty(value: String?): String? {
        if (value == null) return null
        return if (value.trim() == "") null else value
    }

    override fun parse(): SettingsPushEngineModel? {
        val node = this.node ?: return null

        val parameters = ParserUtils.findIgnoreCaseAll(node, "parameter")

        // configPath and lang are both required. If either is missing, no push-engine model is
        // built.
        val configPath = ParserUtils.getParamValue("configPath", parameters) ?: return null
        val lang = ParserUtils.getParamValue("lang", parameters) ?: return null

        // Collection names fall back only when the parameter is absent, so an empty value is kept.
        // Scope names also fall back when blank.
        return SettingsPushEngineModel(
                configPath,
                lang,
                ParserUtils.getParamValue("playByPlayCollectionName", parameters) ?: "PlayByPlay",
                ParserUtils.getParamValue("editorialCollectionName", parameters) ?: "Editorial",
                ParserUtils.getParamValue("overlayCollectionName", parameters) ?: "OverlayLiteData",
                ParserUtils.getParamValue("midrollCollectionName", parameters) ?: "Midroll",
                notEmpty(ParserUtils.getParamValue("playByPlayScopeName", parameters)) ?: "{v.EventID}.{d.Culture}",
                notEmpty(ParserUtils.getParamValue("editorialScopeName", parameters)) ?: "{v.AssetID}.{d.Culture}",
                notEmpty(ParserUtils.getParamValue("overlayScopeName", parameters)) ?: "{v.EventID}.{d.Culture}",
                notEmpty(ParserUtils.getParamValue("midrollScopeName", parameters)) ?: "{v.AssetID}.{d.Culture}"
        )
    }
}
