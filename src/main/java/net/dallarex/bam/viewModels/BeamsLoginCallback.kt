/*
 * Reports the outcome of a Beams login to the view model. A failure is only logged, while a
 * success first marks the view model as Beams-logged-in and then logs the result.
 */
package net.dallarex.bam.viewModels

import com.pusher.pushnotifications.BeamsCallback
import com.pusher.pushnotifications.PusherCallbackError

import net.dallarex.bam.utility.LogUtils

class BeamsLoginCallback(private val viewModel: MainViewModel):BeamsCallback<Void, PusherCallbackError> {
    override fun onFailure(error: PusherCallbackError) {
        LogUtils.debug("PushNotificationsFail", error.message.toString())
    }

    override fun onSuccess(vararg values: Void) {
        viewModel.setBeamsLoggedIn(true)
        LogUtils.debug("PushNotificationsSuccess", values.toString())
    }

}
