/*
 * Builds the settings screen as a lazy list of rows followed by a version line, with three alert
 * dialogs and three fading overlays drawn after it. The legal, logout and restart dialogs and the
 * tap counter are local remembered state. The profile, password and deletion overlays follow flags
 * held in the view model: moreRowClickAction sets them by each row's destination string, and the
 * forms' close paths clear them. UserProfile, ManagePassword and DeleteAccount share
 * SettingsScreen for the title, back handling and cancel. Each checks its input on its own button,
 * hands the change to the view model and closes without waiting for a result.
 */
package net.dallarex.bam.ui

import android.content.Context
import android.content.Intent
import android.provider.Settings
import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Help
import androidx.compose.material.icons.automirrored.filled.Logout
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Gavel
import androidx.compose.material.icons.filled.Keyboard
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.Star
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Checkbox
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController
import io.intercom.android.sdk.Intercom
import net.dallarex.bam.BuildConfig
import net.dallarex.bam.R
import net.dallarex.bam.data.constants.models.apiModels.userData.UserDataData
import net.dallarex.bam.data.constants.models.localModels.SettingsList
import net.dallarex.bam.data.constants.models.localModels.UpdateUserProfile
import net.dallarex.bam.ui.components.ScreenData
import net.dallarex.bam.utility.LogUtils
import net.dallarex.bam.viewModels.MainViewModel

/** Taps on the version line that open the environment switch. */
private const val DEV_SWITCH_CLICKS = 7

/**
 * The settings screen: profile, password, subscription, keyboard, help, legal, logout and account
 * deletion, each a row; the profile, password and deletion screens open over it. Tapping the version
 * line seven times opens the dev/prod environment switch.
 */
