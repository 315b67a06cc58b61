/*
 * Supplies a content-type function that ignores its argument and always yields null.
 */
package net.dallarex.bam.ui

internal val DefaultContentType: (Any?) -> Nothing? = { null }
