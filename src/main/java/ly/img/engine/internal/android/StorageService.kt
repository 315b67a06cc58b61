/*
 * Stores and reads string values in a private SharedPreferences store. The object's initializer
 * opens the store on an IO coroutine and assigns it on the main thread. Until that assignment,
 * save, loadOrNull and clear throw because the lateinit field is unset, so callers check isReady
 * first. A failure while opening is swallowed and leaves the store unset.
 */
package ly.img.engine.internal.android

import android.content.Context
import android.content.SharedPreferences
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal object StorageService {

    @JvmStatic
    fun isReady(): Boolean{
        return ::sharedPreferences.isInitialized
    }

    private lateinit var sharedPreferences : SharedPreferences

    @JvmStatic
    fun save(key: String, value: String)
        = sharedPreferences.edit().putString(key, value).apply()

    @JvmStatic
    fun loadOrNull(key: String): String?
        = sharedPreferences.getString(key, null)

    @JvmStatic
    fun clear(key: String)
        = sharedPreferences.edit().remove(key).apply()

    init {
        CoroutineScope(Job() + Dispatchers.IO).launch {
            runCatching {
                val preferences = ApplicationContextHolder.applicationContext
                        .getSharedPreferences("ly.img.engine", Context.MODE_PRIVATE)
                withContext(Dispatchers.Main) {
                    sharedPreferences = preferences
                }
            }
        }
    }
}
