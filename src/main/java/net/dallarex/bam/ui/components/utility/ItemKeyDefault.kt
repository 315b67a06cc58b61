package net.dallarex.bam.ui.components.utility

/**
 * Item key function that returns null for any item it is given.
 */
object ItemKeyDefault : (kotlin.Any) -> kotlin.Nothing? {
    override operator fun invoke(p1: kotlin.Any): kotlin.Nothing? = null
}
