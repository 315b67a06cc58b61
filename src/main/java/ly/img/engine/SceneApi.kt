package ly.img.engine

import android.net.Uri
import java.nio.ByteBuffer
import kotlinx.coroutines.flow.Flow

/**
 * PublicAPI for the *Scene* in the engine.
 */
public interface SceneApi {

    /**
     * Gets the current scene block id that is active.
     *
     * @return The current scene block id or null when no scene is active.
     */
    public fun get(): Int?

    /**
     * Creates an empty scene layout. Cannot be used together with other creation methods.
     *
     * @param sceneLayout The layout of the scene.
     * @return The scene block id.
     */
    @Throws(InterruptedException::class)
    public fun create(sceneLayout: SceneLayout = SceneLayout.FREE): Int

    /**
     * Creates a scene from the given resource uri. Cannot be used together with other creation methods.
     *
     * @param imageUri The uri of the image to create the scene from.
     * @param dpi The dpi of the created scene.
     * @param pixelScaleFactor The pixel scale factor of the created scene.
     * @param sceneLayout The layout of the scene.
     * @return The scene block id.
     */
    public suspend fun createFromImage(
        imageUri: Uri,
        dpi: Float = 300F,
        pixelScaleFactor: Float = 1F,
        sceneLayout: SceneLayout = SceneLayout.FREE,
    ): Int

    /**
     * Creates a scene for video editing. Cannot be used together with other creation methods.
     *
     * @return The scene block id.
     */
    @Throws(InterruptedException::class)
    public fun createForVideo(): Int

    /**
     * Creates a scene from the given resource uri. Cannot be used together with other creation methods.
     *
     * @param videoUri The uri of the video to create the scene from.
     * @return The scene block id.
     */
    public suspend fun createFromVideo(videoUri: Uri): Int

    /**
     * Loads a scene from a string asynchronously. Cannot be used together with other creation methods.
     *
     * @param scene The scene string.
     * @return The scene block id.
     */
    public suspend fun load(scene: String): Int

    /**
     * Loads a scene from a URL asynchronously. Cannot be used together with other creation methods.
     *
     * @param sceneUri The URI of the scene to load.
     */
    public suspend fun load(sceneUri: Uri): Int

    /**
     * Loads a scene from an archive asynchronously. Cannot be used together with other creation methods.
     *
     * @param archiveUri The URI of the archive.
     */
    public suspend fun loadArchive(archiveUri: Uri): Int

    /**
     * Applies a template to the current scene.
     *
     * @param template The template string to be applied.
     */
    public suspend fun applyTemplate(template: String)

    /**
     * Applies a template to the current scene.
     *
     * @param templateUri The template URI to be applied.
     */
    public suspend fun applyTemplate(templateUri: Uri)

    /**
     * Gets the current scene string.
     *
     * @param scene The scene block id.
     * @param allowedResourceSchemes Allowed resource URI schemes, all others are filtered.
     * @return The scene string.
     */
    public suspend fun saveToString(
        scene: Int,
        allowedResourceSchemes: List<String> = listOf("blob", "bundle", "file", "http", "https"),
    ): String

    /**
     * Gets the current scene as Archive.
     *
     * @return The scene archive as ByteBuffer.
     */
    public suspend fun saveToArchive(scene: Int): ByteBuffer

    /**
     * Gets the mode of the current scene.
     *
     * @return The scene mode.
     */
    public fun getMode(): SceneMode

    // Dimensions and design unit

    /**
     * The current scene design unit.
     *
     * A scene must already be loaded or created.
     */
    @get:Throws(InterruptedException::class)
    @set:Throws(InterruptedException::class)
    public var designUnit: DesignUnit

    /**
     * Update of zoomLevel if camera or anything in the scene got changed. Can trigger multiple times per frame.
     */
    public fun onZoomLevelChanged(): Flow<Unit>

    /**
     * Update when the active scene got changed.
     */
    public fun onActiveChanged(): Flow<Unit>

    /**
     * The current zoom level.
     */
    @set:Throws(InterruptedException::class)
    public var zoomLevel: Float

    /**
     * Zooms to the given block and waits until the zoom is completed.
     */
    public suspend fun zoomToBlock(
        block: Int,
        paddingLeft: Float = 0F,
        paddingTop: Float = 0F,
        paddingRight: Float = 0F,
        paddingBottom: Float = 0F,
    )

    /**
     * Zooms immediately to the given block.
     *
     * @param block The block to zoom to.
     * @param paddingLeft Padding to be preserved on the left, in [[DesignUnit]] if
     * paddingRight is not set and in percent if paddingRight is set, too.
     * @param paddingTop Padding to be preserved at the top, in [[DesignUnit]] if
     * paddingRight is not set and in percent if paddingRight is set, too.
     * @param paddingRight If set does mark padding to be interpreted in percent,
     * else padding in interpreted relative to [[DesignUnit]].
     * @param paddingBottom If paddingRight is set: Padding to be preserved at the
     * bottom, in percent.
     * @param forceUpdate Set to true to always queue a camera update, even if no zoom
     * is needed. This can ensure correct position in edge cases of earlier camera changes.
     */
    public fun immediateZoomToBlock(
        block: Int,
        paddingLeft: Float = 0F,
        paddingTop: Float = 0F,
        paddingRight: Float = 0F,
        paddingBottom: Float = 0F,
        forceUpdate: Boolean = false,
    )

    /**
     * Find pages inside of scene
     */
    public fun getPages(): List<Int>

    /**
     * Get currently active page
     */
    public fun getCurrentPage(): Int?

