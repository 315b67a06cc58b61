/*
 * Shows the signed-out screen with its logo, email, Google and create-account buttons, and lays
 * one of five full screens over it, chosen from view model flags. Each email screen keeps its
 * fields in local remembered state and validates them on the button press before it calls the view
 * model. Emails must match the platform email pattern after trimming, and passwords need at least
 * MIN_PASSWORD_LENGTH characters. The Google paths launch a coroutine that hands the credential
 * manager, request and scope on. handleSignIn turns a returned Google ID token into a login, or
 * into a registration when terms are passed, and handleFailure reports a failed request through
 * the view model's dialog.
 */
package net.dallarex.bam.ui

import android.content.Context
import android.util.Patterns
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.Image
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.Checkbox
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import androidx.credentials.CredentialManager
import androidx.credentials.CustomCredential
import androidx.credentials.GetCredentialRequest
import androidx.credentials.GetCredentialResponse
import androidx.credentials.exceptions.GetCredentialException
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential
import com.google.android.libraries.identity.googleid.GoogleIdTokenParsingException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import net.dallarex.bam.R
import net.dallarex.bam.data.constants.models.localModels.dialog.Dialog
import net.dallarex.bam.utility.LogUtils
import net.dallarex.bam.viewModels.MainViewModel

/** Passwords the server takes have at least this many characters. */
private const val MIN_PASSWORD_LENGTH = 8

private fun isEmail(text: String) = Patterns.EMAIL_ADDRESS.matcher(text.trim()).matches()

/**
 * What a signed-out user sees: sign in with email or Google, or create an account. The view model's
 * flags lay the email sign-in, registration, forgotten-password and password-reset screens over it.
 */
@Composable
fun LoginGate(viewModel: MainViewModel, credentialManager: CredentialManager, request: GetCredentialRequest) {
    // Each screen flag is collected separately. The when block at the end reads them to choose
    // which screen to overlay.
    val openSignInWithEmail by viewModel.openSignInWithEmail.collectAsState()
    val openRegistration by viewModel.openRegistration.collectAsState()
    val openForgotPassword by viewModel.openForgotPassword.collectAsState()
    val openPasswordReset by viewModel.openPasswordReset.collectAsState()
    val openGoogleRegistration by viewModel.openGoogleRegistration.collectAsState()
    val context = LocalContext.current
    // The scope belongs to this composition, so coroutines launched on it are cancelled when the
    // gate leaves composition.
    val scope = rememberCoroutineScope()

    Column(
        modifier = Modifier.fillMaxSize().padding(24.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Image(
            painter = painterResource(id = if (isSystemInDarkTheme()) R.drawable.biglogo_dark else R.drawable.biglogo_light),
            contentDescription = stringResource(id = R.string.app_name),
            modifier = Modifier.size(120.dp)
        )
        Spacer(modifier = Modifier.size(32.dp))
        Button(onClick = { viewModel.setOpenSignInWithEmail(true) }, modifier = Modifier.fillMaxWidth()) {
            Text(text = stringResource(id = R.string.sign_in_with_email))
        }
        // The credential request runs in a coroutine on the remembered scope, and the same scope
        // is also handed to loginWithCredential.
        OutlinedButton(
            onClick = { scope.launch { loginWithCredential(credentialManager, context, request, viewModel, scope) } },
            modifier = Modifier.fillMaxWidth()
        ) {
            Image(painter = painterResource(id = R.drawable.google__g__logo), contentDescription = null, modifier = Modifier.size(20.dp))
            Spacer(modifier = Modifier.size(8.dp))
            Text(text = stringResource(id = R.string.sign_in_with_google))
        }
        TextButton(onClick = { viewModel.setOpenRegistration(true) }) {
            Text(text = stringResource(id = R.string.create_account))
        }
    }

    when {
        // The order of the branches decides which screen wins when several flags are true. For
        // example, with openForgotPassword and openSignInWithEmail both set, only ForgotPassword
        // is composed, so the forgot-password screen replaces email sign-in rather than stacking
        // on it.
        openPasswordReset -> PasswordReset(viewModel)
        openForgotPassword -> ForgotPassword(viewModel)
        openSignInWithEmail -> SignInWithEmail(viewModel)
        openGoogleRegistration -> GoogleRegistration(viewModel, credentialManager, request)
        openRegistration -> Registration(viewModel)
    }
}

/** A full screen over the gate with a title; back closes it. */
@Composable
private fun GateScreen(title: String, onBack: () -> Unit, content: @Composable () -> Unit) {
    // Back and the cancel button both call onBack, so each screen closes by clearing only its own
    // view model flag.
    BackHandler(onBack = onBack)
    Surface(modifier = Modifier.fillMaxSize()) {
        // verticalScroll comes before padding, so the padding scrolls with the content and long
        // forms such as registration stay reachable.
        Column(
            modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(24.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            Text(text = title, style = MaterialTheme.typography.headlineSmall, color = MaterialTheme.colorScheme.primary)
            content()
            TextButton(onClick = onBack) { Text(text = stringResource(id = R.string.cancel)) }
        }
    }
}

@Composable
private fun PasswordField(label: String, password: MutableState<String>, visible: MutableState<Boolean>, confirm: Boolean = false) {
    // The caller owns the visibility state, so the field's masking and the trailing toggle read
    // the same value. confirm only chooses which toggle composable builds the trailing icon.
    OutlinedTextField(
        value = password.value,
        onValueChange = { password.value = it },
        label = { Text(text = label) },
        singleLine = true,
        visualTransformation = if (visible.value) VisualTransformation.None else PasswordVisualTransformation(),
        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password),
        trailingIcon = {
            if (confirm) ConfirmPasswordVisibilityToggle(password, visible)() else PasswordVisibilityToggle(password, visible)()
        },
        modifier = Modifier.fillMaxWidth()
    )
}

@Composable
private fun EmailField(email: MutableState<String>) {
    OutlinedTextField(
        value = email.value,
        onValueChange = { email.value = it },
        label = { Text(text = stringResource(id = R.string.email)) },
        singleLine = true,
        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Email),
        modifier = Modifier.fillMaxWidth()
    )
}

