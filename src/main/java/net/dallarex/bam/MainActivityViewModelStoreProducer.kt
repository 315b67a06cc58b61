/*
 * Returns the activity's ViewModelStore on each call, so view models created through it are scoped
 * to that activity.
 */
package net.dallarex.bam

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

class MainActivityViewModelStoreProducer : () -> ViewModelStore {
	constructor(activity: ComponentActivity) {
		this.activity = activity
	}
	
	override fun invoke(): ViewModelStore {
		return activity.viewModelStore
	}
	
	private val activity: ComponentActivity
}
