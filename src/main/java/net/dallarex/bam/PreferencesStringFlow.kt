/*
 * Exposes one string preference as a Flow. Collecting it collects the upstream Preferences flow
 * through PreferencesStringCollector, giving one string per snapshot.
 */
package net.dallarex.bam

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class PreferencesStringFlow(private val flow: Flow<Preferences>, private val key: Preferences.Key<String>) : Flow<String> {
	override suspend fun collect(collector: FlowCollector<String>) {
		// Each collect subscribes to the upstream flow again.
		flow.collect(PreferencesStringCollector<String>(collector, key))
	}
}
