/*
 * Supplies the activity's default ViewModelProvider.Factory, read when invoked rather than
 * captured at construction.
 */
package net.dallarex.bam

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

class MainActivityViewModelFactoryProducer : () -> ViewModelProvider.Factory {
	constructor(activity: ComponentActivity) {
		this.activity = activity
	}
	
	override fun invoke(): ViewModelProvider.Factory {
		return activity.defaultViewModelProviderFactory
	}
	
	private val activity: ComponentActivity
}
