package ly.img.engine

/**
 * The licence was refused, so the engine does not start.
 */
class LicenseValidationException(message: String) : Exception(message)
