package ly.img.editor.core.component

import androidx.compose.runtime.Composable

/**
 * Default visibility check: true while the scope has a selection.
 */
@PublishedApi
internal val RememberSelectionAvailable: @Composable InspectorBar.Scope.() -> Boolean = {
    run {
        // False whenever safeSelection is null for the current editor context.
        editorContext.safeSelection != null
    }
}
