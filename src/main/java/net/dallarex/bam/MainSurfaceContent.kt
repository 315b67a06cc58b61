package net.dallarex.bam

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.credentials.CredentialManager
import androidx.credentials.GetCredentialRequest
import androidx.navigation.NavHostController
import net.dallarex.bam.data.constants.models.apiModels.userData.UserDataData
import net.dallarex.bam.di.PreferenceHelper
import net.dallarex.bam.ui.LoginGate

/**
 * The login gate: until the stored user is known, a blank surface; a signed-in user with a verified email
 * gets the app (MainContent), anyone else the sign-in and registration screens.
 */
@Composable
fun mainSurfaceContent(
    activity: MainActivity,
    credentialRequest: GetCredentialRequest,
    credentialManager: CredentialManager,
    preferenceHelper: PreferenceHelper,
    userDataState: State<UserDataData?>,
) {
    val userData = userDataState.value
    when {
        // MainActivity's placeholder until Room answers
        userData?.token == "loading" -> Blank()
        userData == null || userData.token.isNullOrEmpty() || !userData.verified ->
            LoginGate(activity.viewModel, credentialManager, credentialRequest)
        else -> {
            LaunchedEffect(userData.id) {
                successfulLogin(userData.id, activity.viewModel)
                activity.viewModel.getPusher()
            }
            MainContent(activity.viewModel, activity.navController as NavHostController)
        }
    }
}
