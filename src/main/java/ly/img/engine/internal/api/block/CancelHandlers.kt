package ly.img.engine.internal.api.block

// Cancellation handlers that release the native callback of a call, under the names their calls
// give them.
internal typealias BlockApiImplCreateShapeSyncCancel = ReleaseCallbackOnCancel
internal typealias BlockApiImplGetShapeCancellation = ReleaseCallbackOnCancel
internal typealias BlockApiImplSetHeightModeSyncCancel = ReleaseCallbackOnCancel
internal typealias CropTranslationXCancel = ReleaseCallbackOnCancel
internal typealias SetDoubleCancel = ReleaseCallbackOnCancel
internal typealias SetOutAnimationCancel = ReleaseCallbackOnCancel
internal typealias SupportsPageDurationSourceSyncCancel = ReleaseCallbackOnCancel
internal typealias TextLineBoundingBoxRectSyncCancel = ReleaseCallbackOnCancel
