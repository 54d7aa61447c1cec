/*
 * Checks the ad-block code two ways. One test runs end to end, through the WebViewClient of
 * MainActivity's first tab with the served filter list. The other tests use an AdBlockController
 * built over rule lines written into one AbpEntity's file, where blocks returns the matching
 * rule's pattern or null. request fakes a WebResourceRequest, with a Referer header only when one
 * is given.
 */
package com.peldelia.app.jybrowser.adblock

import android.app.Application
import android.net.Uri
import android.webkit.WebResourceRequest
import backend.BackendServer
import com.peldelia.app.jybrowser.BrowserApplication
import com.peldelia.app.jybrowser.adblock.repository.abp.AbpEntity
import com.peldelia.app.jybrowser.grantAppPermissions
import com.peldelia.app.jybrowser.ui.activity.MainActivity
import com.peldelia.app.jybrowser.waitUntil
import com.peldelia.app.jybrowser.utils.Preference
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AdBlockTest {

    private val app: Application = RuntimeEnvironment.getApplication()

    private fun request(url: String, mainFrame: Boolean = false, referer: String? = null) =
        object : WebResourceRequest {
            override fun getUrl() = Uri.parse(url)
            override fun isForMainFrame() = mainFrame
            override fun isRedirect() = false
            override fun hasGesture() = false
            override fun getMethod() = "GET"
            override fun getRequestHeaders() = referer?.let { mapOf("Referer" to it) } ?: emptyMap()
        }

    private fun controller(vararg lines: String): AdBlockController {
        val entity = AbpEntity("http://127.0.0.1:18080/adblock/rules-test.txt")
        // The controller reads its rules from this file, so the given lines are the whole list;
        // the parent directory is created first.
        entity.getFile(app).apply { parentFile!!.mkdirs() }.writeText(lines.joinToString("\n"))
        return AdBlockController(app, listOf(entity))
    }

    /**
     * The same uri is passed twice, and the default is a first-party script request.
     */
    private fun AdBlockController.blocks(url: String, thirdParty: Boolean = false, type: Int = AdBlockController.TYPE_SCRIPT) =
        isBlock(Uri.parse(url), Uri.parse(url), type, thirdParty)?.pattern

    @Test
    fun adBlockerFiltersWebViewRequestsWithTheServedList() {
        BackendServer.start()
        grantAppPermissions()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val list = BrowserApplication.getAbpEntity(app).getFile(app)
        // The list file is filled off the main thread, so the main looper is run until the file
        // has content.
        waitUntil { list.length() > 0 }
        // Each assignment below writes set_adGuard through this delegate.
        var adGuard by Preference("set_adGuard", 0)
        val webView = main.tabController.tabs[0].webView
        shadowOf(webView).webViewClient.onPageFinished(webView, "http://shop.example.com/x")
        assertNull(shadowOf(webView).lastEvaluatedJavascript)
        adGuard = 1
        shadowOf(webView).webViewClient.onPageFinished(webView, "http://shop.example.com/x")
        assertTrue(shadowOf(webView).lastEvaluatedJavascript.contains("'https://adblock/hideElement.css?url='+encodeURIComponent(location.href)"))
        fun check(request: WebResourceRequest) = shadowOf(webView).webViewClient.shouldInterceptRequest(webView, request)

        // A third-party script from a listed host gets a response with an empty body rather than
        // null.
        val dummy = check(request("http://ads.example.com/a.js", referer = "http://news.example.org/"))!!
        assertEquals(0, dummy.data.available())
        // A blocked main-frame page is answered with an HTML page that quotes the matching rule.
        val page = check(request("http://adpages.example.com/landing", mainFrame = true))!!
        assertEquals("text/html", page.mimeType)
        assertTrue(page.data.reader().readText().contains("||adpages.example.com^"))
        assertNull(check(request("http://adpages.example.com/help/faq", mainFrame = true)))
        // The stylesheet url injected above is answered locally with the hiding rules for that
        // page.
        val css = check(request("https://adblock/hideElement.css?url=" + Uri.encode("http://shop.example.com/x")))!!
        assertEquals(".ad-banner { display: none !important; }\n", css.data.reader().readText())

        adGuard = 0
        assertNull(check(request("http://ads.example.com/a.js")))
    }

    @Test
    fun hostsFileLinesBlockTheirHostsAndCommentsAreSkipped() {
        val c = controller(
            "127.0.0.1 ads.127.0.0.1.nip.io",
            "0.0.0.0 one.example.net two.example.net # trailing comment",
            "# 127.0.0.1 hash.example.com", "// ||slash.example.com^", "! ||bang.example.com^",
            "127.0.0.1 localhost"
        )
        // A hosts line blocks exactly its listed hosts, whatever the port, and the pattern
        // returned is the bare host; a subdomain of a listed host is not blocked.
        assertEquals("ads.127.0.0.1.nip.io", c.blocks("http://ads.127.0.0.1.nip.io/x.js"))
        assertEquals("two.example.net", c.blocks("https://two.example.net:8443/"))
        assertNull(c.blocks("http://sub.one.example.net/"))
        // Lines starting with #, // or ! are skipped, and the localhost entry blocks nothing.
        for (host in listOf("hash.example.com", "slash.example.com", "bang.example.com", "localhost"))
            assertNull(host, c.blocks("http://$host/ad.js"))
    }

    @Test
    fun wildcardAndEscapePatterns() {
        // # matches a digit but not a letter, and + needs at least one character. || matches a
        // subdomain but not a host that only ends in the same letters, and \? is a literal
        // question mark, not a wildcard.
        val c = controller("/banner/ad#.gif", "||example.org/pop*.js", "/track/+/p.png", "/count.php\\?id=")
        assertNotNull(c.blocks("http://a.com/banner/ad7.gif"))
        assertNull(c.blocks("http://a.com/banner/adx.gif"))
        assertNotNull(c.blocks("https://www.example.org/popunder.js"))
        assertNull(c.blocks("https://notexample.org/pop.js"))
        assertNotNull(c.blocks("http://a.com/track/42/p.png"))
        assertNull(c.blocks("http://a.com/track//p.png"))
        assertNotNull(c.blocks("http://a.com/count.php?id=3"))
        assertNull(c.blocks("http://a.com/count.phpXid=3"))
    }

    @Test
    fun allowRulesThirdPartyAndContentTypes() {
        // A $third-party block rule, an @@ allow rule for one path, and a start-anchored rule
        // limited to scripts that are not third-party.
        val c = controller("||adnet.example^\$third-party", "@@||adnet.example/ok/", "|https://cdn.example.com/ads/\$script,~third-party")
        assertNotNull(c.blocks("http://x.adnet.example/ad.js", thirdParty = true))
        assertNull(c.blocks("http://x.adnet.example/ad.js", thirdParty = false))
        // isWhitePage is true only under the allowed ok/ path.
        assertTrue(c.isWhitePage(Uri.parse("http://adnet.example/ok/a.js"), AdBlockController.TYPE_SCRIPT, true))
        assertFalse(c.isWhitePage(Uri.parse("http://adnet.example/no/a.js"), AdBlockController.TYPE_SCRIPT, true))
        assertNotNull(c.blocks("https://cdn.example.com/ads/a.js"))
        assertNull(c.blocks("https://cdn.example.com/ads/a.png", type = AdBlockController.TYPE_IMAGE))
        assertNull(c.blocks("https://cdn.example.com/ads/a.js", thirdParty = true))

        val sub = "http://x.adnet.example/ad.js"
        // isThirdParty compares the Referer host with the given host. A different site counts as
        // third party, but a sibling subdomain does not, and neither does any main-frame request.
        // Hosts that share only a com.cn suffix still count as different sites.
        assertTrue(request(sub, referer = "http://news.example.com/").isThirdParty("x.adnet.example"))
        assertFalse(request(sub, referer = "https://www.adnet.example/").isThirdParty("x.adnet.example"))
        assertTrue(request(sub, referer = "http://a.sina.com.cn/").isThirdParty("b.qq.com.cn"))
        assertFalse(request(sub, mainFrame = true, referer = "http://news.example.com/").isThirdParty("x.adnet.example"))
        // The content type comes from the path's extension, with the query ignored, so .webp is an
        // image.
        assertEquals(AdBlockController.TYPE_IMAGE, request("http://a.com/p.webp?x=1").convertToAdBlockContentType("http://a.com/p.webp?x=1"))
    }
}
