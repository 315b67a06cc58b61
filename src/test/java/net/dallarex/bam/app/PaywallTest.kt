package net.dallarex.bam.app

import com.revenuecat.purchases.Purchases
import net.dallarex.bam.ui.components.ScreenData
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = PHONE)
class PaywallTest {
    @get:Rule
    val compose = appComposeRule()
    private val app = AppHarness()

    @After
    fun close() = app.close()

    private fun route(): String? {
        var route: String? = null
        app.scenario!!.onActivity { route = it.navController.currentDestination?.route }
        return route
    }

    @Test
    fun A13_paywall() {
        app.account("ann@example.org", signedIn = true)
        // the web app's paywall link opens the Pro route, which shows the paywall
        app.open("https://app.portal.example/paywall")
        compose.awaitText("Paywall: Pro")
        assertEquals(ScreenData.Pro.route, route())

        // the billing stand-in sells nothing: the paywall stays and the customer stays unpaid
        compose.click("Purchase")
        compose.awaitText("Paywall: Pro")
        assertFalse("Pro" in Purchases.sharedInstance.customerInfo.activeEntitlements)

        // closing it shows the home screen
        compose.click("Close")
        compose.await("the home screen shown") { route() == ScreenData.MyContent.route }
        compose.awaitGone("Paywall: Pro")

        // the same link reaches the running app
        app.newIntent("https://app.portal.example/paywall")
        compose.awaitText("Paywall: Pro")
        compose.click("Close")
        compose.await("the home screen shown again") { route() == ScreenData.MyContent.route }
    }
}
