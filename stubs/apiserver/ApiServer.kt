// Stand-in for the app's JSON API server (not reachable here): a loopback HTTP server that answers
// the endpoints of api/RequestAPITemplate from /apiserver/api-data.json, and serves the HLS
// playlists and placeholder images that its answers point at.
package apiserver

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import com.valdelix.animevenger.config.AppConfig
import java.awt.Color
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.io.InputStreamReader
import java.net.InetSocketAddress
import java.net.URI
import java.net.URLDecoder
import java.time.Instant
import java.time.temporal.ChronoUnit
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors
import javax.imageio.ImageIO

/**
 * Binds once per API port in the JVM, recording the bound URL in a system property so that other
 * class loaders' copies skip starting, and routes each request by its path under the base path to
 * the HLS, image or JSON handlers. JSON answers merge query and form fields; every endpoint except
 * start_session, list_locales and cross_config.json rejects a session_id that start_session did
 * not hand out. An auth token from login, passed back to start_session, keeps the new session
 * logged in. Records are deep-copied, given derived fields and image or stream URLs built on
 * baseUrl, then wrapped in a data/error/code envelope.
 */
object ApiServer {
    private const val SEGMENT_SECONDS = 10
    private val SESSION_ENDPOINTS = setOf("login.0.json", "categories.0.json", "list_series.0.json", "autocomplete.0.json",
            "list_collections.0.json", "list_media.0.json", "info.0.json")

    private val gson = Gson()
    private val data: JsonObject = InputStreamReader(ApiServer::class.java.getResourceAsStream("/apiserver/api-data.json")!!, Charsets.UTF_8)
            .use { gson.fromJson(it, JsonObject::class.java) }

    /** Open session ids. */
    private val sessions = ConcurrentHashMap.newKeySet<String>()
    /** Auth tokens handed out by login. */
    private val logins = ConcurrentHashMap.newKeySet<String>()
    private var server: HttpServer? = null
    private var basePath = "/"
    private var baseUrl = ""

    @Synchronized
    fun start() {
        val url = URI(AppConfig.DEFAULT_API_URL)
        // Another class loader of this JVM (a Robolectric sandbox) may have started its copy already.
        val startedKey = "apiserver.started." + url.port
        if (server != null || System.getProperty(startedKey) != null) return
        basePath = url.path.ifEmpty { "/" }.let { if (it.endsWith("/")) it else "$it/" }
        val httpServer = HttpServer.create(InetSocketAddress(url.host, url.port), 0)
        httpServer.executor = Executors.newCachedThreadPool { Thread(it, "apiserver").apply { isDaemon = true } }
        httpServer.createContext(basePath) { handle(it) }
        baseUrl = "http://${url.host}:${httpServer.address.port}$basePath"
        // The dispatcher thread takes its daemon flag from the thread that starts the server.
        val starter = Thread { httpServer.start() }.apply { isDaemon = true }
        starter.start()
        starter.join()
        server = httpServer
        System.setProperty(startedKey, baseUrl)
    }

