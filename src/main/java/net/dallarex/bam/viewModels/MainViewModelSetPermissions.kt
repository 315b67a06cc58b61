/*
 * Publishes the given permissions to _permissions, or an empty list for null.
 */
package net.dallarex.bam.viewModels

internal suspend fun MainViewModel.emitPermissions(action: List<String>?) {
    if(action != null) {
        _permissions.emit(action)
    }else {
        _permissions.emit(mutableListOf())
    }
}