@Composable
fun More(viewModel: MainViewModel, navHostController: NavHostController, deepLinkData: String) {
    val context = LocalContext.current
    // Stays null until the LiveData holds a value; until then no list is shown, but the dialogs
    // and overlays below still follow their flags.
    val userData = viewModel.userData.observeAsState().value
    val openUserProfile by viewModel.openUserProfile.collectAsState()
    val openManagePassword by viewModel.openManagePassword.collectAsState()
    val openDeleteAccount by viewModel.openDeleteAccount.collectAsState()
    val padding by viewModel.innerPadding.collectAsState()
    // remember keeps these across recompositions only; when More leaves the composition, the
    // dialogs and the counter start again from false and 0.
    val openTermsMenu = remember { mutableStateOf(false) }
    val openLogoutDialog = remember { mutableStateOf(false) }
    val openDevSwitch = remember { mutableStateOf(false) }
    val showRestartDialog = remember { mutableStateOf(false) }
    val devClicker = remember { mutableStateOf(0) }
    LogUtils.debug("moreDeepLink", deepLinkData)
    // This runs on every recomposition of More, not once, because it is a plain call in the
    // composable body.
    viewModel.setScreen(ScreenData.More.route)

    // Order matters: SettingsRowItem receives this list, and its Content(index) is called with
    // each position. Each destination must match a branch in moreRowClickAction, since a string
    // with no branch makes the tap do nothing.
    val items = listOf(
        SettingsList(stringResource(R.string.user_profile), Icons.Default.Person, destination = "profile"),
        SettingsList(stringResource(R.string.manage_password), Icons.Default.Lock, destination = "password"),
        SettingsList(stringResource(R.string.manage_subscription), Icons.Default.Star, destination = "subscription"),
        SettingsList(stringResource(R.string.enable_keyboard), Icons.Default.Keyboard, destination = "keyboard"),
        SettingsList(stringResource(R.string.help), Icons.AutoMirrored.Filled.Help, destination = "help"),
        SettingsList(stringResource(R.string.legal), Icons.Default.Gavel, destination = "legal"),
        SettingsList(stringResource(R.string.logout), Icons.AutoMirrored.Filled.Logout, destination = "logout"),
        SettingsList(stringResource(R.string.delete_account), Icons.Default.Delete, destination = "delete"),
    )
    if (userData != null) {
        // The unread count is a plain property read when More composes, so it changes only when
        // More is recomposed for some other reason.
        val rows = SettingsRowItem(items, context, viewModel, userData, openTermsMenu, openLogoutDialog,
            Intercom.client().unreadConversationCount)
        // The padding comes from the view model's innerPadding flow, so the list moves when that
        // value changes.
        LazyColumn(modifier = Modifier.fillMaxSize().padding(padding)) {
            // Inside LazyColumn, items(count) is the scope's function, while items.size is the
            // local list's size (8 here), giving one row per index 0 to 7.
            items(items.size) { index -> with(rows) { Content(index) } }
            item {
                Text(
                    text = "${stringResource(R.string.app_name)} ${BuildConfig.VERSION_NAME}",
                    color = MaterialTheme.colorScheme.outline,
                    modifier = Modifier.fillMaxWidth().padding(16.dp).clickable {
                        // The test is >= and the counter is never reset here, so the seventh tap
                        // opens the switch and every later tap sets the flag again.
                        devClicker.value += 1
                        if (devClicker.value >= DEV_SWITCH_CLICKS) openDevSwitch.value = true
                    }
                )
            }
            // The environment rows are added after the version line only while the flag is true,
            // which makes them the last items in the list.
            if (openDevSwitch.value) {
                // Index 0 and 1 of this list are what EnvironmentItemContent receives together
                // with both flags and the counter.
                val modes = listOf("https://dev-api.service.example", "https://api.service.example")
                items(modes.size) { index ->
                    EnvironmentItemContent(modes, index, viewModel, showRestartDialog, openDevSwitch, devClicker)
                }
            }
        }
    }

    // Dismissing outside the dialog and pressing cancel both only clear the flag; LogoutButton
    // gets the same flag in its confirm slot.
    if (openLogoutDialog.value) {
        AlertDialog(
            onDismissRequest = { openLogoutDialog.value = false },
            title = { Text(text = stringResource(R.string.logout)) },
            text = { Text(text = stringResource(R.string.are_you_sure)) },
            confirmButton = { LogoutButton(context, viewModel, openLogoutDialog).Content() },
            dismissButton = { TextButton(onClick = { openLogoutDialog.value = false }) { Text(stringResource(R.string.cancel)) } }
        )
    }
    // The legal text comes from a single string resource, and the dialog's only button closes it.
    if (openTermsMenu.value) {
        AlertDialog(
            onDismissRequest = { openTermsMenu.value = false },
            title = { Text(text = stringResource(R.string.legal)) },
            text = { Text(text = stringResource(R.string.terms_long)) },
            confirmButton = { TextButton(onClick = { openTermsMenu.value = false }) { Text(stringResource(R.string.ok)) } }
        )
    }
    // Nothing in More sets this flag true; of the code shown, only EnvironmentItemContent receives
    // it. The dialog has no title and only an OK button.
    if (showRestartDialog.value) {
        AlertDialog(
            onDismissRequest = { showRestartDialog.value = false },
            text = { Text(text = stringResource(R.string.relaunch_app_to_complete_update)) },
            confirmButton = { TextButton(onClick = { showRestartDialog.value = false }) { Text(stringResource(R.string.ok)) } }
        )
    }

    // Each overlay's visibility follows its view model flow, so closing means setting that flag
    // false; the content fades instead of switching at once.
    AnimatedVisibility(visible = openUserProfile, enter = fadeIn(), exit = fadeOut()) {
        with(UserProfileContent(viewModel)) { Content() }
    }
    AnimatedVisibility(visible = openManagePassword, enter = fadeIn(), exit = fadeOut()) {
        with(ManagePasswordContent(viewModel)) { Content() }
    }
    AnimatedVisibility(visible = openDeleteAccount, enter = fadeIn(), exit = fadeOut()) {
        with(UserProfileDeleteAccountContent(viewModel)) { Content() }
    }
}

