/*
 * Describes five fixed app destinations, each carrying a title string resource, a route string, an
 * icon drawable and three color resources. The sealed parent restricts its subtypes to the objects
 * below, so a `when` over ScreenData can be exhaustive.
 */
package net.dallarex.bam.ui.components

import androidx.annotation.DrawableRes
import kotlinx.serialization.Serializable
import net.dallarex.bam.R

/**
 * title takes R.string ids, not text. Each object's route is distinct, so route can tell
 * destinations apart.
 */
sealed class ScreenData(
    val title: Int,
    val route: String,
    @DrawableRes val icon: Int,
    val selectedColor: Int,
    val color: Int,
    val colorDark: Int
) {
    /**
     * These nested classes do not extend ScreenData. Each wraps a single String and is
     * serializable through kotlinx.serialization.
     */
    @Serializable
    data class CalendarLink(val date: String)

    @Serializable
    data class TeamLink(val team: String)

    @Serializable
    data class AlbumLink(val album: String)

    /**
     * Every object passes the same three colors, with color and colorDark both grey 50, so only
     * title, route and icon vary.
     */
    object Calendar : ScreenData(
        R.string.calendar,
        "calendar",
        R.drawable.calendar_day,
        com.google.android.material.R.color.material_blue_grey_800,
        androidx.appcompat.R.color.material_grey_50,
        androidx.appcompat.R.color.material_grey_50
    )
    object Library : ScreenData(
        R.string.library,
        "library",
        R.drawable.objects_column,
        com.google.android.material.R.color.material_blue_grey_800,
        androidx.appcompat.R.color.material_grey_50,
        androidx.appcompat.R.color.material_grey_50
    )
    object MyContent : ScreenData(
        R.string.home,
        "myContent",
        R.drawable.house,
        com.google.android.material.R.color.material_blue_grey_800,
        androidx.appcompat.R.color.material_grey_50,
        androidx.appcompat.R.color.material_grey_50
    )
    object Pro : ScreenData(
        R.string.pro,
        "proUpgrade",
        R.drawable.crown,
        com.google.android.material.R.color.material_blue_grey_800,
        androidx.appcompat.R.color.material_grey_50,
        androidx.appcompat.R.color.material_grey_50
    )
    /**
     * Title comes from R.string.settings while the route is "more", so label and route text
     * differ.
     */
    object More : ScreenData(
        R.string.settings,
        "more",
        R.drawable.gear,
        com.google.android.material.R.color.material_blue_grey_800,
        androidx.appcompat.R.color.material_grey_50,
        androidx.appcompat.R.color.material_grey_50
    )
}
