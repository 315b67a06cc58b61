/*
 * Fetches a credential from the credential manager and passes it to handleSignIn together with the
 * current terms and marketing consent values. A GetCredentialException goes to handleFailure along
 * with the same context, scope, view model, manager and request.
 */
package net.dallarex.bam.ui

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.credentials.CredentialManager
import androidx.credentials.GetCredentialRequest
import androidx.credentials.exceptions.GetCredentialException
import kotlinx.coroutines.CoroutineScope
import net.dallarex.bam.viewModels.MainViewModel

/**
 * signs the user in with google registration
 */
suspend fun googleRegistrationSignIn(
    credentialManager: CredentialManager,
    context: Context,
    request: GetCredentialRequest,
    viewModel: MainViewModel,
    termsAndConditions: MutableState<Boolean>,
    marketingConsent: MutableState<Boolean>,
    coroutineScope: CoroutineScope
) {
    try {
        val result = credentialManager.getCredential(
            request = request,
            context = context
        )
        // The consent states are read once at this point, so later changes to them do not reach
        // this sign-in attempt.
        handleSignIn(
            result = result,
            viewModel = viewModel,
            termsAndConditions = termsAndConditions.value,
            marketingConsent = marketingConsent.value
        )
    } catch (e: GetCredentialException) {
        // Handle failure
        handleFailure(e, context, coroutineScope, viewModel, credentialManager, request)
    }
}