/** What a tap on a settings row does, by the row's destination. */
fun moreRowClickAction(
    item: SettingsList,
    context: Context,
    viewModel: MainViewModel,
    userData: UserDataData,
    openTermsMenu: MutableState<Boolean>,
    openLogoutDialog: MutableState<Boolean>,
): () -> Unit = {
    when (item.destination) {
        "profile" -> viewModel.setOpenUserProfile(true)
        "password" -> viewModel.setOpenManagePassword(true)
        "subscription" -> viewModel.checkSubscription()
        "keyboard" -> context.startActivity(Intent(Settings.ACTION_INPUT_METHOD_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        "help" -> Intercom.client().present()
        "legal" -> openTermsMenu.value = true
        "logout" -> openLogoutDialog.value = true
        "delete" -> viewModel.getDeleteAccountList()
    }
}

/**
 * Shows the logout label in the theme's error colour.
 */
@Composable
fun logoutButtonLabel() {
    Text(text = stringResource(R.string.logout), color = MaterialTheme.colorScheme.error)
}

/** A screen over the settings with a title and a close button; back closes it too. */
@Composable
private fun SettingsScreen(title: String, onClose: () -> Unit, content: @Composable () -> Unit) {
    // System back calls the same onClose as the cancel button at the bottom, so both paths clear
    // the same view model flag.
    BackHandler(onBack = onClose)
    // A full-size Surface paints its own background, so the screen covers the settings list it is
    // drawn over.
    Surface(modifier = Modifier.fillMaxSize()) {
        // verticalScroll comes before padding, so the 24dp inset scrolls with the content, and
        // long forms stay reachable on small screens.
        Column(
            modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(24.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            Text(text = title, style = MaterialTheme.typography.headlineSmall, color = MaterialTheme.colorScheme.primary)
            content()
            TextButton(onClick = onClose) { Text(text = stringResource(R.string.cancel)) }
        }
    }
}

/** Name, email and marketing consent; a changed email is confirmed through a mailed link. */
@Composable
fun UserProfile(viewModel: MainViewModel) {
    // While user data is null, this returns before emitting anything, so the overlay shows nothing
    // at all.
    val userData = viewModel.userData.observeAsState().value ?: return
    // remember has no key, so these fields are seeded once from the user data at first composition
    // and do not follow later changes to it.
    val name = remember { mutableStateOf(userData.name) }
    val email = remember { mutableStateOf(userData.email) }
    val marketingConsent = remember { mutableStateOf(userData.marketing_consent) }
    val nameFieldError = remember { mutableStateOf(false) }
    SettingsScreen(stringResource(R.string.user_profile), { viewModel.setOpenUserProfile(false) }) {
        OutlinedTextField(value = name.value, onValueChange = { name.value = it }, singleLine = true,
            label = { Text(stringResource(R.string.name)) }, modifier = Modifier.fillMaxWidth())
        NameFieldErrorText(nameFieldError.value)()
        OutlinedTextField(value = email.value, onValueChange = { email.value = it }, singleLine = true,
            label = { Text(stringResource(R.string.email)) }, modifier = Modifier.fillMaxWidth(),
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Email))
        // The resend button appears only while the server marks the email change as pending.
        if (userData.pending_email) {
            TextButton(onClick = { viewModel.postResendEmailChange() }) { Text(stringResource(R.string.resend_verification)) }
        }
        Row(verticalAlignment = Alignment.CenterVertically) {
            Checkbox(checked = marketingConsent.value, onCheckedChange = { marketingConsent.value = it })
            Text(text = stringResource(R.string.marketing_long))
        }
        // The blank check runs only on save: a name of only spaces counts as blank and sets the
        // error, which then stays shown until a later save passes.
        Button(onClick = {
            nameFieldError.value = name.value.isBlank()
            if (!nameFieldError.value) {
                viewModel.updateUserProfile(
                    UpdateUserProfile(
                        name = name.value.trim(),
                        email = email.value.trim().takeIf { it != userData.email },
                        marketing_consent = marketingConsent.value
                    )
                )
                // The overlay closes right after the update is requested, before any result of it
                // is known.
                viewModel.setOpenUserProfile(false)
            }
        }, modifier = Modifier.fillMaxWidth()) { Text(stringResource(R.string.save)) }
    }
}

/** The current password and the new one twice. */
@Composable
fun ManagePassword(viewModel: MainViewModel) {
    // All three fields start empty each time this enters the composition, so nothing typed
    // survives closing the screen.
    val oldPassword = remember { mutableStateOf("") }
    val password = remember { mutableStateOf("") }
    val confirmPassword = remember { mutableStateOf("") }
    val oldPasswordError = remember { mutableStateOf(false) }
    val passwordError = remember { mutableStateOf(false) }
    val passwordMatchError = remember { mutableStateOf(false) }
    SettingsScreen(stringResource(R.string.manage_password), { viewModel.setOpenManagePassword(false) }) {
        // The three fields differ only in label and state; the error flag in each Triple is
        // ignored here and used by the error texts below.
        listOf(
            Triple(R.string.current_password, oldPassword, oldPasswordError),
            Triple(R.string.new_password, password, passwordError),
            Triple(R.string.confirm_password, confirmPassword, passwordMatchError),
        ).forEach { (label, value, _) ->
            OutlinedTextField(value = value.value, onValueChange = { value.value = it }, singleLine = true,
                label = { Text(stringResource(label)) }, modifier = Modifier.fillMaxWidth(),
                visualTransformation = PasswordVisualTransformation(),
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password))
        }
        OldPasswordErrorText(oldPasswordError.value)
        PasswordErrorText(passwordError.value)()
        PasswordMatchErrorText(passwordMatchError.value)
        Row(horizontalArrangement = Arrangement.End, modifier = Modifier.fillMaxWidth()) {
            // Each password must be at least 8 characters: "abc1234" (7) fails, "abc12345" (8)
            // passes. The confirmation must equal the new password exactly, with case and spaces
            // counting.
            TextButton(onClick = {
                oldPasswordError.value = oldPassword.value.length < 8
                passwordError.value = password.value.length < 8
                passwordMatchError.value = confirmPassword.value != password.value
                if (!oldPasswordError.value && !passwordError.value && !passwordMatchError.value) {
                    // All three values go to updateUserProfile unchanged, untrimmed, and only when
                    // every check passes.
                    viewModel.updateUserProfile(
                        UpdateUserProfile(
                            password = password.value,
                            confirm_password = confirmPassword.value,
                            current_password = oldPassword.value
                        )
                    )
                    viewModel.setOpenManagePassword(false)
                }
            }) {
                SaveButtonText(passwordError.value, oldPasswordError.value, passwordMatchError.value, password, oldPassword)
            }
        }
    }
}

/** What deleting the account takes with it (the server's warnings), and the button that does it. */
@Composable
fun DeleteAccount(viewModel: MainViewModel) {
    // Shows whatever the deleteAccountData flow holds; the "delete" row only calls
    // getDeleteAccountList before the overlay is shown.
    val deleteAccountData by viewModel.deleteAccountData.collectAsState()
    SettingsScreen(stringResource(R.string.delete_account), { viewModel.setOpenDeleteAccount(false) }) {
        Text(text = stringResource(R.string.sorry_to_see))
        // Empty warning strings are dropped, so they leave no blank lines.
        deleteAccountData.data.warnings.filter { it.isNotEmpty() }.forEach { Text(text = it) }
        // There is no second confirmation: one tap requests the deletion and closes the overlay.
        Button(onClick = {
            viewModel.deleteAccount()
            viewModel.setOpenDeleteAccount(false)
        }, modifier = Modifier.fillMaxWidth()) { Text(stringResource(R.string.delete_my_account)) }
    }
}
