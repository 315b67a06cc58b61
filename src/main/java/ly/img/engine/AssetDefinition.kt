/*
 * Describes one asset, keyed by id. All other fields default to null except payload, which
 * defaults to AssetPayload() built without arguments.
 */
package ly.img.engine

public data class AssetDefinition(
    val id: String,
    val label: Map<String, String>? = null,
    val tags: Map<String, List<String>>? = null,
    val groups: List<String>? = null,
    val meta: Map<String, String>? = null,
    val payload: AssetPayload = AssetPayload(),
    val credits: AssetCredits? = null,
    val license: AssetLicense? = null,
    val utm: AssetUTM? = null,
)
