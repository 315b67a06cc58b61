// Stand-in for RevenueCat's paywall UI (com.revenuecat.purchases.ui.revenuecatui), which needs the SDK's
// offerings from RevenueCat's servers and Google Play billing. The dialog shows only while the customer lacks
// the required entitlement (else it asks to be dismissed at once); its purchase button reports that no
// purchase can be made here, its close button asks to be dismissed. Called members only.
package com.revenuecat.purchases.ui.revenuecatui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import com.revenuecat.purchases.CustomerInfo
import com.revenuecat.purchases.Package
import com.revenuecat.purchases.Purchases
import com.revenuecat.purchases.PurchasesError
import com.revenuecat.purchases.PurchasesErrorCode
import com.revenuecat.purchases.models.StoreTransaction

interface PaywallListener {
    fun onPurchaseStarted(rcPackage: Package) {}
    fun onPurchaseCompleted(customerInfo: CustomerInfo, storeTransaction: StoreTransaction) {}
    fun onPurchaseError(error: PurchasesError) {}
    fun onPurchaseCancelled() {}
    fun onRestoreStarted() {}
    fun onRestoreCompleted(customerInfo: CustomerInfo) {}
    fun onRestoreError(error: PurchasesError) {}
}

class PaywallDialogOptions private constructor(
    val requiredEntitlementIdentifier: String?,
    val listener: PaywallListener?,
    val dismissRequest: () -> Unit,
) {
    class Builder {
        private var requiredEntitlementIdentifier: String? = null
        private var listener: PaywallListener? = null
        private var dismissRequest: () -> Unit = {}

        fun setRequiredEntitlementIdentifier(requiredEntitlementIdentifier: String?) = apply {
            this.requiredEntitlementIdentifier = requiredEntitlementIdentifier
        }

        fun setListener(listener: PaywallListener?) = apply { this.listener = listener }

        fun setDismissRequest(dismissRequest: () -> Unit) = apply { this.dismissRequest = dismissRequest }

        fun build() = PaywallDialogOptions(requiredEntitlementIdentifier, listener, dismissRequest)
    }
}

@Composable
fun PaywallDialog(paywallDialogOptions: PaywallDialogOptions) {
    val required = paywallDialogOptions.requiredEntitlementIdentifier
    if (required != null && required in Purchases.sharedInstance.customerInfo.activeEntitlements) {
        LaunchedEffect(Unit) { paywallDialogOptions.dismissRequest() }
        return
    }
    Dialog(onDismissRequest = paywallDialogOptions.dismissRequest) {
        Surface {
            Column(modifier = Modifier.padding(24.dp)) {
                Text(text = "Paywall: ${required ?: "subscription"}")
                Text(text = "No offerings are available.")
                // Unlike RevenueCat's paywall, which lists the offerings fetched from its servers
                // and starts a Google Play purchase, this button only reports a
                // PurchaseNotAllowedError to the listener, so onPurchaseStarted and
                // onPurchaseCompleted are never called.
                TextButton(onClick = {
                    paywallDialogOptions.listener?.onPurchaseError(
                        PurchasesError(PurchasesErrorCode.PurchaseNotAllowedError, "No store is available to purchase from.")
                    )
                }) { Text(text = "Purchase") }
                TextButton(onClick = paywallDialogOptions.dismissRequest) { Text(text = "Close") }
            }
        }
    }
}
