/*
 * Describes one announcement by id and image, with a nullable link.
 */
package net.dallarex.bam.data.constants.models.apiModels.announcements

data class AnnouncementsData(
    val id: String,
    val image: String,
    val link: String?
)
