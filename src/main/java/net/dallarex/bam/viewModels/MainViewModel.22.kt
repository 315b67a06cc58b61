package net.dallarex.bam.viewModels

import android.os.Build
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import net.dallarex.bam.R
import net.dallarex.bam.data.constants.models.localModels.LoginWithGoogle
import net.dallarex.bam.data.constants.models.localModels.ResetPassword
import net.dallarex.bam.data.constants.models.localModels.dialog.Dialog
import net.dallarex.bam.network.Repository

class MainViewModel(
    private val repository: Repository
) : ViewModel() {

    fun reverify() {
        viewModelScope.launch(Dispatchers.IO) {
            _isLoading.emit(true)
            // If userData is null, the header becomes the literal "Bearer null", because
            // String.plus accepts a nullable argument.
            val password = "Bearer ".plus(userData.value?.token)
            val response = repository.postReverify(password)
            // A null response shows no dialog and no error. Loading is still reset below.
            response?.run {
                if(this.isSuccessful){
                    setDialogModal(
                        Dialog(message = applicationContext.resources.getString(R.string.check_email))
                    )
                } else {
                    handleErrors(this.code(), this.errorBody())
                }
            }
            // This runs after success, after an error, and after a null response.
            _isLoading.emit(false)
        }
    }

    fun postResendEmailChange() {
        viewModelScope.launch(Dispatchers.IO) {
            _isLoading.emit(true)
            val password = "Bearer ".plus(userData.value?.token)
            val response = repository.postResendEmailChange(password)
            response?.run {
                if(this.isSuccessful){
                    setDialogModal(
                        Dialog(message = applicationContext.resources.getString(R.string.check_email))
                    )
                } else {
                    handleErrors(this.code(), this.errorBody())
                }
            }
            _isLoading.emit(false)
        }
    }

    fun verifyEmailChange(change: String, timestamp: String, hash: String) {
        viewModelScope.launch(Dispatchers.IO) {
            _isLoading.emit(true)
            val password = "Bearer ".plus(userData.value?.token)
            val response = repository.postVerifyEmailChange(password, change, timestamp, hash)
            response?.run {
                if(this.isSuccessful){
                    setDialogModal(
                        Dialog(title = applicationContext.resources.getString(R.string.success),
                            message = applicationContext.resources.getString(R.string.email_verified))
                    )
                    getUserData_2()
                } else {
                    handleErrors(this.code(), this.errorBody())
                }
            }
            _isLoading.emit(false)
        }
    }

    fun login(email: String, password: String) {
        viewModelScope.launch(Dispatchers.IO) {
            _isLoading.emit(true)
            val logResp = repository.login(email, password)
            logResp?.run {
                if (this.isSuccessful) {
                    // All three fields are empty, which replaces any earlier password-reset state.
                    val data = ResetPassword("", "", "")
                    setPasswordReset(data)
                    // This blocks the IO worker thread for 500 ms before userData is read.
                    Thread.sleep(500L)
                    val user = userData.value
                    // A null user falls through to the else branch, so user data is still fetched.
                    // An unverified user gets the confirm dialog instead, and their data is not
                    // fetched.
                    if(user != null && !user.verified) {
                        setDialogModal(
                            Dialog(title = applicationContext.resources.getString(R.string.email_not_verified).toString(), message = applicationContext.resources.getString(R.string.email_not_verified_message), confirmBtn = true)
                        )
                    }
                    else {
                        getUserData_2()
                    }
                } else {
                    handleErrors(this.code(), this.errorBody())
                }
            }
            _isLoading.emit(false)
        }
    }

    fun loginWithGoogle(token: String) {
        viewModelScope.launch(Dispatchers.IO) {
            _isLoading.emit(true)
            // The "Device: " prefix is followed by Build.MODEL as it stands.
            val deviceName = "Device: ${Build.MODEL}"
            val loginWithGoogleData = LoginWithGoogle(token, deviceName)
            val googleResp = repository.loginWithGoogle(loginWithGoogleData)
            googleResp?.run {
                if (this.isSuccessful) {
                    getUserData_2()
                }
                // 401 means the Google account has no registration yet
                else if (this.code() == 401){
                    // Assigning true again while the flow is already true does not notify
                    // collectors, because StateFlow skips equal values.
                    _openGoogleRegistration.value = true
                }
                else {
                    handleErrors(this.code(), this.errorBody())
                }
            }
            _isLoading.emit(false)
        }
    }

    /**
     * Null means no login outcome yet. True opens Google registration.
     */
    private val _openGoogleRegistration = MutableStateFlow<Boolean?>(null)

    private val _isLoading = MutableStateFlow(false)
}
