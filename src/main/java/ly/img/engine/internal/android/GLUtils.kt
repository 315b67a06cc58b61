/*
 * Saves and restores OpenGL texture bindings around a block of code, and turns pending GL error
 * codes into readable text. saveAndRestoreTextureBinding drains old errors with clearGlErrors and
 * looks up the query enum for the target in targetBindingPropertyMap. It then reads the current
 * binding through glGetInteger, runs the block and rebinds the saved texture afterwards.
 * glGetInteger writes into one IntArray shared by all callers, so it takes glLock for each read.
 * All of these GL calls act on whichever context is current on the calling thread.
 */
package ly.img.engine.internal.android

import android.opengl.EGL14.EGL_BAD_ACCESS
import android.opengl.EGL14.EGL_BAD_ALLOC
import android.opengl.EGL14.EGL_BAD_ATTRIBUTE
import android.opengl.EGL14.EGL_BAD_CONFIG
import android.opengl.EGL14.EGL_BAD_CONTEXT
import android.opengl.EGL14.EGL_BAD_CURRENT_SURFACE
import android.opengl.EGL14.EGL_BAD_DISPLAY
import android.opengl.EGL14.EGL_BAD_MATCH
import android.opengl.EGL14.EGL_BAD_NATIVE_PIXMAP
import android.opengl.EGL14.EGL_BAD_NATIVE_WINDOW
import android.opengl.EGL14.EGL_BAD_PARAMETER
import android.opengl.EGL14.EGL_BAD_SURFACE
import android.opengl.EGL14.EGL_CONTEXT_LOST
import android.opengl.EGL14.EGL_NOT_INITIALIZED
import android.opengl.EGL14.EGL_SUCCESS
import android.opengl.GLES11Ext
import android.opengl.GLES11Ext.GL_TEXTURE_EXTERNAL_OES
import android.opengl.GLES20
import android.opengl.GLES20.GL_INVALID_ENUM
import android.opengl.GLES20.GL_INVALID_FRAMEBUFFER_OPERATION
import android.opengl.GLES20.GL_INVALID_OPERATION
import android.opengl.GLES20.GL_INVALID_VALUE
import android.opengl.GLES20.GL_NO_ERROR
import android.opengl.GLES20.GL_OUT_OF_MEMORY
import android.opengl.GLES20.GL_TEXTURE_2D
import android.opengl.GLES20.GL_TEXTURE_CUBE_MAP
import android.opengl.GLES20.glBindTexture
import android.opengl.GLES20.glGetError
import android.opengl.GLES20.glGetIntegerv
import android.opengl.GLES32.GL_CONTEXT_LOST
import android.opengl.GLES32.GL_STACK_OVERFLOW
import android.opengl.GLES32.GL_STACK_UNDERFLOW
import android.util.Log
import android.util.SparseIntArray
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

/**
 * Utility to store and restore the last texture binding.
 */
object GLUtils {
    /**
     * Scratch output slot for glGetIntegerv, shared by all callers, which is why it is guarded by
     * glLock.
     */
    val textureHandleBuffer = IntArray(1)
    /**
     * Fair lock, so waiting threads acquire it in arrival order.
     */
    val glLock = ReentrantLock(true)

    /**
     * Maps each supported texture target to the enum that queries its current binding;
     * saveAndRestoreTextureBinding rejects any other target.
     */
    val targetBindingPropertyMap: SparseIntArray =
        SparseIntArray().apply {
            this.put(GL_TEXTURE_2D, GLES20.GL_TEXTURE_BINDING_2D)
            this.put(GL_TEXTURE_CUBE_MAP, GLES20.GL_TEXTURE_BINDING_CUBE_MAP)
            this.put(GL_TEXTURE_EXTERNAL_OES, GLES11Ext.GL_TEXTURE_BINDING_EXTERNAL_OES)
        }