@Composable
private fun CheckboxRow(checked: MutableState<Boolean>, text: String) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        // The checkbox writes straight into the caller's state, which Registration and
        // GoogleRegistration read to enable their submit buttons.
        Checkbox(checked = checked.value, onCheckedChange = { checked.value = it })
        Text(text = text)
    }
}

/** Email and password; the fields are checked before the server is asked. */
@Composable
fun SignInWithEmail(viewModel: MainViewModel) {
    // These states are remembered only inside this screen, so closing it and opening it again
    // starts with empty fields and no errors.
    val email = remember { mutableStateOf("") }
    val password = remember { mutableStateOf("") }
    val passwordVisible = remember { mutableStateOf(false) }
    val emailFieldError = remember { mutableStateOf(false) }
    val passwordError = remember { mutableStateOf(false) }
    GateScreen(stringResource(id = R.string.sign_in_with_email), { viewModel.setOpenSignInWithEmail(false) }) {
        EmailField(email)
        EmailFieldErrorText(emailFieldError.value)()
        PasswordField(stringResource(id = R.string.password), password, passwordVisible)
        PasswordErrorText(passwordError.value)()
        // Both error flags are set on every press before either one is checked, so the user sees
        // all problems at once. The password is not trimmed, so spaces count toward the 8
        // characters: "abc d  e" passes.
        Button(onClick = {
            emailFieldError.value = !isEmail(email.value)
            passwordError.value = password.value.length < MIN_PASSWORD_LENGTH
            if (!emailFieldError.value && !passwordError.value) viewModel.login(email.value.trim(), password.value)
        }, modifier = Modifier.fillMaxWidth()) {
            Text(text = stringResource(id = R.string.login))
        }
        TextButton(onClick = { viewModel.setOpenForgotPassword(true) }) {
            Text(text = stringResource(id = R.string.forgot_password))
        }
    }
}

