package net.dallarex.bam.viewModels

import androidx.credentials.ClearCredentialStateRequest
import androidx.credentials.CredentialManager
import androidx.credentials.exceptions.GetCredentialException
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.pusher.pushnotifications.PushNotifications
import dagger.hilt.android.lifecycle.HiltViewModel
import io.intercom.android.sdk.Intercom
import javax.inject.Inject

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import net.dallarex.bam.R
import net.dallarex.bam.data.constants.models.localModels.ResetPassword
import net.dallarex.bam.data.constants.models.localModels.dialog.Dialog
import net.dallarex.bam.network.Repository
import net.dallarex.bam.utility.LogUtils

/**
 * Holds auth and password-reset state. Each action runs on Dispatchers.IO and raises the loading
 * flag while its request is in flight.
 */
@HiltViewModel
class MainViewModel @Inject constructor(
    private val repository: Repository
) : ViewModel() {
    /** Reset password presentation  */
    private val _passwordReset =
        MutableStateFlow(ResetPassword(null, null, null))

    /** Loading mutable state flow  */
    private val _isLoading = MutableStateFlow(false)

    /** Reset password  */
    fun resetPassword(password: String) {
        viewModelScope.launch(Dispatchers.IO) {
            _isLoading.emit(true)
            // Sends the stored reset data with only the password replaced. When the repository
            // returns null, no view or dialog changes.
            repository.resetPassword(
                resetPassword = passwordReset.value.copy(password = password)
            )?.also { response ->
                if (response.isSuccessful) {
                    setPasswordReset(_passwordReset.value.copy(password = password))
                    // Pauses this IO worker thread, not the main thread, for 300 ms after storing
                    // the new password and before switching views.
                    Thread.sleep(300)
                    setOpenPasswordReset(data = false)
                    setOpenSignInWithEmail(true)
                    setDialogModal(
                        Dialog(
                            null,
                            applicationContext.getString(R.string.success),
                            applicationContext.getString(R.string.login_now),
                        )
                    )
                } else {
                    LogUtils.debug("errorCode", response.errorBody().toString())
                    LogUtils.debug("errors", response.errorBody().toString())
                    handleErrors(response.code(), response.errorBody())
                }
            }
            // Cleared on every path that returns normally, including a null response.
            _isLoading.emit(false)
        }
    }


    /**
     * Logout and reset state flows
     */
    fun logout(credentialManager: CredentialManager? = null) {
        viewModelScope.launch(Dispatchers.IO) {
            _isLoading.emit(true)
            repository.logout(token = "Bearer ${userData.value?.token}")?.also { response ->
                if (response.isSuccessful) {
                    // Credential state is cleared only when a manager is passed in.
                    credentialManager?.also { credentialManager ->
                        try {
                            credentialManager.clearCredentialState(
                                request = ClearCredentialStateRequest()
                            )
                        } catch (e: GetCredentialException) {
                            // Logout goes on even if the credential state could not be cleared
                        }
                    }
                    // Push state is cleared before the service is stopped.
                    PushNotifications.clearAllState()
                    PushNotifications.stop()
                    setOpenAlbumsView(action = false)
                    setOpenLibraryView(action = false)
                    setOpenRegistration(false)
                    setOpenSignInWithEmail(false)
                    setOpenForgotPassword(false)
                    setOpenPasswordReset(data = false)
                    // Runs only after a successful logout response. A failed response leaves the
                    // Intercom session in place.
                    Intercom.client().logout()
                } else {
                    // A 401 skips handleErrors, but the sign-in, registration and reset views are
                    // still closed.
                    if (response.code() != 200 && response.code() != 201 && response.code() != 204) {
                        if (response.code() != 401) {
                            handleErrors(response.code(), response.errorBody())
                        }
                        setOpenRegistration(false)
                        setOpenSignInWithEmail(false)
                        setOpenForgotPassword(false)
                        setOpenPasswordReset(data = false)
                    }
                }
            }
            _isLoading.emit(false)
        }
    }

    /**
     * Get verification for the given endpoint
     */
    fun getVerification(endpoint: String, id: String) {
        viewModelScope.launch(Dispatchers.IO) {
            _isLoading.emit(true)
            // Runs only when not logged in. A null userData counts as not logged in.
            if (!(userData.value?.isLoggedIn == true)) {
                repository.getVerification(
                    token = "Bearer ${userData.value?.token}",
                    endpoint = endpoint
                )?.also { response ->
                    if (response.isSuccessful) {
                        setOpenSignInWithEmail(true)
                    } else {
                        handleErrors(response.code(), response.errorBody())
                    }
                }
            }
            _isLoading.emit(false)
        }
    }

    /**
     * Register
     */
    fun register(
        name: String,
        email: String,
        password: String,
        terms: Boolean,
        marketing: Boolean
    ) {
        viewModelScope.launch(Dispatchers.IO) {
            _isLoading.emit(true)
            // The terms flag is sent as isMusicFan and marketing as isSubscribed.
            repository.register(
                name = name,
                email = email,
                password = password,
                isMusicFan = terms,
                isSubscribed = marketing
            )?.also { response ->
                if (response.isSuccessful) {
                    // The dialog carries only a message, asking the user to check their email.
                    setDialogModal(Dialog(null, null, applicationContext.resources.getString(
                        R.string.check_email))
                    )
                    setOpenRegistration(false)
                } else {
                    handleErrors(response.code(), response.errorBody())
                }
            }
            _isLoading.emit(false)
        }
    }

}
