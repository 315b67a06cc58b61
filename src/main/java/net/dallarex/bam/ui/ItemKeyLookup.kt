/*
 * Turns a key function over items into one that is looked up by index.
 */
package net.dallarex.bam.ui

internal class ItemKeyLookup(
    private val key:Function1<String?,Any?>,
    private val items:List<String?>):Function1<Int,Any?>{
    override fun invoke(index:Int)=key.invoke(items[index])
}
