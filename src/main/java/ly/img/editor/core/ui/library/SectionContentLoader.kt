/*
 * Loads the assets for one section slot of the library list and puts the result where that slot's
 * ContentLoading placeholder was. Every source of the section is queried at the same time in the
 * given scope, and lookups that fail are dropped. If no source succeeds, the slot becomes an Error
 * item. Otherwise the assets of all sources are joined in source order, cut to the section's count
 * and wrapped. The summed totals decide whether the expand action is offered and also become the
 * count shown by the section's Header.
 */
package ly.img.editor.core.ui.library

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import ly.img.editor.core.library.LibraryContent
import ly.img.editor.core.ui.library.components.section.LibrarySectionItem
import ly.img.editor.core.ui.library.state.AssetLibraryUiState

internal class SectionContentLoader(
    private val section: LibraryContent.Section,
    private val stackIndex: Int,
    private val loading: LibrarySectionItem.ContentLoading,
    private val uiStateFlow: MutableStateFlow<AssetLibraryUiState>,
    private val viewModel: LibraryViewModel
) {
    suspend operator fun invoke(scope: CoroutineScope) = with(viewModel) {
        var totalAssetCount = 0
        // Only the source types whose lookup succeeded are kept
        val sourceTypes =
            section.sources.map { type ->
                scope.async { updatedContent(type, uiStateFlow, section, viewModel) }
            }.awaitAll().mapNotNull { it.getOrNull() }
        val content = if (sourceTypes.isEmpty()) {
            LibrarySectionItem.Error(
                stackIndex = stackIndex,
                sectionIndex = loading.sectionIndex,
                subSectionIndex = loading.subSectionIndex,
                assetType = section.assetType
            )
        } else {
            // flatMap runs over every source before take, so totals are summed for all sources,
            // including those whose assets are cut off.
            sourceTypes.flatMap { (type, result) ->
                totalAssetCount =
                    try {
                        // The count stops at Int.MAX_VALUE on overflow instead of wrapping
                        // negative, and any later addition overflows again, so it stays there.
                        Math.addExact(totalAssetCount, result.total)
                    } catch (e: Throwable) {
                        Int.MAX_VALUE
                    }
                result.assets.map { type to it }
            }.take(section.count).map { (type, asset) ->
                createWrappedAsset(asset = asset, assetSourceType = type, wrappedAssetType = section.assetType)
            }.let { wrappedAssets ->
                LibrarySectionItem.Content(
                    stackIndex = stackIndex,
                    sectionIndex = loading.sectionIndex,
                    subSectionIndex = loading.subSectionIndex,
                    wrappedAssets = wrappedAssets,
                    assetType = section.assetType,
                    expandContent = if (totalAssetCount > wrappedAssets.size) {
                        section.expandContent
                    } else {
                        null
                    }
                )
            }
        }

        // Only this section's Header and the placeholder that matches both the section and
        // subsection index are replaced. In the Error case the Header's count becomes 0, because
        // no total was added.
        uiStateFlow.update { state ->
            state.copy(
                sectionItems = state.sectionItems.map {
                    when {
                        it is LibrarySectionItem.Header && it.sectionIndex == loading.sectionIndex -> {
                            it.copy(count = totalAssetCount)
                        }

                        it is LibrarySectionItem.ContentLoading &&
                            it.sectionIndex == loading.sectionIndex &&
                            it.subSectionIndex == loading.subSectionIndex -> {
                            content
                        }

                        else -> it
                    }
                }
            )
        }
    }
}
