/*
 * Hosts the app's whole Compose UI, keeps a foreground service bound while the activity is
 * started, and turns incoming links into view-model actions. onCreate writes two flags to shared
 * preferences, registers a notification channel, then composes. The composition reads dozens of
 * view-model state holders, builds a Google ID credential request, adds a new-intent listener that
 * parses link paths, and creates two file pickers whose results are imported on the IO dispatcher.
 * All of it feeds one MainActivityContent call inside BAMTheme. onNewIntent stores the new intent
 * and passes it to the navigation controller only after setContent has assigned navController.
 */
package net.dallarex.bam

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.ComponentName
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.content.SharedPreferences
import android.graphics.Bitmap
import android.os.Bundle
import android.os.IBinder
import android.util.Log
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.compose.setContent
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.*
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.core.util.Consumer
import androidx.credentials.CredentialManager
import androidx.credentials.GetCredentialRequest
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import androidx.navigation.NavController
import androidx.navigation.compose.rememberNavController
import com.google.android.libraries.identity.googleid.GetGoogleIdOption
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import net.dallarex.bam.data.constants.models.apiModels.userData.UserDataData
import net.dallarex.bam.data.constants.models.localModels.ResetPassword
import net.dallarex.bam.data.constants.models.localModels.dialog.Dialog
import net.dallarex.bam.di.PreferenceHelper
import net.dallarex.bam.ui.theme.BAMTheme
import net.dallarex.bam.utility.LogUtils
import net.dallarex.bam.viewModels.MainViewModel

/**
 * The activity is its own ServiceConnection, so the same object is passed to bindService in
 * onStart and to unbindService in onStop, and it receives the connect and disconnect callbacks.
 */
@Suppress("PrivatePropertyName")
@AndroidEntryPoint(ComponentActivity::class)
class MainActivity : Hilt_MainActivity(), ServiceConnection {

    /**
     * Assigned only inside the setContent block; rememberNavController hands back the same
     * controller on every recomposition. onNewIntent checks isInitialized first, because reading
     * an unassigned lateinit property throws.
     */
    lateinit var navController: NavController

    /**
     * Scoped to this activity and kept across configuration changes; the composition reads its
     * flows and LiveData, and the link listener and pickers write back through its setters.
     */
    val viewModel: MainViewModel by viewModels()

    /**
     * A member extension, so only code in this class can use it. The delegate backs it with a
     * preferences file named "settings".
     */
    val Context.dataStore: DataStore<Preferences> by preferencesDataStore(
        name = "settings"
    )

    /**
     * Set from the binder when the connection comes up; it is not cleared when the service
     * disconnects.
     */
    private var mService: ForegroundService? = null
    /**
     * True only between onServiceConnected and either onServiceDisconnected or onStop.
     */
    private var mBound = false
    /**
     * Holds the result of bindService, so onStop unbinds only after a bind that succeeded; calling
     * unbindService without a live binding throws IllegalArgumentException.
     */
    private var mBindRequested = false