/** A new account: name, email, password twice and the terms; the server mails a verification link. */
@Composable
fun Registration(viewModel: MainViewModel) {
    val name = remember { mutableStateOf("") }
    val email = remember { mutableStateOf("") }
    val password = remember { mutableStateOf("") }
    val confirmPassword = remember { mutableStateOf("") }
    val passwordVisible = remember { mutableStateOf(false) }
    val confirmPasswordVisible = remember { mutableStateOf(false) }
    val termsAndConditions = remember { mutableStateOf(false) }
    val marketingConsent = remember { mutableStateOf(false) }
    val nameFieldError = remember { mutableStateOf(false) }
    val emailFieldError = remember { mutableStateOf(false) }
    val passwordError = remember { mutableStateOf(false) }
    val confirmPasswordError = remember { mutableStateOf(false) }
    // The fields and error flags are remembered per screen, so leaving registration discards what
    // was typed.
    GateScreen(stringResource(id = R.string.create_account), { viewModel.setOpenRegistration(false) }) {
        OutlinedTextField(
            value = name.value,
            onValueChange = { name.value = it },
            label = { Text(text = stringResource(id = R.string.name)) },
            singleLine = true,
            modifier = Modifier.fillMaxWidth()
        )
        NameFieldErrorText(nameFieldError.value)()
        EmailField(email)
        EmailFieldErrorText(emailFieldError.value)()
        PasswordField(stringResource(id = R.string.create_password), password, passwordVisible)
        PasswordErrorText(passwordError.value)()
        PasswordField(stringResource(id = R.string.confirm_password), confirmPassword, confirmPasswordVisible, confirm = true)
        ConfirmPasswordErrorText(confirmPasswordError.value)()
        CheckboxRow(termsAndConditions, stringResource(id = R.string.terms_long))
        CheckboxRow(marketingConsent, stringResource(id = R.string.marketing_long))
        // The button stays disabled until the terms box is checked. Marketing consent is optional
        // and has no effect on enabling.
        Button(
            enabled = termsAndConditions.value,
            onClick = {
                nameFieldError.value = name.value.isBlank()
                emailFieldError.value = !isEmail(email.value)
                passwordError.value = password.value.length < MIN_PASSWORD_LENGTH
                confirmPasswordError.value = confirmPassword.value != password.value
                if (!nameFieldError.value && !emailFieldError.value && !passwordError.value && !confirmPasswordError.value) {
                    // The terms value is true whenever this line runs, because the button cannot
                    // be pressed otherwise. Name and email are trimmed, but the password is sent
                    // as typed.
                    viewModel.register(name.value.trim(), email.value.trim(), password.value, termsAndConditions.value, marketingConsent.value)
                }
            },
            modifier = Modifier.fillMaxWidth()
        ) {
            Text(text = stringResource(id = R.string.register))
        }
    }
}

/** Asks the server to mail a reset link to the address. */
@Composable
fun ForgotPassword(viewModel: MainViewModel) {
    val email = remember { mutableStateOf("") }
    val emailFieldError = remember { mutableStateOf(false) }
    GateScreen(stringResource(id = R.string.forgot_password), { viewModel.setOpenForgotPassword(false) }) {
        EmailField(email)
        ForgotPasswordEmailError(emailFieldError.value)
        // Only the email is validated here. A valid address goes to the view model trimmed.
        Button(onClick = {
            emailFieldError.value = !isEmail(email.value)
            if (!emailFieldError.value) viewModel.forgotPassword(email.value.trim())
        }, modifier = Modifier.fillMaxWidth()) {
            Text(text = stringResource(id = R.string.reset_password))
        }
    }
}

