package ly.img.engine

import android.content.Context

import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat

import ly.img.engine.internal.android.ApplicationContextHolder

/**
 * Sealed, so the set of color models is closed; the factories below build [RGBAColor], [SpotColor]
 * and [CMYKColor].
 */
sealed interface Color {
    /**
     * Integer factories divide each channel by 255. For example, fromRGBA(255, 128, 0) gives 1.0,
     * about 0.502, 0.0, and alpha 1.0. Nothing clamps out-of-range input, so 510 becomes 2.0.
     * fromHex and fromResource both go through fromColor, which splits the packed int into these
     * channels.
     */
    companion object {
        /**
         * Create a [Color] from a android color.
         *
         * @see android.graphics.Color
         * @param color The android color as int.
         * @return The created color.
         */
        fun fromColor(@ColorInt color: Int) = fromRGBA(
            android.graphics.Color.red(color),
            android.graphics.Color.green(color),
            android.graphics.Color.blue(color),
            android.graphics.Color.alpha(color)
        )

        /**
         * Create a [Color] from a resource color.
         *
         * @see androidx.core.content.ContextCompat.getColor
         * @param colorResource The color resource. See R.color.#
         * @param context The context that resolves the color resource. Default is application context.
         * @return The created color.
         */
        fun fromResource(
            @ColorRes colorResource: Int,
            context: Context = ApplicationContextHolder.applicationContext,
        ) = fromColor(ContextCompat.getColor(context, colorResource))

        /**
         * Create a [Color] from a rgba [Int] with range 0 - 255 for each component.
         *
         * @param r The red component.
         * @param g The green component.
         * @param b The blue component.
         * @param a The alpha component. Default is 255.
         * @return The created color.
         */
        fun fromRGBA(r: Int, g: Int, b: Int, a: Int = 255) =
            fromRGBA(r / 255F, g / 255F, b / 255F, a / 255F)

        /**
         * Create a [Color] from a rgba [Float] with range 0 - 1 for each component.
         *
         * @param r The red component.
         * @param g The green component.
         * @param b The blue component.
         * @param a The alpha component. Default is 1.
         * @return The created color.
         */
        fun fromRGBA(r: Float, g: Float, b: Float, a: Float = 1F) = RGBAColor(r, g, b, a)

        /**
         * Create a [Color] from a hex string.
         *
         * @see android.graphics.Color.parseColor
         * @param colorString A color hex string.
         *
         * formats: "#RRGGBB", "#AARRGGBB" and color names like "red".
         * Other values are throwing an [IllegalArgumentException].
         *
         * @return The created color.
         */
        fun fromHex(colorString: String) = fromColor(android.graphics.Color.parseColor(colorString))
        /**
         * The tint defaults to 1 and the external reference to null; the tint is passed on without
         * a range check.
         */
        fun fromSpotColor(
            name: String,
            tint: Float = 1F,
            externalReference: String? = null
        ) =
            SpotColor(name, tint, externalReference)

        /**
         * Components and tint go to [CMYKColor] unchanged, with no range check; the tint defaults
         * to 1.
         */
        fun fromCMYK(
            c: Float,
            m: Float,
            y: Float,
            k: Float,
            tint: Float = 1F
        ) = CMYKColor(c, m, y, k, tint)
    }
}
