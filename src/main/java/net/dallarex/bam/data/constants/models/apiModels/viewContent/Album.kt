/*
 * Pairs an album id with its name; both are non-null strings.
 */
package net.dallarex.bam.data.constants.models.apiModels.viewContent

data class Album(
    val id: String,
    val name: String
)
