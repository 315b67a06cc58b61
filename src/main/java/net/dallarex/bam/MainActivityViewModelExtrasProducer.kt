/*
 * Supplies the CreationExtras used to build view models: the caller's producer when one is given,
 * otherwise the activity's default extras.
 */
package net.dallarex.bam

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras

class MainActivityViewModelExtrasProducer : () -> CreationExtras {
	private val extrasProducer: (() -> CreationExtras)?
	private val activity: ComponentActivity
	
	override fun invoke(): CreationExtras {
		// The branch runs on each invoke, so a given producer is called again every time.
		return if (extrasProducer != null) {
			extrasProducer()
		} else {
			activity.defaultViewModelCreationExtras
		}
	}
	
	constructor(extrasProducer: (() -> CreationExtras)?, activity: ComponentActivity) {
		this.extrasProducer = extrasProducer
		this.activity = activity
	}
}
