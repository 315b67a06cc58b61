/*
 * Builds User-Agent detail text and a language-preference header value from device build info and
 * locale settings, recomputed on every read.
 */
package net.dallarex.bam.di

import android.os.Build
import androidx.core.os.LocaleListCompat
import java.util.Locale

val androidVersion: String
    get() {
        val release = Build.VERSION.RELEASE
        val sdkVersion = Build.VERSION.SDK_INT
        return "0.51 (App Package: net.dallarex.bam Android SDK: $sdkVersion ($release) Brand: ${Build.BRAND})"
    }

val preferredLocaleList: List<Locale>
    get() {
        val list = LocaleListCompat.getDefault()
        // Locales are read by index, and mapNotNull drops null entries.
        return (0 until list.size()).mapNotNull {
            list[it]
        }
    }

// Each further locale gets a quality factor 0.1 lower than the one before it, down to 0.1
val acceptedLanguageHeaderValue: String
    get() {
        // With locales en-US, de-DE and fr-FR, the result is "en-US,de-DE;q=0.9,fr-FR;q=0.8", and
        // the first tag has no weight. On an empty list, reduce throws.
        var qualityFactor = 10
        return preferredLocaleList
            .map(Locale::toLanguageTag)
            .reduce { acc, next ->
                qualityFactor = (qualityFactor - 1).coerceAtLeast(1)
                "$acc,$next;q=0.$qualityFactor"
            }
    }
