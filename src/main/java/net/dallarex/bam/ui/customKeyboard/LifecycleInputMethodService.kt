/*
 * Gives an input method service a Lifecycle by passing its service callbacks to a
 * ServiceLifecycleDispatcher, which subclasses expose as their lifecycle. Create and destroy
 * events are reported before the platform's own handling, and binding an input reports the bind
 * event.
 */
package net.dallarex.bam.ui.customKeyboard

import android.content.Intent
import android.inputmethodservice.InputMethodService
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ServiceLifecycleDispatcher

abstract class LifecycleInputMethodService : InputMethodService(), LifecycleOwner {
    protected val dispatcher = ServiceLifecycleDispatcher(this)

    override fun onCreate() {
        dispatcher.onServicePreSuperOnCreate()
        super.onCreate()
    }

    override fun onBindInput() {
        super.onBindInput()
        dispatcher.onServicePreSuperOnBind()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        return super.onStartCommand(intent, flags, startId)
    }

    override fun onDestroy() {
        dispatcher.onServicePreSuperOnDestroy()
        super.onDestroy()
    }
}
