package net.dallarex.bam.ui.components

import androidx.compose.runtime.MutableState

import net.dallarex.bam.data.constants.models.apiModels.getMetadata.MetaDataData

class EditUrlContentDialogFetchTitle(
    private val metaDataData: MetaDataData,
    private val title: MutableState<String>,
    private val previousUrl: MutableState<String>,
    private val url: MutableState<String>
) {
    // Takes over the fetched title, if any, and remembers the URL the metadata belongs to
    fun update() {
        // A null or empty fetched title leaves the current title unchanged.
        if(!metaDataData.title.isNullOrEmpty()) {
            title.value = metaDataData.title
        }
        // Set even when no title came back, so previousUrl always equals url afterwards.
        previousUrl.value = url.value
    }
}
