/*
 * Sets up app-wide services once per process: Hilt generates the base class, and onCreate
 * initialises preferences, the image engine, purchases, dynamic colours and Intercom in that
 * order.
 */
package net.dallarex.bam

import android.content.Context

import com.google.android.material.color.DynamicColors
import com.revenuecat.purchases.LogLevel
import com.revenuecat.purchases.Purchases
import com.revenuecat.purchases.PurchasesConfiguration

import dagger.hilt.android.HiltAndroidApp

import io.intercom.android.sdk.Intercom

import ly.img.engine.Engine

import net.dallarex.bam.di.PreferenceHelper

@HiltAndroidApp(android.app.Application::class)
class Application : Hilt_Application() {

  val context: Context
    get() = this.applicationContext

  override fun onCreate() {
    // The generated Hilt base runs first so dependency injection finishes before the remaining
    // setup.
    super.onCreate()
    PreferenceHelper.init(this)
    Engine.init(this)
    // Log level is set before configure so the configuration call is logged too.
    Purchases.logLevel = LogLevel.DEBUG
    Purchases.configure(
      PurchasesConfiguration.Builder(this, "REVENUECAT_API_KEY").build()
    )
    DynamicColors.applyToActivitiesIfAvailable(this)
    Intercom.initialize(this, "INTERCOM_API_KEY", "INTERCOM_APP_ID");
  }
}
