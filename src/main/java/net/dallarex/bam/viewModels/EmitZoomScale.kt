package net.dallarex.bam.viewModels

/**
 * Emits the current scale times zoomChange, clamped to 0.9–2, so 1.5 × 1.5 gives 2.
 */
suspend fun MainViewModel.emitZoomScale(zoomChange: Float) {
    _scale.emit(
        (scale.value * zoomChange).coerceIn(0.9f, 2f)
    )
}
