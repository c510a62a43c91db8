// Stand-in for the app's backend server (the /api/* endpoints of MirrorNetworkService and
// MirrorNetworkSessionService, and the sticker and face images they point at). It listens on
// loopback only, keeps each user's faces in memory (the user is the session token sent in the
// Authorization header), computes every answer from the request and from MirrorStubData, and serves
// images as plain solid-colour PNGs. A photo sent to generate has no face if it is about one colour,
// and an infant's face if its shades are soft (see generate).
package com.velralia.stubserver

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.ByteArrayOutputStream
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.security.MessageDigest
import java.time.OffsetDateTime
import java.time.format.DateTimeFormatter
import java.util.Base64
import java.util.concurrent.ConcurrentHashMap
import java.util.zip.CRC32
import java.util.zip.DeflaterOutputStream
import javax.imageio.ImageIO
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.boolean
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.float
import kotlinx.serialization.json.int
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonArray
import kotlinx.serialization.json.putJsonObject

class MirrorStubServer(port: Int = 0) {

    private class StubFace(
        val id: String, val style: String, val version: Int, val friend: Boolean,
        val parts: Map<String, Int> = emptyMap(), val colors: Map<String, Int> = emptyMap()
    )

    private val data = Json.parseToJsonElement(MIRROR_STUB_DATA).jsonObject
    private val facesByUser = ConcurrentHashMap<String, MutableList<StubFace>>()
    private val stickerPacks = ConcurrentHashMap<String, JsonObject>()
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)

    /** The bodies of the analytics event uploads received, oldest first. */
    val events: MutableList<JsonObject> = java.util.Collections.synchronizedList(mutableListOf())

    /** Every request seen, as "METHOD path?query", oldest first. */
    val requests: MutableList<String> = java.util.Collections.synchronizedList(mutableListOf())

    /** The base URL, e.g. "http://127.0.0.1:8765/". */
    val url: String get() = "http://127.0.0.1:${server.address.port}/"

    init {
        server.createContext("/") { exchange ->
            exchange.use {
                try {
                    handle(it)
                } catch (e: Exception) {
                    send(it, 500, "text/plain", e.toString().toByteArray())
                }
            }
        }
    }

    fun start(): MirrorStubServer = apply { server.start() }

    fun stop() = server.stop(0)

    private fun handle(exchange: HttpExchange) {
        val path = exchange.requestURI.path
        requests.add("${exchange.requestMethod} $path" + (exchange.requestURI.rawQuery?.let { "?$it" } ?: ""))
        val body = exchange.requestBody.readBytes()
        val params = parseForm(exchange.requestURI.rawQuery) +
            if (exchange.requestHeaders.getFirst("Content-Type").orEmpty().startsWith("application/x-www-form-urlencoded"))
                parseForm(String(body)) else emptyMap()
        val user = exchange.requestHeaders.getFirst("Authorization") ?: "anonymous"
        if (path.startsWith("/sticker/") || path.startsWith("/face/") || path.startsWith("/image/")) {
            return send(exchange, 200, "image/png", placeholderPng(path))
        }
        val answer: JsonElement? = when (path) {
            "/api/session" -> ok { put("session", "s" + hash(params["amplitude_device_id"].orEmpty()).take(16)) }
            "/api/config" -> ok {
                put("memoji_url_v3", "${url}sticker/{locale}/{face}/{version}/{sticker}.{format}")
                put("friendmoji_url_v3", "${url}sticker/{locale}/{face1}/{version1}/{face2}/{version2}/{sticker}.{format}")
            }
            "/api/static_data" -> staticData(language(params["locale"]))
            "/api/get_emojis" -> ok {
                putJsonArray("faces") {
                    faces(user).sortedBy { it.friend }.forEach { add(faceJson(it)) }
                }
            }
            "/api/emojis_sort" -> emojisSort(params)
            "/api/dynamic_data" -> dynamicData(params["localtime"])
            "/api/event" -> { events.add(Json.parseToJsonElement(String(body)).jsonObject); ok {} }
            "/api/external_token" -> ok { put("external_token", "e" + hash(user).take(16)) }
            "/api/generate" -> generate(user, body)
            "/api/get_all_parts" -> findFace(user, params["face_id"])?.let { allParts(it, params["dpr"] ?: "1.0") } ?: error("face_not_found")
            "/api/custom_emojis" -> ok {
                put("emojis", data["custom_emojis"]!!)
                putJsonArray("emotions") { data["emotions"]!!.jsonArray.forEach { add(buildJsonObject { put("key", it) }) } }
            }
            "/api/select", "/api/face_rate" ->
                if (findFace(user, params["face_id"]) != null) ok {} else error("face_not_found")
            "/api/delete_face" ->
                if (faces(user).removeIf { it.id == params["face_id"] }) ok {} else error("face_not_found")
            "/api/add_friend" -> addFriends(user, params["face_id"].orEmpty())
            "/api/exterminate" -> { facesByUser.remove(user); ok {} }
            "/api/associate" -> ok {
                put("profile_id", "p" + hash(params["provider"] + params["access_token"]).take(12))
                put("face_id", faces(user).firstOrNull { !it.friend }?.id)
            }
            "/api/apply_parts/session" ->
                if (findFace(user, params["face_id"]) != null) buildJsonObject { put("session_id", "ps" + hash(user + params["face_id"]).take(12)) } else null
            "/api/apply_parts" -> applyParts(user, params)
            "/api/currency" -> data["currency"]!!.jsonObject[params["currency"]]
                ?.let { rate -> ok { put("rate", rate.jsonPrimitive.float) } } ?: error("unknown_currency")
            "/api/generate_telegram_stickerpack" -> ok {
                put("url", "${url}telegram/" + hash(params["stickers"] + params["face_id"] + params["face2_id"] + params["title"]).take(12))
            }
            "/api/stickerpack" -> stickerPack(exchange.requestMethod, user, params, body)
            "/api/stickerpack/feed" -> buildJsonObject { put("stickerpacks", data["stickerpacks"]!!) }
            "/api/fitting_room" -> buildJsonObject {
                putJsonArray("items") {
                    data["fitting_room"]!!.jsonArray.forEach { id ->
                        val name = id.jsonPrimitive.content
                        add(buildJsonObject { put("id", name); put("preview_url", "${url}image/$name-preview.png"); put("source_url", "${url}image/$name.png") })
                    }
                }
            }
            "/api/merch" -> data["merch"]!!
            "/api/collage/templates" -> buildJsonObject {
                data["stories"]!!.jsonArray.forEach { story ->
                    val key = story.jsonObject["key"]!!.jsonPrimitive.content
                    putJsonObject(key) { put("people", "${url}image/$key-preview.png"); put("source", "${url}image/$key.png") }
                }
            }
            else -> null
        }
        if (answer == null) send(exchange, 404, "application/json", "{}".toByteArray())
        else send(exchange, 200, "application/json", answer.toString().toByteArray())
    }

    private fun staticData(language: String): JsonObject = ok {
        putJsonObject("categories") {
            data["categories"]!!.jsonObject.forEach { (id, category) ->
                putJsonObject(id) {
                    put("color", category.jsonObject["color"]!!)
                    put("sort_order", category.jsonObject["sort_order"]!!)
                    put("name", localized(category.jsonObject["name"], language).firstOrNull() ?: id)
                }
            }
        }
        putJsonArray("emojis") {
            emojis().forEach { emoji ->
                add(buildJsonObject {
                    put("id", emoji.string("id")); put("slug", emoji.string("slug")); put("language", language)
                    put("is_friendmoji", emoji.flag("is_friendmoji")); put("animated", emoji.flag("animated"))
                    put("paid", emoji.flag("paid")); put("changeable_emotion", emoji.flag("changeable_emotion"))
                    emoji["dyn_set"]?.let { put("dyn_set", it) }
                    put("categories", emoji["categories"]!!)
                    put("suggestions", JsonArray(localized(emoji["suggestions"], language).map(::JsonPrimitive)))
                    put("suggestions_hidden", JsonArray(localized(emoji["suggestions_hidden"], language).map(::JsonPrimitive)))
                })
            }
        }
        put("stories", data["stories"]!!)
    }

    /**
     * Each category asked for, its stickers for one face or a pair, ordered by a hash of the faces;
     * the blank category (after the list's trailing comma) holds all of them, in the data's order.
     */
    private fun emojisSort(params: Map<String, String>): JsonObject = ok {
        val faces = params["face1"].orEmpty() + "/" + params["face2"].orEmpty()
        val friendmoji = params["face2"] != null
        putJsonObject("categories") {
            params["categories"].orEmpty().split(",").forEach { category ->
                putJsonObject(category) {
                    putJsonArray("emojis") {
                        emojis().filter { emoji -> emoji.flag("is_friendmoji") == friendmoji && (category.isEmpty() ||
                            emoji["categories"]!!.jsonArray.any { it.jsonPrimitive.content == category }) }
                            .let { list -> if (category.isEmpty()) list else list.sortedBy { hash(faces + it.string("id")) } }
                            .forEach { add(buildJsonObject { put("id", it.string("id")) }) }
                    }
                }
            }
        }
    }

    /** Each dynamic set gets the value that the hour of the local time sent falls in. */
    private fun dynamicData(localtime: String?): JsonObject = ok {
        val hour = runCatching { OffsetDateTime.parse(localtime, DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mmXXX")).hour }.getOrDefault(12)
        putJsonObject("sets") {
            data["dyn_sets"]!!.jsonObject.forEach { (set, values) ->
                putJsonObject(set) { put("dyn", values.jsonArray[hour * values.jsonArray.size / 24]) }
            }
        }
    }

    /**
     * A JPEG or PNG gets one face per style, named after the picture; anything else has no face in
     * it, nor has a picture of about one colour (what a plain photo is after the app re-encodes it).
     * A picture of soft shades only (no strong contrast anywhere, as in a close-up of a baby) is
     * taken for an infant's face: the rule that decides it here.
     */
    private fun generate(user: String, photo: ByteArray): JsonObject {
        val isImage = photo.size > 4 && (photo[0] == 0xFF.toByte() && photo[1] == 0xD8.toByte() ||
            photo[0] == 0x89.toByte() && photo[1] == 'P'.code.toByte())
        val shades = runCatching { ImageIO.read(photo.inputStream()) }.getOrNull()?.let { image ->
            (0 until image.width).flatMap { x -> (0 until image.height).map { y -> image.getRGB(x, y).let { (it shr 16 and 0xFF) + (it shr 8 and 0xFF) + (it and 0xFF) } } }
        }
        if (!isImage || shades != null && shades.max() - shades.min() < 48) return error("face_not_detected")
        if (shades != null && shades.max() - shades.min() < 192) return error("infant_detected")
        val id = "f" + hash(photo).take(12)
        return ok {
            put("editable", true)
            putJsonObject("faces") {
                styles().forEach { style ->
                    val face = StubFace("$id-$style", style, 1, friend = false)
                    faces(user).removeIf { it.id == face.id }
                    faces(user).add(face)
                    putJsonObject(style) { put("face_id", face.id); put("face_version", "1"); put("icon_url", "${url}face/${face.id}.png") }
                }
            }
        }
    }

    private fun addFriends(user: String, faceIds: String): JsonObject {
        val ids = faceIds.split(",").filter { it.isNotEmpty() }
        if (ids.isEmpty()) return error("face_not_found")
        if (ids.any { id -> faces(user).any { it.id == id && !it.friend } }) return error("cant_add_yourself")
        return ok {
            putJsonObject("faces") {
                ids.forEach { id ->
                    val style = styles().firstOrNull { id.endsWith("-$it") } ?: styles().first()
                    faces(user).add(StubFace(id, style, 1, friend = true))
                    putJsonObject(id) { put("face_id", id) }
                }
            }
        }
    }

    /** A preview changes nothing and carries a placeholder picture; otherwise the face gets a new version. */
    private fun applyParts(user: String, params: Map<String, String>): JsonObject {
        val face = findFace(user, params["face_id"]) ?: return error("face_not_found")
        val parts = face.parts + params["parts"].toIntMap()
        val colors = face.colors + params["colors"].toIntMap()
        val result = if (params["preview"] == "1") face else StubFace(face.id, face.style, face.version + 1, face.friend, parts, colors)
        faces(user).replaceAll { if (it.id == face.id) result else it }
        return ok {
            put("face", faceJson(result))
            if (params["preview"] == "1") putJsonObject("emoji") { put("base64", Base64.getEncoder().encodeToString(placeholderPng("${face.id}$parts$colors"))) }
            params["clothes"]?.let { put("current_clothes", Json.parseToJsonElement(it)) }
        }
    }

    /** The tabs of the data set's parts, with the face's own template and colour selected. */
    private fun allParts(face: StubFace, dpr: String): JsonObject = ok {
        put("style", face.style)
        put("color_icon_url", "${url}image/color@$dpr.png")
        putJsonArray("tabs") {
            data["parts"]!!.jsonObject.forEach { (name, part) ->
                val colors = part.jsonObject["colors"]!!.jsonArray
                val selectedTemplate = face.parts[name] ?: 1
                add(buildJsonObject {
                    put("name", name)
                    putJsonArray("colors") { colors.indices.forEach { add(JsonPrimitive(it + 1)) } }
                    putJsonArray("colors_advanced") { colors.forEachIndexed { i, hex -> add(buildJsonObject { put("id", i + 1); put("hex", hex) }) } }
                    put("selected_color", if (colors.isEmpty()) null else face.colors[name] ?: 1)
                    putJsonArray("templates") {
                        (1..part.jsonObject["templates"]!!.jsonPrimitive.int).forEach { id ->
                            add(buildJsonObject {
                                put("id", id); put("name", "$name $id"); put("url", "${url}image/$name-$id@$dpr.png"); put("selected", id == selectedTemplate)
                            })
                        }
                    }
                })
            }
        }
    }

    private fun faceJson(face: StubFace) = buildJsonObject {
        put("id", face.id); put("icon_url", "${url}face/${face.id}-${face.version}.png")
        put("version", face.version.toString()); put("style", face.style); put("editable", true)
    }

    /** A pack sent is kept under an id made from it, in the style of its first face; a pack asked for by id is looked up. */
    private fun stickerPack(method: String, user: String, params: Map<String, String>, body: ByteArray): JsonElement? {
        if (method == "GET") return stickerPacks[params["pack_id"]]
        val request = Json.parseToJsonElement(String(body)).jsonObject
        val stickers = request["stickers"]!!.jsonArray.map { it.jsonObject }
        val packId = "sp" + hash(body).take(10)
        fun version(faceId: String) = (findFace(user, faceId)?.version ?: 1).toString()
        val pack = buildJsonObject {
            put("pack_id", packId); put("name", request["name"]!!); put("locale", request["locale"]!!)
            put("style", stickers.firstOrNull()?.let { findFace(user, it.string("face_id"))?.style } ?: styles().first())
            put("premium", false)
            putJsonArray("stickers") {
                stickers.forEach { sticker ->
                    add(buildJsonObject {
                        put("sticker_id", sticker["sticker_id"]!!)
                        put("face_id", sticker["face_id"]!!); put("face_version", version(sticker.string("face_id")))
                        sticker["friend_face_id"]?.jsonPrimitive?.contentOrNull?.let {
                            put("friend_face_id", it); put("friend_face_version", version(it))
                        }
                    })
                }
            }
        }
        stickerPacks[packId] = pack
        return pack
    }

    private fun faces(user: String) = facesByUser.getOrPut(user) { java.util.Collections.synchronizedList(mutableListOf()) }

    private fun findFace(user: String, faceId: String?) = faces(user).firstOrNull { it.id == faceId } ?: randomFace(faceId)

    /** A preset face of the data set's random faces, "random-<sex>-<style>", with its own parts. */
    private fun randomFace(faceId: String?) = data["random_faces"]!!.jsonObject.entries.firstNotNullOfOrNull { (sex, parts) ->
        styles().firstOrNull { faceId == "random-$sex-$it" }
            ?.let { StubFace(faceId!!, it, 1, friend = false, parts.jsonObject.mapValues { part -> part.value.jsonPrimitive.int }) }
    }

    private fun emojis() = data["emojis"]!!.jsonArray.map { it.jsonObject }

    private fun styles() = data["styles"]!!.jsonArray.map { it.jsonPrimitive.content }

    private fun JsonObject.string(key: String) = this[key]!!.jsonPrimitive.content

    private fun JsonObject.flag(key: String) = this[key]?.jsonPrimitive?.booleanOrNull ?: false

    /** The entries for the language, else the English ones. */
    private fun localized(element: JsonElement?, language: String): List<String> {
        val entries = element?.jsonObject?.let { it[language] ?: it["en"] } ?: return emptyList()
        return if (entries is JsonArray) entries.map { it.jsonPrimitive.content } else listOf(entries.jsonPrimitive.content)
    }

    private fun language(locale: String?): String {
        val language = locale.orEmpty().substringBefore('-').substringBefore('_').lowercase()
        return if (data["categories"]!!.jsonObject.values.any { it.jsonObject["name"]!!.jsonObject.containsKey(language) }) language else "en"
    }

    private fun ok(block: kotlinx.serialization.json.JsonObjectBuilder.() -> Unit) =
        buildJsonObject { put("ok", true); block() }

    private fun error(code: String) = buildJsonObject { put("ok", false); put("error_code", code) }

    private fun send(exchange: HttpExchange, status: Int, contentType: String, bytes: ByteArray) {
        exchange.responseHeaders.set("Content-Type", contentType)
        exchange.sendResponseHeaders(status, bytes.size.toLong())
        exchange.responseBody.write(bytes)
    }

    companion object {

        private fun hash(text: String) = hash(text.toByteArray())

        private fun String?.toIntMap(): Map<String, Int> =
            this?.let { text -> Json.parseToJsonElement(text).jsonObject.mapValues { it.value.jsonPrimitive.int } }.orEmpty()

        private fun hash(bytes: ByteArray) =
            MessageDigest.getInstance("SHA-1").digest(bytes).joinToString("") { "%02x".format(it) }

        private fun parseForm(text: String?): Map<String, String> =
            text.orEmpty().split("&").filter { it.isNotEmpty() }.associate { pair ->
                URLDecoder.decode(pair.substringBefore('='), "UTF-8") to URLDecoder.decode(pair.substringAfter('=', ""), "UTF-8")
            }

        /** A 16x16 PNG of one colour, taken from the path, so each picture is told apart. */
        fun placeholderPng(path: String): ByteArray {
            val rgb = hash(path).take(6).chunked(2).map { it.toInt(16).toByte() }
            val raw = ByteArrayOutputStream()
            repeat(16) { raw.write(0); repeat(16) { rgb.forEach { raw.write(it.toInt()) } } }
            val deflated = ByteArrayOutputStream().also { out -> DeflaterOutputStream(out).use { it.write(raw.toByteArray()) } }
            val png = ByteArrayOutputStream()
            png.write(byteArrayOf(0x89.toByte(), 'P'.code.toByte(), 'N'.code.toByte(), 'G'.code.toByte(), 13, 10, 26, 10))
            fun chunk(type: String, content: ByteArray) {
                png.write(int32(content.size)); val typed = type.toByteArray() + content
                png.write(typed); png.write(int32(CRC32().apply { update(typed) }.value.toInt()))
            }
            chunk("IHDR", int32(16) + int32(16) + byteArrayOf(8, 2, 0, 0, 0))
            chunk("IDAT", deflated.toByteArray())
            chunk("IEND", ByteArray(0))
            return png.toByteArray()
        }

        private fun int32(value: Int) = byteArrayOf((value ushr 24).toByte(), (value ushr 16).toByte(), (value ushr 8).toByte(), value.toByte())

        /** Runs the stand-in on the port given (8765 when none) until the process is stopped. */
        @JvmStatic
        fun main(args: Array<String>) {
            val server = MirrorStubServer(args.firstOrNull()?.toInt() ?: 8765).start()
            println("Stand-in server at ${server.url}")
        }
    }
}
