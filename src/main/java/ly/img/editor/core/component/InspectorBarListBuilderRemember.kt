/*
 * Fills the inspector bar list builder scope with twenty-one entries through successive add calls.
 * Each entry's position in this sequence sets its place, so a new item needs its add call inserted
 * at that spot.
 */
package ly.img.editor.core.component

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.ui.Alignment

// Default inspector bar items, in display order.
internal fun EditorComponent.ListBuilder.Scope.New<InspectorBar.Item<*>, Alignment.Horizontal, Arrangement.Horizontal>.rememberInspectorBarList() {
    add(inspectorBarItem1)
    add(inspectorBarItem2)
    add(formatTextItem)
    add(fillStrokeItem)
    add(volumeItem)
    add(cropItem)
    add(animationItem)
    add(adjustmentsItem)
    add(filterItem)
    add(inspectorBarItem10)
    add(inspectorBarItem11)
    add(inspectorBarItem12)
    add(inspectorBarItem13)
    add(inspectorBarItem14)
    add(inspectorBarItem15)
    add(inspectorBarItem16)
    add(inspectorBarItem17)
    add(inspectorBarItem18)
    add(inspectorBarItem19)
    add(inspectorBarItem20)
    // Added after every other entry, so delete stays the final item.
    add(deleteItem)
}
