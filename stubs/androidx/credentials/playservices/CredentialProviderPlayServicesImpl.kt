// Stand-in for the Google sign-in service behind androidx.credentials (credentials-play-services-auth, which
// asks Google Play services; there is none here, so the artifact is left out of libs/). It answers a Google
// ID option with an ID token for the first Google account on the device (AccountManager, type com.google),
// signed by no one (the server stand-in reads its claims); with no such account it answers
// NoCredentialException, as the service does. The manifest names it as the credential provider, as the
// artifact's manifest would.
package androidx.credentials.playservices

import android.accounts.AccountManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.CancellationSignal
import android.os.IBinder
import android.util.Base64
import androidx.credentials.ClearCredentialStateRequest
import androidx.credentials.CreateCredentialRequest
import androidx.credentials.CreateCredentialResponse
import androidx.credentials.CredentialManagerCallback
import androidx.credentials.CredentialProvider
import androidx.credentials.GetCredentialRequest
import androidx.credentials.GetCredentialResponse
import androidx.credentials.exceptions.ClearCredentialException
import androidx.credentials.exceptions.CreateCredentialException
import androidx.credentials.exceptions.CreateCredentialNoCreateOptionException
import androidx.credentials.exceptions.GetCredentialException
import androidx.credentials.exceptions.NoCredentialException
import com.google.android.libraries.identity.googleid.GetGoogleIdOption
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential
import java.util.concurrent.Executor
import org.json.JSONObject

class CredentialProviderPlayServicesImpl(private val context: Context) : CredentialProvider {
    override fun isAvailableOnDevice(): Boolean = true

    override fun onGetCredential(
        context: Context,
        request: GetCredentialRequest,
        cancellationSignal: CancellationSignal?,
        executor: Executor,
        callback: CredentialManagerCallback<GetCredentialResponse, GetCredentialException>,
    ) {
        val option = request.credentialOptions.filterIsInstance<GetGoogleIdOption>().firstOrNull()
        val account = AccountManager.get(context).getAccountsByType("com.google").firstOrNull()
        executor.execute {
            if (option == null || account == null) {
                callback.onError(NoCredentialException("No Google account is available on this device."))
            } else {
                val name = account.name.substringBefore('@')
                val claims = JSONObject()
                    .put("iss", "https://accounts.google.com")
                    .put("aud", option.serverClientId)
                    .put("sub", account.name.hashCode().toUInt().toString())
                    .put("email", account.name)
                    .put("name", name)
                val idToken = listOf(JSONObject().put("alg", "none").toString(), claims.toString(), "")
                    .joinToString(".") { Base64.encodeToString(it.toByteArray(), Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP) }
                callback.onResult(
                    GetCredentialResponse(
                        GoogleIdTokenCredential.Builder().setId(account.name).setIdToken(idToken).setDisplayName(name).build()
                    )
                )
            }
        }
    }

    override fun onCreateCredential(
        context: Context,
        request: CreateCredentialRequest,
        cancellationSignal: CancellationSignal?,
        executor: Executor,
        callback: CredentialManagerCallback<CreateCredentialResponse, CreateCredentialException>,
    ) {
        executor.execute { callback.onError(CreateCredentialNoCreateOptionException()) }
    }

    override fun onClearCredential(
        request: ClearCredentialStateRequest,
        cancellationSignal: CancellationSignal?,
        executor: Executor,
        callback: CredentialManagerCallback<Void?, ClearCredentialException>,
    ) {
        executor.execute { callback.onResult(null) }
    }
}

/** The service whose manifest entry names the provider (it serves nothing). */
class CredentialProviderMetadataHolder : Service() {
    override fun onBind(intent: Intent): IBinder? = null
}
