/*
 * Draws a navigation bar button slot: a 40 dp Box, padded 4 dp on each side, with the content
 * placed at its top start. Its circular background is the theme's primary color while the editor's
 * view mode is Preview and transparent otherwise. The Box node is built inline through paired
 * start and end calls on the Composer, so the groups opened here must close in reverse order.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package ly.img.editor.core.component

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.rememberBoxMeasurePolicy
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Applier
import androidx.compose.runtime.Composer
import androidx.compose.runtime.SkippableUpdater
import androidx.compose.runtime.Updater
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.invalidApplier
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.sourceInformationMarkerEnd
import androidx.compose.runtime.sourceInformationMarkerStart
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.materializerOf
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.platform.LocalViewConfiguration
import androidx.compose.ui.unit.dp
import kotlin.jvm.internal.Lambda
import ly.img.editor.core.EditorScope
import ly.img.editor.core.state.EditorViewMode

internal object ComposableSingletonsNavigationBarExtKt2 :
    Lambda<Unit>(4),
    Function4<NavigationBar.ButtonScope, Function2<Composer, Int, Unit>, Composer, Int, Unit> {
    override fun invoke(
        scope: NavigationBar.ButtonScope,
        content: Function2<Composer, Int, Unit>,
        composer: Composer,
        changed: Int,
    ) {
        var dirty = changed
        // The scope's bits get the same treatment: 0x4 when composer.changed reports a new value,
        // 0x2 otherwise.
        if (dirty and 0xE == 0) {
            dirty = dirty or if (composer.changed(scope)) 0x4 else 0x2
        }
        if (dirty and 0x70 == 0) {
            dirty = dirty or if (composer.changedInstance(content)) 0x20 else 0x10
        }
        // Example: changed 0x80 with both arguments unchanged gives dirty 0x92, which passes the
        // 0x2DB mask intact, so the call is skipped while the composer is skipping.
        if (dirty and 0x2DB != 0x92 || !composer.skipping) {
            if (isTraceInProgress()) {
                traceEventStart(-235945265, dirty, -1,
                    "ly.img.editor.core.component.ComposableSingletons\$NavigationBarExtKt.lambda-10.<anonymous> (NavigationBarExt.kt:996)")
            }
            // The scope must also be an EditorScope, or the cast throws ClassCastException;
            // reading this state makes the slot recompose when the state changes.
            val editorState by with(scope) { (this as EditorScope).editorContext }.state.collectAsState(null,
                composer, 0x8, 0x1)
            // Padding comes before size, so the 4 dp margins lie outside the 40 dp square that
            // gets the background.
            val modifier = Modifier.padding(horizontal = 4.dp).size(40.dp)
            composer.startReplaceableGroup(-151837684)
            val color = if (editorState.viewMode is EditorViewMode.Preview) MaterialTheme.colorScheme.primary else Color.Transparent
            composer.endReplaceableGroup()
            // CircleShape turns the 40 dp square's background into a disc.
            val backgroundModifier = modifier.background(color, CircleShape)

            // Box with top-start alignment that hosts the content
            composer.startReplaceableGroup(733328855)
            sourceInformation(composer, "CC(Box)P(2,1,3)70@3267L67,71@3339L130:Box.kt#2w3rfo")
            // propagateMinConstraints is false, so content keeps its own minimum size and sits
            // top-left, or top-right in right-to-left layouts.
            val measurePolicy = rememberBoxMeasurePolicy(Alignment.TopStart, false, composer, 0)
            composer.startReplaceableGroup(-1323940314)
            sourceInformation(composer,
                "C(Layout)P(!1,2)74@2915L7,75@2970L7,76@3029L7,77@3041L460:Layout.kt#80mrfh")
            sourceInformationMarkerStart(composer, 2023513938, "C:CompositionLocal.kt#9igjgp")
            // Density, layout direction and view configuration come from the composition locals in
            // effect at this point and are written to the node below.
            val density = composer.consume(LocalDensity)
            sourceInformationMarkerEnd(composer)
            sourceInformationMarkerStart(composer, 2023513938, "C:CompositionLocal.kt#9igjgp")
            val layoutDirection = composer.consume(LocalLayoutDirection)
            sourceInformationMarkerEnd(composer)
            sourceInformationMarkerStart(composer, 2023513938, "C:CompositionLocal.kt#9igjgp")
            val viewConfiguration = composer.consume(LocalViewConfiguration)
            sourceInformationMarkerEnd(composer)
            val constructor = ComposeUiNode.Constructor
            val materialized = materializerOf(backgroundModifier)
                as Function3<SkippableUpdater<ComposeUiNode>, Composer, Int, Unit>
            if (composer.applier !is Applier<*>) {
                invalidApplier()
            }
            composer.startReusableNode()
            // The first composition creates a new layout node; a recomposition reuses the one
            // already stored.
            if (composer.inserting) {
                composer.createNode(constructor)
            } else {
                composer.useNode()
            }
            composer.disableReusing()
            val updater = Updater<ComposeUiNode>(composer)
            // Updater.set calls the setter only when the node is new or the value differs from the
            // one stored last time.
            updater.set(measurePolicy, ComposeUiNode.SetMeasurePolicy)
            updater.set(density, ComposeUiNode.SetDensity)
            updater.set(layoutDirection, ComposeUiNode.SetLayoutDirection)
            updater.set(viewConfiguration, ComposeUiNode.SetViewConfiguration)
            composer.enableReusing()
            materialized(SkippableUpdater(composer), composer, 0)
            // Content runs between startReusableNode and endNode, so the nodes it emits become
            // children of the Box.
            composer.startReplaceableGroup(2058660585)
            sourceInformationMarkerStart(composer, -1253629305, "C72@3384L9:Box.kt#2w3rfo")
            (content)(composer, dirty shr 3 and 0xE)
            sourceInformationMarkerEnd(composer)
            // Closes in reverse order: the content group, then the node, then the layout group,
            // then the Box group.
            composer.endReplaceableGroup()
            composer.endNode()
            composer.endReplaceableGroup()
            composer.endReplaceableGroup()
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            // The Box and its content stay as they were last composed.
            composer.skipToGroupEnd()
        }
    }
}
