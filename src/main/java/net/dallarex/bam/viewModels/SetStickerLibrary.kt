/*
 * Builds the stickers library category from custom asset sources and emits it on the view model's
 * sticker library flow, inside viewModelScope, then logs the sections and source count after a
 * short delay.
 */
package net.dallarex.bam.viewModels

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import ly.img.editor.core.library.AssetType
import ly.img.editor.core.library.LibraryCategory
import ly.img.editor.core.library.LibraryContent
import ly.img.editor.core.library.addSection
import ly.img.editor.core.library.data.AssetSourceType
import net.dallarex.bam.R
import net.dallarex.bam.ui.components.imgly.CustomAssetSource
import net.dallarex.bam.utility.LogUtils

/**
 * The list must be non-empty because its first element is read directly; with three sources the
 * result has a favorites section for the first plus three custom images sections.
 */
fun MainViewModel.updateStickerLibrary(assetList: List<CustomAssetSource>) {
    viewModelScope.launch {
        var content = LibraryCategory.stickers.addSection(
            LibraryContent.Section(
                R.string.favorites,
                listOf(
                    AssetSourceType(
                        assetList[0].sourceId
                    )
                ),
                assetType = AssetType.Image,
            )
        )
        // Each pass keeps the stickers title and the sections gathered so far, then appends one
        // more section.
        assetList.forEach { customAssetSource ->
            content = content.copy(
                title = LibraryCategory.stickers.title,
                contents = content.contents,
            ).addSection(
                LibraryContent.Section(
                    R.string.custom_images,
                    listOf(
                        AssetSourceType(
                            customAssetSource.sourceId
                        )
                    ),
                    assetType = AssetType.Image,
                )
            )
        }

        _stickerLibrary.emit(content)
        delay(400)

        LogUtils.debug("shitSandwich", content.contents.toString())
        LogUtils.debug("shitSandwich2", assetList?.size.toString())
    }
}
