/*
 * Converts an org.json object into a plain Kotlin map, recursing so nested objects become maps,
 * arrays become lists and JSON null becomes Kotlin null.
 */
package net.dallarex.bam.utility

import org.json.JSONArray
import org.json.JSONObject

fun JSONObject.toMap(): Map<String, *> {
    val map = mutableMapOf<String, Any?>()
    val iterator = keys()
    while (iterator.hasNext()) {
        val key = iterator.next()
        var value = get(key)
        if (value is JSONArray) {
            val array = value
            // Arrays are unpacked through an index-keyed JSONObject so their elements get converted too
            value = JSONObject((0 until array.length()).associate { "$it" to array.get(it) }).toMap().values.toList()
        }
        else {
            // JSON null comes back from get as the JSONObject.NULL sentinel rather than Kotlin
            // null, so it is swapped for null here.
            if (value is JSONObject) value = value.toMap()
            else if (value == JSONObject.NULL) value = null
        }
        map[key] = value
    }
    return map
}
