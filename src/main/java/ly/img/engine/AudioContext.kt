package ly.img.engine

/**
 * Whether an engine plays audio: AUTO plays it, NONE makes the engine silent.
 */
enum class AudioContext {
    AUTO,
    NONE,
}
