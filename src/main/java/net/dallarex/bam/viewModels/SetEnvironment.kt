package net.dallarex.bam.viewModels

suspend fun MainViewModel.setEnvironmentWork(mode: String) {
    // The two flags are always set as a pair, and the chosen host becomes the backend setting that
    // every request goes to. Any other mode string leaves all of them unchanged.
    if(mode == "https://dev-api.service.example") {
        hostSelectionInterceptor.preferenceHelper.setDev(true)
        hostSelectionInterceptor.preferenceHelper.setProd(false)
        hostSelectionInterceptor.preferenceHelper.baseUrl = mode
    } else if(mode == "https://api.service.example") {
        hostSelectionInterceptor.preferenceHelper.setDev(false)
        hostSelectionInterceptor.preferenceHelper.setProd(true)
        hostSelectionInterceptor.preferenceHelper.baseUrl = mode
    }
    hostSelectionInterceptor.setHostBaseUrl()
}
