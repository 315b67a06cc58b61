/*
 * Closes the library, member and settings views, calls the subcategory, album and taxonomy
 * methods, waits 200 ms, then opens a team or album by id taken from the deep link path.
 */
package net.dallarex.bam.ui.components

import android.content.Intent
import kotlinx.coroutines.delay
import net.dallarex.bam.utility.LogUtils
import net.dallarex.bam.viewModels.MainViewModel

suspend fun deepLinkEffect(viewModel: MainViewModel, deepLinkIntent: Intent?) {
    viewModel.setOpenLibraryView(false)
    viewModel.setOpenManageMembers(false)
    viewModel.setOpenSettings(false)
    viewModel.setOpenSubcategory()
    viewModel.setAlbums()
    viewModel.setOpenSubcategory()
    viewModel.getTaxonomy()
    // Waits briefly before the deep link path is handled
    delay(200)
    LogUtils.debug("WhatPath", deepLinkIntent?.data?.path.toString())
    // These are substring matches and team is tested first, so a path containing both words takes
    // the team branch; a null intent or path matches neither. For example, /team/5/9 has segments
    // team, 5, 9 and opens id 9.
    if (deepLinkIntent?.data?.path?.contains("team") == true) {
        val teamId = deepLinkIntent.data?.pathSegments?.getOrNull(1)
        LogUtils.debug("teamStuff",teamId.toString())
        // The third path segment carries the id to open
        val viewTeamId = deepLinkIntent.data?.pathSegments?.getOrNull(2)
        if (viewTeamId != null) {
            viewModel.getViewTeamData(viewTeamId)
        }
    } else if (deepLinkIntent?.data?.path?.contains("album") == true){
        LogUtils.debug("albumStuff",(deepLinkIntent.data?.path).toString())
        val viewTeamId = deepLinkIntent.data?.pathSegments?.getOrNull(2)
        if (viewTeamId != null) {
            viewModel.getViewAlbum(viewTeamId)
        }
    }
}
