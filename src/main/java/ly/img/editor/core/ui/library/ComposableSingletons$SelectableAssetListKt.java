/*
 * Holds two prebuilt composable lambdas as shared static fields for the selectable asset list. The
 * first draws a centered icon inside a GradientCard box scope. The second emits a fixed horizontal
 * gap as a lazy list item. Each body is wrapped by composableLambdaInstance with its own fixed
 * key, and the getters return the current field values.
 */
package ly.img.editor.core.ui.library;

import androidx.compose.foundation.layout.BoxScope;
import androidx.compose.foundation.layout.PaddingKt;
import androidx.compose.foundation.layout.SizeKt;
import androidx.compose.foundation.layout.SpacerKt;
import androidx.compose.foundation.lazy.LazyItemScope;
import androidx.compose.material3.IconKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.internal.ComposableLambdaKt;
import androidx.compose.ui.Alignment;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.unit.Dp;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Intrinsics;

import ly.img.editor.core.ui.iconpack.IconPack;
import ly.img.editor.core.ui.iconpack.NoneKt;

public final class ComposableSingletons$SelectableAssetListKt {

    /**
     * Single instance through which the getters are reached; the lambdas themselves are static and
     * are created once when the class is initialised.
     */
    public static final ComposableSingletons$SelectableAssetListKt INSTANCE = new ComposableSingletons$SelectableAssetListKt();

    public static Function3<BoxScope, Composer, Integer, Unit> lambda_1 =
        (Function3<BoxScope, Composer, Integer, Unit>) ComposableLambdaKt.composableLambdaInstance(
            -998583134,
            false,
            new Function3<BoxScope, Composer, Integer, Unit>() {
                @Override
                public Unit invoke(BoxScope item, Composer composer, Integer changed) {
                    Intrinsics.checkNotNullParameter(item, "$this$GradientCard");
                    int i = changed;
                    // Only when the caller left the receiver's change bits (0xe) unset does the
                    // lambda ask the composer itself, recording 4 if the box scope changed and 2
                    // if not.
                    if ((i & 0xe) == 0) {
                        i |= composer.changed(item) ? 4 : 2;
                    }
                    // The body is skipped only when the masked bits equal 18 and the composer is
                    // in skipping mode. For example, changed=16 with an unchanged scope gives
                    // i=18, so the previous output is kept. A changed scope gives i=20, which
                    // masks to 16, so the icon is drawn again.
                    if ((i & 0x5b) != 18 || !composer.getSkipping()) {
                        // Trace start and end are both guarded by the same check, so a trace
                        // section is only opened when tracing is active and is always closed
                        // below.
                        if (ComposerKt.isTraceInProgress()) {
                            ComposerKt.traceEventStart(
                                -998583134, i, -1,
                                "ly.img.editor.core.ui.library.ComposableSingletons$SelectableAssetListKt.lambda-1.<anonymous> (SelectableAssetList.kt:153)"
                            );
                        }
                        // Draws the None icon with a null content description, so it carries no
                        // accessibility label. The modifier fills the box, insets it by 12dp on
                        // every side and centers it within the GradientCard scope.
                        IconKt.Icon_ww6aTOc(
                            NoneKt.getNone(IconPack.INSTANCE),
                            null,
                            item.align(
                                PaddingKt.padding_3ABfNKs(
                                    SizeKt.fillMaxSize$default(Modifier.Companion_2, 0.0f, 1, null),
                                    Dp.constructor_impl(12f)
                                ),
                                Alignment.Companion_2.getCenter()
                            ),
                            0L,
                            composer, 48, 8
                        );
                        if (ComposerKt.isTraceInProgress()) {
                            ComposerKt.traceEventEnd();
                        }
                    } else {
                        // Skipping leaves the group's previously emitted content in place instead
                        // of re-running the body.
                        composer.skipToGroupEnd();
                    }
                    return Unit.INSTANCE;
                }
            }
        );

    /**
     * Unlike the first lambda, this one never asks the composer whether its receiver changed, so
     * skipping depends only on the bits passed in by the caller.
     */
    public static Function3<LazyItemScope, Composer, Integer, Unit> lambda_2 =
        (Function3<LazyItemScope, Composer, Integer, Unit>) ComposableLambdaKt.composableLambdaInstance(
            996540908,
            false,
            new Function3<LazyItemScope, Composer, Integer, Unit>() {
                @Override
                public Unit invoke(LazyItemScope item, Composer composer, Integer changed) {
                    Intrinsics.checkNotNullParameter(item, "$this$item");
                    int i = changed;
                    // With i=16 and a skipping composer the spacer is not re-emitted, while i=0
                    // masks to 0 and always runs the body.
                    if ((i & 0x51) != 16 || !composer.getSkipping()) {
                        if (ComposerKt.isTraceInProgress()) {
                            ComposerKt.traceEventStart(
                                996540908, i, -1,
                                "ly.img.editor.core.ui.library.ComposableSingletons$SelectableAssetListKt.lambda-2.<anonymous> (SelectableAssetList.kt:174)"
                            );
                        }
                        // Only a 16dp width is set, so this item adds a horizontal gap and
                        // contributes no height of its own.
                        SpacerKt.Spacer(
                            SizeKt.width_3ABfNKs(Modifier.Companion_2, Dp.constructor_impl(16f)),
                            composer, 6
                        );
                        if (ComposerKt.isTraceInProgress()) {
                            ComposerKt.traceEventEnd();
                        }
                    } else {
                        composer.skipToGroupEnd();
                    }
                    return Unit.INSTANCE;
                }
            }
        );

    /**
     * Returns whatever the public, non-final static field holds at call time, so a reassignment
     * elsewhere is what callers receive.
     */
    public final Function3<BoxScope, Composer, Integer, Unit> getLambda_1$editor_core_ui_release() {
        return lambda_1;
    }

    public final Function3<LazyItemScope, Composer, Integer, Unit> getLambda_2$editor_core_ui_release() {
        return lambda_2;
    }
}