/** The new password for the reset link's token and email (MainActivity keeps them in the view model). */
@Composable
fun PasswordReset(viewModel: MainViewModel) {
    val password = remember { mutableStateOf("") }
    val confirmPassword = remember { mutableStateOf("") }
    val passwordVisible = remember { mutableStateOf(false) }
    val confirmPasswordVisible = remember { mutableStateOf(false) }
    val passwordError = remember { mutableStateOf(false) }
    val passwordMatchError = remember { mutableStateOf(false) }
    GateScreen(stringResource(id = R.string.reset_password), { viewModel.setOpenPasswordReset(false) }) {
        PasswordField(stringResource(id = R.string.new_password), password, passwordVisible)
        PasswordErrorText(passwordError.value)()
        PasswordField(stringResource(id = R.string.confirm_password), confirmPassword, confirmPasswordVisible, confirm = true)
        PasswordMatchErrorText(passwordMatchError.value)
        // The same length rule as registration applies, and both entries must match exactly. No
        // email is asked for, because the view model supplies it with the token.
        Button(onClick = {
            passwordError.value = password.value.length < MIN_PASSWORD_LENGTH
            passwordMatchError.value = confirmPassword.value != password.value
            if (!passwordError.value && !passwordMatchError.value) viewModel.resetPassword(password.value)
        }, modifier = Modifier.fillMaxWidth()) {
            Text(text = stringResource(id = R.string.save))
        }
    }
}

/** A Google account that has no registration yet: the terms, then the account is registered with its token. */
@Composable
fun GoogleRegistration(viewModel: MainViewModel, credentialManager: CredentialManager, request: GetCredentialRequest) {
    val termsAndConditions = remember { mutableStateOf(false) }
    val marketingConsent = remember { mutableStateOf(false) }
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    GateScreen(stringResource(id = R.string.register_with_google), { viewModel.setOpenGoogleRegistration(false) }) {
        CheckboxRow(termsAndConditions, stringResource(id = R.string.terms_long))
        CheckboxRow(marketingConsent, stringResource(id = R.string.marketing_long))
        // As in registration, Google sign-up stays disabled until the terms box is checked.
        Button(
            enabled = termsAndConditions.value,
            onClick = {
                scope.launch {
                    // The state holders themselves, not their current values, are handed to
                    // googleRegistrationSignIn together with the scope.
                    googleRegistrationSignIn(credentialManager, context, request, viewModel, termsAndConditions, marketingConsent, scope)
                }
            },
            modifier = Modifier.fillMaxWidth()
        ) {
            Text(text = stringResource(id = R.string.sign_up_with_google))
        }
    }
}

/**
 * A Google ID token signs the user in, or, with the terms given, registers the account.
 */
fun handleSignIn(
    result: GetCredentialResponse,
    viewModel: MainViewModel,
    termsAndConditions: Boolean? = null,
    marketingConsent: Boolean? = null,
) {
    val credential = result.credential
    // Only a CustomCredential of the Google ID token type goes on. Any other credential is logged
    // and dropped without a dialog.
    if (credential is CustomCredential && credential.type == GoogleIdTokenCredential.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL) {
        try {
            val token = GoogleIdTokenCredential.createFrom(credential.data).idToken
            // A null terms value, the default, means sign-in. Any Boolean, even false, routes to
            // registration, with marketingConsent passed through as given.
            if (termsAndConditions == null) {
                viewModel.loginWithGoogle(token)
            } else {
                viewModel.registerWithGoogle(token, termsAndConditions, marketingConsent)
            }
        } catch (e: GoogleIdTokenParsingException) {
            // A token that fails to parse is only logged, and the user gets no dialog from this
            // path.
            LogUtils.debug("googleIdToken", e.toString())
        }
    } else {
        LogUtils.debug("credential", "unexpected type ${credential.type}")
    }
}

/** No credential came back (none on the device, or the user cancelled): the reason is shown. */
fun handleFailure(
    e: GetCredentialException,
    context: Context,
    coroutineScope: CoroutineScope,
    viewModel: MainViewModel,
    credentialManager: CredentialManager,
    request: GetCredentialRequest,
) {
    LogUtils.debug("credentialFailure", e.toString())
    // The exception's own message is preferred. When it is null, the exception type string becomes
    // the dialog message instead.
    viewModel.setDialogModal(Dialog(title = context.getString(R.string.error), message = e.errorMessage?.toString() ?: e.type))
}
