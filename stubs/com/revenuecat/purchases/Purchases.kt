// Stand-in for RevenueCat's Purchases SDK (com.revenuecat.purchases): the served SDK cannot start here
// (Purchases.configure asks for the INTERNET permission, then for Google Play billing and RevenueCat's
// servers). No store is reachable, so this one sells nothing: there are no offerings and a customer holds no
// entitlement. Only a test's own call (setEntitlementActive) may give one. Called members only.
package com.revenuecat.purchases

import android.content.Context

enum class LogLevel { VERBOSE, DEBUG, INFO, WARN, ERROR }

class PurchasesConfiguration private constructor(val context: Context, val apiKey: String) {
    class Builder(private val context: Context, private val apiKey: String) {
        fun build() = PurchasesConfiguration(context, apiKey)
    }
}

enum class PurchasesErrorCode { StoreProblemError, PurchaseNotAllowedError }

class PurchasesError(val code: PurchasesErrorCode, val underlyingErrorMessage: String? = null) {
    val message: String get() = underlyingErrorMessage ?: code.name
    override fun toString() = "PurchasesError(code=$code, message=$message)"
}

/** The customer's active entitlements, by identifier. */
class CustomerInfo(val activeEntitlements: Set<String>)

class Package(val identifier: String)

class Offering(val identifier: String, val availablePackages: List<Package>)

class Offerings(val current: Offering?, val all: Map<String, Offering>)

class Purchases private constructor(val configuration: PurchasesConfiguration) {
    private val entitlements = mutableSetOf<String>()

    val customerInfo: CustomerInfo get() = synchronized(entitlements) { CustomerInfo(entitlements.toSet()) }

    /** For tests only: makes the entitlement active (or not) for this customer; nothing else sets one. */
    fun setEntitlementActive(identifier: String, active: Boolean) {
        synchronized(entitlements) { if (active) entitlements += identifier else entitlements -= identifier }
    }

    /** The customer becomes anonymous again, with no entitlement. */
    fun logOut() {
        synchronized(entitlements) { entitlements.clear() }
    }

    companion object {
        @JvmStatic
        var logLevel: LogLevel = LogLevel.INFO

        private var instance: Purchases? = null

        @JvmStatic
        val sharedInstance: Purchases
            get() = instance ?: throw UninitializedPropertyAccessException(
                "There is no singleton instance. Make sure you configure Purchases before trying to get the default instance."
            )

        @JvmStatic
        fun configure(configuration: PurchasesConfiguration): Purchases =
            Purchases(configuration).also { instance = it }
    }
}

/** No store can be reached: the answer holds no offering. */
fun Purchases.getOfferingsWith(
    onError: (PurchasesError) -> Unit = {},
    onSuccess: (Offerings) -> Unit,
) {
    onSuccess(Offerings(null, emptyMap()))
}
