/*
 * Picks the drawable resource used as the icon for an asset type name.
 */
package net.dallarex.bam.utility

import net.dallarex.bam.R

/**
 * Matching ignores case, so "PDF" and "pdf" both give the PDF icon. Any type not listed falls back
 * to the generic file icon, and "video" and "streamable" share the play icon.
 */
fun typeIcons(type: String) = when (type.lowercase()) {
    "doc" -> R.drawable.file_word_duotone_solid
    "pdf" -> R.drawable.file_pdf_duotone_solid
    "ppt" -> R.drawable.file_powerpoint_duotone_solid
    "xls" -> R.drawable.file_excel_duotone_solid
    "video", "streamable" -> R.drawable.circle_play
    "text" -> R.drawable.message_text
    "url" -> R.drawable.link_simple
    "audio" -> R.drawable.waveform_lines
    "template" -> R.drawable.wrench
    "downloadable" -> R.drawable.arrow_down_to_bracket
    "multiple" -> R.drawable.ellipsis
    "facebook_cover" -> R.drawable.facebook_square
    "group_cover" -> R.drawable.users
    "animation" -> R.drawable.film
    else -> R.drawable.file_duotone_solid
}
