/*
 * Loads a JSON asset list from a URL or a local resource and registers its assets with the engine
 * under a given source id. Each call takes a new negative handle from a shared counter. It starts
 * a fetch or resource load with that handle and polls the request state on the calling thread's
 * looper until the request finishes. It then parses the "assets" array on the IO dispatcher and
 * frees the loaded result. Finally it adds every parsed asset to the engine, creating an empty
 * local source first when the id is not yet known.
 */
package ly.img.engine.internal.android

import android.net.Uri
import android.os.Handler
import android.os.Looper
import java.io.File
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import ly.img.engine.AssetColor
import ly.img.engine.AssetCredits
import ly.img.engine.AssetDefinition
import ly.img.engine.AssetLicense
import ly.img.engine.AssetPayload
import ly.img.engine.AssetUTM
import ly.img.engine.Engine
import ly.img.engine.Font
import ly.img.engine.FontStyle
import ly.img.engine.FontWeight
import ly.img.engine.Source
import ly.img.engine.Typeface
import ly.img.engine.internal.model.FetchResult
import org.json.JSONArray
import org.json.JSONObject

class DefaultAssetSourceLoaderService(
    private val engine: Engine,
) {
    /**
     * The counter is pre-decremented before use, so the first call uses -2, the next -3, and so
     * on.
     */
    private var handle = -1
    suspend fun populateAssetSource(
        id: String,
        jsonUri: Uri,
        replaceBaseUri: Uri?,
    ) {
        // This local copy keeps one handle for the whole request, so starting, polling, reading
        // and freeing all refer to the same request even if another call moves the counter on.
        val handle = --this.handle
        // A looper is required because polling re-posts its checks onto it, and myLooper returns
        // null on a thread that has none.
        val looper = Looper.myLooper()
            ?: throw IllegalArgumentException("populateAssetSource triggered from a non-engine thread. This is an internal error. Please report.")
        val filePath: String
        val freeFunc: (handle: Int) -> Unit
        // Only exactly "https" or "http" go through the fetch service; any other scheme, or none,
        // is handed to the resource loader as a path.
        if (jsonUri.scheme == "https" || jsonUri.scheme == "http") {
            val service = FetchAsyncService.getInstance(engine.ubqId)
            service.fetchAsync(
                handle = handle,
                url = jsonUri.toString(),
                emptyArray(),
                emptyArray(),
            )
            // This suspends until the request succeeds, and rethrows the request's exception on
            // failure.
            awaitDefaultAssetSources(service::getFetchFullState, handle, looper)
            filePath = service.getFetchResult(handle)
            freeFunc = service::freeFetchResult
        } else {
            val service = ResourceLoaderService.getInstance(engine.ubqId)
            service.loadResource(handle = handle, path = jsonUri.toString())
            awaitDefaultAssetSources(service::getLoadFullState, handle, looper)
            filePath = service.getLoadResult(handle)
            freeFunc = service::freeLoadResult
        }

        // The finally block frees the loaded result even when parsing throws, so the handle's
        // result is released on both paths.
        val assets = try {
            parseAssets(filePath, replaceBaseUrl = replaceBaseUri?.toString())
        } finally {
            freeFunc(handle)
        }
        // An existing source is not replaced; the parsed assets are added to whatever it already
        // holds.
        if (id !in engine.asset.findAllSources()) {
            engine.asset.addLocalSource(id, emptyList())
        }
        assets.forEach { asset -> engine.asset.addAsset(id, asset) }
    }

    // Polls the state on the given looper until the request has finished.
    private suspend fun awaitDefaultAssetSources(
        stateProvider: (handle: Int) -> FetchResult?,
        handle: Int,
        looper: Looper,
    ) {
        // The first check runs at once; each Pending result posts a new check to the looper, so
        // polling continues there until Success resumes the coroutine or Error resumes it with the
        // exception. A null state resumes nothing, so the coroutine stays suspended until it is
        // cancelled.
        suspendCancellableCoroutine<Unit> { continuation ->
            fun check() {
                when (val result = stateProvider(handle)) {
                    is FetchResult.Success -> continuation.resume(Unit)
                    is FetchResult.Pending -> Handler(looper).post { check() }
                    is FetchResult.Error -> continuation.resumeWithException(result.exception)
                    null -> Unit
                }
            }

            check()
        }
    }

    private suspend fun parseAssets(
        filePath: String,
        replaceBaseUrl: String?,
    ) = withContext(Dispatchers.IO) {
        // The whole file is read into memory, and a missing "assets" key throws a JSONException.
        val jsonAssets = JSONObject(File(filePath).readText()).getJSONArray("assets")
        // Assets keep their file order, and any asset that fails to convert aborts the whole list.
        buildList<AssetDefinition> {
            repeat(jsonAssets.length()) { index ->
                jsonAssets.getJSONObject(index).toAssetDefinition(replaceBaseUrl).let {
                    add(it)
                }
            }
        }
    }

    /**
     * Empty label, tags, groups or meta become null. Meta values have "{{base_url}}" replaced
     * case-insensitively, so with baseUrl "cdn/root" the value "{{BASE_URL}}/a.png" becomes
     * "cdn/root/a.png". A missing payload becomes an empty AssetPayload.
     */
    internal fun JSONObject.toAssetDefinition(baseUrl: String?) = AssetDefinition(
        id = getString("id"),
        label = optJSONObject("label")?.toMapping()?.takeIf { it.isNotEmpty() },
        tags = optJSONObject("tags")?.toListMapping()?.takeIf { it.isNotEmpty() },
        groups = optJSONArray("groups")?.toList()?.takeIf { it.isNotEmpty() },
        meta = optJSONObject("meta")
            ?.toMapping()
            ?.takeIf { it.isNotEmpty() }
            ?.let { mapping ->
                if (baseUrl == null) {
                    (mapping)
                } else {
                    mapping.mapValues {
                        it.value.replace(
                            "{{base_url}}",
                            baseUrl,
                            ignoreCase = true,
                        )
                    }
                }
            },
        payload = optJSONObject("payload")?.toPayload(baseUrl) ?: AssetPayload(),
        credits = optJSONObject("credits")?.toCredits(),
        license = optJSONObject("license")?.toLicense(),
        utm = optJSONObject("utm")?.toUtm(),
    )

    /**
     * Entries are added in the order that keys() yields them.
     */
    private fun JSONObject.toMapping(): Map<String, String> {
        return buildMap {
            keys().forEach { key ->
                val value = getString(key)
                put(key, value)
            }
        }
    }

    /**
     * Each value must be a JSON array, and each of its elements is read as a string.
     */
    private fun JSONObject.toListMapping(): Map<String, List<String>> {
        return buildMap {
            keys().forEach { key ->
                val value = getJSONArray(key).toList()
                put(key, value)
            }
        }
    }

    private fun JSONArray.toList(): List<String> {
        return buildList<String> {
            repeat(length()) {
                val string = getString(it)
                add(string)
            }
        }
    }

    /**
     * Any sourceSet entry that fails to convert is dropped and the rest are kept; for example, an
     * entry without "width" is skipped. Failures in typeface fonts, by contrast, propagate.
     */
    private fun JSONObject.toPayload(baseUrl: String?) = AssetPayload(
        color = optJSONObject("color")?.toColor(),
        sourceSet = optJSONArray("sourceSet")?.let { array ->
            buildList {
                repeat(array.length()) {
                    runCatching { array.getJSONObject(it).toSource(baseUrl) }
                        .getOrNull()?.let { source -> add(source) }
                }
            }
        },
        typeface = optJSONObject("typeface")?.toTypeface(baseUrl),
    )

    /**
     * The colorSpace must match one of these case-sensitive names exactly; any other or missing
     * value yields null.
     */
    private fun JSONObject.toColor(): AssetColor? = when (opt("colorSpace")) {
        "sRGB" -> toRGBColor()
        "CMYK" -> toCMYKColor()
        "SpotColor" -> toSpotColor()
        else -> null
    }

    private fun JSONObject.toRGBColor() = AssetColor.RGB(
        r = getDouble("r").toFloat(),
        g = getDouble("g").toFloat(),
        b = getDouble("b").toFloat(),
    )

    private fun JSONObject.toCMYKColor() = AssetColor.CMYK(
        c = getDouble("c").toFloat(),
        m = getDouble("m").toFloat(),
        y = getDouble("y").toFloat(),
        k = getDouble("k").toFloat(),
    )

    /**
     * externalReference is kept only when it is a string.
     */
    private fun JSONObject.toSpotColor() = AssetColor.SpotColor(
        name = getString("name"),
        representation = optJSONObject("representation")?.toColor() as AssetColor.Representation,
        externalReference = opt("externalReference") as? String,
    )

    /**
     * The placeholder is replaced before parsing, and width and height are required integers.
     */
    private fun JSONObject.toSource(baseUrl: String?) = run {
        val parsedUri = getString("uri")
        val uri = if (baseUrl == null) {
            parsedUri
        } else {
            parsedUri.replace("{{base_url}}", baseUrl, ignoreCase = true)
        }
        Source(
            uri = Uri.parse(uri),
            width = getInt("width"),
            height = getInt("height"),
        )
    }

    /**
     * url is optional, and a non-string value is ignored.
     */
    private fun JSONObject.toCredits() = AssetCredits(
        getString("name"),
        (opt("url") as? String)?.let(Uri::parse),
    )

    private fun JSONObject.toLicense() = AssetLicense(
        getString("name"),
        (opt("url") as? String)?.let(Uri::parse),
    )

    /**
     * Either field is null when it is missing or is not a string.
     */
    private fun JSONObject.toUtm() = AssetUTM(
        source = opt("source") as? String,
        medium = opt("medium") as? String,
    )

    /**
     * "name" and "fonts" are required, and any font that fails to convert throws, which fails the
     * whole asset.
     */
    private fun JSONObject.toTypeface(baseUrl: String?) = Typeface(
        getString("name"),
        getJSONArray("fonts").let { jsonArray ->
            buildList {
                repeat(jsonArray.length()) { index ->
                    jsonArray.getJSONObject(index).toFont(baseUrl).let { font ->
                        add(font)
                    }
                }
            }
        },
    )

    /**
     * A missing or unrecognized weight falls back to NORMAL, and only "italic" selects a
     * non-normal style.
     */
    private fun JSONObject.toFont(baseUrl: String?) = run {
        val parsedUri = getString("uri")
        val uri = if (baseUrl == null) {
            parsedUri
        } else {
            parsedUri.replace("{{base_url}}", baseUrl, ignoreCase = true)
        }
        Font(
            uri = Uri.parse(uri),
            subFamily = getString("subFamily"),
            weight = when (opt("weight") as? String) {
                "thin" -> FontWeight.THIN
                "extraLight" -> FontWeight.EXTRA_LIGHT
                "light" -> FontWeight.LIGHT
                "normal" -> FontWeight.NORMAL
                "medium" -> FontWeight.MEDIUM
                "semiBold" -> FontWeight.SEMI_BOLD
                "bold" -> FontWeight.BOLD
                "extraBold" -> FontWeight.EXTRA_BOLD
                "heavy" -> FontWeight.HEAVY
                else -> FontWeight.NORMAL
            },
            style = when (opt("style") as? String) {
                "italic" -> FontStyle.ITALIC
                else -> FontStyle.NORMAL
            },
        )
    }
}
