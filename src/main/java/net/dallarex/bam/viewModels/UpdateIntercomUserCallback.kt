/*
 * Intercom status callback whose failure and success handlers both do nothing, so results are
 * dropped.
 */
package net.dallarex.bam.viewModels

import io.intercom.android.sdk.IntercomError
import io.intercom.android.sdk.IntercomStatusCallback

internal class UpdateIntercomUserCallback : IntercomStatusCallback {
    override fun onFailure(intercomError: IntercomError) {}
    override fun onSuccess() {
        
    }
}
