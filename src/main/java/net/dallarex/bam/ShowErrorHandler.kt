/*
 * Wraps showError as a reusable PurchasesError callback object.
 */
package net.dallarex.bam

import com.revenuecat.purchases.PurchasesError

object ShowErrorHandler : (PurchasesError) -> Unit {
    override fun invoke(p1: PurchasesError) {
        showError(p1)
    }
}
