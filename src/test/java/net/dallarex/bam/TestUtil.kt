package net.dallarex.bam

import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.robolectric.Shadows.shadowOf

/** Runs off the main thread, as the view model runs repository and DAO calls. */
fun <T> io(block: suspend () -> T): T = runBlocking(Dispatchers.IO) { block() }

/** The first non-null value of a LiveData that Room fills on its own thread (null if none comes). */
fun <T> LiveData<T>.await(): T? {
    val observer = Observer<T> {}
    observeForever(observer)
    repeat(100) {
        shadowOf(Looper.getMainLooper()).idle()
        if (value != null) return value.also { removeObserver(observer) }
        Thread.sleep(20)
    }
    removeObserver(observer)
    return value
}
