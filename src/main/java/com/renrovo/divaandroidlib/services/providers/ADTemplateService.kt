/*
 * Fetches an XML ad template and picks the pre-roll ad URLs that match the caller's template key
 * and video type. load keeps its request in call so that cancel can abort it. The response handler
 * parses the body, then selectAdvs runs selectTemplate, selectTarget and extractVast in turn, each
 * step narrowing the tree. The callback gets a cursor with a nonzero total, or null on request,
 * validation or parse failure or an empty result.
 */
package com.renrovo.divaandroidlib.services.providers

import android.text.TextUtils

import com.renrovo.divaandroidlib.logging.Logger
import com.renrovo.divaandroidlib.services.StringResolverService
import com.renrovo.divaandroidlib.web.Http

import java.io.IOException
import java.io.StringReader
import java.net.URL

import javax.xml.parsers.DocumentBuilderFactory
import javax.xml.parsers.ParserConfigurationException

import okhttp3.Call
import okhttp3.Response

import org.w3c.dom.Document
import org.w3c.dom.Element
import org.w3c.dom.Node
import org.w3c.dom.NodeList
import org.xml.sax.InputSource
import org.xml.sax.SAXException

class ADTemplateService(val stringResolverService: StringResolverService) {

    /**
     * Request currently in flight; load sets it, cancel clears it, and load's handler reads it to
     * drop responses that arrive after cancellation.
     */
    private var call: Call? = null

    fun cancel() {
        this.call?.cancel()
        this.call = null
    }

    /**
     * Reads only the first Items element. Each descendant Item's Attributes value is resolved and
     * kept in document order if java.net.URL accepts it. Empty values are skipped silently and
     * malformed ones are logged.
     */
    fun extractVast(targetElement: Element):ArrayList<String>{
        val vasts = ArrayList<String> ()
        val itemsTarget = targetElement.getElementsByTagName("Items") ?: return vasts
        if (itemsTarget.length == 0) return vasts
        val itemTarget = itemsTarget.item(0) as Element
        val nodeListItems = itemTarget.getElementsByTagName("Item")

        if (nodeListItems != null) {
            for (i in 0 until nodeListItems.length) {
                val itemElem = nodeListItems.item(i) as Element
                val value = itemElem.getAttribute("Attributes");
                if (!TextUtils.isEmpty(value)) {
                    var resolved = stringResolverService.resolve(value)
                    try {
                        // Constructed only to validate: it throws for strings without a recognised
                        // protocol, which sends the entry to the log instead of the list.
                        URL(resolved)
                        vasts.add(resolved)
                    } catch (ex: Exception) {
                        Logger.error("Malformed url for vast: "+resolved)
                    }
                }
            }
        }
        return vasts
    }

    fun load(url: String, initParams: InitParams, callback: (AdTemplateCursor?) -> Unit) {

        this.call = Http.get(url) { e: IOException?, response: Response?, txt: String? ->

            if (e != null) {
                // request failed!
                callback(null)
                return@get
            }
            if (!Http.responseValidate(response)) {
                // request invalid!
                callback(null)
                return@get
            }

            // The failure paths above report null even after cancel; from here on, a cancelled or
            // cleared call returns without invoking the callback.
            if (this.call == null || this.call!!.isCanceled()) {
                return@get
            }

            try {
                // A null body becomes an empty string, which the parser rejects, so the catch
                // below reports null.
                val xmlTemplate = this.parse(txt ?: "")
                val adTemplateCursor: AdTemplateCursor =
                    this.selectAdvs(xmlTemplate, ADVService.ADVType.PRE, initParams)
                Logger.debug("adv count " + adTemplateCursor.total);
                if (adTemplateCursor.total != 0) {
                    callback(adTemplateCursor)
                } else {
                    callback(null)
                }

            } catch (e: Exception) {
                callback(null)
            }
        }
    }

    @Throws(SAXException::class, IOException::class, ParserConfigurationException::class)
    fun parse(adTemplateString: String): Document {
        val dbFactory = DocumentBuilderFactory.newInstance()
        val builder = dbFactory.newDocumentBuilder()
        // never fetch external entities
        builder.setEntityResolver { _, _ -> InputSource(StringReader("")) }
        return builder.parse(InputSource(StringReader(adTemplateString)))
    }

    /**
     * A missing template or target yields an empty AdTemplateCursor. Otherwise the template's Key
     * and Name attributes, which read as empty strings when absent, are combined with the URL
     * list.
     */
    fun selectAdvs(document: Document, advType: ADVService.ADVType, initParams: InitParams): AdTemplateCursor {
        val templateElement = selectTemplate(document, advType.name, initParams)
                ?: return AdTemplateCursor()
        val targetElement = selectTarget(templateElement, initParams) ?: return AdTemplateCursor()
        val vasts = this.extractVast(targetElement)
        val keyTemplate = templateElement.getAttribute("Key")
        val ifaTemplate = templateElement.getAttribute("Name")
        return AdTemplateCursor(keyTemplate, ifaTemplate,0, 0, vasts)
    }

    fun selectTarget(templateElement: Element, initParams: InitParams):Element? {
        val targetElements = templateElement.getElementsByTagName("Target")
        // last wildcard element, used when no exact match is found
        var wildcardTarget : Element? = null
        if( targetElements != null){
            for (i in 0 until targetElements.length) {
                val cTarget = targetElements.item(i) as Element
                val value = cTarget.getAttribute("Key")
                // The match ignores case and returns at once. For example, Keys "*", "live", "*"
                // with videoType "LIVE" return the second element, and with "vod" the third.
                if (initParams.videoType.equals(value, true)){
                    return cTarget // most significant
                } else if ("*"
                        .equals(value, true)){
                    wildcardTarget=cTarget
                }
            }
        }
        return wildcardTarget
    }

    /**
     * Only the first Templates element is searched. The first Template whose Key equals
     * templateKey and whose TypeKey equals advType, such as the enum name "PRE", wins, with both
     * checks ignoring case; otherwise the result is null.
     */
    fun selectTemplate(document: Document, advType: String, initParams: InitParams):Element? {
        val templatesNodeList = document.getElementsByTagName("Templates") ?: return null
        if (templatesNodeList.length == 0) return null

        val templates = templatesNodeList.item(0) as Element
        var templateElements = templates.getElementsByTagName("Template") ?: return null
        for (i in 0 until templateElements.length) {
            val cTemplate = templateElements.item(i) as Element
            val value = cTemplate.getAttribute("Key")
            if (initParams.templateKey.equals(value, true)) {
                val valueAdType = cTemplate.getAttribute("TypeKey")
                if (advType.equals(valueAdType, true)) {
                    return cTemplate
                }
            }
        }
        return null
    }

}
