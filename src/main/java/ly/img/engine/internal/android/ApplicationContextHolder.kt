/*
 * Keeps one context for the process; reading it before init throws, so check isInitialized first.
 */
package ly.img.engine.internal.android

import android.content.Context

/**
 * Holds the application context that [ly.img.engine.Engine.init] is given.
 */
object ApplicationContextHolder {
    lateinit var applicationContext: Context
        private set

    val isInitialized: Boolean
        get() = ::applicationContext.isInitialized

    fun init(context: Context) {
        // A null application context falls back to the given context itself.
        applicationContext = context.applicationContext ?: context
    }
}
