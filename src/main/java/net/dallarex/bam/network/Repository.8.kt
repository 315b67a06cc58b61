package net.dallarex.bam.network

import android.os.Build
import androidx.lifecycle.LiveData
import javax.inject.Inject
import javax.inject.Singleton
import net.dallarex.bam.data.constants.models.apiModels.deleteAccount.DeleteAccount
import net.dallarex.bam.data.constants.models.apiModels.userData.UserData
import net.dallarex.bam.data.constants.models.apiModels.userData.UserDataData
import net.dallarex.bam.data.constants.models.localModels.RegisterWithGoogle
import net.dallarex.bam.data.constants.models.localModels.ResetPassword
import net.dallarex.bam.data.constants.models.localModels.sortContent.SortContent
import net.dallarex.bam.database.MBCDatabase
import net.dallarex.bam.utility.LogUtils
import retrofit2.Response

/**
 * Network calls that register, delete, reset, verify and sort on behalf of the user,
 * backed by the API service, the local database and the current user data.
 */
@Singleton
class Repository @Inject constructor(
    private val apiService: ApiService,
    private val database: MBCDatabase,
    private val userData: LiveData<UserDataData>
) {

    /**
     * Auth
     * */
    suspend fun registerWithGoogle(registerWithGoogleBody: RegisterWithGoogle) : Response<UserData>? {
        // Get device data
        val deviceInfo = "Device: ${Build.MODEL}, OS: ${Build.VERSION.SDK_INT}"

        try {
            val regDatas = apiService.registerWithGoogle(registerWithGoogleBody)

            try {
                // Only a body with non-null data replaces the stored user; error responses and
                // empty bodies leave the database as it was.
                regDatas.body()?.data?.let {
                    database.mbcDao.replaceUserData(
                        it
                    )
                }

                val regData = regDatas.body()?.data
                LogUtils.debug("regDatas", "$regData")
                return regDatas


            } catch (e: java.lang.Exception) {
                LogUtils.debug("e", "$e")
                // The server call already finished, so a failed local save still hands back its
                // response rather than null.
                return regDatas
            }

        } catch (e: java.lang.Exception) {
            LogUtils.debug("e", "$e")
            // Null means the call threw and no response exists; an HTTP error status comes back as
            // a non-null Response whose isSuccessful is false.
            return null
        }
    }

    /**
     * Same contract as the other calls here: null on an exception, otherwise the raw response for
     * the caller to check.
     */
    suspend fun getDeleteAccountList(authHeader: String) : Response<DeleteAccount>? {
        try {
            return apiService.getDeleteAccountList(authHeader)
        } catch (e: java.lang.Exception) {
            LogUtils.debug("e", "$e")
            return null
        }
    }

    suspend fun deleteAccount(authHeader: String) : Response<Unit>? {
        try {
            return apiService.deleteAccount(authHeader)
        } catch (e: java.lang.Exception) {
            LogUtils.debug("e", "$e")
            return null
        }
    }

    suspend fun resetPassword(resetPasswordBody: ResetPassword): Response<Unit>? {

        try {
            val resp = apiService.resetPassword(resetPasswordBody)

            return resp

        } catch (e: java.lang.Exception) {
            LogUtils.debug("e", "$e")
            return null
        }

    }

    suspend fun getVerification(authHeader: String, endpoint: String): Response<Unit>? {

        try {
            val response = apiService.getVerification(authHeader, endpoint)

            try {

                // Only a 2xx response marks the stored user as verified; other fields are kept by
                // copy.
                if (response.isSuccessful) {
                    // Mark the stored user as verified
                    val db = userData.value
                    // userData.value is null until the LiveData holds a value; in that case no
                    // verified copy is stored, yet the successful response is still returned.
                    val newReg = db?.copy(isVerified = true)
                    LogUtils.debug("newReg", "$newReg")
                    if (newReg != null) {
                        database.mbcDao.replaceUserData(newReg)
                    }
                }

                return response

            } catch (e: java.lang.Exception) {
                LogUtils.debug("e", "$e")
                // A failure while saving the verified flag is only logged; the caller still gets
                // the server's response.
                return response
            }

        } catch (e: java.lang.Exception) {
            LogUtils.debug("e", "$e")
            return null
        }
    }

    suspend fun postReverify(authHeader: String): Response<Unit>? {

        try {
            val response = apiService.postVerification(authHeader)

            try {
                if (response.isSuccessful) {

                }
                return response

            } catch (e: java.lang.Exception) {
                LogUtils.debug("e", "$e")
                return response
            }

        } catch (e: java.lang.Exception) {
            LogUtils.debug("e", "$e")
            return null
        }
    }

    suspend fun postResendEmailChange(authHeader: String): Response<Unit>? {

        try {
            val response = apiService.postResendEmailChange(authHeader)

            try {
                if (response.isSuccessful) {

                }
                return response

            } catch (e: java.lang.Exception) {
                LogUtils.debug("e", "$e")
                return response
            }

        } catch (e: java.lang.Exception) {
            LogUtils.debug("e", "$e")
            return null
        }
    }

    suspend fun postVerifyEmailChange(
        authHeader: String,
        change: String,
        timesStamp: String,
        hash: String
    ): Response<Unit>? {

        try {
            val response = apiService.verifyEmailChange(authHeader, change, timesStamp, hash)

            try {
                if (response.isSuccessful) {
                }
                return response

            } catch (e: java.lang.Exception) {
                LogUtils.debug("e", "$e")
                return response
            }

        } catch (e: java.lang.Exception) {
            LogUtils.debug("e", "$e")
            return null
        }
    }


    suspend fun sortAlbum(authHeader: String, albumId: String, sortContent: SortContent ) : Response<Unit>? {
        try {
            return apiService.sortAlbum(authHeader, albumId, sortContent)
        } catch (e: java.lang.Exception) {
            LogUtils.debug("e", "$e")
            return null
        }
    }




}
