/*
 * Pass-through decorations for inspector bar buttons. Each decoration runs with
 * InspectorBar.ButtonScope as receiver and draws the content it is given unchanged, with no
 * wrapping layout, modifier or state. One empty content lambda emits nothing at all. All values
 * are top-level vals, so each lambda is built once and the same instance is reused wherever it is
 * referenced.
 */
package ly.img.editor.core.component

import androidx.compose.runtime.Composable

/**
 * The lambda parameter is the button's own content, and the ButtonScope receiver is available but
 * unread, so the output depends only on that content.
 */
internal val buttonDecoration1: @Composable InspectorBar.ButtonScope.(@Composable () -> Unit) -> Unit =
    @Composable {
        // The content is called exactly once: dropping the call would leave the button blank, and
        // a second call would emit its UI twice.
        it()
    }

/**
 * Same pass-through behavior as buttonDecoration1; the separate vals give distinct lambda
 * instances with identical output.
 */
internal val buttonDecoration2: @Composable InspectorBar.ButtonScope.(@Composable () -> Unit) -> Unit =
    @Composable {
        it()
    }

internal val buttonDecoration3: @Composable InspectorBar.ButtonScope.(@Composable () -> Unit) -> Unit =
    @Composable {
        it()
    }

internal val buttonDecoration4: @Composable InspectorBar.ButtonScope.(@Composable () -> Unit) -> Unit =
    @Composable {
        it()
    }

internal val buttonDecoration5: @Composable InspectorBar.ButtonScope.(@Composable () -> Unit) -> Unit =
    @Composable {
        it()
    }

internal val buttonDecoration6: @Composable InspectorBar.ButtonScope.(@Composable () -> Unit) -> Unit =
    @Composable {
        it()
    }

internal val buttonDecoration7: @Composable InspectorBar.ButtonScope.(@Composable () -> Unit) -> Unit =
    @Composable {
        it()
    }

internal val buttonDecoration8: @Composable InspectorBar.ButtonScope.(@Composable () -> Unit) -> Unit =
    @Composable {
        it()
    }

internal val buttonDecoration9: @Composable InspectorBar.ButtonScope.(@Composable () -> Unit) -> Unit =
    @Composable {
        it()
    }

internal val buttonDecoration10: @Composable InspectorBar.ButtonScope.(@Composable () -> Unit) -> Unit =
    @Composable {
        it()
    }

internal val buttonDecoration11: @Composable InspectorBar.ButtonScope.(@Composable () -> Unit) -> Unit =
    @Composable {
        it()
    }

internal val buttonDecoration12: @Composable InspectorBar.ButtonScope.(@Composable () -> Unit) -> Unit =
    @Composable {
        it()
    }

/**
 * Unlike the decorations, this takes no content parameter and its body is empty, so any button
 * using it adds no UI to the composition.
 */
internal val buttonContent: @Composable InspectorBar.ButtonScope.() -> Unit =
    @Composable {
    }

internal val buttonDecoration14: @Composable InspectorBar.ButtonScope.(@Composable () -> Unit) -> Unit =
    @Composable {
        it()
    }

internal val buttonDecoration15: @Composable InspectorBar.ButtonScope.(@Composable () -> Unit) -> Unit =
    @Composable {
        it()
    }

internal val buttonDecoration16: @Composable InspectorBar.ButtonScope.(@Composable () -> Unit) -> Unit =
    @Composable {
        it()
    }

internal val buttonDecoration17: @Composable InspectorBar.ButtonScope.(@Composable () -> Unit) -> Unit =
    @Composable {
        it()
    }

internal val buttonDecoration18: @Composable InspectorBar.ButtonScope.(@Composable () -> Unit) -> Unit =
    @Composable {
        it()
    }

internal val buttonDecoration19: @Composable InspectorBar.ButtonScope.(@Composable () -> Unit) -> Unit =
    @Composable {
        it()
    }

internal val buttonDecoration20: @Composable InspectorBar.ButtonScope.(@Composable () -> Unit) -> Unit =
    @Composable {
        it()
    }

internal val buttonDecoration21: @Composable InspectorBar.ButtonScope.(@Composable () -> Unit) -> Unit =
    @Composable {
        it()
    }

internal val buttonDecoration22: @Composable InspectorBar.ButtonScope.(@Composable () -> Unit) -> Unit =
    @Composable {
        // Like every decoration above, this only forwards the content it receives.
        it()
    }
