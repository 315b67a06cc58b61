package net.dallarex.bam.ui.components.utility

/**
 * Parameterless callback that does nothing, for slots that require an action.
 */
internal object NoOpAction : () -> kotlin.Unit {
    override operator fun invoke() {
    }
}
