package com.peldelia.app.jybrowser.adblock.filter

import android.net.Uri
import com.peldelia.app.jybrowser.adblock.AdBlockController
import com.peldelia.app.jybrowser.adblock.filter.fastmatch.FastMatcherFactory
import java.util.regex.Pattern

/**
 * One URL rule of a filter list. pattern is the rule as the list writes it. The URL part keeps
 * the list's anchors: "||" a host and its subdomains, "|" at either end the URL's start or end,
 * "^" a separator; the rest is a FastMatcherFactory wildcard (* any, + one or more, ? one char,
 * # a digit, backslash before those four for the character itself). "@@" makes it an allow rule;
 * "$" options: third-party, ~third-party, and content types (script, image, stylesheet, font,
 * media, document, other; "~" excludes one).
 */
class AdBlockRule private constructor(
    val pattern: String,
    val isWhite: Boolean,
    private val regex: Pattern,
    private val contentTypes: Int,
    private val thirdParty: Boolean?
) {

    fun isMatch(url: Uri, contentType: Int, thirdParty: Boolean): Boolean {
        if (contentTypes and contentType == 0) return false
        if (this.thirdParty != null && this.thirdParty != thirdParty) return false
        return regex.matcher(url.toString()).find()
    }

    companion object {
        private const val SEPARATOR = "(?:[^\\w%.-]|$)"
        private const val HOST_ANCHOR = "^[a-z][a-z0-9+.-]*://(?:[^/?#]*\\.)?"
        private val OPTIONS = Regex("[a-z~,-]+")
        private val TYPES = mapOf(
            "script" to AdBlockController.TYPE_SCRIPT,
            "image" to AdBlockController.TYPE_IMAGE,
            "stylesheet" to AdBlockController.TYPE_STYLESHEET,
            "font" to AdBlockController.TYPE_FONT,
            "media" to AdBlockController.TYPE_MEDIA,
            "document" to AdBlockController.TYPE_DOCUMENT,
            "other" to AdBlockController.TYPE_OTHER
        )

        /** The rule of a hosts-file entry: that host exactly, any request. */
        fun host(host: String): AdBlockRule = AdBlockRule(
            host, false,
            Pattern.compile("^[a-z][a-z0-9+.-]*://" + Pattern.quote(host) + "(?:[:/?#]|$)", Pattern.CASE_INSENSITIVE),
            AdBlockController.TYPE_ALL, null
        )

        /** The rule of one list line, or null for a line with an option this engine lacks. */
        fun parse(line: String, factory: FastMatcherFactory): AdBlockRule? {
            val isWhite = line.startsWith("@@")
            var body = if (isWhite) line.substring(2) else line
            var types = 0
            var excluded = 0
            var thirdParty: Boolean? = null
            val dollar = body.lastIndexOf('$')
            if (dollar > 0 && OPTIONS.matches(body.substring(dollar + 1))) {
                for (option in body.substring(dollar + 1).split(',')) {
                    val negated = option.startsWith("~")
                    val name = option.removePrefix("~")
                    if (name == "third-party") {
                        thirdParty = !negated
                        continue
                    }
                    val type = TYPES[name] ?: return null
                    if (negated) excluded = excluded or type else types = types or type
                }
                body = body.substring(0, dollar)
            }
            if (types == 0) types = AdBlockController.TYPE_ALL
            return AdBlockRule(line, isWhite, compile(body, factory), types and excluded.inv(), thirdParty)
        }

        private fun compile(rule: String, factory: FastMatcherFactory): Pattern {
            var body = rule
            val regex = StringBuilder()
            if (body.startsWith("||")) {
                regex.append(HOST_ANCHOR)
                body = body.substring(2)
            } else if (body.startsWith("|")) {
                regex.append('^')
                body = body.substring(1)
            }
            val endAnchor = body.endsWith("|")
            if (endAnchor) body = body.dropLast(1)
            body.split('^').joinTo(regex, SEPARATOR) { factory.fastCompile(it) }
            if (endAnchor) regex.append('$')
            return Pattern.compile(regex.toString(), Pattern.CASE_INSENSITIVE)
        }
    }
}
