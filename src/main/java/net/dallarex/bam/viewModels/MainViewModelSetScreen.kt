/*
 * Posts the screen to _currentScreen only when it differs from currentScreen; a null screen is
 * posted as the text "null".
 */
package net.dallarex.bam.viewModels

import net.dallarex.bam.utility.LogUtils

internal suspend fun MainViewModel.emitScreen(screen: String?) {
    LogUtils.debug("screenSetter","$screen")
    if(currentScreen.value != screen) {
        _currentScreen.postValue("$screen")
    }
}
