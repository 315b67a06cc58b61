/*
 * Takes RevenueCat paywall results for the activity. A finished purchase or restore shows a
 * success dialog through the view model, closes the paywall and, if the paywall came from the Pro
 * route, pops that screen. Errors are only logged.
 */
package net.dallarex.bam

import android.content.Context
import com.revenuecat.purchases.CustomerInfo
import com.revenuecat.purchases.PurchasesError
import com.revenuecat.purchases.models.StoreTransaction
import com.revenuecat.purchases.ui.revenuecatui.PaywallListener
import net.dallarex.bam.data.constants.models.localModels.dialog.Dialog
import net.dallarex.bam.ui.components.ScreenData
import net.dallarex.bam.utility.LogUtils

/**
 * currentScreen is fixed at construction, so the route check uses the screen that was current when
 * the listener was made.
 */
class PaywallResultListener(
    private val activity: MainActivity,
    private val context: Context,
    private val currentScreen: String,
) : PaywallListener {

    override fun onPurchaseCompleted(customerInfo: CustomerInfo, storeTransaction: StoreTransaction) {
        activity.viewModel.setDialogModal(Dialog(message = context.resources.getString(R.string.success)), true)
        activity.viewModel.setOpenPaywall(false)
        // Only the Pro route pops the back stack; on other screens the paywall closes and the user
        // stays where they were.
        if (currentScreen == ScreenData.Pro.route) {
            activity.navController.popBackStack()
        }
    }

    /**
     * A restore takes the same steps as a purchase.
     */
    override fun onRestoreCompleted(customerInfo: CustomerInfo) {
        activity.viewModel.setDialogModal(Dialog(message = context.resources.getString(R.string.success)), true)
        activity.viewModel.setOpenPaywall(false)
        if (currentScreen == ScreenData.Pro.route) {
            activity.navController.popBackStack()
        }
    }

    /**
     * Only a fixed tag and text are logged, not the error.
     */
    override fun onPurchaseError(error: PurchasesError) {
        LogUtils.debug("purchaseError", "here")
    }

    override fun onRestoreError(error: PurchasesError) {
        LogUtils.debug("restPurchaseError", "here")
    }
}
