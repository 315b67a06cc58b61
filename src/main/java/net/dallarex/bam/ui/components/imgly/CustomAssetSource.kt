/*
 * An asset source for the image engine that fetches sticker listings over HTTP with a bearer token
 * and turns each JSON entry into an engine Asset. findAssets picks a search path or a popular path
 * by whether the query text is empty. Both paths fetch the base URL through getResponseAsString on
 * the IO dispatcher, parse the body and map every element through toAsset. The popular path reads
 * the array at data.stickers, while the search path parses the whole body as one JSON array.
 */
package net.dallarex.bam.ui.components.imgly

import java.net.HttpURLConnection
import java.net.URL

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import ly.img.engine.Asset
import ly.img.engine.AssetContext
import ly.img.engine.AssetSource
import ly.img.engine.DesignBlockType
import ly.img.engine.FillType
import ly.img.engine.FindAssetsQuery
import ly.img.engine.FindAssetsResult
import ly.img.engine.ShapeType

import net.dallarex.bam.utility.LogUtils

import org.json.JSONArray
import org.json.JSONObject

/**
 * The source id includes the base URL, so instances built with different base URLs get different
 * ids.
 */
class CustomAssetSource(
    private val baseUrl: String,
    private val auth: String
) : AssetSource(sourceId = "sticker $baseUrl") {

    override val supportedMimeTypes = listOf("image/jpeg")

    override suspend fun findAssets(query: FindAssetsQuery): FindAssetsResult {
        LogUtils.debug("findAssets", getPopularList(query).toString())

        // Null and empty text both take the popular path: "" gives the popular list, "cat" gives
        // the search list.
        return if (!query.query.isNullOrEmpty()) {
            getSearchList(query)
        } else {
            getPopularList(query)
        }
    }

    private suspend fun getPopularList(query: FindAssetsQuery): FindAssetsResult {

        val parameters = listOf(
            "order_by" to "popular",
            "page" to query.page + 1,
            "per_page" to query.perPage,
        ).joinToString("&") { "${it.first}=${it.second}" }

        val response = getResponseAsString(baseUrl, auth)

        val assetsObject = JSONObject(response)

        LogUtils.debug("assetsObject", assetsObject.toString())

        val assets = assetsObject.getJSONObject("data").getJSONArray("stickers")

        LogUtils.debug("responseAcme", assets.toString())

        // Only the first sticker is converted here, for logging; on an empty array
        // getJSONObject(0) throws, and the catch lets the empty listing below still be returned.
        try {
            val test = assets.getJSONObject(0)
            LogUtils.debug("sticker", toAsset(test).toString())
        } catch (e: Exception) {
            LogUtils.debug("toAssetExc", e.message.toString())
        }

        // total counts only the entries returned in this response. The set comes whole in one
        // response, so there is no next page.
        return FindAssetsResult(
            assets = (0 until assets.length()).map { i ->
                LogUtils.debug("assetIMGLY", toAsset(assets.getJSONObject(i)).toString())
                toAsset(assets.getJSONObject(i))
            },
            currentPage = query.page,
            nextPage = -1,
            total = assets.length()
        )
    }

    private suspend fun getSearchList(query: FindAssetsQuery): FindAssetsResult {

        val parameters = listOf(
            "query" to query.query,
            "page" to query.page + 1,
            "per_page" to query.perPage,
        ).joinToString("&") { "${it.first}=${it.second}" }

        val response = getResponseAsString(baseUrl, auth)

        val assets = JSONArray(response)

        LogUtils.debug("responseAcme", assets.toString())

        return FindAssetsResult(
            assets = (0 until assets.length()).map { i ->
                toAsset(assets.getJSONObject(i))
            },
            currentPage = query.page,
            nextPage = if (query.page == 1) -1 else query.page + 1,
            total = assets.length()
        )
    }

    /**
     * Reading responseCode sends the request; a status outside 200..299 throws with the error
     * stream's text as the message.
     */
    private suspend fun getResponseAsString(url: String, auth: String): String = withContext(Dispatchers.IO) {
        val connection = URL(url).openConnection() as HttpURLConnection
        connection.addRequestProperty("Authorization", "Bearer $auth")
        if (connection.responseCode in 200..299) {
            connection.inputStream.bufferedReader().use { it.readText() }
        } else {
            throw IllegalArgumentException(
                connection.errorStream.bufferedReader().use { it.readText() },
            )
        }
    }

    /**
     * Each getString throws JSONException when its key is absent, which fails the whole listing.
     * The context id is fixed and does not follow this source's id.
     */
    private fun toAsset(json: JSONObject): Asset {
        return Asset(
            id = json.getString("id"),
            context = AssetContext(sourceId = "acme"),
            label = "no label",
            locale = "en",
            meta = mapOf(
                "uri" to json.getString("full"),
                "thumbUri" to json.getString("thumbnail"),
                "blockType" to DesignBlockType.Graphic.key,
                "fillType" to FillType.Image.key,
                "shapeType" to ShapeType.Rect.key,
                "kind" to "image",
                "width" to json.getString("width").toString(),
                "height" to json.getString("height").toString(),
            )
        )
    }

    /**
     * Returning null reports no groups for this source.
     */
    override suspend fun getGroups(): List<String>? {
        return null
    }

}
