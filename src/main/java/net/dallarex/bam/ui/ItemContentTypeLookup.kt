/*
 * Turns a content-type function over items into one that is looked up by index.
 */
package net.dallarex.bam.ui

internal class ItemContentTypeLookup(
    private val contentType:Function1<String?,Any?>,
    private val items:List<String?>):Function1<Int,Any?>{
    override fun invoke(index:Int)=contentType.invoke(items[index])
}
