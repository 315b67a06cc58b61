package ly.img.editor.base.ui

import android.content.Context
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContract

/**
 * Dummy contract with Unit as input and output type.
 *
 * This contract should never be used
 */
object DummyContract : ActivityResultContract<Unit, Unit>() {
    /**
     * error throws IllegalStateException, so any launch or result parse through this contract
     * fails immediately.
     */
    override fun createIntent(context: Context, input: Unit): Intent = error("Should never enter")

    override fun parseResult(resultCode: Int, intent: Intent?): Unit = error("Should never enter")
}
