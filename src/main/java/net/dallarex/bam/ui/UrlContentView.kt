/*
 * Wraps a composable, urlContent, whose body emits no UI.
 */
package net.dallarex.bam.ui

import androidx.compose.runtime.Composable

import net.dallarex.bam.viewModels.MainViewModel

class UrlContentView {

    @Composable
    fun urlContent(viewModel: MainViewModel){
    }
}