    /**
     * @deprecated Use type safe overload instead.
     *
     * @param blockType Find all nearest to view port center blocks of that type.
     * @return The blocks of the specific type.
     */
    @Deprecated(
        message = "Use type safe overload instead.",
        replaceWith = ReplaceWith("this.findNearestToViewPortCenterByType(DesignBlockType.)"),
    )
    /**
     * Kotlin has no checked exceptions, so this annotation is what lets Java callers catch
     * InterruptedException from this overload; without it, javac rejects a catch of that exception
     * as unreachable. Keep it in step with the typed overload below, which declares the same
     * exception. This overload takes the block type as a raw string, while the typed one takes a
     * DesignBlockType. Both return the nearest blocks as a list of block ids.
     */
    @Throws(InterruptedException::class)
    public fun findNearestToViewPortCenterByType(blockType: String): List<Int>

    /**
     * Collects all nearest to view port center blocks of the given type.
     *
     * @param blockType Finds all blocks of that type.
     * @return The blocks of the specific type.
     */
    @Throws(InterruptedException::class)
    public fun findNearestToViewPortCenterByType(blockType: DesignBlockType): List<Int>

    /**
     * Collects all nearest to view port center blocks of the given kind.
     *
     * @param blockKind Finds all blocks of that kind.
     * @return The blocks of the specific kind.
     */
    @Throws(InterruptedException::class)
    public fun findNearestToViewPortCenterByKind(
        blockKind: String,
    ): List<Int>

    /**
     * @return True when zoom Auto Fit for the given block is enabled.
     */
    @Throws(InterruptedException::class)
    public fun isZoomAutoFitEnabled(block: Int): Boolean

    /**
     * Enables zoom auto fit for the given block.
     *
     * Auto Fit is disabled automatically when zoomLevel is set or zooming is interacted with.
     * Does also enable the Camera Position Clamping on the block.
     *
     * @param block The page or stack id to enable the Zoom Auto Fit on.
     * @param axis The axis on which to apply Zoom Auto Fit.
     * @param paddingLeft Optional padding in Design Units to keep to the side of the canvas.
     * @param paddingTop Optional padding in Design Units to keep to the side of the canvas.
     * @param paddingRight Optional padding in Design Units to keep to the side of the canvas.
     * @param paddingBottom Optional padding in Design Units to keep to the side of the canvas.
     */
    @Throws(InterruptedException::class)
    public fun enableZoomAutoFit(
        block: Int,
        axis: ZoomAutoFitAxis,
        paddingLeft: Float = 0F,
        paddingTop: Float = 0F,
        paddingRight: Float = 0F,
        paddingBottom: Float = 0F,
    )

    /**
     * Disables a previously activated Zoom Auto Fit through [[SceneApi.enableZoomAutoFit]].
     */
    @Throws(InterruptedException::class)
    public fun disableZoomAutoFit(block: Int)

    /**
     * @return True when Camera Position Clamping for the given Block or the current Scene is enabled.
     */
    public fun isCameraPositionClampingEnabled(blockOrScene: Int): Boolean

    /**
     * Enables Camera Position Clamping for the given blocks.
     *
     * @param blocks Page and stacks to account for.
     * @param paddingLeft Optional padding in Design Units to keep to the side of the canvas.
     * @param paddingTop Optional padding in Design Units to keep to the side of the canvas.
     * @param paddingRight Optional padding in Design Units to keep to the side of the canvas.
     * @param paddingBottom Optional padding in Design Units to keep to the side of the canvas.
     * @param scaledPaddingLeft Optional padding in screen pixels to keep to the side of the canvas.
     * @param scaledPaddingTop Optional padding in screen pixels to keep to the side of the canvas.
     * @param scaledPaddingRight Optional padding in screen pixels to keep to the side of the canvas.
     * @param scaledPaddingBottom Optional padding in screen pixels to keep to the side of the canvas.
     */
    public fun enableCameraPositionClamping(
        blocks: List<Int>,
        paddingLeft: Float = 0F,
        paddingTop: Float = 0F,
        paddingRight: Float = 0F,
        paddingBottom: Float = 0F,
        scaledPaddingLeft: Float = 0F,
        scaledPaddingTop: Float = 0F,
        scaledPaddingRight: Float = 0F,
        scaledPaddingBottom: Float = 0F,
    )

    /**
     * Disables a previously activated Camera Position Clamping through [[SceneApi.enableCameraPositionClamping]].
     */
    public fun disableCameraPositionClamping()

    /**
     * @return True when Camera Zoom Clamping for the given Block or the current Scene is enabled.
     */
    public fun isCameraZoomClampingEnabled(blockOrScene: Int): Boolean

    /**
     * Enables Camera Zoom Clamping for the given block.
     *
     * @param blocks Page and stacks to account for.
     * @param minZoomLimit Minimum zoom level in percent.
     * @param maxZoomLimit Maximum zoom level in percent.
     * @param paddingLeft Optional padding in Design Units to keep to the side of the canvas.
     * @param paddingTop Optional padding in Design Units to keep to the side of the canvas.
     * @param paddingRight Optional padding in Design Units to keep to the side of the canvas.
     * @param paddingBottom Optional padding in Design Units to keep to the side of the canvas.
     */
    public fun enableCameraZoomClamping(
        blocks: List<Int>,
        minZoomLimit: Float = -1F,
        maxZoomLimit: Float = -1F,
        paddingLeft: Float = 0F,
        paddingTop: Float = 0F,
        paddingRight: Float = 0F,
        paddingBottom: Float = 0F,
    )

    /**
     * Disables a previously activated Camera Zoom Clamping through [[SceneApi.enableCameraZoomClamping]].
     */
    public fun disableCameraZoomClamping()
}