    /**
     * Stores the texture binding for the given [target], calls the [block] and restores
     * the binding after that.
     *
     * @see [targetBindingPropertyMap]
     */
    fun saveAndRestoreTextureBinding(
        target: Int,
        block: () -> Unit
    ) {
        // Errors left over from earlier GL calls are drained and logged here, so the check after
        // glGetInteger sees only errors raised by that query.
        clearGlErrors()?.let { error ->
            Log.e("GLUtils", "Uncatched GLError: " + error)
        }
        // -1 is the lookup default, so a target missing from the map throws before the binding is
        // read.
        val bindingProperty = targetBindingPropertyMap[target, -1].takeIf { it != -1 }
            ?: throw IllegalArgumentException("Invalid texture target: $target")
        val previousTextureBinding = glGetInteger(bindingProperty)
        val bindingGlError = clearGlErrors()

        // An exception thrown from block skips the restore below.
        block()

        // If the query raised an error, previousTextureBinding can't be relied on, so the binding
        // is left as the block set it instead of rebinding an unknown value.
        if (bindingGlError == null) {
            glBindTexture(target, previousTextureBinding)
        } else {
            Log.e(
                "GLUtils",
                "GlError while glGetInteger in guardTextureBinding: " + bindingGlError
            )
        }
    }

    /**
     * Holds glLock across both the query and the read of textureHandleBuffer, so another thread
     * can't overwrite the slot in between.
     */
    fun glGetInteger(variable: Int): Int =
        glLock.withLock {
            glGetIntegerv(variable, textureHandleBuffer, 0)
            textureHandleBuffer[0]
        }

    /**
     * Each glGetError call returns and clears one recorded error, so the loop repeats until
     * GL_NO_ERROR. Two errors give [GL_INVALID_ENUM, GL_INVALID_VALUE], and no errors give null.
     */
    fun clearGlErrors(): String? {
        var errorString: String? = null

        var error = glGetError()
        while (error != GL_NO_ERROR) {
            val nextError = getErrorString(error)
            errorString = if (errorString == null) nextError else "$errorString, $nextError"
            error = glGetError()
        }

        return errorString?.let { "[" + it + "]" }
    }

    /**
     * GL and EGL codes share one lookup; any code not listed is printed in hex, for example 255 as
     * 0xff.
     */
    fun getErrorString(error: Int): String =
        when (error) {
            GL_INVALID_ENUM -> "GL_INVALID_ENUM"
            GL_INVALID_VALUE -> "GL_INVALID_VALUE"
            GL_INVALID_OPERATION -> "GL_INVALID_OPERATION"
            GL_STACK_OVERFLOW -> "GL_STACK_OVERFLOW"
            GL_STACK_UNDERFLOW -> "GL_STACK_UNDERFLOW"
            GL_OUT_OF_MEMORY -> "GL_OUT_OF_MEMORY"
            GL_INVALID_FRAMEBUFFER_OPERATION -> "GL_INVALID_FRAMEBUFFER_OPERATION"
            GL_CONTEXT_LOST -> "GL_CONTEXT_LOST"
            EGL_SUCCESS -> "EGL_SUCCESS"
            EGL_NOT_INITIALIZED -> "EGL_NOT_INITIALIZED"
            EGL_BAD_ACCESS -> "EGL_BAD_ACCESS"
            EGL_BAD_ALLOC -> "EGL_BAD_ALLOC"
            EGL_BAD_ATTRIBUTE -> "EGL_BAD_ATTRIBUTE"
            EGL_BAD_CONTEXT -> "EGL_BAD_CONTEXT"
            EGL_BAD_CONFIG -> "EGL_BAD_CONFIG"
            EGL_BAD_CURRENT_SURFACE -> "EGL_BAD_CURRENT_SURFACE"
            EGL_BAD_DISPLAY -> "EGL_BAD_DISPLAY"
            EGL_BAD_SURFACE -> "EGL_BAD_SURFACE"
            EGL_BAD_MATCH -> "EGL_BAD_MATCH"
            EGL_BAD_PARAMETER -> "EGL_BAD_PARAMETER"
            EGL_BAD_NATIVE_PIXMAP -> "EGL_BAD_NATIVE_PIXMAP"
            EGL_BAD_NATIVE_WINDOW -> "EGL_BAD_NATIVE_WINDOW"
            EGL_CONTEXT_LOST -> "EGL_CONTEXT_LOST"
            else -> getHex(error).let { "UNKONWN GL ERROR: $it" }
        }

    private fun getHex(value: Int): String = "0x${Integer.toHexString(value)}"
}
