/*
 * Logs the given reset data, then stores it unchanged as the password-reset state.
 */
package net.dallarex.bam.viewModels

import net.dallarex.bam.data.constants.models.localModels.ResetPassword
import net.dallarex.bam.utility.LogUtils

suspend fun MainViewModel.updatePasswordReset(data: ResetPassword) {
    LogUtils.debug("cContent", data.toString())
    _passwordReset.value = data
}
