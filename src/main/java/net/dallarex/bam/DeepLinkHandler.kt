/*
 * Sends an incoming deep link to view-model actions by matching text in its path: email
 * verification, email-change verification, password reset, album invite or paywall. Password-reset
 * state is emptied on every call, and a null URI closes the registration, email sign-in,
 * forgot-password and password-reset dialogs.
 */
package net.dallarex.bam

import android.net.Uri
import net.dallarex.bam.data.constants.models.localModels.ResetPassword
import net.dallarex.bam.utility.LogUtils

suspend fun handleDeepLink(activity: MainActivity, data: Uri?) {
    with (activity.viewModel) {
        // Emptied first, so reset values from an earlier link never carry over to a link of
        // another kind.
        _passwordReset.value = ResetPassword("", "", "")
    }
    data?.let {
        LogUtils.debug("Data.toString()", data.toString())
        LogUtils.debug("Data.toString()", data.path.toString())
        LogUtils.debug("Data.toString()", data.pathSegments.toString())
        // Only the first matching branch runs. A path matching none does nothing.
        when {
            data.path?.contains("email/verify") == true -> {
                // Segments are zero-based, so for /email/verify/42/abc the id is 42 and the hash
                // is abc. If either is missing, the link is dropped.
                val id = data.pathSegments.getOrNull(2) ?: return@let
                val hash = data.pathSegments.getOrNull(3) ?: return@let
                LogUtils.debug("gonnaFuckingWork", "id = $id, hash = $hash")
                activity.viewModel.getVerification(data.toString(), id)
            }
            data.path?.contains("email/user/verify") == true -> {
                val change = data.pathSegments.getOrNull(3) ?: return@let
                val timestamp = data.getQueryParameter("expires")
                val signature = data.getQueryParameter("signature")
                LogUtils.debug("gonnaFuckingWork", "change = $change, timestamp = $timestamp, hash = $signature")

                // The change is sent only when both the expires and signature query parameters are
                // present.
                if (timestamp != null && signature != null) {
                    activity.viewModel.verifyEmailChange(change, timestamp, signature)
                }
            }
            data.path?.contains("reset-password") == true -> {
                LogUtils.debug("resetPass", "yep")
                // For /reset-password/tok?email=a@b the token is tok, and a missing email becomes
                // an empty string.
                val token = data.pathSegments.getOrNull(1) ?: return@let
                val email = data.getQueryParameter("email")
                activity.viewModel._passwordReset.value = ResetPassword(email ?: "", token, "")
                LogUtils.debug("resetPassStuff", "$token  $email")
                activity.viewModel.setOpenPasswordReset(true)
            }
            data.path?.contains("invite") == true -> {
                LogUtils.debug("resetPass", "yep")
                val inviteId = data.pathSegments.getOrNull(1) ?: return@let
                data.getQueryParameter("email")
                LogUtils.debug("inviteId", inviteId)
                activity.viewModel.getInvite(inviteId)
            }
            data.path?.contains("paywall") == true -> {
                activity.viewModel.setOpenPaywall(true)
            }
        }

    } ?: run {
        // This runs only for a null URI, because the let block yields Unit even after return@let.
        activity.viewModel.setOpenRegistration(false)
        activity.viewModel.setOpenSignInWithEmail(false)
        activity.viewModel.setOpenForgotPassword(false)
        activity.viewModel.setOpenPasswordReset(false)
    }
}
