/*
 * Renders a text button that logs the user out of the RevenueCat purchases SDK and then the view
 * model, then closes the logout dialog by writing false to the shared state flag.
 */
package net.dallarex.bam.ui

import android.content.Context
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.credentials.CredentialManager
import com.revenuecat.purchases.Purchases
import net.dallarex.bam.viewModels.MainViewModel

class LogoutButton(
    val context: Context,
    val viewModel: MainViewModel,
    val openLogoutDialog: MutableState<Boolean>
) {
    @Composable
    fun Content() {
        TextButton(onClick = {
            val credentialManager = CredentialManager.create(context)
            Purchases.sharedInstance.logOut()
							viewModel.logout(credentialManager)
							openLogoutDialog.value = false
        }) {
					logoutButtonLabel()
        }
    }
}
