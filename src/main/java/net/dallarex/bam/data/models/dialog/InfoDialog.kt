package net.dallarex.bam.data.models.dialog

/**
 * dialog for info
 */
data class InfoDialog(
    val title: String? = null,
    val text: String? = null,
    val buttonText: String? = null
)
