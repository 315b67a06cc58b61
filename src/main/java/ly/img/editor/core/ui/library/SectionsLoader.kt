/*
 * Builds the section list for the top category stack entry and then loads each section's content.
 * It returns early unless the state is Idle or the data is marked dirty. Otherwise it clears the
 * dirty flag and shows a single Loading item. It then lays out a Header for each titled section
 * plus ContentLoading placeholders, one per asset group when grouped subsections are requested.
 * These are published with the LoadingSections state, and after every load started by
 * loadSectionContents finishes, the state is set to Success.
 */
package ly.img.editor.core.ui.library

import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.update
import ly.img.editor.core.library.LibraryContent
import ly.img.editor.core.library.data.UploadAssetSourceType
import ly.img.editor.core.ui.library.components.section.LibrarySectionItem
import ly.img.editor.core.ui.library.state.CategoryLoadState
import ly.img.editor.core.ui.library.state.LibraryCategoryStackData

internal class SectionsLoader(
    private val categoryData: LibraryCategoryStackData,
    private val sections: LibraryContent.Sections,
    private val viewModel: LibraryViewModel
) {

    suspend operator fun invoke() = with(viewModel) {
        val uiStateFlow = categoryData.uiStateFlow

        // A category that has already started or finished loading is only loaded again when marked
        // dirty.
        if (uiStateFlow.value.loadState != CategoryLoadState.Idle && !categoryData.dirty) {
            return@with
        }
        // Every item built here carries the index of the top stack entry, and isRoot below is true
        // only when the stack holds a single entry.
        val stackIndex = categoryData.dataStack.lastIndex
        val scrollStates = mutableListOf<LibrarySectionItem>()
        categoryData.dirty = false
        uiStateFlow.update {
            it.copy(
                titleRes = sections.title,
                sectionItems = listOf(LibrarySectionItem.Loading(stackIndex)),
                loadState = CategoryLoadState.Loading,
                isRoot = categoryData.dataStack.size == 1
            )
        }
        sections.sections.forEachIndexed { sectionIndex, section ->
            section.title?.let { titleRes ->
                // only supports upload per section for one source type
                val upload = if (section.showUpload) section.sources.singleOrNull() as? UploadAssetSourceType else null
                scrollStates.add(
                    LibrarySectionItem.Header(
                        stackIndex = stackIndex,
                        sectionIndex = sectionIndex,
                        titleRes = titleRes,
                        uploadAssetSourceType = upload,
                        expandContent = section.expandContent
                    )
                )
            }
            if (section.addGroupedSubSections) {
                // Only the first source's groups are read. Each group gets its own placeholder,
                // whose section copy is limited to that group and has grouping turned off, and
                // whose subSectionIndex is the group's position.
                engine.asset.getGroups(section.sources[0].sourceId).forEachIndexed { i, group ->
                    scrollStates.add(
                        LibrarySectionItem.ContentLoading(
                            stackIndex = stackIndex,
                            sectionIndex = sectionIndex,
                            subSectionIndex = i,
                            section = section.copy(categories = listOf(group), addGroupedSubSections = false)
                        )
                    )
                }
            } else {
                scrollStates.add(
                    LibrarySectionItem.ContentLoading(
                        stackIndex = stackIndex,
                        sectionIndex = sectionIndex,
                        subSectionIndex = 0,
                        section = section
                    )
                )
            }
        }

        uiStateFlow.update {
            it.copy(
                sectionItems = scrollStates,
                loadState = CategoryLoadState.LoadingSections
            )
        }

        // awaitAll suspends until every returned deferred completes, so Success is published only
        // after all section loads have finished.
        coroutineScope {
            uiStateFlow.loadSectionContents(
                stackIndex = stackIndex,
                viewModel = this@with
            )
        }.awaitAll()
        uiStateFlow.update {
            it.copy(loadState = CategoryLoadState.Success)
        }
    }
}
