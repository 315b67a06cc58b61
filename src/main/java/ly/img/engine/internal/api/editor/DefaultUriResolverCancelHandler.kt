package ly.img.engine.internal.api.editor

/**
 * Releases the native callback of a default uri resolution when it is cancelled.
 */
internal typealias DefaultUriResolverCancelHandler = DestroyBufferCancelHandler
