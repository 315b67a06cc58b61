/*
 * A key function that returns null for every item, whatever its value.
 */
package net.dallarex.bam.ui

internal object NullItemKey:Function1<String?,Nothing?> {
   override fun invoke(item:String?)=null
}
