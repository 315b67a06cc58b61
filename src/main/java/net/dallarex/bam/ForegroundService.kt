/*
 * Bound service whose binder returns the running instance, letting same-process clients call it
 * directly.
 */
package net.dallarex.bam

import android.content.Intent
import android.content.ServiceConnection
import android.os.Binder
import android.os.IBinder

import androidx.lifecycle.LifecycleService

class ForegroundService : LifecycleService() {

  private val binder = ForegroundServiceBinder()

  inner class ForegroundServiceBinder : Binder() {
    fun getService(): ForegroundService =
      this@ForegroundService
  }

  private var serviceConnection: ServiceConnection? = null

  override fun onBind(intent: Intent): IBinder {
    // LifecycleService needs this super call to dispatch its lifecycle event.
    super.onBind(intent)
    return binder
  }
}
