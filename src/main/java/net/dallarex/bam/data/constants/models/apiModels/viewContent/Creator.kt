/*
 * Identifies a creator by id, name and type, all non-null strings.
 */
package net.dallarex.bam.data.constants.models.apiModels.viewContent

data class Creator(
    val id: String,
    val name: String,
    val type: String
)
