/*
 * Loads the filter-list files of the given entities into four collections (exact hosts, allow
 * rules, block rules and element-hiding entries) and answers WebView requests from them. Every
 * public check goes through filters(). It compares each file's modification time and length with
 * the stamps of the last load and parses all files again when any of them differs, so a list
 * rewritten by AbpUpdateService counts from the next request on. The responses built here are
 * served uncached through getNoCacheResponse: hiding CSS, a notice page for a blocked main frame,
 * and an empty body.
 */
package com.peldelia.app.jybrowser.adblock

import android.content.Context
import android.net.Uri
import android.text.TextUtils
import android.webkit.WebResourceResponse
import com.peldelia.app.jybrowser.R
import com.peldelia.app.jybrowser.adblock.filter.AdBlockRule
import com.peldelia.app.jybrowser.adblock.filter.fastmatch.AdBlockDecoder
import com.peldelia.app.jybrowser.adblock.filter.fastmatch.FastMatcherFactory
import com.peldelia.app.jybrowser.adblock.repository.abp.AbpEntity
import com.peldelia.app.jybrowser.constants.WebConstant
import com.peldelia.app.jybrowser.extensions.getNoCacheResponse
import java.io.File
import java.util.Scanner

/**
 * Matches requests against the filter lists of entities, as AbpUpdateService keeps them; a list is
 * read again whenever its file changes. Lines come through AdBlockDecoder (comments "#", "//" and
 * also "!" and "[...]" headers skipped): hosts-file entries block their hosts, "domains##selector"
 * lines hide elements on those domains ("~domain" excepts one), the rest are AdBlockRules.
 */
class AdBlockController(context: Context, private val entities: List<AbpEntity>) {

    /**
     * One parse of all lists. load builds it and it is replaced as a whole, never changed
     * afterwards, so a caller holding one sees a consistent set.
     */
    private class Filters(
        val hosts: Map<String, AdBlockRule> = emptyMap(),
        val whites: List<AdBlockRule> = emptyList(),
        val blocks: List<AdBlockRule> = emptyList(),
        val hides: List<Pair<List<String>, String>> = emptyList()
    )

    /**
     * The application context when the given one has one, so the files dir is read without keeping
     * the caller's context.
     */
    private val context = context.applicationContext ?: context

    /**
     * Volatile, so a thread that does not take the lock still sees the Filters most recently
     * stored by another.
     */
    @Volatile
    private var filters = Filters()
    /**
     * The lastModified and length of each entity's file at the last load, in entity order. It is
     * null until then, so the first call always loads; a missing file gives the pair 0 to 0.
     */
    private var stamps: List<Pair<Long, Long>>? = null

    /**
     * Double-checked. The comparison runs outside the lock on every call and again inside it, so
     * two threads that both see a change parse only once. Example: if one list grows from 40,000
     * to 41,200 bytes, its pair changes and the next request reparses every file, not just that
     * one.
     */
    private fun filters(): Filters {
        val files = entities.map { it.getFile(context) }
        val now = files.map { it.lastModified() to it.length() }
        if (now != stamps) synchronized(this) {
            if (now != stamps) {
                filters = load(files)
                stamps = now
            }
        }
        return filters
    }

    private fun load(files: List<File>): Filters {
        val hosts = HashMap<String, AdBlockRule>()
        val whites = ArrayList<AdBlockRule>()
        val blocks = ArrayList<AdBlockRule>()
        val hides = ArrayList<Pair<List<String>, String>>()
        val factory = FastMatcherFactory()
        // Entities whose file does not exist yet are skipped instead of failing the load.
        for (file in files.filter { it.isFile }) {
            // The Scanner is closed as soon as the file has been decoded.
            val blocksOfFile = Scanner(file, "UTF-8").use { AdBlockDecoder.decode(it, true) }
            for (block in blocksOfFile) {
                val line = block.match
                // Disabled blocks, "!" comments and "[...]" header lines carry no rule.
                if (!block.isEnable || line.startsWith("!") || line.startsWith("[")) continue
                val hide = line.indexOf("##")
                when {
                    // Each whitespace-separated word after the leading 'h', up to a word starting
                    // with "#", becomes a lowercase exact-host key unless it is in LOCAL_HOSTS. A
                    // repeated host just replaces its entry. Example: "h ads.example.com
                    // Tracker.example.com #x" gives the keys ads.example.com and
                    // tracker.example.com.
                    line.length > 1 && line[0] == 'h' && line[1].isWhitespace() ->
                        line.substring(1).trim().split(Regex("\\s+"))
                            .takeWhile { !it.startsWith("#") }
                            .map { it.lowercase() }
                            .filter { it !in LOCAL_HOSTS }
                            .forEach { hosts[it] = AdBlockRule.host(it) }
                    // Example: "example.com, ~shop.example.com##.banner" stores ([example.com,
                    // ~shop.example.com], ".banner"). A line starting with "##" stores an empty
                    // domain list, which applies to every host.
                    hide >= 0 -> hides.add(
                        line.substring(0, hide).split(',').map { it.trim().lowercase() }
                            .filter { it.isNotEmpty() } to line.substring(hide + 2).trim()
                    )
                    else -> AdBlockRule.parse(line, factory)?.let {
                        // parse returns null for an unsupported option, so such lines are dropped.
                        if (it.isWhite) whites.add(it) else blocks.add(it)
                    }
                }
            }
        }
        // Released only once every file's rules are compiled, since all of them share this one
        // factory.
        factory.release()
        return Filters(hosts, whites, blocks, hides)
    }

