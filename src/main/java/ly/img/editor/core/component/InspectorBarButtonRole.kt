/*
 * Marks a node's semantics with the button role for accessibility services.
 */
package ly.img.editor.core.component

import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.role

internal val InspectorBarButtonRole: SemanticsPropertyReceiver.() -> Unit = {
    role = Role.Button
}
