/*
 * Registers the current user with Pusher Beams so that push notifications reach that user. run
 * builds a token provider that fetches Beams tokens from the backend using the supplied auth
 * value. It then passes the user's id, that provider and a callback holding the view model to
 * PushNotifications.setUserId. Any exception on this path is logged, not thrown.
 */
package net.dallarex.bam.viewModels

import com.pusher.pushnotifications.PushNotifications
import com.pusher.pushnotifications.auth.BeamsTokenProvider
import net.dallarex.bam.di.PreferenceHelper
import net.dallarex.bam.utility.LogUtils

internal class GetPusherAction (
    private val preferenceHelper: PreferenceHelper,
    private val viewModel: MainViewModel,
    private val auth: String
) : Action() {
    fun run () {
        // The backend setting picks the host. Every host uses the same /api/me/beams path, which
        // serves as the Beams token endpoint.
        val baseUrl = preferenceHelper.baseUrl + "/api/me/beams"

        val pusherAuthDataGetter = BeamsAuthProvider(auth)

        val pusherAuth =
            BeamsTokenProvider(
                baseUrl,
                pusherAuthDataGetter
            )

        try {
            LogUtils.debug(
                "setUserID",
                viewModel.userData.value?.id.toString()
            )
            LogUtils.debug(
                "tokenProvider",
                pusherAuth.toString()
            )
            val pusherBeamsCallback = BeamsLoginCallback(viewModel)
            // This throws if userData holds no value, and the catch below turns that into a log
            // line.
            PushNotifications.setUserId(
                viewModel.userData.value!!.id.toString(),
                pusherAuth,
                pusherBeamsCallback
            )
        } catch (e: Exception) {
            LogUtils.debug("PusherExc",e.toString())
        }
    }
}
