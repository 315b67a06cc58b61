/*
 * Holds what a dialog can show and do: icon, title, message, two button labels, click callback,
 * plus optional ids and flags.
 */
package net.dallarex.bam.data.constants.models.localModels.dialog

/**
 * Every field defaults to null, so callers set only what they need.
 */
data class Dialog(
    val titleIcon: Int? = null,
    val title: String? = null,
    val message: String? = null,
    val button1: String? = null,
    val button2: String? = null,
    val onClick: (() -> Unit?)? = null,
    val postId: Int? = null,
    val connectionId: Int? = null,
    val deleteConnectionId: String? = null,
    val deleteConnectionConfirm: Boolean? = null,
    val reverify: Boolean? = null,
    val checkSubscription: Boolean? = null,
    val openPaywall: Boolean? = null
)
