/*
 * Finds the ComponentActivity behind a Context by unwrapping ContextWrapper layers recursively,
 * returning null if there is none.
 */
package ly.img.editor.core.ui.utils

import android.content.Context
import android.content.ContextWrapper

import androidx.activity.ComponentActivity

fun Context.getActivity(): ComponentActivity? {
    return when (this) {
        is ComponentActivity -> this
        is ContextWrapper -> baseContext.getActivity()
        else -> null
    }
}
