package net.dallarex.bam.ui.components

import androidx.navigation.NavDeepLinkDslBuilder

/**
 * As an object, one shared instance serves every caller needing an empty deep link block.
 */
object NavDeepLinkDefault : (NavDeepLinkDslBuilder) -> Unit {
    // Default deep link builder: adds no configuration.
    override fun invoke(builder: NavDeepLinkDslBuilder) {}
}