    /**
     * Consults only the "@@" rules; host entries and block rules play no part.
     */
    fun isWhitePage(uri: Uri, contentType: Int, thirdParty: Boolean): Boolean =
        filters().whites.any { it.isMatch(uri, contentType, thirdParty) }

    /** The first rule that blocks the request, or null. */
    fun isBlock(uri: Uri, url: Uri, contentType: Int, thirdParty: Boolean): AdBlockRule? {
        // One snapshot, so the host lookup and the rule scan see the same lists even if a reload
        // happens in between.
        val filters = filters()
        // Host entries come first. They are an exact, lowercased lookup on uri's host with no walk
        // up the parent domains, so "ads.example.com" does not catch "cdn.ads.example.com". Block
        // rules are then tried against url in file order, and the first match wins.
        uri.host?.lowercase()?.let { host -> filters.hosts[host]?.let { return it } }
        return filters.blocks.firstOrNull { it.isMatch(url, contentType, thirdParty) }
    }

    /**
     * The element-hiding CSS for the page named by uri's "url" parameter: a page asks for it with
     * <link rel="stylesheet" href="https://adblock/hideElement.css?url=PAGE_URL">.
     */
    fun createElementHideStyle(uri: Uri): WebResourceResponse {
        // No "url" parameter, or one without a host, yields empty CSS.
        val host = uri.getQueryParameter("url")?.let { Uri.parse(it).host?.lowercase() }
        // An entry applies when it has no plain domains, or one of them covers the host, and none
        // of its "~" domains covers it. Example: for host "m.shop.example.com", ([example.com,
        // ~shop.example.com], ".banner") is left out, while ([example.com], ".banner") applies.
        val selectors = if (host == null) emptyList() else filters().hides.filter { (domains, _) ->
            val includes = domains.filter { !it.startsWith("~") }
            (includes.isEmpty() || includes.any { host.isOnDomain(it) })
                    && domains.none { it.startsWith("~") && host.isOnDomain(it.substring(1)) }
        }.map { it.second }.distinct()
        // Example: the selectors ".a" and "#b" give ".a,\n#b { display: none !important; }".
        val css = if (selectors.isEmpty()) "" else
            selectors.joinToString(",\n") + " { display: none !important; }\n"
        return getNoCacheResponse(MIME_TYPE_CSS, css)
    }

    /** The page that stands in for a blocked main frame, naming the page and the rule. */
    fun createMainFrameDummy(context: Context, url: Uri, pattern: String?): WebResourceResponse {
        // Every piece of text is HTML-encoded, since the URL and the rule pattern come from pages
        // and lists.
        val title = TextUtils.htmlEncode(context.getString(R.string.adblock_blocked_title))
        val html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\">" +
                "<meta name=\"viewport\" content=\"width=device-width\"><title>$title</title></head>" +
                "<body><h3>$title</h3><p>${TextUtils.htmlEncode(context.getString(R.string.adblock_blocked_message))}</p>" +
                "<p style=\"word-break:break-all\">${TextUtils.htmlEncode(url.toString())}</p>" +
                "<p>${TextUtils.htmlEncode(context.getString(R.string.adblock_blocked_rule, pattern ?: ""))}</p>" +
                "</body></html>"
        return getNoCacheResponse(WebConstant.MIME_TYPE_HTML, html)
    }

    /** An empty answer for a blocked subresource. */
    fun createDummy(url: Uri): WebResourceResponse = getNoCacheResponse(WebConstant.MIME_TYPE_UNKNOWN, "")

    /**
     * Matches the domain itself or a subdomain at a label boundary: "a.example.com" is on
     * "example.com", "badexample.com" is not.
     */
    private fun String.isOnDomain(domain: String) = this == domain || endsWith(".$domain")

    /**
     * Each content type is one bit, so a rule can hold several; TYPE_ALL sets all seven (127).
     */
    companion object {
        const val TYPE_OTHER = 1
        const val TYPE_SCRIPT = 1 shl 1
        const val TYPE_IMAGE = 1 shl 2
        const val TYPE_STYLESHEET = 1 shl 3
        const val TYPE_FONT = 1 shl 4
        const val TYPE_MEDIA = 1 shl 5
        const val TYPE_DOCUMENT = 1 shl 6
        const val TYPE_ALL = (1 shl 7) - 1

        private const val MIME_TYPE_CSS = "text/css"

        /** Names hosts files map for the system itself, not to block them. */
        private val LOCAL_HOSTS = setOf("localhost", "localhost.localdomain", "local", "broadcasthost")
    }
}
