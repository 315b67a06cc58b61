package net.dallarex.bam.viewModels

import android.os.Build
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import net.dallarex.bam.R
import net.dallarex.bam.data.constants.models.apiModels.deleteAccount.DeleteAccount
import net.dallarex.bam.data.constants.models.apiModels.deleteAccount.DeleteAccountData
import net.dallarex.bam.data.constants.models.localModels.RegisterWithGoogle
import net.dallarex.bam.data.constants.models.localModels.UpdateUserProfile
import net.dallarex.bam.data.constants.models.localModels.dialog.Dialog
import net.dallarex.bam.network.Repository

// Google registration, account deletion and its list, and the forgot-password and
// profile-update requests. The network requests run on the IO dispatcher in the
// view model scope and toggle the loading flag while they are in progress.
class MainViewModel(
    private val repository: Repository,
) : ViewModel() {

    /**
     * Set to true when each request starts and back to false when it ends, whatever the outcome.
     */
    private val _isLoading = MutableStateFlow(false)

    fun registerWithGoogle(
        token: String,
        terms: Boolean,
        marketingConsent: Boolean?,
    ) {
        viewModelScope.launch(Dispatchers.IO) {
            _isLoading.emit(true)
            // The origin field carries the device model name.
            val data =
                RegisterWithGoogle(
                    token = token,
                    terms = terms,
                    marketingConsent = marketingConsent,
                    origin = Build.MODEL.toString(),
                )
            val response = repository.registerWithGoogle(data)
            // A null response changes no state, and the loading flag is still cleared below.
            response?.let {
                if (it.isSuccessful) {
                    setOpenRegistration(false)
                    setOpenGoogleRegistration(false)
                } else {
                    handleErrors(it.code(), it.errorBody())
                }
            }
            _isLoading.emit(false)
        }
    }

    /**
     * Holds a placeholder until getDeleteAccountList stores a fetched result.
     */
    private val _deleteAccountData =
        MutableStateFlow(
            DeleteAccount(
                DeleteAccountData(listOf("")),
                "",
            ),
        )
    val deleteAccountData: StateFlow<DeleteAccount>
        get() = _deleteAccountData.asStateFlow()

    fun setDeleteAccountData(data: DeleteAccount) {
        viewModelScope.launch(Dispatchers.IO) {
            _deleteAccountData.emit(data)
        }
    }

    fun getDeleteAccountList() {
        viewModelScope.launch(Dispatchers.IO) {
            _isLoading.emit(true)
            // The previous list is replaced by the placeholder before the request, so a failed or
            // skipped fetch does not leave an older list in place.
            setDeleteAccountData(
                DeleteAccount(
                    DeleteAccountData(listOf("")),
                    "",
                ),
            )
            // The request is sent only when user data is initialized and holds a non-empty token;
            // otherwise only the loading flag is toggled.
            if (getUserData().isInitialized && getUserData().value != null) {
                if (!getUserData().value?.token.isNullOrEmpty()) {
                    // For example, token "abc" gives the header "Bearer abc".
                    val authorization = "Bearer ${getUserData().value?.token}"
                    val response = repository.getDeleteAccountList(authorization)
                    response?.let {
                        if (it.isSuccessful) {
                            // A successful response with no body keeps the placeholder but still
                            // opens the delete-account view.
                            it.body()?.let { result -> setDeleteAccountData(result) }
                            _openDeleteAccount.value = true
                        } else {
                            handleErrors(it.code(), it.errorBody())
                        }
                    }
                }
            }
            _isLoading.emit(false)
        }
    }

    fun deleteAccount() {
        viewModelScope.launch(Dispatchers.IO) {
            _isLoading.emit(true)
            if (getUserData().isInitialized && getUserData().value != null) {
                if (!getUserData().value?.token.isNullOrEmpty()) {
                    val authorization = "Bearer ${getUserData().value?.token}"
                    val response = repository.deleteAccount(authorization)
                    response?.let {
                        // A successful deletion changes no state in this method.
                        if (!it.isSuccessful) {
                            handleErrors(it.code(), it.errorBody())
                        }
                    }
                }
            }
            _isLoading.emit(false)
        }
    }

    fun forgotPassword(email: String) {
        viewModelScope.launch(Dispatchers.IO) {
            _isLoading.emit(true)
            val response = repository.forgotPassword(email)
            response?.let {
                if (it.isSuccessful) {
                    setDialogModal(
                        Dialog(
                            message = getApplicationContext().resources.getString(R.string.check_email),
                        ),
                    )
                    setOpenForgotPassword(false)
                } else {
                    handleErrors(it.code(), it.errorBody())
                }
            }
            _isLoading.emit(false)
        }
    }

    fun updateUserProfile(updateUserProfile: UpdateUserProfile) {
        viewModelScope.launch(Dispatchers.IO) {
            _isLoading.emit(true)
            val authorization = "Bearer ${getUserData().value?.token}"
            val response =
                repository.updateUserData(
                    authorization = authorization,
                    updateUserProfile = updateUserProfile,
                )
            response?.let {
                if (it.isSuccessful) {
                    // The confirmation dialog appears only when the update includes an email.
                    if (updateUserProfile.email != null) {
                        setDialogModal(
                            Dialog(
                                message = getApplicationContext().resources.getString(R.string.check_email),
                            ),
                        )
                    }
                    setOpenForgotPassword(false)
                } else {
                    handleErrors(it.code(), it.errorBody())
                }
            }
            _isLoading.emit(false)
        }
    }

    /**
     * Set to true only after a successful delete-account list fetch.
     */
    private val _openDeleteAccount = MutableStateFlow(false)

}