    override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
        Log.d("SERVICE CONNECTED", "FOREGROUND RUNNING")
        // The cast holds only when the service returns its own ForegroundServiceBinder in the same
        // process; any other binder type throws ClassCastException here.
        val binder = service as ForegroundService.ForegroundServiceBinder
        mService = binder.getService()
        mBound = true
    }

    override fun onServiceDisconnected(name: ComponentName?) {
        // The system calls this only when the service's connection is lost unexpectedly, not after
        // unbindService, so onStop resets the flags itself.
        mBound = false
    }

    /** The foreground service is bound while the activity is started. */
    override fun onStart() {
        super.onStart()
        // BIND_AUTO_CREATE starts the service if it is not running. bindService returns false when
        // the service cannot be bound, and that false keeps onStop from unbinding.
        mBindRequested = bindService(Intent(this, ForegroundService::class.java), this, Context.BIND_AUTO_CREATE)
    }

    override fun onStop() {
        super.onStop()
        if (mBindRequested) {
            unbindService(this)
            mBindRequested = false
            // Unbinding does not trigger onServiceDisconnected, so the bound flag is cleared here
            // by hand.
            mBound = false
        }
    }

    @Suppress("OPT_IN_USAGE")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The launching intent's link is captured once. The LaunchedEffect below hands it to
        // handleDeepLink when the composition first starts. It may be null.
        val data = intent.data
        if (data != null) {
            LogUtils.debug("dataNow", data.path.toString())
        }
        // These two flags are written on every onCreate; apply commits them to disk
        // asynchronously.
        val mbxPrefs: SharedPreferences =
            getSharedPreferences("MBX_PREFS", MODE_PRIVATE)
        val prefsEditor: SharedPreferences.Editor = mbxPrefs.edit()
        prefsEditor.putBoolean("isDev", true)
        prefsEditor.putBoolean("isSquare", true)
        prefsEditor.apply()


        // The helper object is passed down to MainActivityContent as is.
        val prefs: PreferenceHelper = PreferenceHelper

        // Runs before the UI is set. Creating a channel whose id already exists does not add a
        // second one.
        createNotificationChannel()
        setContent {
            navController = rememberNavController()
            // The placeholder UserDataData gives the UI a non-null value until the LiveData first
            // emits. Its "loading" strings mark that no real user data has arrived yet.
            val userData = viewModel.userData.observeAsState(
                UserDataData(
                    "",
                    false,
                    "loading",
                    "",
                    false,
                    false,
                    "loading",
                    false,
                    null,
                    null,
                    "",
                    false,
                    null
                )
            )

            // Each collectAsState().value read in this block subscribes the whole setContent
            // lambda, so any change to one of these flows recomposes it and rebuilds the
            // MainActivityContent call.
            val albums = viewModel.albums.collectAsState().value

            val openPaywall = viewModel.openPaywall.collectAsState().value

            val openPasswordReset = viewModel.passwordResetSuccess.collectAsState().value

            val isDark = isSystemInDarkTheme()

            val showDialogModal = viewModel.showDialogModal.collectAsState().value

            val openEditScreen = viewModel.openEditScreen.collectAsState().value
            val interactionSource = remember { MutableInteractionSource() }
            val focusManager = LocalFocusManager.current

            val textInputRequester = remember { FocusRequester() }

            val openAddContentDialog = viewModel.openAddContentDialog.collectAsState().value
            val openAddTextContentDialog = viewModel.openAddTextContentDialog.collectAsState().value
            val openAddUrlContentDialog = viewModel.openAddUrlContentDialog.collectAsState().value
            val openTeamInviteDialog = viewModel.openTeamInviteDialog.collectAsState().value
            val openAlbumInviteDialog = viewModel.openAlbumInviteDialog.collectAsState().value
            val openImportMediaView = viewModel.openImportMediaView.collectAsState().value

            val context = LocalContext.current
            val albumList = viewModel.albums.collectAsState().value
            val bitmap = remember { mutableStateOf<Bitmap?>(null) }
            val bitmapPreview = remember { mutableStateOf<Bitmap?>(null) }

            // Nullable because observeAsState has no initial value; it reaches MainActivityContent
            // as an empty string when null.
            val currentScreen = viewModel.currentScreen.observeAsState().value

            val openAcceptInviteDialog = viewModel.openAcceptInviteDialog.collectAsState().value

            val credentialManager = CredentialManager.create(context = context)

            val openEditAlbumDialog = viewModel.openEditAlbumDialog.collectAsState().value

            val openEditTeamDialog = viewModel.openEditTeamDialog.collectAsState().value

            val openEditContentDialog = viewModel.openEditContentDialog.collectAsState().value

            val openDeleteTeamDialog = viewModel.openDeleteTeamDialog.collectAsState().value

            val openDeleteAlbumDialog = viewModel.openDeleteAlbumDialog.collectAsState().value

            val openDeleteContentDialog = viewModel.openDeleteContentDialog.collectAsState().value

            val openCreateEventDialog = viewModel.openCreateEventDialog.collectAsState().value

            val openRemoveAlbumMemberDialog = viewModel.openRemoveAlbumMemberDialog.collectAsState().value

            val openRemoveTeamMemberDialog = viewModel.openRemoveTeamMemberDialog.collectAsState().value

            val openEditTitle = viewModel.openEditTitle.collectAsState().value

            val openEditTextContentDialog = viewModel.openEditTextContentDialog.collectAsState().value

            val openCESDK = viewModel.openCESDK.collectAsState().value

            val openVESDK = viewModel.openVESDK.collectAsState().value

            val openDesignEditor = viewModel.openDesignEditor.collectAsState().value

            val openNotifications = viewModel.openNotifications.collectAsState().value

            val scope = rememberCoroutineScope()

            val eggKey = stringPreferencesKey("Egg Sample")
            val eggFlow = context.dataStore.data
                .map { preferences ->
                    preferences[eggKey] ?: "Unknown ${preferences[eggKey]}"
                }

            // With authorized-account filtering off, every Google account on the device is
            // offered, not only ones used to sign in before. With auto-select off the user must
            // always pick one. The request is only built here; MainActivityContent receives it
            // along with the credential manager.
            val googleIdOption: GetGoogleIdOption =
                GetGoogleIdOption.Builder().setFilterByAuthorizedAccounts(false)
                    .setServerClientId("YOUR_SERVER_CLIENT_ID.apps.googleusercontent.com").setAutoSelectEnabled(false)
                    .build()

            val request: GetCredentialRequest = GetCredentialRequest.Builder()
                .addCredentialOption(googleIdOption)
                .build()

            // Keyed on Unit, so it runs once when the composition starts and not on recomposition.
            LaunchedEffect(Unit) {
                handleDeepLink(this@MainActivity, data)
            }
            // The listener lives exactly as long as this composition. It is added on entry and
            // removed in onDispose, so a torn-down composition does not keep reacting to intents.
            DisposableEffect(Unit) {
                // Create listener
                val listener: Consumer<Intent> = Consumer {
                    val data = it.data
                    // Every new intent first clears any pending reset, so a key from an earlier
                    // link never carries over to a later one.
                    viewModel._passwordReset.value = ResetPassword("", "", "")
                    if (data != null) {
                        LogUtils.debug("Data.toString()", data.toString())
                        if (data.path != null) {
                            // Paths are matched by substring in this order, and only the first
                            // match is handled. A path that contains both "reset-password" and
                            // "invite" is treated as a reset.
                            if (data.path!!.contains("email/verify")) {
                                // pathSegments drops empty segments. For "/email/verify/42/abc"
                                // that gives [email, verify, 42, abc], so id = 42 and key = abc.
                                // The key only has to be present; the whole link goes to
                                // getVerification as the endpoint.
                                val id = data.pathSegments.getOrNull(2)
                                val key = data.pathSegments.getOrNull(3)
                                LogUtils.debug("gonnaFuckingWork", "id = $id, hash = $key")
                                if (id != null && key != null) {
                                    viewModel.getVerification(endpoint = data.toString(), id = id)
                                }
                            } else if (data.path!!.contains("email/user/verify")) {
                                // For "/email/user/verify/7?expires=100&signature=s", segment 3 is
                                // 7. The change id, expiry and signature must all be present, or
                                // nothing is sent.
                                val change = data.pathSegments.getOrNull(3)
                                val expires = data.getQueryParameter("expires")
                                val signature = data.getQueryParameter("signature")
                                LogUtils.debug(
                                    "gonnaFuckingWork",
                                    "change = $change, timestamp = $expires, hash = $signature"
                                )
                                if (change != null && expires != null && signature != null) {
                                    viewModel.verifyEmailChange(
                                        change = change,
                                        timestamp = expires,
                                        hash = signature
                                    )
                                }
                            } else if (data.path!!.contains("reset-password")) {
                                LogUtils.debug("resetPass", "yep")
                                // For "/reset-password/k1?email=a", the key is k1. Only the key is
                                // required before the reset screen opens with the email and key
                                // filled in.
                                val key = data.pathSegments.getOrNull(1)
                                // When the query has no email, the email is an empty string.
                                val email = data.getQueryParameter("email") ?: ""
                                if (key != null) {
                                    viewModel._passwordReset.value = ResetPassword(email, key, "")
                                    viewModel.setOpenPasswordReset(true)
                                }
                            } else if (data.path!!.contains("invite")) {
                                LogUtils.debug("resetPass", "yep")
                                // For "/invite/55", segment 1 is 55, which getInvite fetches.
                                val inviteId = data.pathSegments.getOrNull(1)
                                val invitedEmail = data.getQueryParameter("email")
                                if (inviteId != null) {
                                    LogUtils.debug("inviteId", inviteId)
                                    viewModel.getInvite(id = inviteId)
                                }
                            } else if (data.path!!.contains("paywall")) {
                                viewModel.setOpenPaywall(true)
                            }
                        }
                    } else {
                        // A new intent without a link closes the registration, email sign-in,
                        // forgot-password and password-reset screens.
                        viewModel.setOpenRegistration(false)
                        viewModel.setOpenSignInWithEmail(false)
                        viewModel.setOpenForgotPassword(false)
                        viewModel.setOpenPasswordReset(false)
                    }
                }
                // Add it to receive updates
                addOnNewIntentListener(listener)

                onDispose {
                    // Remove it when composable is disposed
                    removeOnNewIntentListener(listener)
                }
            }

            // The picker returns an empty list when the user cancels, and the isNotEmpty check
            // then skips the import.
            val openDocumentsContract = ActivityResultContracts.OpenMultipleDocuments()
            val openDocumentsLauncher =
                rememberLauncherForActivityResult(openDocumentsContract) { uri ->
                    if (uri.isNotEmpty()) {
                        try {
                            viewModel.setOpenAddContentDialog(false)
                            val resolver: ContentResolver = context.contentResolver
                            // Both the MIME type and the size come from the first Uri only. That
                            // one type is passed as the filter for every selected Uri.
                            val importType = resolver.getType(uri[0])
                            val sizeAccumulatorFloat: Long? = viewModel.getFileSize(
                                fileUri = uri[0],
                            )


                            LogUtils.debug("URIsize", sizeAccumulatorFloat.toString())
                            LogUtils.debug("getType", importType.toString())

                            // A null size stops the whole import and shows a toast instead.
                            if (sizeAccumulatorFloat != null) {
                                // We have a size so proceed
                                scope.launch(Dispatchers.IO) {
                                    importDocLauncherUris(
                                        uriList = uri,
                                        resolver = resolver,
                                        typeFilter = importType,
                                        currentScreen = currentScreen,
                                        albums = albums,
                                        context = context
                                    )
                                }
                            } else {
                                Toast.makeText(context, "sizeNull", Toast.LENGTH_LONG).show()
                            }
                        } catch (e: Exception) {
                            // A failure while reading the type or size, or while launching, is
                            // shown as a dialog holding only the exception message.
                            viewModel.setDialogModal(
                                Dialog(
                                    null,
                                    null,
                                    e.message.toString(),
                                    null,
                                    null,
                                    null,
                                    null,
                                    null,
                                    null,
                                    null,
                                    null,
                                    null
                                ), true
                            )
                        }
                    }
                }

            // Follows the same steps as the document picker, but without the try/catch, and it
            // imports through importLauncherUris.
            val getContentContract = ActivityResultContracts.GetMultipleContents()
            val getContentLauncher =
                rememberLauncherForActivityResult(getContentContract) { uri ->
                    if (uri.isNotEmpty()) {
                        viewModel.setOpenAddContentDialog(false)
                        val resolver: ContentResolver = context.contentResolver
                        val importType = resolver.getType(uri[0])
                        val sizeAccumulatorFloat: Long? = viewModel.getFileSize(
                            fileUri = uri[0],
                        )


                        LogUtils.debug("URIsize", sizeAccumulatorFloat.toString())
                        LogUtils.debug("getType", importType.toString())

                        if (sizeAccumulatorFloat != null) {
                            // We have a size so proceed
                            scope.launch(Dispatchers.IO) {
                                importLauncherUris(
                                    uriList = uri,
                                    resolver = resolver,
                                    typeFilter = importType,
                                    currentScreen = currentScreen,
                                    albums = albums,
                                    context = context
                                )
                            }
                        } else {
                            Toast.makeText(context, "sizeNull", Toast.LENGTH_LONG).show()
                        }
                    }
                }
            BAMTheme {
                // MainActivityContent returns a function, and the trailing () calls it at once
                // inside the theme. The two launchers are handed over here, so the pickers are
                // opened from inside that content.
                MainActivityContent(
                    activity = this@MainActivity,
                    openImportMediaView = openImportMediaView,
                    openAddContentDialog = openAddContentDialog,
                    openAlbumInviteDialog = openAlbumInviteDialog,
                    openTeamInviteDialog = openTeamInviteDialog,
                    openAddTextContentDialog = openAddTextContentDialog,
                    openAddUrlContentDialog = openAddUrlContentDialog,
                    openCreateEventDialog = openCreateEventDialog,
                    openEditScreen = openEditScreen,
                    openEditText = openEditTextContentDialog,
                    openEditContentDialog = openEditContentDialog,
                    openEditTitle = openEditTitle,
                    openEditAlbumDialog = openEditAlbumDialog,
                    openEditTeamDialog = openEditTeamDialog,
                    openDeleteAlbumDialog = openDeleteAlbumDialog,
                    openDeleteContentDialog = openDeleteContentDialog,
                    openDeleteTeamDialog = openDeleteTeamDialog,
                    openRemoveAlbumMemberDialog = openRemoveAlbumMemberDialog,
                    openRemoveTeamMemberDialog = openRemoveTeamMemberDialog,
                    openAcceptTeamInviteDialog = openAcceptInviteDialog,
                    openCESDK = openCESDK,
                    openVESDK = openVESDK,
                    openPaywall = openPaywall,
                    currentScreen = currentScreen ?: "",
                    openDesignEditor = openDesignEditor,
                    dialogModal = showDialogModal,
                    credentialRequest = request,
                    credentialManager = credentialManager,
                    preferenceHelper = prefs,
                    userDataState = userData,
                    interactionSource = interactionSource,
                    focusManager = focusManager,
                    launcher = getContentLauncher,
                    docLauncher = openDocumentsLauncher,
                    context = context,
                )()
            }
        }
    }

    override fun onNewIntent(intent: Intent) {


        super.onNewIntent(intent)

        // intent != getIntent() if there's no followings.
        setIntent(intent)
        // setIntent makes later getIntent calls return this intent instead of the launching one.
        // The link itself is handled by the new-intent listener that onCreate's composition adds
        // (super.onNewIntent above runs it).
        val data = intent.data
        LogUtils.debug("newIntent", "$data what the fuck? ${intent.data}")
        LogUtils.debug("newIntentExtras", intent.extras.toString())
        intent.extras
        intent.action = Intent.ACTION_SEND
        LogUtils.debug("intentShit", ::navController.isInitialized.toString())
        // Without this check, an intent that arrives before setContent has run would throw on the
        // unassigned controller.
        if (::navController.isInitialized) {
            try {
                LogUtils.debug(
                    "IntentHow",
                    "In the fucking shit did this just stop functioning?"
                )
                // The controller navigates only if the intent matches a deep link registered in
                // its graph. Any exception is logged and swallowed so a bad link does not crash
                // the activity.
                navController.handleDeepLink(intent)
            } catch (e: Exception) {
                LogUtils.debug("intentDeeplinkFailure", e.toString())
            }
        } else {
            LogUtils.debug("navNot", "init")
        }
    }

    private fun createNotificationChannel() {
        // The name and description are what the user sees for this channel in the system
        // notification settings.
        val name: CharSequence = getString(R.string.channel_name)
        val description: String = getString(R.string.channel_description)

        // Any notification posted to this channel must use the same id, read from the channel_id
        // resource.
        val notificationChannel =
            NotificationChannel(resources.getString(R.string.channel_id), name, NotificationManager.IMPORTANCE_DEFAULT)
        notificationChannel.description = description

        // Register the channel with the system. You can't change the importance
        // or other notification behaviors after this.
        val notificationManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.createNotificationChannel(notificationChannel)
    }

}
