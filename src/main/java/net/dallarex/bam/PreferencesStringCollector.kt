/*
 * Maps each Preferences snapshot to the string stored under one key and emits it downstream.
 */
package net.dallarex.bam

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class PreferencesStringCollector<T> (private val collector: FlowCollector<String>, private val key: Preferences.Key<String>) : FlowCollector<Preferences> {
	override suspend fun emit(value: Preferences) {
		// A missing key still produces an emission, using the fixed fallback string.
		val stringValue = value[key] ?: "Huevos"
		collector.emit(stringValue)
	}
}
