// Replacement for the app's backend: an HTTP server on this machine answering api/ApiService.kt from stubs/backend/data.json.
package backend

import com.google.gson.GsonBuilder
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.BindException
import java.net.InetSocketAddress
import java.net.URLConnection
import java.net.URLDecoder
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executors
import javax.imageio.ImageIO

/**
 * Answers in the envelope the beans read ({code, errorCode, data, msg}); the data comes from the data
 * file, read again on every request, and from the request's parameters. Also serves stubs/backend/files/
 * (downloads under download/ as attachments), placeholder PNGs under img/ and small HTML pages under page/.
 */
object BackendServer {

    private val gson = GsonBuilder().disableHtmlEscaping().create()
    private val dir = File("stubs/backend")
    private var server: HttpServer? = null

    /** The problems posted to "question", oldest first, field name to value. */
    val questions: MutableList<Map<String, String>> = CopyOnWriteArrayList()

    /** Starts listening on 127.0.0.1:[port]; does nothing if this server, or another one, already listens there. */
    @Synchronized
    fun start(port: Int = 18080) {
        if (server != null) return
        server = try {
            HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
        } catch (e: BindException) {
            return
        }.apply {
            createContext("/") { exchange -> exchange.use { handle(it) } }
            executor = Executors.newCachedThreadPool { Thread(it, "backend").apply { isDaemon = true } }
            start()
        }
    }

    @Synchronized
    fun stop() {
        server?.stop(0)
        server = null
    }

    private fun handle(ex: HttpExchange) {
        val path = ex.requestURI.path.trimStart('/')
        val query = (ex.requestURI.rawQuery ?: "").split('&').filter { it.isNotEmpty() }.associate {
            val kv = it.split('=', limit = 2)
            URLDecoder.decode(kv[0], "UTF-8") to URLDecoder.decode(kv.getOrElse(1) { "" }, "UTF-8")
        }
        val data = gson.fromJson(File(dir, "data.json").readText(), JsonObject::class.java)
        when (path) {
            "engines", "hotranking", "weather", "tabs", "websites" -> reply(ex, data.get(path))
            "channelConfig" -> reply(ex, data.get(path)?.let { JsonPrimitive(it.toString()) })
            "news" -> {
                val rows = data.getAsJsonObject("news").getAsJsonArray(query["tabCode"] ?: "")
                val size = data.get("newsPageSize").asInt
                val from = ((query["pgnum"]?.toIntOrNull() ?: 1) - 1) * size
                reply(ex, rows?.let { JsonArray().apply { (from until minOf(from + size, it.size())).forEach { i -> add(it[i]) } } })
            }
            "question" -> {
                if (ex.requestMethod != "POST") return send(ex, 405, "text/plain", "POST only".toByteArray())
                val posted = gson.fromJson(ex.requestBody.reader(Charsets.UTF_8).readText(), JsonObject::class.java)
                questions.add(posted.entrySet().associate { it.key to it.value.asString })
                reply(ex, posted)
            }
            "version" -> reply(ex, data.getAsJsonObject("version").get(query["platform"] ?: ""))
            "setting" -> reply(ex, JsonArray().apply {
                data.getAsJsonArray("setting").map { it.asJsonObject }
                    .filter { it.get("sort").asString == query["sort"] && (query["type"].isNullOrEmpty() || it.get("type").asString == query["type"]) }
                    .forEach { add(it) }
            })
            else -> when {
                path.startsWith("img/") -> send(ex, 200, "image/png", png(path))
                path.startsWith("page/") -> {
                    val title = data.getAsJsonObject("pages").get(path.removePrefix("page/"))?.asString ?: path.removePrefix("page/")
                    val html = "<html><head><meta charset=\"utf-8\"><title>$title</title></head><body><h1>$title</h1><p>${query.values.joinToString(" ")}</p></body></html>"
                    send(ex, 200, "text/html; charset=utf-8", html.toByteArray())
                }
                else -> file(ex, path)
            }
        }
    }

    /** The envelope around [data]; no such data answers 404. */
    private fun reply(ex: HttpExchange, data: JsonElement?) {
        val body = JsonObject().apply {
            addProperty("code", if (data == null) 404 else 200)
            addProperty("errorCode", if (data == null) 404 else 0)
            add("data", data)
            addProperty("msg", if (data == null) "not found" else "success")
        }
        send(ex, if (data == null) 404 else 200, "application/json; charset=utf-8", gson.toJson(body).toByteArray())
    }

    /** A file under files/; those under download/ come as attachments named by the file. */
    private fun file(ex: HttpExchange, path: String) {
        val root = File(dir, "files").canonicalFile
        val f = File(root, path).canonicalFile
        if (!f.isFile || !f.path.startsWith(root.path + File.separator)) {
            return send(ex, 404, "text/plain", "not found".toByteArray())
        }
        if (path.startsWith("download/")) ex.responseHeaders.add("Content-Disposition", "attachment; filename=\"${f.name}\"")
        send(ex, 200, URLConnection.guessContentTypeFromName(f.name) ?: "application/octet-stream", f.readBytes())
    }

    /** A solid square whose colour follows the image's name. */
    private fun png(name: String): ByteArray {
        val img = BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB)
        val rgb = name.hashCode() or 0x404040
        for (x in 0 until 48) for (y in 0 until 48) img.setRGB(x, y, rgb)
        return ByteArrayOutputStream().also { ImageIO.write(img, "png", it) }.toByteArray()
    }

    private fun send(ex: HttpExchange, status: Int, type: String, body: ByteArray) {
        ex.responseHeaders.add("Content-Type", type)
        if (ex.requestMethod == "HEAD") {
            ex.responseHeaders.add("Content-Length", body.size.toString())
            ex.sendResponseHeaders(status, -1)
        } else {
            ex.sendResponseHeaders(status, if (body.isEmpty()) -1 else body.size.toLong())
            ex.responseBody.write(body)
        }
    }
}

/** Runs the backend on its own: optional argument the port (default 18080). */
fun main(args: Array<String>) {
    val port = args.firstOrNull()?.toInt() ?: 18080
    BackendServer.start(port)
    println("Backend listening on http://127.0.0.1:$port/")
    Thread.currentThread().join()
}
