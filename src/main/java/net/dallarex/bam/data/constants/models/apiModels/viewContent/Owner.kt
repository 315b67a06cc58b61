/*
 * Has the same three non-null strings as Creator: id, name and type.
 */
package net.dallarex.bam.data.constants.models.apiModels.viewContent

data class Owner(
    val id: String,
    val name: String,
    val type: String
)
