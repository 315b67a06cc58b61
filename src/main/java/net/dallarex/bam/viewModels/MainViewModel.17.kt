package net.dallarex.bam.viewModels

import android.content.SharedPreferences
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.pusher.pushnotifications.PushNotifications
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import net.dallarex.bam.data.constants.models.apiModels.createTeam.NewTeam
import net.dallarex.bam.data.constants.models.apiModels.userData.UserDataData
import net.dallarex.bam.di.PreferenceHelper
import net.dallarex.bam.network.Repository
import net.dallarex.bam.utility.LogUtils

/**
 * Each request reads the bearer token from userData and reports its progress through _isLoading.
 */
class MainViewModel @Inject constructor(private val prefs: SharedPreferences, private val repository: Repository) :
    ViewModel() {

    val userData: LiveData<UserDataData>
    private val _showDialogModal = MutableStateFlow(false)
    private val _isLoading = MutableStateFlow(false)

    //toggles to open mini cards / modals
    private val _openMiniAlbumsView = MutableStateFlow(false)
    private val _openTeamCreationDialog = MutableStateFlow(false)

    /**
     * base loading functions
     */

    //get user data
    fun getUserData() {
        viewModelScope.launch(Dispatchers.IO) {
            _isLoading.emit(true)
            // The request is only sent when userData holds a non-empty token; otherwise the
            // loading flag just turns on and back off.
            if (userData.isInitialized && userData.value != null && (userData.value?.token?.length
                    ?: 0) > 0
            ) {
                val response = repository.getUserData("Bearer ${userData.value?.token}")
                if (response != null) {
                    if (response.isSuccessful) {
                        Thread.sleep(200)
                        LogUtils.debug("getUserdata", response.body()?.data.toString())
                        updateIntercomUser()

                        //subscribe to pusher interests
                        var interests = response.body()?.data?.interests
                        LogUtils.debug("interests", interests.toString())
                        interests = response.body()?.data?.interests
                        interests?.forEach {
                            PushNotifications.addDeviceInterest(it)
                        }
                    }
                    // Retrofit counts 204 as successful, so the interest subscription above has
                    // already run before the dialog opens; any other code but 200, including 201,
                    // goes to handleErrors.
                    if (response.code() != 200) {
                        if (response.code() == 204) {
                            _showDialogModal.emit(true)
                        } else {
                            handleErrors(response.code(), response.errorBody())
                        }
                    }
                }
            }
            // Reached on every normal path, including no token and a null response, so the loader
            // is cleared.
            _isLoading.emit(false)
        }
    }

    fun getPusher() {
        if (!userData.isInitialized || userData.value == null || (userData.value?.token?.length
                ?: 0) <= 0
        ) {
            // Without a non-empty token, registration is skipped and no coroutine starts.
            return
        }
        LogUtils.debug("getPusher", "my dude")
        val token = "Bearer ${userData.value?.token}"
        viewModelScope.launch(Dispatchers.IO) {
            // Registration runs on the IO dispatcher and receives this view model along with the
            // bearer token.
            PreferenceHelper.pusherRegistration(prefs, this@MainViewModel, token)
        }
    }

    fun postTeam(team: NewTeam) {
        viewModelScope.launch(Dispatchers.IO) {
            _isLoading.emit(true)
            if (userData.isInitialized && userData.value != null && (userData.value?.token?.length
                    ?: 0) > 0
            ) {
                val response = repository.postCreateTeam("Bearer ${userData.value?.token}", team)
                if (response != null) {
                    when {
                        // Both 200 and 201 count as a created team: the taxonomy reloads before
                        // the creation dialog closes.
                        response.code() == 200 || response.code() == 201 -> {
                            getTaxonomy()
                            _openTeamCreationDialog.emit(false)
                        }
                        response.code() == 204 -> {
                            _showDialogModal.emit(true)
                        }
                        else -> {
                            handleErrors(response.code(), response.errorBody())
                        }
                    }
                }
            }
            // Cleared whether the team was created, the response was null or the error branch ran.
            _isLoading.emit(false)
        }
    }

    /**
     * Mini Card Loading Functions
     */

    fun getMiniViewTeamData(teamId: String) {
        viewModelScope.launch(Dispatchers.IO) {
            _isLoading.emit(true)
            if (userData.isInitialized && userData.value != null && (userData.value?.token?.length
                    ?: 0) > 0
            ) {
                val response = repository.getViewTeamData("Bearer ${userData.value?.token}", teamId)
                if (response != null) {
                    when {
                        // 200 and 201 both open the mini albums card; 204 shows the dialog modal
                        // instead.
                        response.code() == 200 || response.code() == 201 -> {
                            _openMiniAlbumsView.value = true
                        }

                        response.code() == 204 -> {
                            _showDialogModal.emit(true)
                        }
                        else -> {
                            handleErrors(response.code(), response.errorBody())
                        }
                    }
                }
            }
            _isLoading.emit(false)
        }
    }

    fun getViewTeamData(teamId: String, loaderType: Int? = null) {
        viewModelScope.launch(Dispatchers.IO) {
            viewTeamDataLoad(loaderType, this@MainViewModel, teamId)
        }
    }

    /**
     * load team members
     */
    fun getTeamMembers(teamId: String) {
        viewModelScope.launch(Dispatchers.IO) {
            _isLoading.emit(true)
            LogUtils.debug("gettingAnnouncments","yep")
            if (userData.isInitialized && userData.value?.token != null && (userData.value?.token?.length
                    ?: 0) > 0
            ) {
                var response = repository.getTeamMembers("Bearer ${userData.value?.token}",
                    teamId)
                if (response != null) {
                    when {
                        // Any 2xx, including 204, is left alone here; only non-2xx codes reach
                        // handleErrors.
                        response.isSuccessful -> {}
                        else -> {
                            handleErrors(response.code(), response.errorBody())
                        }
                    }
                }
            }
            _isLoading.emit(false)
        }
    }
}
