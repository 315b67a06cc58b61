// Stand-in for RevenueCat's StoreTransaction (see com/revenuecat/purchases/Purchases.kt): no store sells
// anything here, so none is ever made; the type is there for the listener's signature.
package com.revenuecat.purchases.models

class StoreTransaction(val orderId: String?, val productIds: List<String>)
