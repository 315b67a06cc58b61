// Stands in for the native engine's variable interface: the text variables of an engine, kept in
// the in-memory NativeEngine.
package ly.img.engine.internal.api.variable

import ly.img.engine.NativeAPI
import ly.img.engine.internal.api.NativeCallback
import ly.img.engine.internal.api.core.answer

object VariableNativeApi : NativeAPI {
    fun findAll(ubqId: Int, callback: NativeCallback<in List<String>, *>) = callback.answer(ubqId) { variables.keys.toList() }

    fun get(ubqId: Int, key: String, callback: NativeCallback<in String, *>) =
        callback.answer(ubqId) { requireNotNull(variables[key]) { "No variable with key $key." } }

    fun set(ubqId: Int, key: String, value: String, callback: NativeCallback<in Unit, *>) =
        callback.answer(ubqId) { variables[key] = value; markChanged() }

    fun remove(ubqId: Int, key: String, callback: NativeCallback<in Unit, *>) =
        callback.answer(ubqId) { requireNotNull(variables.remove(key)) { "No variable with key $key." }; markChanged() }
}
