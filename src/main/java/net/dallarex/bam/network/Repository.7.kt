package net.dallarex.bam.network

import android.os.Build
import androidx.lifecycle.LiveData
import javax.inject.Inject
import javax.inject.Singleton
import net.dallarex.bam.data.constants.models.apiModels.login.Login
import net.dallarex.bam.data.constants.models.apiModels.userData.UserData
import net.dallarex.bam.data.constants.models.apiModels.userData.UserDataData
import net.dallarex.bam.data.constants.models.callBodies.EditAlbumContentBody
import net.dallarex.bam.data.constants.models.callBodies.IDListBody
import net.dallarex.bam.data.constants.models.localModels.Email
import net.dallarex.bam.data.constants.models.localModels.LoginWithGoogle
import net.dallarex.bam.data.constants.models.localModels.RegisterBody
import net.dallarex.bam.database.MBCDatabase
import net.dallarex.bam.utility.LogUtils
import retrofit2.Response

@Singleton
class Repository @Inject constructor(
    private val apiService: ApiService,
    private val database: MBCDatabase
) {
    /**
     * Read synchronously in getUserData, so its value can be null there; then the fetched token is
     * stored as it came from the server.
     */
    val userData: LiveData<UserDataData> = database.getMbcDao().getUserData()

    suspend fun deleteContentFromAlbum(authHeader: String, body: EditAlbumContentBody): Response<Unit>?{
        return try {
            val response = apiService.deleteContentFromAlbum(authHeader, body)
            response
        }catch (e: Exception){
            LogUtils.debug("e", e.toString())
            null
        }
    }

    suspend fun deleteUserContent(authHeader: String, body: IDListBody): Response<Unit>?{
        return try {
            val response = apiService.deleteUserContent(authHeader, body)
            response
        }catch (e: Exception){
            LogUtils.debug("e", e.toString())
            null
        }
    }

    suspend fun getUserData(authHeader: String): Response<UserData>? {
        return try {
            val response = apiService.userData(authHeader)
            // The inner try keeps a failure while writing to the local database from discarding a
            // response the server already gave.
            try {
                if (response.body() != null) {
                    var userData = response.body()!!.data
                    // Keep the locally stored token when refreshing the user data
                    if (this.userData.value?.token != null) {
                        // Only the token is overwritten; every other field comes from the fresh
                        // server copy.
                        userData = userData.copy(token = this.userData.value!!.token)
                    }
                    // Replaces the stored user row with the merged copy.
                    database.getMbcDao().replaceUserData(userData)
                }
            } catch (e: Exception) {
                LogUtils.debug("e", e.toString())
            }
            response
        } catch (e: Exception) {
            LogUtils.debug("e", e.toString())
            null
        }
    }

    fun deleteMetadata(){
        database.getMbcDao().deleteMetaDataData()
    }

    suspend fun login(email: String, password: String): Response<UserData>? {
        // A model "M1" on SDK 34 gives "Device: M1, OS: 34".
        val deviceInfo = "Device: ${Build.MODEL}, OS: ${Build.VERSION.SDK_INT}"
        return try {
            val response = apiService.login(email, password, deviceInfo)
            try {
                if (response.body() != null) {
                    // isNewUser is forced to true on every successful login, whatever the server
                    // sent.
                    database.getMbcDao().replaceUserData(response.body()!!.data.copy(isNewUser = true))
                }
            } catch (e: Exception) {
                LogUtils.debug("e", e.toString())
            }
            response
        } catch (e: Exception) {
            LogUtils.debug("e", e.toString())
            null
        }
    }

    suspend fun loginWithGoogle(google: LoginWithGoogle): Response<UserData>? {
        return try {
            val response = apiService.loginWithGoogle(google)
            try {
                if (response.body() != null) {
                    // Same as password login: the stored row is always marked isNewUser = true.
                    database.getMbcDao().replaceUserData(response.body()!!.data.copy(isNewUser = true))
                }
            } catch (e: Exception) {
                LogUtils.debug("e", e.toString())
            }
            response
        } catch (e: Exception) {
            LogUtils.debug("e", e.toString())
            null
        }
    }

    suspend fun logout(authHeader: String): Response<Login>? {
        return try {
            val response = apiService.logout(authHeader)
            try {
                // Both branches clear the same local tables, so cached data is wiped whether or
                // not the server answered 204.
                when(response.code()) {
                    204 -> {
                        LogUtils.debug("whyInTheHellIs", "ThisNotDeleting?")
                        database.getMbcDao().deleteContentData()
                        database.getMbcDao().deleteAlbumsData()
                        database.getMbcDao().deleteViewTeamData()
                        database.getMbcDao().deleteTaxonomyData()
                        database.getMbcDao().deleteContentData()
                        database.getMbcDao().deleteAnnouncementsData()
                        database.getMbcDao().deleteUserData()
                        // Returns the same response the outer path would; the early return only
                        // skips the shared tail.
                        return response
                    }
                    else -> {
                        database.getMbcDao().deleteAlbumsData()
                        database.getMbcDao().deleteViewTeamData()
                        database.getMbcDao().deleteTaxonomyData()
                        database.getMbcDao().deleteContentData()
                        database.getMbcDao().deleteAnnouncementsData()
                        database.getMbcDao().deleteUserData()
                        response
                    }
                }
            } catch (e: Exception) {
                LogUtils.debug("e", e.toString())
            }
            response
        } catch (e: Exception) {
            LogUtils.debug("e", e.toString())
            null
        }
    }

    suspend fun forgotPassword(email: String): Response<Unit>? {
        val deviceInfo = Email(email)
        return try {
            val response = apiService.forgotPassword(deviceInfo)
            try {
                // Both branches yield the response unchanged, so the result is the server's reply
                // unless the request throws.
                when(response.code()) {
                    204 -> {
                        LogUtils.debug("whyInTheHellIs", "ThisNotDeleting?")
                        response
                    }
                    else -> {
                        response
                    }
                }
            } catch (e: Exception) {
                LogUtils.debug("e", e.toString())
            }
            response
        } catch (e: Exception) {
            LogUtils.debug("e", e.toString())
            null
        }
    }
    suspend fun register(name: String, email: String, password: String, terms: Boolean, marketing: Boolean): Response<UserData>? {
        val deviceInfo = "Device: ${Build.MODEL}, OS: ${Build.VERSION.SDK_INT}"
        val registerBody = RegisterBody(name, email, password, terms, marketing, deviceInfo)
        LogUtils.debug("UserDatas", "$name $email terms: $terms marketing: $marketing")
        return try {
            val response = apiService.register(registerBody)
            try {
                if (response.body() != null) {
                    // User data is stored only when both body and data are present, and unlike
                    // login isNewUser is left as the server sent it.
                    if (null != response.body()?.data){
                        database.getMbcDao().replaceUserData(response.body()?.data!!)
                    }
                }
                LogUtils.debug("regDatas", "${response.body()?.data}")
            } catch (e: Exception) {
                LogUtils.debug("e", e.toString())
            }
            response
        } catch (e: Exception) {
            LogUtils.debug("e", e.toString())
            null
        }
    }
}
