/*
 * Wraps a list of AnnouncementsData under a single data field.
 */
package net.dallarex.bam.data.constants.models.apiModels.announcements

data class Announcements(
    val data: List<AnnouncementsData>
)
