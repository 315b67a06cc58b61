/*
 * Checks that string ids from the app, from the editor library and from Material 3 all resolve to
 * their English text in the app's merged resources under Robolectric.
 */
package net.dallarex.bam

import androidx.test.core.app.ApplicationProvider
import android.content.Context
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ResourcesTest {
    /**
     * The application context reads the merged resources of the app and its libraries.
     */
    private val context: Context = ApplicationProvider.getApplicationContext()

    @Test
    fun committedAndLibraryIdsResolve() {
        assertEquals("BAM", context.getString(R.string.app_name))
        assertEquals("Add", context.getString(ly.img.editor.core.R.string.ly_img_editor_add))
        assertEquals(
            "Collapse bottom sheet",
            context.getString(androidx.compose.material3.R.string.m3c_bottom_sheet_collapse_description),
        )
    }
}
