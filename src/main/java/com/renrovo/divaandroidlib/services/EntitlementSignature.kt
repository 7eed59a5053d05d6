/*
 * Builds signature strings for entitlement requests and responses by joining chosen payload values
 * and passing them, keyed by the shared secret and the challenge, to
 * SignatureCheck.encodeContentWithHexUp. Requests use secret then challenge as the key; responses
 * use challenge then secret.
 */
package com.renrovo.divaandroidlib.services

import com.renrovo.divaandroidlib.services.providers.StringResolverSignature.SignatureCheck

internal object EntitlementSignature {

    /**
     * Values are joined in exactly this order, and payload keys missing from this list never enter
     * the signature.
     */
    private val requestFields =
            listOf("Type", "User", "VideoId", "VideoSource", "VideoKind", "AssetState", "PlayerType", "VideoSourceFormat", "VideoSourceName", "DRMType", "AuthType", "ContentKeyData", "Other", "Challenge")

    private val responseFields =
            listOf(
                    "Response",
                    "ResponseCode",
                    "Message",
                    "Action",
                    "ContentUrl",
                    "HeartBeatTime",
                    "ActionParameters",
                    "AuthToken",
                    "LicenseURL")

    fun requestHash(secret: String, challenge: String, payload: Map<String, Any?>): String {
        val secretAndChallenge = secret + challenge
        // Absent or null keys are skipped and the rest joined by toString, so {Type: "a", User:
        // null, VideoId: 5} yields "a5".
        val content = requestFields.mapNotNull { key -> payload[key] }.joinToString(separator = "")

        return SignatureCheck().encodeContentWithHexUp(secretAndChallenge.toByteArray(), content)
    }

    fun responseHash(secret: String, challenge: String, payload: Map<String, Any?>): String {
        val challengeAndSecret = challenge + secret
        val content = responseFields.mapNotNull { key -> payload[key] }.joinToString(separator = "")

        return SignatureCheck().encodeContentWithHexUp(challengeAndSecret.toByteArray(), content)
    }
}
