/*
 * Singleton () -> Unit action whose invoke returns immediately, doing nothing.
 */
package net.dallarex.bam.ui.components.utility

internal object NoOpActionOne : () -> Unit {
    override fun invoke() {
        return
    }
}
