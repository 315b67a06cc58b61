package net.dallarex.bam.di

import android.content.Context
import android.content.SharedPreferences
import kotlin.collections.emptySet

object PreferenceHelper {
    private const val NAME = "SpinKotlin"
    private const val MODE = Context.MODE_PRIVATE
    /**
     * init must run before any property is read or written, or the lateinit access throws.
     */
    private lateinit var preferences: SharedPreferences
    private val IS_DEV = Pair("IS_DEV", false)
    private val IS_PROD = Pair("IS_PROD", false)
    private val IS_SQUARE = Pair("IS_SQUARE", true)
    private val BASE_URL = Pair("BASE_URL", "https://api.service.example")
    private const val DEV_URL = "https://dev-api.service.example"

    private val HIDE = Pair("HIDE", emptySet<String>())

    fun init(context: Context) {
        preferences = context.getSharedPreferences(NAME, MODE)
    }

    private inline fun SharedPreferences.edit(operation: (SharedPreferences.Editor) -> Unit) {
        val editor = edit()
        operation(editor)
        // apply saves asynchronously, and later reads in this process already see the new value.
        editor.apply()
    }

    fun isDev(): Boolean = preferences.getBoolean(IS_DEV.first, IS_DEV.second)

    fun setDev(value: Boolean) = preferences.edit {
        it.putBoolean(IS_DEV.first, value)
    }

    fun isProd(): Boolean = preferences.getBoolean(IS_PROD.first, IS_PROD.second)

    fun setProd(value: Boolean) = preferences.edit {
        it.putBoolean(IS_PROD.first, value)
    }

    /**
     * Scheme, host and port of the backend, without a trailing slash: the one setting that every
     * backend call goes through (NetworkModule, HostSelectionInterceptor and the URLs built from
     * it). The environment switch writes the chosen host here; unless set, it is the dev host when
     * isDev() and the prod host otherwise.
     */
    var baseUrl: String
        get() = preferences.getString(BASE_URL.first, null)
            ?: if (isDev()) DEV_URL else BASE_URL.second
        set(value) = preferences.edit {
            it.putString(BASE_URL.first, value)
        }

    var isSquare: Boolean
        get() = preferences.getBoolean(IS_SQUARE.first, IS_SQUARE.second)
        set(value) = preferences.edit {
            it.putBoolean(IS_SQUARE.first, value)
        }

    var isHidden: Set<String>
        get() = preferences.getStringSet(HIDE.first, HIDE.second)?.toSet() ?: emptySet()
        set(value) = preferences.edit {
            it.putStringSet(HIDE.first, value)
        }


}
