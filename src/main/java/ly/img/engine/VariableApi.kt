package ly.img.engine

/**
 * API for managing text variables with a key and a value.
 */
public interface VariableApi {

    /**
     * Returns all variable keys.
     *
     * @return The variable keys.
     */
    public fun findAll(): List<String>

    /**
     * Sets the value of the variable.
     *
     * @param key Variable key.
     * @param value Variable value.
     */
    @Throws(InterruptedException::class)
    public fun set(key: String, value: String)

    /**
     * Gets the value of the variable.
     *
     * @param key Variable key.
     * @return The value.
     */
    public fun get(key: String): String?

    /**
     * Removes the variable.
     *
     * @param key Variable key.
     */
    @Throws(InterruptedException::class)
    public fun remove(key: String)
}