    private fun handle(exchange: HttpExchange) {
        try {
            val path = exchange.requestURI.path.removePrefix(basePath)
            when {
                path.startsWith("hls/") -> serveHls(exchange, path.removePrefix("hls/"))
                path.startsWith("img/") -> serveImage(exchange, path.removePrefix("img/"))
                else -> {
                    // a form body (login's password) adds its fields to the query's
                    val form = exchange.requestBody.reader(Charsets.UTF_8).readText()
                    val answer = answer(path, parseQuery(exchange.requestURI.rawQuery) + parseQuery(form))
                    if (answer == null) send(exchange, 404, "text/plain", "not found".toByteArray())
                    else send(exchange, 200, "application/json; charset=utf-8", gson.toJson(answer).toByteArray(Charsets.UTF_8))
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            exchange.sendResponseHeaders(500, -1)
        } finally {
            exchange.close()
        }
    }

    private fun send(exchange: HttpExchange, status: Int, contentType: String, body: ByteArray) {
        exchange.responseHeaders.set("Content-Type", contentType)
        exchange.sendResponseHeaders(status, body.size.toLong())
        exchange.responseBody.write(body)
    }

    private fun parseQuery(rawQuery: String?): Map<String, String> =
            rawQuery.orEmpty().split("&").filter { it.isNotEmpty() }.associate {
                val name = it.substringBefore("=")
                URLDecoder.decode(name, "UTF-8") to URLDecoder.decode(it.substringAfter("=", ""), "UTF-8")
            }

    /** The BaseResponse envelope for one endpoint, or null for an unknown endpoint. */
    private fun answer(endpoint: String, query: Map<String, String>): JsonObject? {
        if (endpoint in SESSION_ENDPOINTS && query["session_id"].orEmpty() !in sessions) return fail("bad_session")
        return when (endpoint) {
            "start_session.0.json" -> startSession(query)
            "login.0.json" -> login(query)
            "list_locales.1.json" -> listLocales(query)
            "categories.0.json" -> ok(mapOf("genre" to records("genres"), "season" to records("seasons")))
            "list_series.0.json" -> listSeries(query)
            "autocomplete.0.json" -> ok(page(records("series").filter {
                it.text("name").contains(query["q"].orEmpty(), ignoreCase = true)
            }, query).map { series(it) })
            "list_collections.0.json" -> ok(page(records("collections").filter {
                it.text("series_id") == query["series_id"]
            }, query).map { collection(it) })
            "list_media.0.json" -> ok(page(records("media").filter { it.text("collection_id") == query["collection_id"] }
                    .sortedBy { it.text("episode_number").toInt() }, query).map { video(it) })
            "info.0.json" -> info(query)
            "cross_config.json" -> promotion()
            else -> null
        }
    }

    /** The cross-promotion config, not enveloped; each app's icon is a placeholder image named after its package. */
    private fun promotion(): JsonObject = data.getAsJsonObject("cross_promotion").deepCopy().apply {
        getAsJsonObject("popup_marketing").getAsJsonArray("apps").forEach {
            it.asJsonObject.addProperty("icon", baseUrl + "img/96x96/" + it.asJsonObject.text("url") + ".png")
        }
    }

    private fun ok(data: Any): JsonObject = envelope(gson.toJsonTree(data), false, "ok")

    private fun fail(code: String): JsonObject = envelope(null, true, code)

    private fun envelope(data: JsonElement?, error: Boolean, code: String) = JsonObject().apply {
        add("data", data)
        addProperty("error", error)
        addProperty("code", code)
    }

    private fun startSession(query: Map<String, String>): JsonObject {
        if (query["access_token"] != AppConfig.TOKEN) return fail("bad_request")
        val sessionId = UUID.randomUUID().toString().replace("-", "")
        val auth = query["auth"].orEmpty()
        val loggedIn = auth in logins
        sessions.add(sessionId)
        return ok(mapOf("session_id" to sessionId, "auth" to if (loggedIn) auth else ""))
    }

    private fun login(query: Map<String, String>): JsonObject {
        val account = data.getAsJsonObject("account")
        if (query["account"] != account.text("account") || query["password"] != account.text("password")) return fail("bad_login")
        val auth = UUID.randomUUID().toString().replace("-", "")
        logins.add(auth)
        return ok(mapOf("auth" to auth))
    }

    private fun listLocales(query: Map<String, String>): JsonObject {
        if (query["access_token"] != AppConfig.TOKEN) return fail("bad_request")
        val locales = records("locales").map { it.deepCopy().apply { addProperty("class", "locale") } }
        val active = locales.map { it.text("locale_id") }.firstOrNull { it == query["locale"] } ?: locales[0].text("locale_id")
        return ok(mapOf("active_locale" to active, "locales" to locales))
    }

    private fun listSeries(query: Map<String, String>): JsonObject {
        val filter = query["filter"].orEmpty()
        val all = records("series")
        val chosen = when {
            filter == "popular" -> all.sortedByDescending { it.get("rating").asInt }
            filter.startsWith("tag:") -> all.filter { series -> series.getAsJsonArray("genres").any { it.asString == filter.removePrefix("tag:") } }
            else -> return fail("bad_request")
        }
        return ok(page(chosen, query).map { series(it) })
    }

    private fun info(query: Map<String, String>): JsonObject {
        val media = records("media").firstOrNull { it.text("media_id") == query["media_id"] } ?: return fail("not_found")
        val stream = mapOf("quality" to "adaptive", "expires" to Instant.now().plusSeconds(7200).truncatedTo(ChronoUnit.SECONDS).toString(),
                "url" to "${baseUrl}hls/${media.text("media_id")}.m3u8")
        return ok(mapOf("media_id" to media.text("media_id"), "stream_data" to mapOf("streams" to listOf(stream))))
    }

    private fun series(record: JsonObject) = record.deepCopy().apply {
        val collectionIds = records("collections").filter { it.text("series_id") == record.text("series_id") }.map { it.text("collection_id") }
        addProperty("media_count", records("media").count { it.text("collection_id") in collectionIds })
        addProperty("media_type", "anime")
        add("portrait_image", portraitImage("series-" + record.text("series_id")))
    }

    private fun collection(record: JsonObject) = record.deepCopy().apply {
        addProperty("class", "collection")
        addProperty("media_type", "anime")
        add("portrait_image", portraitImage("collection-" + record.text("collection_id")))
        add("landscape_image", gson.toJsonTree(mapOf("thumb_url" to imageUrl("collection-" + record.text("collection_id"), 160, 90),
                "large_url" to imageUrl("collection-" + record.text("collection_id"), 320, 180),
                "full_url" to imageUrl("collection-" + record.text("collection_id"), 640, 360), "width" to 640, "height" to 360)))
    }

    private fun video(record: JsonObject) = record.deepCopy().apply {
        val collection = records("collections").first { it.text("collection_id") == record.text("collection_id") }
        addProperty("series_name", records("series").first { it.text("series_id") == collection.text("series_id") }.text("name"))
        addProperty("media_type", "anime")
        addProperty("available", true)
        addProperty("premium_only", false)
        addProperty("playhead", 0)
        val name = "media-" + record.text("media_id")
        add("screenshot_image", gson.toJsonTree(mapOf("wide_url" to imageUrl(name, 160, 90), "widestar_url" to imageUrl(name, 320, 180),
                "fwide_url" to imageUrl(name, 640, 360), "fwidestar_url" to imageUrl(name, 1280, 720))))
    }

    private fun portraitImage(name: String) = gson.toJsonTree(mapOf("thumb_url" to imageUrl(name, 120, 180),
            "large_url" to imageUrl(name, 240, 360), "full_url" to imageUrl(name, 480, 720), "width" to 480, "height" to 720))

    private fun imageUrl(name: String, width: Int, height: Int) = "${baseUrl}img/${width}x$height/$name.png"

    private fun records(name: String): List<JsonObject> = data.getAsJsonArray(name).map { it.asJsonObject }

    private fun JsonObject.text(name: String): String = get(name).asString

    private fun page(list: List<JsonObject>, query: Map<String, String>): List<JsonObject> =
            list.drop(query["offset"]?.toIntOrNull() ?: 0).take(query["limit"]?.toIntOrNull() ?: list.size)

    /** /hls/<media_id>.m3u8: a VOD playlist whose segments add up to the episode's duration; /hls/<media_id>/<n>.ts: a segment. */
    private fun serveHls(exchange: HttpExchange, path: String) {
        val media = records("media").firstOrNull { it.text("media_id") == path.substringBefore(".").substringBefore("/") }
        if (media == null) return send(exchange, 404, "text/plain", "not found".toByteArray())
        if (path.endsWith(".ts")) {
            // One MPEG-TS null packet: sync byte, PID 0x1FFF, stuffing.
            val packet = ByteArray(188) { 0xFF.toByte() }.apply { this[0] = 0x47; this[1] = 0x1F; this[3] = 0x10 }
            return send(exchange, 200, "video/mp2t", packet)
        }
        val playlist = StringBuilder("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:$SEGMENT_SECONDS\n")
                .append("#EXT-X-MEDIA-SEQUENCE:0\n#EXT-X-PLAYLIST-TYPE:VOD\n")
        val duration = media.get("duration").asInt
        for ((index, start) in (0 until duration step SEGMENT_SECONDS).withIndex()) {
            playlist.append("#EXTINF:${minOf(SEGMENT_SECONDS, duration - start)}.0,\n${media.text("media_id")}/$index.ts\n")
        }
        playlist.append("#EXT-X-ENDLIST\n")
        send(exchange, 200, "application/vnd.apple.mpegurl", playlist.toString().toByteArray())
    }

    /** /img/<width>x<height>/<name>.png: a solid colour PNG, its colour taken from the name. */
    private fun serveImage(exchange: HttpExchange, path: String) {
        val width = path.substringBefore("x").toIntOrNull()
        val height = path.substringAfter("x").substringBefore("/").toIntOrNull()
        if (width == null || height == null || width !in 1..2000 || height !in 1..2000 || !path.endsWith(".png")) {
            return send(exchange, 404, "text/plain", "not found".toByteArray())
        }
        val image = BufferedImage(width, height, BufferedImage.TYPE_INT_RGB)
        val color = Color.HSBtoRGB((path.substringAfter("/").hashCode() and 0xFFFF) / 65535f, 0.45f, 0.8f)
        image.setRGB(0, 0, width, height, IntArray(width * height) { color }, 0, width)
        val bytes = ByteArrayOutputStream().also { ImageIO.write(image, "png", it) }.toByteArray()
        send(exchange, 200, "image/png", bytes)
    }
}
