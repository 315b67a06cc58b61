/*
 * Wraps an OpenGL external texture in a SurfaceTexture and Surface sized to width by height, so a
 * producer can draw frames that callers latch into the texture. updateTexImage never throws. It
 * returns the message from the calling thread's lingering-error record, or null on success. After
 * latching, it rebinds whatever external texture was bound before the call. release runs only
 * once, and later updates report an error.
 */
package ly.img.engine.internal.android

import android.graphics.SurfaceTexture
import android.opengl.GLES11Ext
import android.opengl.GLES20
import android.os.Handler
import android.util.Log
import android.view.Surface

class TextureSurface(val textureId: Int, width: Int, height: Int) {
	private val surfaceTexture: SurfaceTexture = SurfaceTexture(textureId).apply {
		setDefaultBufferSize(width, height)
		Log.i(TAG, "SurfaceTexture created, with handle $textureId")
	}
	val surface = Surface(surfaceTexture).also {
		Log.i(TAG, "Surface created, with handle $textureId isValid: ${it.isValid}")
	}
	val isInvalid: Boolean
		get() = !surface.isValid
	var isReleased: Boolean = false
		private set

	fun setOnFrameAvailableListener(listener: SurfaceTexture.OnFrameAvailableListener) {
		surfaceTexture.setOnFrameAvailableListener(listener)
	}

	fun setOnFrameAvailableListener(listener: SurfaceTexture.OnFrameAvailableListener, handler: Handler) {
		surfaceTexture.setOnFrameAvailableListener(listener, handler)
	}

	/**
	 * This method updates the image content of the attached surface texture.
	 * @return a error string in case an error occurred, otherwise null.
	 */
	fun updateTexImage(): String? {
		// Each thread reuses its own error record; clearing it first keeps a previous call's
		// failure from being returned.
		val error = JniError.lingeringErrors.getOrPut(Thread.currentThread()) { JniError.LingeringError() }
		error.clear()
		try{
			if(isReleased){
				error.apply { raiseEngineError("Surface is already released.") }
			} else if(surface.isValid){
				// Drains GL errors left by earlier calls so they are not mistaken for a failure of
				// the binding query below.
				GLUtils.clearGlErrors()?.let {
					Log.e("GLUtils", "Uncatched GLError: $it")
				}
				val bindingProperty = GLUtils.targetBindingPropertyMap.get(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, -1)
				require(bindingProperty != -1) { "Invalid texture target: ${GLES11Ext.GL_TEXTURE_EXTERNAL_OES}" }
				// Remember the current binding so it can be restored after the update
				val previousBinding = GLUtils.glGetInteger(bindingProperty)
				// A non-null result means the glGetInteger query failed, so previousBinding is not
				// trusted and the old binding is not restored.
				val glError = GLUtils.clearGlErrors()
				surfaceTexture.updateTexImage()
				if (glError == null) {
					GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, previousBinding)
				} else {
					Log.e("GLUtils", "GlError while glGetInteger in guardTextureBinding: $glError")
				}
			} else {
				error.apply { raiseEngineError("Surface is invalid.") }
			}
		} catch (e: JniError.EngineError){
			// raisedEngineError
		} catch (e: Exception) {
			// Any other exception, including the require failure above, becomes the returned
			// message.
			error.uncatchedError(e)
		}
		val message = error.lingeringError
		if(message != null){
			Log.e(TAG, message)
		}
		return message
	}

	fun release() {
		// Guards against releasing the Surface and SurfaceTexture twice.
		if(!isReleased){
			isReleased = true
			Log.i(TAG, "SurfaceTexture released, with handle $textureId")
			surface.release()
			surfaceTexture.release()
		}
	}

	companion object {
		const val TAG = "CodecService-TextureSurface"
	}
}
