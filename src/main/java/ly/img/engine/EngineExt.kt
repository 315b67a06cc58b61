package ly.img.engine

/**
 * The editor settings of this engine as keypath and value, so that another engine can take them.
 */
internal fun Engine.exportSettings(): List<Pair<String, Any>> = editor.findAllSettings().map { keypath ->
    keypath to when (editor.getSettingType(keypath)) {
        PropertyType.BOOL -> editor.getSettingBoolean(keypath)
        PropertyType.INT -> editor.getSettingInt(keypath)
        PropertyType.FLOAT -> editor.getSettingFloat(keypath)
        PropertyType.COLOR -> editor.getSettingColor(keypath)
        PropertyType.ENUM -> editor.getSettingEnum(keypath)
        else -> editor.getSettingString(keypath)
    }
}

/**
 * Sets the editor settings that [exportSettings] gave, by the type each has on this engine.
 */
internal fun Engine.importSettings(settings: List<Pair<String, Any>>) = settings.forEach { (keypath, value) ->
    when (value) {
        is Boolean -> editor.setSettingBoolean(keypath, value)
        is Int -> editor.setSettingInt(keypath, value)
        is Float -> editor.setSettingFloat(keypath, value)
        is RGBAColor -> editor.setSettingColor(keypath, value)
        is String -> if (editor.getSettingType(keypath) == PropertyType.ENUM) {
            editor.setSettingEnum(keypath, value)
        } else {
            editor.setSettingString(keypath, value)
        }
    }
}

internal fun Engine.applyExportSettings(settings: List<Pair<String, Any>>) = importSettings(settings)
