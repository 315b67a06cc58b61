/*
 * Requests a credential and hands the result to handleSignIn with only the view model and no
 * consent values. A GetCredentialException is passed to handleFailure with the same manager and
 * request.
 */
package net.dallarex.bam.ui

import android.content.Context
import androidx.credentials.CredentialManager
import androidx.credentials.GetCredentialRequest
import androidx.credentials.exceptions.GetCredentialException
import kotlinx.coroutines.CoroutineScope
import net.dallarex.bam.utility.LogUtils
import net.dallarex.bam.viewModels.MainViewModel

/**
 * This function is used to get the credential result from the credential manager
 */
suspend fun loginWithCredential(
    credentialManager: CredentialManager,
    context: Context,
    request: GetCredentialRequest,
    viewModel: MainViewModel,
    coroutineScope: CoroutineScope
) {
    try {
        val result = credentialManager.getCredential(
            request = request,
            context = context
        )
        // Logs the credential type before sign-in; exceptions other than GetCredentialException
        // are not caught and reach the caller.
        LogUtils.debug("result", result.credential.type.toString())
        handleSignIn(result, viewModel)
    } catch (e: GetCredentialException) {
        handleFailure(e, context, coroutineScope, viewModel, credentialManager, request)
    }
}
