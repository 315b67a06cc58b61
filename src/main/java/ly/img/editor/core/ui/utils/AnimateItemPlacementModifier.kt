/*
 * A parent-data modifier that hands its animation spec to the layout of a lazy list item. Because
 * equality and hash go by the spec alone, two instances with the same spec count as the same
 * modifier.
 */
package ly.img.editor.core.ui.utils

import androidx.compose.animation.core.FiniteAnimationSpec
import androidx.compose.ui.layout.ParentDataModifier
import androidx.compose.ui.platform.InspectorInfo
import androidx.compose.ui.platform.InspectorValueInfo
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.IntOffset

/**
 * Hands the placement animation of a lazy list item to its layout as parent data.
 */
internal class AnimateItemPlacementModifier(
    val animationSpec: FiniteAnimationSpec<IntOffset>,
    inspectorInfo: InspectorInfo.() -> Unit,
) : ParentDataModifier, InspectorValueInfo(inspectorInfo) {
    /**
     * The incoming parent data is dropped, and only the spec is returned.
     */
    override fun Density.modifyParentData(parentData: Any?): Any = animationSpec

    override fun equals(other: Any?): Boolean =
        other is AnimateItemPlacementModifier && other.animationSpec == animationSpec

    override fun hashCode(): Int = animationSpec.hashCode()
}
