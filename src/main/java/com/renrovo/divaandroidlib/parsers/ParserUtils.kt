/*
 * Parses XML strings into DOM documents and reads them by element path, matching names without
 * regard to case. The path walkers findIgnoreCase and findIgnoreCaseAll descend one child level
 * per path segment. getOrElse reads text and the attribute helpers read attributes on top of them.
 * Failures are turned into caller-supplied defaults.
 */
package com.renrovo.divaandroidlib.parsers

import org.w3c.dom.Document
import org.w3c.dom.Node
import org.xml.sax.InputSource
import java.io.StringReader
import javax.xml.parsers.DocumentBuilderFactory
import javax.xml.parsers.ParserConfigurationException

object ParserUtils {

    @JvmStatic
    fun getDocument(input: String): Document {
        val dbf = DocumentBuilderFactory.newInstance()
        // Do not resolve external entities; features the platform parser does not support are skipped
        for (feature in listOf(
            "http://xml.org/sax/features/external-general-entities",
            "http://xml.org/sax/features/external-parameter-entities"
        )) {
            try {
                dbf.setFeature(feature, false)
            } catch (e: ParserConfigurationException) {
            }
        }
        val db = dbf.newDocumentBuilder()
        // Malformed input makes parse throw, and the exception reaches the caller unchanged.
        return db.parse(InputSource(StringReader(input)))
    }

    @JvmStatic
    fun findIgnoreCaseAll(root: Node?, accumulator: MutableList<Node>, vararg nodePath: String) : List<Node> {
        if (nodePath.isEmpty()) root?.let {accumulator.add(it) }
        if (!nodePath.isEmpty()) {
            root?.let {
                val nodePathLowcase = nodePath[0].toLowerCase()
                val children = it.getChildNodes();
                for (i in 0 until children.length) {
                    val child = children.item(i)
                    val nodeNameLowByLow = child.nodeName.toLowerCase()
                    if (nodeNameLowByLow == nodePathLowcase) {
                        // Drops the segment just matched, so the recursion consumes the path one
                        // level at a time.
                        val subPath = nodePath.copyOfRange(1, nodePath.size)
                        findIgnoreCaseAll(child, accumulator, *subPath)
                    }
                }
                return accumulator
            }
        }
        return accumulator
    }

    @JvmStatic
    fun findIgnoreCaseAll(root: Node, vararg nodePath: String) : List<Node> {
        // Starts each top-level search with a fresh list so results never mix between calls.
        return findIgnoreCaseAll(root, ArrayList<Node>(), *nodePath)
    }


    @JvmStatic
    fun findIgnoreCase(root: Node?, vararg nodePath: String) : Node? {
        if (nodePath.isEmpty()) return root
        if (nodePath.isNotEmpty()) {
            root?.let {
                val nodePathLowcase = nodePath[0].toLowerCase()
                val children = (root as Node).getChildNodes();
                for (i in 0 until children.length) {
                    val child = children.item(i)
                    val nodeNameLowByLow = child.nodeName.toLowerCase()
                    if (nodeNameLowByLow == nodePathLowcase) {
                        val subPath = nodePath.copyOfRange(1, nodePath.size)
                        return findIgnoreCase(child, *subPath)
                    }
                }
            }
        }
        return null
    }

    @JvmStatic
    fun getParamValue(name: String, parameters: List<Node>): String? = parameters
        .filter { name.equals(getAttributeOrElse(it, "name", null), true) }
        .map { getAttributeOrElse(it, "value", null) }
        .firstOrNull()

    @JvmStatic
    @JvmOverloads
    fun getOrElse(node: Node, name: String, default: String? = ""): String? =
        try {
            findIgnoreCase(node, name)!!.textContent
        } catch (e: Exception) {
            default
        }

    fun getOrNull(node: Node, name: String): String? =
        ParserUtils.getOrElse(node, name, null)

    @JvmStatic
    fun notEmpty(str: String?) = str?.takeIf { it.trim().length > 0 }
    @JvmStatic
    fun textContent(node: Node?) = node?.textContent
    @JvmStatic
    fun toBool(value: String) = value.toBoolean()
    @JvmStatic
    fun toInt(value: String, defValue: Int?): Int? =
        try {
            value.toInt()
        } catch (e: NumberFormatException) {
            defValue
        }

    object StandardValues {
        @JvmStatic
        fun getBool(str: String?) = str?.trim()?.toLowerCase()?.let {
                when {
                    it == "true" -> true
                    it == "false" -> false
                    else -> null
                }
            }

        @JvmStatic
        fun getBool(parameterName: String, parameters: List<Node>) =
            getBool(ParserUtils.getParamValue(parameterName, parameters))

    }

    @JvmStatic
    fun getAttribute(node: Node?, attributeName: String) = getAttributeOrElse(node, attributeName, null)

    // no exceptions
    @JvmStatic
    fun getAttributeOrElse(node: Node?, attributeName: String, default: String?): String? {
        // The range includes length itself. An index that returns null or throws is dropped by
        // mapNotNull. The first attribute whose name matches ignoring case wins, and a null value
        // falls back to default.
        if (node != null && node.attributes != null) {
            (0..node.attributes.length)
                .mapNotNull {
                    var current:Node? = null
                    try { current = node.attributes.item(it) } catch (e: Exception) {}
                    current
                }
                .forEach {
                    if (it.nodeName?.equals(attributeName, true) == true)
                        return if (it.nodeValue == null)  default else it.nodeValue
                }
        }
        return default
    }

    // no exceptions
    @JvmStatic
    fun getAttributeOrNull(node: Node?, attributeName: String): String? {
        return getAttributeOrElse(node, attributeName, null)
    }
}
