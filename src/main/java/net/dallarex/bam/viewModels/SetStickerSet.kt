/*
 * Emits a new sticker set, first passing a non-empty list to setStickerLibrary; null or empty
 * input emits an empty list instead.
 */
package net.dallarex.bam.viewModels

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import net.dallarex.bam.ui.components.imgly.CustomAssetSource

fun MainViewModel.updateStickerSet(action: List<CustomAssetSource>?) {
    viewModelScope.launch {
        if (action?.isNotEmpty() == true) {
            setStickerLibrary(action)
            _stickerSet.emit(action)
        } else _stickerSet.emit(listOf())
    }
}
