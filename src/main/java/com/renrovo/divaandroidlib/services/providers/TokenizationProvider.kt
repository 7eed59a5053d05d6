/*
 * Signs a media URL with an Akamai-style token built from the client's IP address and a
 * server-supplied clock. perform chains two asynchronous HTTP lookups, first the IP and then the
 * time, and calls generateToken only after both have answered. Neither lookup fails outright: the
 * IP falls back to an empty string and the time to the device clock in seconds. The pending calls
 * are kept in fields so cancel can reach them, and a cancelled call's handler returns without
 * invoking its callback.
 */
package com.renrovo.divaandroidlib.services.providers

import com.renrovo.divaandroidlib.events.Disposable
import com.renrovo.divaandroidlib.logging.Logger
import com.renrovo.divaandroidlib.services.TokenizationService
import com.renrovo.divaandroidlib.services.providers.Tokenization.ModuleProtectionConfig
import com.renrovo.divaandroidlib.services.providers.Tokenization.akamai.v2.D3AkamaiTokenConfig
import com.renrovo.divaandroidlib.services.providers.Tokenization.akamai.v2.D3AkamaiTokenGenerator
import com.renrovo.divaandroidlib.utils.Misc
import com.renrovo.divaandroidlib.web.Http
import java.io.IOException
import java.io.StringReader
import java.util.Date
import javax.xml.parsers.DocumentBuilderFactory
import javax.xml.parsers.ParserConfigurationException
import okhttp3.Call
import okhttp3.Response
import org.w3c.dom.Node
import org.xml.sax.InputSource

class TokenizationProvider : TokenizationService {

    /**
     * Each fetch overwrites this reference, so cancel reaches only the most recent IP and time
     * calls.
     */
    var fetchIpCall: Call? = null
    var fetchTimeCall: Call? = null

    override var disposables: List<Disposable> = listOf()

    /**
     * Returns the text of the first utc element as a number; a missing element or non-numeric text
     * throws, and fetchTime catches that.
     */
    fun akamaiParseTime(text: String): Long {
        val dbFactory = DocumentBuilderFactory.newInstance()
        // external entities and DTDs are never loaded from the fetched response
        for (feature in listOf(
                "http://xml.org/sax/features/external-general-entities",
                "http://xml.org/sax/features/external-parameter-entities",
                "http://apache.org/xml/features/nonvalidating/load-external-dtd")) {
            try {
                dbFactory.setFeature(feature, false)
            } catch (ex: ParserConfigurationException) {
                // feature not supported by this parser
            }
        }
        val dBuilder = dbFactory.newDocumentBuilder()
        val doc = dBuilder.parse(InputSource(StringReader(text)))
        val timeNode: Node = doc.getElementsByTagName("utc").item(0)
        val time = timeNode.textContent
        return time.toLong()
    }

    override fun cancel() {
        fetchIpCall?.cancel()
        fetchTimeCall?.cancel()
    }

    /**
     * Clearing the fields does not stop the calls, so call cancel first if pending requests must
     * end.
     */
    override fun dispose() {
        super.dispose()
        fetchIpCall = null
        fetchTimeCall = null
    }

    /**
     * A null URL yields an empty IP at once, without a request; a failed response, or text that
     * Misc.isIpAddress rejects, also yields an empty string.
     */
    fun fetchIp(ipUrl: String?, callback: (String) -> Unit) {
        if (ipUrl == null) {
            callback("")
            return
        }
        fetchIpCall = Http.get(ipUrl, object:Http.LambdaCb {
            override fun invoke(err: IOException?, resp: Response?, text: String?) {
                // A cancelled call drops its result, so the chain in perform stops here and its
                // callback never runs.
                if (fetchIpCall?.isCanceled == true)
                    return
                if (Http.responseValidate(resp) && Misc.isIpAddress(text)) {
                    callback(text!!) //good result
                } else {
                    callback("") //something weird happened
                }
            }
        })
    }

    /**
     * The fallback is the device clock in whole seconds, e.g. 5500 ms becomes 5.
     */
    fun fetchTime(timeUrl: String?, callback: (Long) -> Unit) {
        if (timeUrl == null) {
            callback(Date().time / 1000)
            return
        }
        fetchTimeCall = Http.get(timeUrl, object:Http.LambdaCb {
            override fun invoke(err: IOException?, resp: Response?, text: String?) {
                if (fetchTimeCall?.isCanceled == true)
                    return
                try {
                    // A null body, a parse failure or a missing utc element all land in the catch
                    // below.
                    callback(akamaiParseTime(text!!))
                } catch (ex: Exception) {
                    callback(Date().time / 1000)
                }
            }
        })
    }

    /**
     * Fills a token config from the arguments and from the ACL field derived from the URL, then
     * asks the generator for the signed URL. Only an exception inside the try falls back to
     * returning the unsigned url.
     */
    fun generateToken(url: String, sharedSecret: String, queryStringParameter: String, ip: String, startTime: Long, windowSeconds: Int): String {
        val credential = D3AkamaiTokenConfig()
        val urlField = ModuleProtectionConfig().aclFieldFiller.getAclField(url)

        try {
            credential.IP = ip
            credential.startTime = startTime
            credential.window = windowSeconds //seconds
            credential.key = sharedSecret
            credential.earlyURLEncoding = urlField.escapeValue
            credential.acl = urlField.value
            return D3AkamaiTokenGenerator.generateToken(url, queryStringParameter, credential)
        } catch (ex: Exception) {
            Logger.debug("failed tokenizing VideoData source '$url', exception: $ex")
            return url
        }
    }

    override fun perform(url: String, ipUrl: String?, timeServiceUrl: String?, sharedSecret: String, queryStringParameter: String, window: Int, callback: (String) -> Unit) {
        this.fetchIp(ipUrl) { ip ->
            this.fetchTime(timeServiceUrl) { time ->
                // start time is moved back by a third of the window
                val result = this.generateToken(url, sharedSecret, queryStringParameter, ip, (time.toInt() - window / 3).toLong(), window)
                callback(result)
            }
        }
    }

    interface Callback<A> {
        operator fun invoke(value: A)
    }
}
