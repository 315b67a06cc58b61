/*
 * Unlocks the engine with a license string, either passing a long license straight through or
 * treating a shorter one as an API key that is exchanged for a license over HTTP. Key-to-license
 * pairs are kept in StorageService, so a matching cached license unlocks at once while a
 * background job refreshes it. A mutex serializes unlock calls, which share the cached values and
 * the single background job reference. fetchLicense turns the asynchronous OkHttp callback into a
 * suspending result, reporting every failure as a LicenseValidationException.
 */
package ly.img.engine.internal.android

import android.provider.Settings
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import ly.img.engine.LicenseValidationException
import ly.img.engine.internal.model.SessionMetadata
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import org.json.JSONObject
import java.io.IOException
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

internal object LicenseService {
  private const val TAG = "LicenseService"
  private const val IMG_LY_API_KEY_KEY = "img_ly_api_key_key"
  private const val IMG_LY_LICENSE_KEY = "img_ly_license_key"

  /**
   * Each read and write goes to StorageService; assigning null throws through requireNotNull.
   */
  private var cachedLicense: String?
    get() = StorageService.loadOrNull(IMG_LY_LICENSE_KEY)
    set(value) = StorageService.save(IMG_LY_LICENSE_KEY, requireNotNull(value))

  private var cachedApiKey: String?
    get() = StorageService.loadOrNull(IMG_LY_API_KEY_KEY)
    set(value) = StorageService.save(IMG_LY_API_KEY_KEY, requireNotNull(value))

  /**
   * Held for the whole of unlock so concurrent calls cannot interleave cache updates or replace
   * the background job under each other.
   */
  private val mutex = Mutex()
  private var backgroundFetchJob: Job? = null

  /**
   * Unlocks the engine with the given license, fetching and caching a license if necessary.
   * @return metadata of this session
   */
  suspend fun unlock(
    okHttpClient: OkHttpClient,
    license: String,
    userId: String?,
    engineUnlock: (license: String) -> Unit,
  ): SessionMetadata = mutex.withLock {
    if (license.isEmpty()) {
      throw LicenseValidationException(
        "License is missing. Make sure you provide a valid license when calling engine.start().",
      )
    }
    // An empty user id becomes null, so fetchLicense leaves it out of the request body.
    val userId = userId?.ifEmpty { null }

    // The Android ID serves as the device identifier.
    val deviceId = runCatching {
      Settings.Secure.getString(
        ApplicationContextHolder.applicationContext.contentResolver,
        Settings.Secure.ANDROID_ID,
      ).ifEmpty { null }
    }.getOrNull()

    val sessionMetadata = SessionMetadata(license = license, userId = userId, deviceId = deviceId)

    // A string of 128 or more characters is taken as a complete license and never touches the
    // cache or network.
    if (license.length >= 128) {
      engineUnlock(license)
      return sessionMetadata
    } else {
      runCatching {
        // A refresh started by an earlier call is cancelled before this call reads or rewrites the
        // cache.
        backgroundFetchJob?.cancel()
      }

      // Unlock from the cache if the cached license belongs to this api key.
      val result = runCatching {
        // Throws when the cached key differs or is absent, so a new API key falls through to the
        // fetch branch.
        require(license == cachedApiKey)
        engineUnlock(requireNotNull(cachedLicense))
      }

      when {
        result.isSuccess -> {
          // The engine was successfully unlocked from a cache.
          // Setup a background job to refresh the cached license from the licensing API.
          backgroundFetchJob = CoroutineScope(Job()).launch {
            // Refresh failures are swallowed; the cache is only replaced once a new license has
            // been fetched.
            runCatching {
              fetchLicense(okHttpClient, license, userId, deviceId)
            }
              .mapCatching {
                cachedLicense = it
              }
          }
        }

        result.exceptionOrNull() != null -> {
          // The engine was not yet unlocked and only after fetching a license from the
          // licensing API unlocking could be completed.
          // We don't need a callback since we are already doing work in a suspend.
          val fetchedLicense = fetchLicense(okHttpClient, license, userId, deviceId)

          cachedApiKey = license
          cachedLicense = fetchedLicense

          engineUnlock(fetchedLicense)
        }
      }
      return sessionMetadata
    }
  }

  /**
   * Requests a license for the given api key from the licensing API.
   */
  private suspend fun fetchLicense(
    okHttpClient: OkHttpClient,
    license: String,
    userId: String?,
    deviceId: String?,
  ): String = suspendCancellableCoroutine<String> { continuation ->
    val json = JSONObject().apply {
      put("apiKey", license)
      if (userId != null) put("userId", userId)
      if (deviceId != null) put("deviceId", deviceId)
    }

    val request = Request.Builder()
      .header("Content-Type", "application/json")
      .post(json.toString().toRequestBody())
      .url("https://license-api.example/activate")
      .build()

    // The request runs on OkHttp's threads; exactly one of the two callbacks resumes the suspended
    // caller.
    okHttpClient.newCall(request).enqueue(
      object : Callback {
        override fun onFailure(call: Call, e: IOException) {
          LoggerService.e(TAG, "onGetLicenseFailure", e)
          continuation.resumeWithException(e)
        }

        override fun onResponse(call: Call, response: Response) {
          // Every check failure below is rethrown to the caller as a LicenseValidationException
          // carrying the check's message.
          runCatching {
            LoggerService.d(
              tag = TAG,
              message = "onGetLicenseResponse: response = $response, headers = ${response.headers}",
            )

            require(response.isSuccessful) {
              licenseError("API responseCode = ${response.code}.")
            }

            val responseBody = requireNotNull(response.body) {
              licenseError("This looks like an internal error. Please contact support.")
            }

            // A body that is not valid JSON is turned into the same internal-error message instead
            // of a parsing exception.
            val jsonObject = runCatching {
              JSONObject(responseBody.string())
            }.getOrNull() ?: run {
              error(licenseError("This looks like an internal error. Please contact support."))
            }

            val status = jsonObject.optString("status")
            // For example, a response with status "expired" fails with "License validation failed.
            // License status = expired."
            require(status == "valid") {
              licenseError("License status = $status.")
            }

            val license = jsonObject.optString("license")
            require(license.isNotEmpty()) {
              licenseError("This looks like an internal error. Please contact support.")
            }
            license
          }
            .onFailure { exception ->
              continuation.resumeWithException(
                LicenseValidationException(exception.message ?: licenseError()),
              )
            }
            .onSuccess { license ->
              continuation.resume(license)
            }
        }
      },
    )
  }

  /**
   * Appends the detail after a space, so licenseError() gives just "License validation failed."
   * and licenseError("X") gives "License validation failed. X".
   */
  private fun licenseError(errorInfo: String? = null) =
    "License validation failed.".plus(errorInfo?.let { " $it" } ?: "")

  private const val LICENSE_VALIDATION_FAILED = "License validation failed."
  private const val INTERNAL_ERROR = "This looks like an internal error. Please contact support."
}
