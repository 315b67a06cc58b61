/*
 * Extends the editor's view model for a postcard. Once the scene loads, it keeps the root bar
 * items current. It applies postcard events to the engine before handing them to the base class,
 * and it builds the content of the four postcard sheets. The message is the block that
 * getPinnedBlock finds; when that is null, message events do nothing and message sheets get no
 * content.
 */
package ly.img.editor.postcard

import androidx.compose.ui.graphics.Color
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.merge
import kotlinx.coroutines.launch
import ly.img.editor.base.components.colorpicker.fillAndStrokeColors
import ly.img.editor.base.dock.BottomSheetContent
import ly.img.editor.base.engine.getFillColor
import ly.img.editor.base.engine.toEngineColor
import ly.img.editor.base.ui.EditorUiViewModel
import ly.img.editor.core.EditorScope
import ly.img.editor.core.event.EditorEvent
import ly.img.editor.core.library.LibraryCategory
import ly.img.editor.core.sheet.SheetType
import ly.img.editor.core.ui.library.LibraryViewModel
import ly.img.editor.postcard.bottomsheet.PostcardSheetType
import ly.img.editor.postcard.bottomsheet.color.MessageColorBottomSheetContent
import ly.img.editor.postcard.bottomsheet.font.MessageFontBottomSheetContent
import ly.img.editor.postcard.bottomsheet.font.MessageFontUiState
import ly.img.editor.postcard.bottomsheet.size.MessageSize
import ly.img.editor.postcard.bottomsheet.size.MessageSizeBottomSheetContent
import ly.img.editor.postcard.bottomsheet.template.TemplateColorsBottomSheetContent
import ly.img.editor.postcard.bottomsheet.template.TemplateColorsUiState
import ly.img.editor.postcard.rootbar.RootBarItemData
import ly.img.editor.postcard.rootbar.rootBarItems
import ly.img.editor.postcard.util.SelectionColors
import ly.img.editor.postcard.util.getPinnedBlock
import ly.img.engine.DesignBlock

/**
 * The view model of the postcard editor: a postcard of two pages, the design (page one, with its
 * template colours) and the message (a text block pinned over the others). Its root bar offers the
 * sheets of the page that the editor shows.
 */
internal class PostcardUiViewModel(
    onCreate: suspend (EditorScope) -> Unit,
    onExport: suspend (EditorScope) -> Unit,
    onClose: suspend (EditorScope, Boolean) -> Unit,
    onError: suspend (EditorScope, Throwable) -> Unit,
    libraryViewModel: LibraryViewModel,
) : EditorUiViewModel(onCreate, onExport, onClose, onError, libraryViewModel) {
    /**
     * Stays empty until onSceneLoaded starts filling it.
     */
    private val _rootBarItems = MutableStateFlow<List<RootBarItemData>>(emptyList())
    val rootBarItems: StateFlow<List<RootBarItemData>> = _rootBarItems

    override fun onSceneLoaded() {
        super.onSceneLoaded()
        // Rebuilds the items whenever the page index changes or the engine's history updates. The
        // page index is only a trigger and is mapped away; each rebuild reads the current index
        // from uiState. distinctUntilChanged skips state updates that keep the same page. The
        // collection lasts as long as viewModelScope.
        viewModelScope.launch {
            merge(uiState.map { it.pageIndex }.distinctUntilChanged().map { }, engine.editor.onHistoryUpdated())
                .collect { _rootBarItems.value = rootBarItems(engine, uiState.value.pageIndex, pageSelectionColors()) }
        }
    }

    /**
     * Postcard events change the engine first and then still reach the base class, like every
     * other event.
     */
    override fun send(event: EditorEvent) {
        if (event is PostcardEvent) onPostcardEvent(event)
        super.send(event)
    }

    private fun onPostcardEvent(event: PostcardEvent) {
        val block = engine.block
        // A template colour is set on every block with that name that has a fill colour; blocks
        // without one are skipped. Colour changes add no undo step here, whereas typeface and size
        // changes add one right after they are applied.
        when (event) {
            // A finished change follows from the sheet (BlockEvent.OnChangeFinish).
            is PostcardEvent.OnChangeTemplateColor -> block.findByName(event.name)
                .filter { engine.getFillColor(it) != null }
                .forEach { setFillColor(it, event.color) }
            is PostcardEvent.OnChangeMessageColor -> getPinnedBlock(engine)?.let { setFillColor(it, event.color) }
            is PostcardEvent.OnChangeTypeface -> getPinnedBlock(engine)?.let {
                block.setTypeface(it, event.typeface)
                engine.editor.addUndoStep()
            }
            is PostcardEvent.OnChangeMessageSize -> getPinnedBlock(engine)?.let {
                block.setTextFontSize(it, event.messageSize.fontSize)
                engine.editor.addUndoStep()
            }
        }
    }

    private fun setFillColor(
        designBlock: DesignBlock,
        color: Color,
    ) {
        // Sets the colour on the block's fill, through the fill's colour property, not on the
        // block itself.
        engine.block.setColor(engine.block.getFill(designBlock), "fill/color/value", color.toEngineColor())
    }

    /**
     * Null when the scene has no page; the template sheet then shows no page colours.
     */
    private fun pageSelectionColors(): SelectionColors? = engine.scene.getPages().firstOrNull()?.let { SelectionColors.get(engine, it) }

    override fun createBottomSheetContent(type: SheetType): BottomSheetContent? {
        // The message is looked up once per sheet. The font, size and colour sheets yield null
        // without it, so they get no content.
        val message = getPinnedBlock(engine)
        return when (type) {
            is PostcardSheetType.TemplateColors -> TemplateColorsBottomSheetContent(
                type,
                TemplateColorsUiState(fillAndStrokeColors, pageSelectionColors()?.colors.orEmpty()),
            )
            is PostcardSheetType.Font -> message?.let {
                // Carries the message's current typeface name and an empty list.
                MessageFontBottomSheetContent(type, MessageFontUiState(LibraryCategory.text, engine.block.getTypeface(it).name, emptyList()))
            }
            is PostcardSheetType.Size -> message?.let { MessageSizeBottomSheetContent(type, MessageSize.get(engine, it)) }
            is PostcardSheetType.Color -> message?.let {
                // Falls back to black when the message has no fill colour.
                MessageColorBottomSheetContent(type, engine.getFillColor(it) ?: Color.Black, fillAndStrokeColors)
            }
            else -> super.createBottomSheetContent(type)
        }
    }
}
