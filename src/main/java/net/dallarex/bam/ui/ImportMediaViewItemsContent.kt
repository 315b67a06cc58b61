/*
 * Renders one cell of a lazy grid as a composable item callback. Each call casts the item at the
 * given index to a Uri. Only indices 0 to 2 draw a square, cropped image tile sized by weight in
 * the captured column scope. The third tile can overlay a count of further media taken from
 * uriList, and uriList2 is read only for debug logging.
 */
package net.dallarex.bam.ui

import android.content.ContentResolver
import android.net.Uri
import androidx.compose.foundation.layout.*
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.*
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.blur
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import kotlin.jvm.internal.Ref
import net.dallarex.bam.ui.components.utility.ImageHandler
import net.dallarex.bam.ui.components.utility.dpToSp
import net.dallarex.bam.utility.LogUtils

class ImportMediaViewItemsContent(private val items:List<Any>,
                                  private val column:ColumnScope,
                                  private val resolver:ContentResolver,
                                  private val uriList2: Ref.ObjectRef<List<Uri>>,
                                  private val uriList:List<Uri>)
    : @Composable (LazyGridItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyGridItemScope, index: Int) {
        // Every item is cast before the index check, so a non-Uri item at any index throws a
        // ClassCastException.
        val uri = items[index] as Uri
        if (index < 3) {
            Box(
                modifier = with(column) {
                    Modifier.padding(2.dp)
                        .weight(1f)
                }
                    .aspectRatio(1f)
            ) {

                ImageHandler().ImagePainter(
                    contentScale = ContentScale.Crop,
                    modifier = Modifier,
                    type = resolver.getType(uri)
                        ?.let { if (it.contains("video")) "video" else null },
                    uri = uri
                )
                LogUtils.debug("index", index.toString())
                LogUtils.debug("uriList2.size", uriList2.element.size.toString())
                LogUtils.debug("extra", (uriList.size-5).toString())
                // Third tile shows how many further items are hidden
                if (index == 2 &&  (uriList.size-5)> 0)   {
                    // With 8 URIs the count is 3: a blurred dark-gray copy shifted 2dp down is
                    // drawn first as a shadow, then the bold white label is drawn over it.
                    Text(text = " + " + (uriList.size-5) +" ",
                        modifier = Modifier
                            .offset(0.dp, 2.dp)
                            .align(Alignment.Center)
                            .blur(10.dp),
                        color = Color.DarkGray,
                        fontSize = dpToSp(35.dp))
                    Text(text = "+ "+(uriList.size-5),
                        modifier = Modifier.align(Alignment.Center),
                        color = Color.White,
                        fontSize = dpToSp(35.dp),
                        fontWeight = FontWeight.Bold)
                }

            }
        }
    }
}
