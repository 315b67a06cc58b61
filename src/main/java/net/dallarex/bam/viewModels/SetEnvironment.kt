package net.dallarex.bam.viewModels

suspend fun MainViewModel.setEnvironment(mode: String) {
    // The two flags are always set as a pair. Any other mode string leaves both unchanged.
    if(mode == "https://dev-api.service.example") {
        hostSelectionInterceptor.preferenceHelper.dev = true
        hostSelectionInterceptor.preferenceHelper.prod = false
    } else if(mode == "https://api.service.example") {
        hostSelectionInterceptor.preferenceHelper.dev = false
        hostSelectionInterceptor.preferenceHelper.prod = true
    }
}
